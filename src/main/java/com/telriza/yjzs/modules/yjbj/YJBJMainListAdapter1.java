/*
 * Shows a linked list of warning entities in RecyclerView rows, one row per entity, each with a
 * name, a risk-level line with the group time, and an action button. onCreateViewHolder inflates
 * the row, and the holder caches its views plus the button's layout label. onBindViewHolder
 * restyles every recycled row from the entity's level and tag. Button taps are passed by position
 * to the listener given at construction.
 */
package com.telriza.yjzs.modules.yjbj;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.yjzs.R;

import java.util.LinkedList;

public class YJBJMainListAdapter1 extends RecyclerView.Adapter<YJBJMainListAdapter1.MyViewHolder> {

    /**
     * Held by reference rather than copied, so after changing it the caller must use
     * RecyclerView's notify methods for the rows to follow.
     */
    private LinkedList<FXFFQEntity> data;
    private Context context;
    private OnItemClickListenr onItemClickListenr;

    public YJBJMainListAdapter1(Context context, LinkedList<FXFFQEntity> data, OnItemClickListenr listener) {
        this.context = context;
        this.data = data;
        this.onItemClickListenr = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_yjbj_main_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,final int i) {
        FXFFQEntity e = data.get(i);

        String name = e.getNAME();

        // Every bind sets both the enabled state and the background, because a recycled holder may
        // still carry the other state from an earlier row. Only levels other than "1" restore the
        // layout's label, since level "1" rows are relabelled "已报警" further down.
        if (!e.getLevel().equals("1")) {
            holder.btn_new.setBackgroundResource(R.drawable.btn_bg_blue);
            holder.btn_new.setEnabled(true);
            holder.btn_new.setText(holder.btn_new_text);
        } else {
            holder.btn_new.setEnabled(false);
            holder.btn_new.setBackgroundResource(R.drawable.btn_bg_gray);
        }


        // A blank or whitespace-only name becomes "暂无名称". A tag of "1" then appends "(市库)", so a
        // blank tagged entity shows "暂无名称(市库)".
        if (name.trim().length() == 0) {
            name = "暂无名称";
        }

        if (e.getTag().equalsIgnoreCase("1")) {
            name += "(市库)";
        }

        holder.tv_list_name.setText(name);

        // Levels "1", "2" and "3" map to red, orange and yellow labels, and any other level string
        // shows blue.
        if (e.getLevel().equals("1")) {
            holder.tv_list_content.setText("风险等级：红色");
            holder.tv_list_content.setTextColor(Color.parseColor("#dc121a"));
            holder.btn_new.setText("已报警");
        } else if (e.getLevel().equals("2")) {
            holder.tv_list_content.setText("风险等级：橙色");
            holder.tv_list_content.setTextColor(Color.parseColor("#FF8C00"));
        } else if (e.getLevel().equals("3")) {
            holder.tv_list_content.setText("风险等级：黄色");
            holder.tv_list_content.setTextColor(Color.parseColor("#e8d437"));
        } else {
            holder.tv_list_content.setText("风险等级：蓝色");
            holder.tv_list_content.setTextColor(Color.parseColor("#6ab2ee"));
        }
        // Adds the group time on a second line under the label just set.
        holder.tv_list_content.setText(holder.tv_list_content.getText().toString() + "\n预警时间：" + e.getGroupTime());
        holder.btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenr != null) {
                    // Reports the position captured when this row was bound. Level "1" rows never
                    // reach this because their button is disabled.
                    onItemClickListenr.itemClickListener(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListenr {
        void itemClickListener(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private Button btn_new;
        /**
         * Captured once from the inflated layout so that a recycled row can get its label back
         * after a level "1" row replaced it.
         */
        private CharSequence btn_new_text;
        private TextView tv_list_name;
        private TextView tv_list_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            btn_new = (Button) itemView.findViewById(R.id.btn_new);
            btn_new_text = btn_new.getText();
            tv_list_name = (TextView) itemView.findViewById(R.id.tv_list_name);
            tv_list_content = (TextView) itemView.findViewById(R.id.tv_list_content);
        }
    }

}
