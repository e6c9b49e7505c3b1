/*
 * Shows each CLFKListEntity as a row with its NAME and OPERATION_DATE and reports row taps to the
 * listener by adapter position. The list is the caller's own LinkedList, held by reference, so the
 * caller changes it and then must notify the adapter.
 */
package com.telriza.yjzs.modules.clfk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.CLFKListEntity;
import com.telriza.yjzs.R;

import java.util.LinkedList;

public class CLFKListAdapter extends RecyclerView.Adapter<CLFKListAdapter.MyViewHolder> {
    private LinkedList<CLFKListEntity> data;
    private Context context;
    private OnItemClickListenr onItemClickListenr;

    public CLFKListAdapter(Context context, LinkedList<CLFKListEntity> data, OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        this.onItemClickListenr = onItemClickListenr;
    }


    public CLFKListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.item_normal_clfk_list, parent, false);
        return new CLFKListAdapter.MyViewHolder(view);
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // LinkedList.get walks the list from the nearer end, so each bind takes time proportional
        // to the distance from that end.
        CLFKListEntity clfkListEntity = data.get(position);
        holder.tv_list_name.setText(clfkListEntity.getNAME());
        holder.tv_list_content.setText(clfkListEntity.getOPERATION_DATE());
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps are ignored; position is the value
                // captured at bind time.
                if (onItemClickListenr != null) {
                    onItemClickListenr.itemClickListener(position);
                }

            }
        });
    }


    public int getItemCount() {
        // data must not be null; an empty list shows no rows.
        return data.size();
    }

    /**
     * Implemented by the hosting screen; the int it receives indexes the same list passed to the
     * constructor.
     */
    public interface OnItemClickListenr {
        void itemClickListener(int postion);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_list_name,tv_list_content;
        private LinearLayout ll_parent;

        public MyViewHolder(View view) {
            super(view);
            tv_list_name = (TextView) view.findViewById(R.id.tv_list_name);
            tv_list_content = (TextView) view.findViewById(R.id.tv_list_content);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        }
    }
}
