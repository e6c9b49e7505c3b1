/*
 * Reuses MHeaderView's row and state handling as a load-more footer, swapping in the four
 * load-more strings for pull, release, done and loading.
 */
package com.telriza.yjzs.view;

import android.content.Context;

import com.jwenfeng.library.pulltorefresh.view.FooterView;
import com.telriza.yjzs.R;

/**
 * 上拉加载更多的底部：与 MHeaderView 同样一行文字，加载时带进度圈
 */
public class MFootView extends MHeaderView implements FooterView {

    public MFootView(Context context) {
        super(context, R.string.tools_more_pull, R.string.tools_more_release, R.string.tools_more_done,
                R.string.tools_more_loading);
    }
}
