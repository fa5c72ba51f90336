/*
 * Gives every grid cell the same inset on all four sides, so neighbouring cells sit twice halfGap
 * apart while outer edges get one halfGap.
 */
package com.quavivio.android.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivio.android.utils.AllUtils;

/**
 * Even gaps around the cells of a grid.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Converted from 2 dp once, at construction.
     */
    private final int halfGap;

    public GridDividerDecoration(Context context) {
        halfGap = AllUtils.DisplayUtils.dpToPx(context, 2.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfGap, halfGap, halfGap, halfGap);
    }
}
