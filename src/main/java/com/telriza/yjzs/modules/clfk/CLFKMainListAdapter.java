/*
 * Binds a shared LinkedList<FXFFQEntity> into a RecyclerView, inflating one item_clfk_main_list
 * row per item. The list is held by reference, so its owner adds rows and then notifies this
 * adapter, and getItemCount reads the list's current size. Each row shows the name, a colour-coded
 * risk level, the warning time and the town. Its button passes the bound position to
 * OnItemClickListenr.
 */
package com.telriza.yjzs.modules.clfk;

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

public class CLFKMainListAdapter extends RecyclerView.Adapter<CLFKMainListAdapter.MyViewHolder> {

    private Context context;
    /**
     * The same list object the caller passed in; rows the caller adds appear here once it notifies
     * the adapter.
     */
    private LinkedList<FXFFQEntity> data;
    private CLFKMainListAdapter.OnItemClickListenr onItemClickListenr;

    public CLFKMainListAdapter(Context context, LinkedList<FXFFQEntity> data, OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_clfk_main_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final FXFFQEntity fxffqEntity = data.get(position);
        String yhdmc = fxffqEntity.getNAME();
        // A name that is blank or only whitespace is shown as a placeholder instead.
        if (yhdmc.trim().length() == 0) {
            yhdmc = "暂无名称";
        }
        if(fxffqEntity.getTag().equalsIgnoreCase("1")){ //判断是否是市库的数据，是则添加（市库）标识
            holder.tv_list_name.setText(yhdmc+"(市库)");
        }else{
            holder.tv_list_name.setText(yhdmc);
        }
        // Levels "1", "2" and "3" give red, orange and yellow text. Any other level value falls
        // through to blue.
        if(fxffqEntity.getLevel().equals("1")){
            holder.tv_list_content.setText("风险等级：红色");
            holder.tv_list_content.setTextColor(Color.parseColor("#dc121a"));
        }else if(fxffqEntity.getLevel().equals("2")){
            holder.tv_list_content.setText("风险等级：橙色");
            holder.tv_list_content.setTextColor(Color.parseColor("#FF8C00"));
        }else if(fxffqEntity.getLevel().equals("3")){
            holder.tv_list_content.setText("风险等级：黄色");
            holder.tv_list_content.setTextColor(Color.parseColor("#e8d437"));
        }else{
            holder.tv_list_content.setText("风险等级：蓝色");
            holder.tv_list_content.setTextColor(Color.parseColor("#6ab2ee"));
        }
        // The time and town lines are appended by reading back the level text just set, so each
        // row has three lines. For example, level "2" gives the orange level line, then 预警时间：…,
        // then 所在乡镇街道：….
        holder.tv_list_content.setText(holder.tv_list_content.getText().toString()+"\n预警时间："+fxffqEntity.getGroupTime());
        holder.tv_list_content.setText(holder.tv_list_content.getText().toString()+"\n所在乡镇街道："+fxffqEntity.getSZZ());
        // Only the button reacts to taps, not the whole row. It reports the position captured when
        // this row was bound.
        holder.btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing.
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
     * Callback that receives the adapter position of the row whose button was tapped.
     */
    public interface OnItemClickListenr {

        void itemClickListener(int position);
    }

    /**
     * Holds the name, content and button views, looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_list_name;
        private TextView tv_list_content;
        private Button btn_new;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_list_name = (TextView)itemView.findViewById(R.id.tv_list_name);
            tv_list_content = (TextView)itemView.findViewById(R.id.tv_list_content);
            btn_new = (Button)itemView.findViewById(R.id.btn_new);
        }
    }
}
