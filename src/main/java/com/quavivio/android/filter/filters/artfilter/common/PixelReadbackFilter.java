/*
 * Renders through a shader that the parent loads from a fixed asset path, passing it u_Size. After
 * each draw it reads the rendered pixels back from the currently bound framebuffer into a newly
 * created ARGB_8888 Bitmap. Uniform setup follows the same order as the other filters here: the
 * location is cached in initProgram after the parent links the program, and the value is uploaded
 * in onDrawArraysPre. Each readback blocks until GL has finished rendering and allocates width ×
 * height × 4 bytes twice, once for the buffer and once for the bitmap.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class PixelReadbackFilter extends DecryptGpuImageFilter {
    /**
     * Stays -1 until initProgram has run after the parent linked the program.
     */
    private int sizeLocation;

    public PixelReadbackFilter(Context context){
        super("shader/artfilter/common/filter7.glsl");
    }

    @Override
    public void initProgram(){
        super.initProgram();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    protected void onDrawArraysPre(){
        super.onDrawArraysPre();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // Uses the same dimensions that draw later uses for the readback, so the shader's size and
        // the captured area match.
        GLES20.glUniform2f(sizeLocation, getWidth(), getHeight());
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    public void draw(int textureType, FloatBuffer vertexBuffer, FloatBuffer textureBuffer){
        // The readback has to come after super.draw, so that it captures what this pass just
        // rendered into the bound framebuffer.
        super.draw(textureType, vertexBuffer, textureBuffer);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        int width = getWidth();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        int height = getHeight();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // A new bitmap on every draw: a 1080x1920 output gives 2,073,600 pixels, or 8,294,400
        // bytes; Bitmap.createBitmap throws if width or height is zero or less.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // One int per pixel, so each int holds the four RGBA bytes that glReadPixels writes.
        IntBuffer intBuffer = IntBuffer.allocate(width * height);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // GL reads rows starting from the bottom-left corner, so row 0 of the buffer is the bottom
        // row of the rendered image.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // Bytes are copied in order without conversion; ARGB_8888 keeps each pixel in memory as R,
        // G, B, A bytes, so the channels line up with GL_RGBA, but the rows stay in GL's bottom-up
        // order.
        bitmap.copyPixelsFromBuffer(intBuffer);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        String io = "";
        Log.d("adsf", io);
    }

}
