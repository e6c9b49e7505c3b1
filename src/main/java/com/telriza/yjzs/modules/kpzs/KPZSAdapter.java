/*
 * Binds YJXXEntity records to item_normal_list rows, each with a name line and a two-line text of
 * source and formatted publish time. Row taps are reported by position to the listener given at
 * construction. The adapter keeps the caller's list itself, so the caller changes that list and
 * then notifies the adapter.
 */
package com.telriza.yjzs.modules.kpzs;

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

public class KPZSAdapter extends RecyclerView.Adapter<KPZSAdapter.MyViewHolder> {

    /**
     * Same list instance the activity passes in; binding and getItemCount read it directly.
     */
    private LinkedList<YJXXEntity> data;
    private Context context;
    private OnItemClickListenr onItemClickListenr;

    public KPZSAdapter(Context context, LinkedList<YJXXEntity> data, OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_normal_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        YJXXEntity yhdEntity = data.get(position);
        holder.iv_list_icon.setVisibility(View.GONE);
        String NAME = yhdEntity.getNAME();
        // A name made only of whitespace is replaced by a placeholder; getNAME() must not return
        // null here.
        NAME = NAME.trim().length() == 0 ? "暂无名称" : NAME;
        holder.tv_list_name.setText(NAME);

        String departTime = yhdEntity.getDepartTime();
        String SOURCE = yhdEntity.getSource();
        String time = "";
        // departTime is read as epoch milliseconds in text form; an empty value leaves the time
        // blank, and non-numeric text makes Long.parseLong throw NumberFormatException.
        if (!departTime.isEmpty()) {
            Date date = new Date();
            date.setTime(Long.parseLong(departTime));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = simpleDateFormat.format(date);
        }
        // A null source shows as an empty label instead of the text "null".
        SOURCE = SOURCE == null ? "" : SOURCE;
        String content = "来源：" + SOURCE + "\n" + "发布时间: " + time;
        holder.tv_list_content.setText(content);
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListenr != null) {
                    // Passes the position captured at bind time; the activity uses it as an index
                    // into the same list.
                    onItemClickListenr.itemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public interface OnItemClickListenr {
        public void itemClickListener(int position);
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_list_name;
        private TextView tv_list_content;
        private ImageView iv_list_icon;
        private LinearLayout ll_parent;


        public MyViewHolder(View itemView) {
            super(itemView);
            iv_list_icon = itemView.findViewById(R.id.iv_list_icon);
            tv_list_name = itemView.findViewById(R.id.tv_list_name);
            tv_list_content = itemView.findViewById(R.id.tv_list_content);
            ll_parent = itemView.findViewById(R.id.ll_parent);
        }
    }

}
