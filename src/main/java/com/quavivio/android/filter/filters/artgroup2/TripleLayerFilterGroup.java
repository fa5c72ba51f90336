/*
 * Chains three filters in a fixed order: sharpening, then the asset shader of
 * ResourceShaderFilter, then OverlayTextureFilter. The mode value goes only to the overlay, where
 * 7 and 8 select particular textures and any other value selects the third. The overlay is
 * registered with setListener before any filter is added.
 */
package com.quavivio.android.filter.filters.artgroup2;

import android.content.Context;

import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

public class TripleLayerFilterGroup extends AllUtils.FilterBase.FilterChain.FilterGroup {
    private UnsharpMaskFilter unsharpMaskFilter;
    private ResourceShaderFilter shaderFilter;
    private OverlayTextureFilter overlayFilter;

    public TripleLayerFilterGroup(Context context, int mode) {
        // 第一层：锐化
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        unsharpMaskFilter = new UnsharpMaskFilter(context, 0.5f, 0.03f, 2);
        
        // 第二层：资源着色器
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        shaderFilter = new ResourceShaderFilter(context);
        
        // 第三层：叠加纹理
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // mode is forwarded unchanged; the overlay decodes its drawable in its own constructor, so
        // the bitmap is loaded here and only the texture upload waits for drawing.
        overlayFilter = new OverlayTextureFilter(context, mode);
        
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // 设置监听器
        setListener(overlayFilter);
        
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // 第一层：锐化
        addFilter(unsharpMaskFilter);
        
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // 第二层：资源着色器
        addFilter(shaderFilter);
        
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // 第三层：覆盖纹理
        addFilter(overlayFilter);
    }

    @Override
    public boolean supportsSaturation() {
        return true;
    }
}
