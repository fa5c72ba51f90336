/*
 * Assembles a four-stage filter chain: artFilter1, then a lookup-table filter built from the
 * lookup_park drawable, then an unsharp-mask filter, then artFilter4. The order of the addFilter
 * calls sets the order of the passes. All four filters are built before any is registered, so none
 * is added as null.
 */
package com.quavivio.android.filter.filters.multipass;

import android.content.Context;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.filter.filters.artfilter.common.LookupFilter;
import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

public class ArtFilterGroup extends AllUtils.FilterBase.FilterChain.FilterGroup {
    private final ArtFilter1 artFilter1;
    private final LookupFilter lookupFilter;
    private final UnsharpMaskFilter paramFilter;
    private final ArtFilter4 artFilter4;

    public ArtFilterGroup(Context context) {
        super();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        artFilter1 = new ArtFilter1(context);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        lookupFilter = new LookupFilter(context, R.drawable.lookup_park);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        paramFilter = new UnsharpMaskFilter(context,2.0f,0.0f,1);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        artFilter4 = new ArtFilter4(context);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // The lookup filter is registered as the listener before the chain is filled, even though
        // it is the second stage rather than the first.
        setListener(lookupFilter);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        addFilter(artFilter1);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        addFilter(lookupFilter);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        addFilter(paramFilter);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        addFilter(artFilter4);
    }
}
