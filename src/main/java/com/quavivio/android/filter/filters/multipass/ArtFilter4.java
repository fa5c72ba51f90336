/*
 * Wraps the filter4.glsl fragment shader in a GlFilter with the standard pass-through vertex
 * shader and no extra uniforms. The asset is read once in the static block when the class is first
 * loaded, so every instance compiles the same source. initProgram and onInitialized add nothing
 * beyond the base behavior.
 */
package com.quavivio.android.filter.filters.multipass;

import android.content.Context;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

public class ArtFilter4 extends GlFilter {
    private static String shaderSource;

    static {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // Reads through the application instance rather than a constructor argument, so it relies
        // on that instance existing by the time this class loads.
        shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(),
                "shader/artfilter/filter1/filter4.glsl");
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    public ArtFilter4(Context context) {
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
        // No uniforms are looked up here, so the shader receives only what the base class binds.
        super.initProgram();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
