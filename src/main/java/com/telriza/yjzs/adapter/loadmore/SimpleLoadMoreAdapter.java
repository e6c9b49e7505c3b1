/*
 * Wraps another RecyclerView adapter in LoadMoreAdapter, supplying the oval_progress drawable
 * loaded through the recycler view's own context.
 */
package com.telriza.yjzs.adapter.loadmore;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.telriza.yjzs.R;

public class SimpleLoadMoreAdapter extends LoadMoreAdapter {
    public SimpleLoadMoreAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, adapter, onLoadMoreListener, ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.oval_progress));
    }
}
