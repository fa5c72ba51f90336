/*
 * Wraps a GLSL fragment shader, read once from the filter1.glsl asset, in a GlFilter that passes
 * the output size to the shader as the u_Size uniform. The asset is read in a static block, so it
 * relies on the application instance being available when the class is first loaded, and every
 * instance shares the same source. initProgram looks up the uniform after the base setup, and
 * onDrawArraysPre uploads the size before each draw. Both methods and draw also set the shared
 * GalleryApplication renderFlag and drawFlag to 1.
 */
package com.quavivio.android.filter.filters.multipass;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class ArtFilter1 extends GlFilter {
    /**
     * Uniform location for u_Size. If the shader lacks that uniform, GL returns -1 and later
     * glUniform2f calls with it are ignored.
     */
    private int sizeLocation;

    private static String shaderSource;

    static {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(),
                "shader/artfilter/filter1/filter1.glsl");
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    public ArtFilter1(Context context) {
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
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    @Override
    public void initProgram() {
        // Runs the base setup before reading program, so the uniform lookup uses the program that
        // setup leaves in place.
        super.initProgram();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        GalleryApplication.renderFlag = 1;
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        GalleryApplication.drawFlag = 1;
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    @Override
    protected void onDrawArraysPre() {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        super.onDrawArraysPre();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        GalleryApplication.renderFlag = 1;
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        GalleryApplication.drawFlag = 1;
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // Sends the size in pixels; for example, a 1080 by 1920 target gives u_Size = (1080.0,
        // 1920.0). Because it is set on every draw, a size change takes effect without
        // reinitializing.
        GLES20.glUniform2f(sizeLocation, getWidth(), getHeight());
    }

    @Override
    public void draw(int tex, FloatBuffer verticesBuffer, FloatBuffer textureBuffer) {
        GalleryApplication.renderFlag = 1;
        GalleryApplication.drawFlag = 1;
        super.draw(tex, verticesBuffer, textureBuffer);
    }
}
