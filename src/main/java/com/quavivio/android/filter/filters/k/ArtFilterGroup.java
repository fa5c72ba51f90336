/*
 * Builds a three-stage group from a saturation/brightness filter, ArtFilter2 and an intensity
 * threshold filter, added in that order. The first stage is also passed to setListener. Creating
 * the group triggers each filter's class load and the asset read that goes with it.
 */
package com.quavivio.android.filter.filters.k;

import android.content.Context;

import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

public class ArtFilterGroup extends AllUtils.FilterBase.FilterChain.FilterGroup {
    public ArtFilterGroup(Context context) {
        SaturationBrightnessFilter saturationBrightnessFilter = new SaturationBrightnessFilter(context);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        ArtFilter2 artFilter2 = new ArtFilter2(context);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        IntensityThresholdFilter intensityThresholdFilter = new IntensityThresholdFilter(context);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        setListener(saturationBrightnessFilter);
        addFilter(saturationBrightnessFilter);
        addFilter(artFilter2);
        addFilter(intensityThresholdFilter);
    }
}
