/*
 * Draws a solid divider after each item of a linear RecyclerView. getItemOffsets reserves size
 * pixels below each child for VERTICAL, or to its right otherwise. onDraw then fills that reserved
 * gap with the shared paint, spanning the parent's inner width or height between its paddings.
 */
package com.telriza.yjzs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telriza.yjzs.R;

/**
 * RecyclerView 分割线：纵向列表画在每项下方，横向列表画在每项右侧
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(Context context, int orientation) {
        // Defaults to a 1-pixel line in the tools_divider colour.
        this(context, orientation, 1, R.color.tools_divider);
    }

    /**
     * @param size     分割线粗细（像素）
     * @param colorRes 分割线颜色资源
     */
    public DividerItemDecoration(Context context, int orientation, int size, int colorRes) {
        this(orientation, size, ContextCompat.getColor(context, colorRes));
    }

    /**
     * Takes a resolved colour value rather than a resource id, so subclasses can pass a colour
     * directly.
     */
    protected DividerItemDecoration(int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starting past the bottom margin puts the line inside the offset that
                // getItemOffsets reserved. For example, a child ending at y=200 with margin 4 and
                // size 1 gets a rect from 204 to 205.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
