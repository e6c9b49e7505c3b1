/*
 * Fixes DividerItemDecoration to vertical lists. The three-argument constructor passes the height
 * and a colour value, not a resource id, straight to the protected constructor.
 */
package com.telriza.yjzs.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 纵向列表的分割线
 */
public class RecycleViewDivider extends DividerItemDecoration {

    public RecycleViewDivider(Context context) {
        super(context, LinearLayoutManager.VERTICAL);
    }

    /**
     * @param height 分割线高度（像素）
     * @param color  分割线颜色值
     */
    public RecycleViewDivider(Context context, int height, int color) {
        super(LinearLayoutManager.VERTICAL, height, color);
    }
}
