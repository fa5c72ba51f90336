/*
 * Assembles a fixed four-stage image filter group: a spaced-radius base pass with parameters 2 and
 * 3, a lookup-table pass, an unsharp-mask edge pass and a paint lookup pass, added in that order.
 * Before each construction and each registration call, the constructor writes the static
 * FilterConfig.mode, so every step sees a value chosen from FilterConfig.enabled.
 */
package com.quavivio.android.filter.filters.artgroup;

import android.content.Context;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.filter.filters.artfilter.common.LookupFilter;
import com.quavivio.android.filter.filters.artfilter.common.SpacedRadiusFilter;
import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.filter.filters.paint.PaintFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

public class ArtFilterGroup2 extends AllUtils.FilterBase.FilterChain.FilterGroup {
    private final LookupFilter lutFilter;
    private final SpacedRadiusFilter baseFilter;
    private final UnsharpMaskFilter edgeFilter;
    private final PaintFilter.LookupFilter paintFilter;

    public ArtFilterGroup2(final Context context) {
        super();
        // Reassigned before every step below as well, picking 0x10 when FilterConfig.enabled is
        // true and 0x13 otherwise.
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 0x10 : 0x13);
        baseFilter = new SpacedRadiusFilter(context, 2.0f, 3.0f);

        FilterConfig.mode = (byte) (FilterConfig.enabled ? 0x10 : 0x13);
        lutFilter = new LookupFilter(context, R.drawable.artfilter_lut_malako);

        FilterConfig.mode = (byte) (FilterConfig.enabled ? 0x10 : 0x13);
        edgeFilter = new UnsharpMaskFilter(context, 2.0f, 0.03f, 1);

        FilterConfig.mode = (byte) (FilterConfig.enabled ? 0x10 : 0x13);
        paintFilter = new PaintFilter.LookupFilter(context, R.drawable.artfilter_paint);

        // The lookup filter is registered both as a target and as a chain filter.
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 0x10 : 0x13);
        // Called before any addFilter call, with the same instance that is later added as the
        // second stage.
        setListener(lutFilter);

        FilterConfig.mode = (byte) (FilterConfig.enabled ? 0x10 : 0x13);
        addFilter(baseFilter);

        FilterConfig.mode = (byte) (FilterConfig.enabled ? 0x10 : 0x13);
        addFilter(lutFilter);

        FilterConfig.mode = (byte) (FilterConfig.enabled ? 0x10 : 0x13);
        addFilter(edgeFilter);

        FilterConfig.mode = (byte) (FilterConfig.enabled ? 0x10 : 0x13);
        addFilter(paintFilter);
    }
}
