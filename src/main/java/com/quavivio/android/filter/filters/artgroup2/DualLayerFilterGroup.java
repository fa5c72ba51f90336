/*
 * Builds a two-step filter group: a sharpening UnsharpMaskFilter is added first and a
 * PopFilter.MultiPassFilter second, so the group's list holds them in that order. The index given
 * to the constructor reaches only the second filter, and that same filter is also registered
 * through setListener.
 */
package com.quavivio.android.filter.filters.artgroup2;

import android.content.Context;

import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.filter.filters.pop.PopFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

public class DualLayerFilterGroup extends AllUtils.FilterBase.FilterChain.FilterGroup {
    private UnsharpMaskFilter unsharpMaskFilter;
    private final PopFilter.MultiPassFilter secondaryFilter;

    static {
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
    }

    public DualLayerFilterGroup(Context context, int index) {
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // 初始化锐化滤镜
        unsharpMaskFilter = new UnsharpMaskFilter(context, 1.5f, 0.03f, 2);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        addFilter(unsharpMaskFilter);

        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // index is handed on unchanged; this class does no range check on it.
        secondaryFilter = new PopFilter.MultiPassFilter(context, index);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // Added after unsharpMaskFilter, so it comes after the sharpening step in the group's
        // filter list.
        addFilter(secondaryFilter);

        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // setListener receives the same instance that was added last, so both the list entry and
        // the listener are one object.
        setListener(secondaryFilter);
    }

    @Override
    public boolean supportsSaturation() {
        // Always reports saturation support, whatever index was used to build the group.
        return true;
    }
}
