/*
 * Has the same shape as ArtFilter2: a pass-through vertex shader plus a fragment shader read from
 * shader/artfilter/filter7/filter9.glsl, with no uniforms set here. The shader text is read in a
 * static initializer, so it is fixed for the process once the class loads. The static block, the
 * constructor and each override write FilterConfig.mode (16 if FilterConfig.enabled, else 19)
 * around their work, so the field only reflects the flag at the moment of the latest write.
 */
package com.quavivio.android.filter.filters.k;

import android.content.Context;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class ArtFilter9 extends GlFilter {

    /**
     * Filled by the static block below, which runs before any constructor passes it to super.
     */
    private static String shaderSource;

    static {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        // Needs the application instance at class-load time, because the asset is read through
        // GalleryApplication.getApplication().
        shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter7/filter9.glsl");
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    public ArtFilter9(Context context) {
        // Uses the same vertex shader as the other art filters: position passes through unchanged
        // and the texture coordinate xy goes to the fragment shader.
        super("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n" + "varying vec2 textureCoordinate;\n" + " \n" + "void main()\n" + "{\n" + "    gl_Position = position;\n" + "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}", shaderSource);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    public void initProgram() {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        super.initProgram();
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    public void onInitialized() {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        super.onInitialized();
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCoordBuffer) {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        super.draw(textureId, vertexBuffer, textureCoordBuffer);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }
}
