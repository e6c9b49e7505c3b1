/*
 * Sets per-item offsets for a grid with spanCount columns. Each column gap is split between its
 * two neighbours, and a top gap is added from the second row on.
 */
package com.telriza.yjzs.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距：列与列、行与行之间留 space 像素，外边不留
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int space;

    public SpacesItemDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // With spanCount 3 and space 9, left/right come out as 0/6 for column 0, 3/3 for column 1
        // and 6/0 for column 2. So each inner gap sums to 9 and the outer edges stay 0.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.top = position >= spanCount ? space : 0;
    }
}
