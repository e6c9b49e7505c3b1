/*
 * Binds a list of OrgEntity items to rows that show the organisation name and a "more" view, and
 * forwards clicks to an OnItemClickListenr. A tap on the title reports a pick, and a tap on the
 * more view asks to drill down. Each click dims the tapped view to half opacity and restores it
 * shortly after, as touch feedback.
 */
package com.telriza.yjzs.window;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telriza.yjzs.R;

import java.util.List;

public class OrgAdapter extends RecyclerView.Adapter<OrgAdapter.MyViewHolder>{

    private Context context;
    private OnItemClickListenr onItemClickListenr;
    /**
     * The caller's list reference is stored as is. The owner may change it in place but must then
     * notify the adapter, since getItemCount reads the list's current size.
     */
    private List<OrgEntity> layers;

    public OrgAdapter(List<OrgEntity> data, Context context, OnItemClickListenr onItemClickListenr) {
        this.layers = data;
        this.context = context;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_org, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        setView(holder,position);
    }

    @Override
    public int getItemCount() {
        return  layers.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_title, tv_more;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_more = view.findViewById(R.id.tv_more);
        }
    }

    private void setView(final MyViewHolder holder, int position) {

        // The entity is captured per bind, so each click reports the item bound at that moment.
        // Rebinding a recycled holder replaces both listeners.
        final OrgEntity entity = layers.get(position);
        holder.tv_title.setText(entity.getOrgname());

        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims to 0.5 first, and anim then restores full opacity after 100 ms.
                holder.tv_title.setAlpha(0.5f);
                anim(holder.tv_title);
                // Without a listener the click is not reported, but the dim and restore still
                // happen.
                if (onItemClickListenr!=null)onItemClickListenr.itemClickListener(entity);
            }
        });

        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tv_more.setAlpha(0.5f);
                anim(holder.tv_more);
                if (onItemClickListenr!=null)onItemClickListenr.moreItemClickListener(entity);
            }
        });
    }

    /**
     * Sets alpha back to 1 on the UI thread 100 ms later.
     */
    private void anim(final View view){
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1f);
            }
        }, 100);
    }

    /**
     * Two callbacks: one for selecting an item and one for expanding it.
     */
    public interface OnItemClickListenr{

        void itemClickListener(OrgEntity entity);

        void moreItemClickListener(OrgEntity entity);
    }

}
