/*
 * Binds each entity in the shared list to a row showing its name, its combined location and a
 * colour-coded risk level. It forwards row taps to a listener as the adapter position. The list
 * reference is kept rather than copied, so the row count always follows the caller's list.
 */
package com.telriza.yjzs.modules.ffq;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.R;

import java.util.LinkedList;

public class FFQListAdapter extends RecyclerView.Adapter<FFQListAdapter.MyViewHolder> {
    private LinkedList<FXFFQEntity> data;
    private Context context;
    private OnItemClickListenr onItemClickListenr;
    private String RESOUCREID;
    private String RSCID;
    private String STATUS;


    public FFQListAdapter(Context context, LinkedList<FXFFQEntity> entities,String resouceid,String rscid,String status,OnItemClickListenr onItemClickListenr) {
        this.context = context;
        // Stores the caller's list itself; additions made by the activity are visible through
        // getItemCount without copying.
        this.data = entities;
        this.RESOUCREID=resouceid;
        this.RSCID=rscid;
        this.STATUS=status;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ffq_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        FXFFQEntity item = data.get(position);
        String name = item.getNAME();
        // Names that are blank after trimming are replaced by a placeholder label.
        if (name.trim().length() == 0) {
            name = "暂无名称";
        }
        // Calling equalsIgnoreCase on the literal avoids a call on the tag itself; only tag "1"
        // gets the suffix.
        if ("1".equalsIgnoreCase(item.getTag())) {
            name = name + "(市库)";
        }
        holder.tv_list_name.setText(name);

        // Joins whichever of the three location parts are non-empty, with no separator, so missing
        // parts are simply skipped.
        String place = "";
        if (!HYStringUtils.isEmpty(item.getSZS())) {
            place = place + item.getSZS();
        }
        if (!HYStringUtils.isEmpty(item.getSZQX())) {
            place = place + item.getSZQX();
        }
        if (!HYStringUtils.isEmpty(item.getSZZ())) {
            place = place + item.getSZZ();
        }
        holder.tv_list_content.setText(place);
        // Levels "1", "2" and "3" map to red, orange and yellow, and any other value falls through
        // to blue. Both the level and the location text are recoloured on every bind, so a
        // recycled holder never keeps a previous row's colour.
        if(item.getLevel().equals("1")){
            holder.tv_list_level.setText("风险等级：红色");
            holder.tv_list_level.setTextColor(Color.parseColor("#dc121a"));
            holder.tv_list_content.setTextColor(Color.parseColor("#dc121a"));
        }else if(item.getLevel().equals("2")){
            holder.tv_list_level.setText("风险等级：橙色");
            holder.tv_list_level.setTextColor(Color.parseColor("#FF8C00"));
            holder.tv_list_content.setTextColor(Color.parseColor("#FF8C00"));
        }else if(item.getLevel().equals("3")){
            holder.tv_list_level.setText("风险等级：黄色");
            holder.tv_list_level.setTextColor(Color.parseColor("#e8d437"));
            holder.tv_list_content.setTextColor(Color.parseColor("#e8d437"));
        }else{
            holder.tv_list_level.setText("风险等级：蓝色");
            holder.tv_list_level.setTextColor(Color.parseColor("#6ab2ee"));
            holder.tv_list_content.setTextColor(Color.parseColor("#6ab2ee"));
        }
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListenr != null) {
                    // Reports the position captured when this row was bound; the activity uses it
                    // as an index into the same list.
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
        private TextView tv_list_name;
        private TextView tv_list_level;
        private TextView tv_list_content;
        private LinearLayout ll_parent;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_list_name = (TextView) itemView.findViewById(R.id.tv_list_name);
            tv_list_level = (TextView) itemView.findViewById(R.id.tv_list_level);
            tv_list_content = (TextView) itemView.findViewById(R.id.tv_list_content);
            ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);
        }
    }

    /**
     * Callback the activity supplies to receive the tapped row's index.
     */
    public interface OnItemClickListenr {
        void itemClickListener(int index);
    }
}
