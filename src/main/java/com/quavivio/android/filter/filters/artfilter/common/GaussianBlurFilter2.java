/*
 * Runs one GL blur pass with a fragment shader loaded from an asset, feeding it the output size, a
 * sigma and a second texture, then reads the rendered pixels back. The constructor only stores
 * sigma. initProgram links the program and caches the attribute and uniform locations, which
 * onDrawArraysPre uses to bind texture unit 3 and upload the uniforms. draw lets the base class
 * render, then copies the framebuffer into a bitmap the size of the filter.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GaussianBlurFilter2 extends AllUtils.FilterBase {
    /**
     * Read once at class load and shared by every instance; each constructor passes the same
     * vertex shader inline.
     */
    private static String shaderSource= AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/common/filter9.glsl");
    /**
     * Stays 0 until initProgram runs; if the shader lacks the uniform, GL returns -1 and the
     * matching glUniform call is silently ignored.
     */
    private int sigmaLocation;
    private int sizeLocation;
    private float sigma;

    public GaussianBlurFilter2(Context imageContext){
        this(imageContext, 2.0f);
    }


    public GaussianBlurFilter2(Context imageContext, float sigma) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                shaderSource);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        this.sigma = sigma;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
    }

    @Override
    public void initProgram() {
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // Links the program here instead of calling super.initProgram, so this method itself fills
        // in positionLocation, textureLocation, textureCoordLocation and ready.
        program= AllUtils.FramebufferUtils.createProgram(vertexShader, fragmentShader);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        positionLocation=GLES20.glGetAttribLocation(program, "position");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        textureLocation=GLES20.glGetUniformLocation(program, "inputImageTexture");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        textureCoordLocation=GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        ready= true;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        sigmaLocation = GLES20.glGetUniformLocation(program, "u_Sigma");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // Sampler for secondTextureId, pointed at texture unit 3 in onDrawArraysPre.
        secondTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        onInitialized();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    protected void onDrawArraysPre() {
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // The value passed to glUniform1i below must match this unit (GL_TEXTURE3 gives 3), or the
        // sampler reads another unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GLES20.glUniform1i(secondTextureLocation, 3);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // Sent as floats, e.g. a 1080×720 target gives u_Size = (1080.0, 720.0).
        GLES20.glUniform2f(sizeLocation, getWidth(), getHeight());
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GLES20.glUniform1f(sigmaLocation, sigma);
    }

    @Override
    public void draw(int textureID, FloatBuffer cube, FloatBuffer textureCords) {
        // Base rendering runs first, so the readback below sees this pass's output in whichever
        // framebuffer is then bound.
        super.draw(textureID,cube,textureCords);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        int w = getWidth();
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        int h = getHeight();
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // One int holds one 4-byte RGBA pixel, so w*h ints fit the readback exactly; e.g. 100×50
        // gives 5000 ints, or 20000 bytes, which an ARGB_8888 bitmap of that size needs.
        IntBuffer intBuffer = IntBuffer.allocate(w * h);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // Row 0 of the buffer is the bottom row of the framebuffer, while copyPixelsFromBuffer
        // fills the bitmap from its top row.
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        bitmap.copyPixelsFromBuffer(intBuffer);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        Log.d("adsf", "");
    }
}
