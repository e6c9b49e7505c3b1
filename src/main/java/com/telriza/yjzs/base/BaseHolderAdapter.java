/*
 * Base for single-layout RecyclerView adapters. Every row is inflated from layoutRes, and
 * subclasses fill it in convert with that position's item. BaseViewHolder caches child views by
 * id. One optional listener receives row clicks with the row's current adapter position.
 */
package com.telriza.yjzs.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器：子类在 convert 中绑定每一行
 */
public abstract class BaseHolderAdapter<T> extends RecyclerView.Adapter<BaseHolderAdapter.BaseViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    private int layoutRes;
    private OnItemClickListener onItemClickListener;

    public BaseHolderAdapter(Context context, List<T> data, int layoutRes) {
        this.mContext = context;
        this.mData = data;
        this.layoutRes = layoutRes;
    }

    /**
     * Called on every bind with the item at position; the holder may be recycled, so each view it
     * sets must be set again here.
     */
    protected abstract void convert(Context context, BaseViewHolder holder, T item, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets the parent's layout params
        // while RecyclerView adds it itself.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        convert(mContext, holder, mData.get(position), position);
        // The click listener is installed on each bind. It reads the position when clicked rather
        // than when bound, so it stays correct after items are inserted or removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Per-row cache from view id to view, so each id is found in the layout only once for a
         * given row view.
         */
        private SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        /**
         * Returns the holder so that several setText calls can be chained inside convert.
         */
        public BaseViewHolder setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
            return this;
        }
    }
}
