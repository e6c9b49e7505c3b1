/*
 * Binds a LinkedList of NewsData into rows of the item_normal_list layout. Each row shows the
 * item's name and a two-line source and publish-time text, with the icon hidden. A tap on a row is
 * passed by its position to the OnItemClickListenr given to the constructor. The list is kept by
 * reference, so changes made by the owner show up only after a notify call or a new adapter.
 */
package com.telriza.yjzs.modules.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.NewsEntity.NewsData;
import com.telriza.yjzs.R;

import java.util.LinkedList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder>{

    private Context context;

    /**
     * Holds the caller's list object itself, so getItemCount and binding always read the caller's
     * current contents.
     */
    private LinkedList<NewsData> data;

    private OnItemClickListenr onItemClickListenr;

    public NewsAdapter(Context context, LinkedList<NewsData> data, OnItemClickListenr listenr){
        this.context = context;
        this.data = data;
        this.onItemClickListenr = listenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_normal_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        NewsData item = data.get(position);
        // Set on every bind, so a recycled row never shows the icon.
        holder.iv_list_icon.setVisibility(View.GONE);
        holder.tv_list_name.setText(item.getName());
        // Gives two lines: "来源：" plus the source, a newline, then "发布时间: " plus the depart time.
        // By string concatenation, a null field prints as "null".
        String source = "来源："+ item.getSource()+"\n发布时间: " +item.getDepartTime();
        holder.tv_list_content.setText(source);

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored.
                if(onItemClickListenr != null){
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
     * Looks up the four child views once for each inflated row, so binding does not call
     * findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private  ImageView iv_list_icon;
        private TextView tv_list_name ;
        private TextView tv_list_content ;
        private LinearLayout ll_parent;

        public MyViewHolder(View view){
            super(view);
            iv_list_icon = (ImageView) view.findViewById(R.id.iv_list_icon);
            tv_list_name = (TextView) view.findViewById(R.id.tv_list_name);
            tv_list_content = (TextView) view.findViewById(R.id.tv_list_content);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        }
    }

    public interface OnItemClickListenr{
        void itemClickListener(int position);
    }

}
