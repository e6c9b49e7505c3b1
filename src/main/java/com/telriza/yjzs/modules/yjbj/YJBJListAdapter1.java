/*
 * RecyclerView adapter that shows each YJBJListEntity as a row with its name above its operation
 * date, and reports row taps by adapter position through an optional callback. The constructor
 * stores the caller's list reference, so the caller changes that list and notifies the adapter
 * itself.
 */
package com.telriza.yjzs.modules.yjbj;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.YJBJListEntity;
import com.telriza.yjzs.R;

import java.util.LinkedList;

/**
 * 风险区预警列表
 *
 */
public class YJBJListAdapter1 extends RecyclerView.Adapter<YJBJListAdapter1.MyViewHolder> {
    private Context context;
    private LinkedList<YJBJListEntity> data;
    private OnItemClickListenr onItemClickListenr;

    public YJBJListAdapter1(Context context, LinkedList<YJBJListEntity> data, OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params; RecyclerView attaches the view itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_normal_list1, parent,false);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        YJBJListEntity entity = data.get(position);
        holder.tv_list_name.setText(entity.getNAME());
        holder.tv_list_content.setText(entity.getOPERATION_DATE());

        // A new listener is set on every bind and captures the position bound at that time; taps
        // do nothing when the listener given to the constructor was null.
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

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_list_name,tv_list_content;
        private LinearLayout ll_parent;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_list_name = (TextView) itemView.findViewById(R.id.tv_list_name);
            tv_list_content = (TextView) itemView.findViewById(R.id.tv_list_content);
            ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);
        }
    }

    /**
     * Receives the bind-time position, which the caller uses to index its own list.
     */
    public interface OnItemClickListenr {
        void itemClickListener(int position);
    }
}
