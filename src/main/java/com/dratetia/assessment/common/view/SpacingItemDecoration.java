/*
 * Gives each RecyclerView item the same pixel spacing on all four sides, read from a dimension
 * resource.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing item decoration.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    private SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Offsets add up between neighbours: with spacing of 8 px, two adjacent items sit 16 px
        // apart but only 8 px from the list edge.
        outRect.set(spacing, spacing, spacing, spacing);
    }

    public SpacingItemDecoration(Context context, int spacingDimen) {
        this(context.getResources().getDimensionPixelSize(spacingDimen));
    }
}
