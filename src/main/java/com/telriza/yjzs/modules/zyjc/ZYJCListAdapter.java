/*
 * Binds a list of ZyjcListEntity records to RecyclerView rows, showing each record's station name,
 * disaster location and station id in three text views. MyViewHolder looks up the views once for
 * each inflated row. onBindViewHolder fills them and sends a click on the row's root layout back
 * to the caller's listener with the row position. The adapter stores the caller's list reference,
 * so item count and rows follow whatever the caller later adds to that list, provided the caller
 * notifies the adapter.
 */
package com.telriza.yjzs.modules.zyjc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.ZyjcListEntity;
import com.telriza.yjzs.R;

import java.util.LinkedList;

public class ZYJCListAdapter extends RecyclerView.Adapter<ZYJCListAdapter.MyViewHolder> {

    /**
     * Same list object the owner activity fills; every bind and count reads it directly, so it
     * must not be null.
     */
    private LinkedList<ZyjcListEntity> data;

    /**
     * May be null, in which case row clicks do nothing.
     */
    private OnItemClickListenr onItemClickListenr;

    private Context context;

    public interface OnItemClickListenr {
        void itemClickListener(int position);
    }

    public ZYJCListAdapter(Context context, LinkedList<ZyjcListEntity> data, OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's own params are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_modules_zyjc_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ZyjcListEntity entity = data.get(position);
        holder.tv_list_name.setText(entity.getStation_name());
        holder.tv_list_dz.setText(entity.getDisaster_location());
        holder.tv_list_num.setText(entity.getStation_id());
        // A fresh listener is set on every bind, so a recycled holder always reports the position
        // it was most recently bound to.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        private TextView tv_list_name, tv_list_dz, tv_list_num;
        private LinearLayout ll_parent;

        public MyViewHolder(View view) {
            super(view);
            tv_list_name = (TextView) view.findViewById(R.id.tv_list_name);
            tv_list_dz = (TextView) view.findViewById(R.id.tv_list_dz);
            tv_list_num = (TextView) view.findViewById(R.id.tv_list_num);
            // The item layout's ll_parent must be a LinearLayout, or this cast throws when the row
            // is created.
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        }
    }
}
