/*
 * A GridView that always measures its height against a huge AT_MOST bound, so it takes the full
 * height of all its rows instead of a fixed, scrolling height.
 */
package com.telriza.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 设置内容高度的GridView
 */
public class WrapHeightGridView extends GridView {
    public WrapHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHeightGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpec = MeasureSpec.AT_MOST;
        // MAX_VALUE >> 2 fits in the MeasureSpec's 30 size bits, clear of the two mode bits.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, measureSpec);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
