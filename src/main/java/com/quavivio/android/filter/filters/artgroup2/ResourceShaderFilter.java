/*
 * Wraps a single-pass GL filter whose fragment shader comes from an asset and whose vertex shader
 * passes position and texture coordinate straight through. The shader text is loaded once in the
 * static initialiser, before any constructor runs, and shared by all instances. initProgram and
 * onInitialized add nothing beyond the superclass calls.
 */
package com.quavivio.android.filter.filters.artgroup2;

import android.content.Context;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

public class ResourceShaderFilter extends GlFilter {
    private static String fragmentSource;

    static {
        // 从 assets 加载片段着色器
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // Reading uses GalleryApplication.getApplication(), so the application object must be
        // available when this class is first loaded; after that the string stays fixed for the
        // life of the process.
        fragmentSource = AllUtils.FramebufferUtils.AssetReader.readAsset(
                GalleryApplication.getApplication(),
                "shader/artfilter/filter1/filter4.glsl"
        );
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
    }

    public ResourceShaderFilter(Context context) {
        // 顶点着色器（简单版，直接传递）
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentSource);

        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
    }

    @Override
    public void initProgram() {
        super.initProgram();
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
