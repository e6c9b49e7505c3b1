/*
 * Adapts a list of report entities to RecyclerView rows and filters them by exact area code. The
 * constructor stores one list both as data, which the rows are drawn from, and as allData, the
 * unfiltered source. The filter builds a new list from allData, and publishResults swaps it into
 * data, so filtering never modifies allData. Each row shows a place name and the highest response
 * level, and a tap passes the row position to the listener.
 */
package com.telriza.yjzs.modules.yrlb;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.YRLBListEntity;
import com.telriza.yjzs.R;

import java.util.LinkedList;

public  class YRLBMainListAdapter extends RecyclerView.Adapter<YRLBMainListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Public so the activity can read the rows currently shown, for example to detect an empty
     * filter result.
     */
    public LinkedList<YRLBListEntity> data;
    private LinkedList<YRLBListEntity> allData;
    private LinkedList<YRLBListEntity> filterData;
    private OnItemClickListenr onItemClickListenr;

    public YRLBMainListAdapter(Context context, LinkedList<YRLBListEntity> data, OnItemClickListenr onItemClickItemListenr) {
        this.context = context;
        this.data = data;
        // This is the same reference as data, so when the caller clears or extends its list,
        // allData changes too.
        this.allData = data;
        this.onItemClickListenr = onItemClickItemListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_yrlb_main_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        YRLBListEntity listEntity = data.get(position);
        // The place name falls back in steps. An empty SZS shows the fixed province text. An empty
        // SZQX shows SZS alone. Otherwise SZS and SZQX are joined with no separator.
        if(listEntity.getSZS().length()==0){
            holder.tv_list_name.setText("浙江省");
        }
        else{
            if(listEntity.getSZQX().length()==0){
                holder.tv_list_name.setText(listEntity.getSZS());
            }else{
                holder.tv_list_name.setText(listEntity.getSZS()+listEntity.getSZQX());
            }
        }
        holder.tv_list_content.setText("最高响应级别："+listEntity.getZgxyjb());

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenr != null) {
                    // Passes the position captured at bind time, which is an index into data as it
                    // stood then.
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
        private LinearLayout ll_parent;
        private TextView tv_list_name;
        private TextView tv_list_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_list_name = (TextView) itemView.findViewById(R.id.tv_list_name);
            tv_list_content=(TextView)itemView.findViewById(R.id.tv_list_content);
            ll_parent =(LinearLayout) itemView.findViewById(R.id.ll_parent);
        }
    }
    public interface OnItemClickListenr {
        void itemClickListener(int position);
    }
    private AreaCodeFilter mAreacodeFilter;
    /**
     * The filter is created on first use and then reused.
     */
    public Filter getFilter() {
        if (mAreacodeFilter == null) {
            mAreacodeFilter = new AreaCodeFilter();
        }
        return mAreacodeFilter;
    }
    public class AreaCodeFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Rebuilt on every call, on the Filter's worker thread, and always scanning the full
            // allData.
            filterData = new LinkedList<YRLBListEntity>();
            for (YRLBListEntity entity : allData) {
                // String.equals matches only when the constraint is itself a String with the same
                // characters, so any other CharSequence type matches no row.
                if (entity.getAREACODE().equals(constraint)) {
                    filterData.add(entity);
                }
            }
            filterResults.values = filterData;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The rows shown change here, on the UI thread, and the RecyclerView is told even when
            // no row matched.
            data = (LinkedList<YRLBListEntity>) results.values;
            notifyDataSetChanged();
        }
    }
}
