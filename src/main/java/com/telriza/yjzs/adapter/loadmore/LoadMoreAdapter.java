/*
 * Wraps another RecyclerView adapter and adds one footer row while a load is pending. A scroll
 * listener on the given RecyclerView sets loading, inserts the footer and calls the listener. The
 * wrapped adapter's next change notification clears loading and refreshes everything, which
 * removes the footer. Positions and view types below the wrapped count are passed through
 * unchanged.
 */
package com.telriza.yjzs.adapter.loadmore;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 给列表适配器加“加载更多”：滑到底部时在末尾显示加载图标并回调 onLoadMore；
 * 被包装的适配器数据变化（notify*）即视为加载结束，图标收起。
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row; it must differ from every type the wrapped adapter returns, or
     * that adapter's rows would be built as footers.
     */
    private static final int TYPE_LOADING = -10086;

    private RecyclerView.Adapter adapter;
    private OnLoadMoreListener onLoadMoreListener;
    private Drawable loadingDrawable;
    /**
     * True from reaching the bottom until the wrapped adapter next reports a change; while true,
     * getItemCount adds one row.
     */
    private boolean loading;

    public LoadMoreAdapter(final RecyclerView recyclerView, RecyclerView.Adapter adapter, OnLoadMoreListener onLoadMoreListener, Drawable loadingDrawable) {
        this.adapter = adapter;
        this.onLoadMoreListener = onLoadMoreListener;
        this.loadingDrawable = loadingDrawable;
        // Every kind of change is turned into a full refresh after clearing loading, so ranges are
        // never passed through.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loading = false;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Triggers only on a downward scroll (dy > 0) that has reached the end of the list
                // and only when no load is pending. This stops repeated scroll events from firing
                // onLoadMore more than once.
                if (loading || dy <= 0 || rv.canScrollVertically(1)) {
                    return;
                }
                loading = true;
                // Posted so that the adapter change happens outside the scroll callback, where
                // RecyclerView rejects adapter updates.
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        // The inserted position equals the wrapped count, which is where
                        // getItemViewType places the footer.
                        notifyItemInserted(LoadMoreAdapter.this.adapter.getItemCount());
                        LoadMoreAdapter.this.onLoadMoreListener.onLoadMore();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 20 wrapped items, positions 0 to 19 come from the wrapped adapter and
        // position 20 is the footer.
        return position == adapter.getItemCount() ? TYPE_LOADING : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_LOADING) {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        FrameLayout footer = new FrameLayout(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(parent.getContext());
        icon.setImageDrawable(loadingDrawable);
        footer.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind; any other position is handed to the wrapped
        // adapter unchanged.
        if (getItemViewType(position) != TYPE_LOADING) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
