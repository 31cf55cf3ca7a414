/*
 * Gives each RecyclerView item fixed left, right and bottom offsets, and gives a top offset to the
 * first item only.
 */
package com.altetro.visit.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距：左右各 leftRight，上下间隔 topBottom（第一项上方也留）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int topBottom;

    public SpacesItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftRight;
        outRect.right = leftRight;
        outRect.bottom = topBottom;
        // Only the first item gets a top gap, because each item's bottom gap already separates it
        // from the next. With topBottom 10 there are 10 px above the first item and 10 px between
        // each pair. A view with no adapter position (-1) gets no top gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topBottom;
        }
    }
}
