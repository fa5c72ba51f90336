/*
 * Runs the filter10.glsl fragment shader, read once into a static field at class load, and gives
 * it the size of one texel in texture coordinates through u_TexelWidth and u_TexelHeight.
 * initProgram looks up both uniform locations after the base setup, and onDrawArraysPre refills
 * them before every draw. The values therefore follow the current width and height.
 */
package com.quavivio.android.filter.filters.multipass;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class ArtFilter10 extends GlFilter {
    private int texelWidthLocation;
    private int texelHeightLocation;

    /**
     * Being a field initializer, the asset is read when the class is first loaded and is shared by
     * all instances. The path lies under the filter1 folder.
     */
    private static String shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(),"shader/artfilter/filter1/filter10.glsl");

    public ArtFilter10(Context context) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", shaderSource);
    }

    @Override
    public void initProgram() {
        super.initProgram();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        texelWidthLocation = GLES20.glGetUniformLocation(program, "u_TexelWidth");
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        texelHeightLocation = GLES20.glGetUniformLocation(program, "u_TexelHeight");
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    @Override
    public void onInitialized() {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        super.onInitialized();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // Each texel size is the reciprocal of the pixel size; for example, a width of 720 gives
        // about 0.00139. A zero width yields Infinity under Java float division rather than
        // throwing an exception.
        GLES20.glUniform1f(texelWidthLocation, 1.0f / getWidth());
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        GLES20.glUniform1f(texelHeightLocation, 1.0f / getHeight());
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    @Override
    public void draw(int tex, FloatBuffer verticesBuffer, FloatBuffer textureBuffer) {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        super.draw(tex, verticesBuffer, textureBuffer);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }
}
