/*
 * RecyclerView adapter for risk-area rows. Each row shows the name, with a "(市库)" suffix when tag
 * is "1", and a colored risk-level line followed by warning-time and town lines. The adapter keeps
 * the caller's list reference, and only the row's button reports its position back.
 */
package com.telriza.yjzs.modules.zqsb;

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

public class ZQSBMainListAdapter extends RecyclerView.Adapter<ZQSBMainListAdapter.MyViewHolder> {
    private Context context;
    private LinkedList<FXFFQEntity> data;
    /**
     * May be null; button taps are then ignored.
     */
    private ZQSBMainListAdapter.OnItemClickListenr onItemClickListenr;

    public ZQSBMainListAdapter(Context context, LinkedList<FXFFQEntity> data, ZQSBMainListAdapter.OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public ZQSBMainListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zqsb_main_list, parent, false);
        return new ZQSBMainListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ZQSBMainListAdapter.MyViewHolder holder, final int position) {
        FXFFQEntity ffqEntity = data.get(position);
        String name = ffqEntity.getNAME();
        // NAME must be non-null because trim is called on it; blank names become "暂无名称".
        name = name.trim().length() == 0 ? "暂无名称" : name;
        // getTag must be non-null. "1" in any letter case marks a city-library entry.
        if (ffqEntity.getTag().equalsIgnoreCase("1")) {//市库
            name += "(市库)";
        }
        holder.tv_list_name.setText(name);
        //风险等级
        if (ffqEntity.getLevel().equals("1")) {
            holder.tv_list_content.setText("风险等级：红色");
            holder.tv_list_content.setTextColor(Color.parseColor("#dc121a"));
        } else if (ffqEntity.getLevel().equals("2")) {
            holder.tv_list_content.setText("风险等级：橙色");
            holder.tv_list_content.setTextColor(Color.parseColor("#FF8C00"));
        } else if (ffqEntity.getLevel().equals("3")) {
            holder.tv_list_content.setText("风险等级：黄色");
            holder.tv_list_content.setTextColor(Color.parseColor("#e8d437"));
        } else {
            holder.tv_list_content.setText("风险等级：蓝色");
            holder.tv_list_content.setTextColor(Color.parseColor("#6ab2ee"));
        }
        //预警时间
        holder.tv_list_content.setText(holder.tv_list_content.getText().toString() + "\n预警时间：" + ffqEntity.getGroupTime());
        holder.tv_list_content.setText(holder.tv_list_content.getText().toString() + "\n所在乡镇街道：" + ffqEntity.getSZZ());
        // Only the button triggers the callback, with the position from this bind.
        holder.btn_new.setOnClickListener(new View.OnClickListener() {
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
        // The count follows the shared list, so it changes as soon as the caller edits it.
        return data.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_list_name, tv_list_content;
        private Button btn_new;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_list_name = (TextView) itemView.findViewById(R.id.tv_list_name);
            tv_list_content = (TextView) itemView.findViewById(R.id.tv_list_content);
            btn_new = (Button) itemView.findViewById(R.id.btn_new);
        }
    }

    /**
     * 这里创建了一个接口，用户监听点击事件
     */
    public interface OnItemClickListenr {
        void itemClickListener(int position);
    }
}
