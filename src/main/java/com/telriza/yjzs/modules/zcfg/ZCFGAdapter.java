/*
 * Binds regulation entities into rows of the generic list layout. The icon is hidden, the name is
 * the title, and a two-line text gives the source and the formatted publish time. Row taps are
 * reported by position to the listener given at construction, which ZCFGListActivity uses to open
 * the detail screen.
 */
package com.telriza.yjzs.modules.zcfg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.YJXXEntity;
import com.telriza.yjzs.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * 政策法规适配器
 */

public class ZCFGAdapter extends RecyclerView.Adapter<ZCFGAdapter.MyViewHolder> {

    private Context context;
    /**
     * Shared by reference with ZCFGListActivity, which adds and clears items and then notifies or
     * replaces this adapter.
     */
    private LinkedList<YJXXEntity> data;
    private OnItemClickListenr onItemClickListenr;

    public ZCFGAdapter(Context context, LinkedList<YJXXEntity> data, OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_normal_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        YJXXEntity entity = data.get(position);
        // The icon is hidden on every bind, so no row of this list shows it.
        holder.iv_list_icon.setVisibility(View.GONE);
        String name = entity.getNAME();

        // A name made only of whitespace, such as "  ", shows the placeholder text instead of a
        // blank title.
        if (name.trim().length() == 0) {
            name = "暂无名称";
        }
        holder.tv_list_name.setText(name);
        String dateStr = entity.getDepartTime(); // 发布时间
        String laiyuan = entity.getSource();
        String content = "";
        // The publish time is read as epoch milliseconds held in a string. For example, "0"
        // becomes 1970-01-01 00:00:00 shifted to the device's time zone. An empty string leaves
        // the time blank, and non-numeric text makes parseLong throw.
        if (!dateStr.isEmpty()) {
            Date date = new Date();
            date.setTime(Long.parseLong(dateStr));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String newDate = format.format(date);
            content += newDate;
        }
        if (laiyuan == null) {
            laiyuan = "";
        }

        // Both labels are always written, so a record with no source and no time still shows the
        // two headings with nothing after them.
        content = "来源：" + laiyuan + "\n发布时间: " + content;

        holder.tv_list_content.setText(content);

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. The listener is optional, and
                // when it is null a tap does nothing.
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

        private ImageView iv_list_icon;
        private TextView tv_list_name, tv_list_content;
        private LinearLayout ll_parent;

        public MyViewHolder(View view) {
            super(view);
            iv_list_icon = (ImageView) view.findViewById(R.id.iv_list_icon);
            tv_list_name = (TextView) view.findViewById(R.id.tv_list_name);
            tv_list_content = (TextView) view.findViewById(R.id.tv_list_content);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        }
    }

    public interface OnItemClickListenr {
        void itemClickListener(int position);
    }
}
