/*
 * Builds a multi-pass filter with chainPasses false, made of three passes added in order: a
 * vignette with -2 and 1, a SpacedRadiusFilter with its defaults, and a vignette with 0 and 1.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;

import com.quavivio.android.utils.FilterConfig;

public class MultiPassArtFilter extends MultiPassFilter {

    public MultiPassArtFilter(Context imageContext) {
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        stateCodeA = 12;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        stateCodeB = 2;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        chainPasses = false;

        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        addFilter(new VignetteFilter(imageContext, -2f, 1f));
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // Resets stateCodeA and stateCodeB to their starting values of 12 and 2 before each later
        // addFilter call.
        stateCodeA = 12;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        stateCodeB = 2;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        addFilter(new SpacedRadiusFilter(imageContext));
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        stateCodeA = 12;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        stateCodeB = 2;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        addFilter(new VignetteFilter(imageContext, -0.0f, 1f));
    }
}
