/*
 * RecyclerView adapter that draws patrol records fetched from the server, one row per entity in a
 * LinkedList owned by the caller. The list is kept by reference, not copied, so the owner's
 * changes appear once the adapter is notified. Row taps are reported by position to the listener
 * given at construction.
 */
package com.telriza.yjzs.modules.dzxc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.DZXCListEntity;
import com.telriza.yjzs.R;

import java.util.LinkedList;

public class DZXCListAdapter extends RecyclerView.Adapter<DZXCListAdapter.MyViewHolder> {

    private Context context;
    private OnItemClickListenr onItemClickListenr;
    private LinkedList<DZXCListEntity> data;


    public DZXCListAdapter(Context context, LinkedList<DZXCListEntity> data, OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_normal_list1, parent, false);
        return new MyViewHolder(item);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // LinkedList.get walks from the nearer end of the list, so each bind costs time that grows
        // with the distance from that end.
        DZXCListEntity entity = data.get(position);
        String endTime = entity.getXC_EndDate();
        // An end date that is empty or only whitespace is shown as placeholder text instead.
        if (endTime.trim().length() == 0) {
            endTime = "暂无结束时间";
        }
        holder.tv_list_name.setText("巡查时间："+ endTime);
        String  content = "巡查人: " + entity.getXC_Person();
        // The region is the three region fields joined directly with no separator between them.
        content += "\n地区：" + entity.getSZS() + entity.getSZQX() + entity.getSZZ();

        holder.tv_list_content.setText(content);
        // The click listener is set again on every bind and captures that bind's position. With a
        // null listener, taps are ignored.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenr != null) {
                    onItemClickListenr.itemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the three views of a row, looked up once when the row is inflated and reused on every
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_list_name;
        private TextView tv_list_content;
        private LinearLayout ll_parent;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_list_name = itemView.findViewById(R.id.tv_list_name);
            tv_list_content = itemView.findViewById(R.id.tv_list_content);
            ll_parent = itemView.findViewById(R.id.ll_parent);
        }
    }

    public interface OnItemClickListenr {
        void itemClickListener(int position);
    }
}
