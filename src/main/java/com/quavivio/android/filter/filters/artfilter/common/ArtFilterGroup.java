/*
 * Builds a multi-pass filter with chainPasses set, adding three passes in a fixed order: image
 * size, a Gaussian blur with the given sigma, then pixel readback, each preceded by a
 * FilterConfig.mode write.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;

import com.quavivio.android.utils.FilterConfig;

public class ArtFilterGroup extends MultiPassFilter {

    public ArtFilterGroup(Context imageContext, float sigma) {
        chainPasses = true;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        addFilter(new ImageSizeFilter(imageContext));
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        addFilter(new GaussianBlurFilter(imageContext, sigma));
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        addFilter(new PixelReadbackFilter(imageContext));
    }
}
