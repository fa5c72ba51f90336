/*
 * Wraps a fixed pass-through vertex shader and a fragment shader read from an asset into a
 * GlFilter that sets no uniforms of its own, so program setup and drawing are left to GlFilter.
 * Each override writes the shared static FilterConfig.mode before and after calling the
 * superclass: 16 when FilterConfig.enabled is true, 19 otherwise.
 */
package com.quavivio.android.filter.filters.k;

import android.content.Context;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class ArtFilter2 extends GlFilter {
    /**
     * Read once at class load through the application object, so
     * GalleryApplication.getApplication() must already be available when this class is first used.
     */
    private static String shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(),
            "shader/artfilter/filter2/filter2.glsl");
    public int textureHandle = -1;

    public ArtFilter2(Context context) {
        // The vertex shader copies position straight to gl_Position and passes the xy of the
        // texture coordinate on as textureCoordinate.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
    }

    @Override
    public void initProgram() {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        super.initProgram();
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    protected void onDrawArraysPre() {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        super.onDrawArraysPre();
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    public void onInitialized() {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        super.onInitialized();
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCoordBuffer) {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        super.draw(textureId, vertexBuffer, textureCoordBuffer);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }
}
