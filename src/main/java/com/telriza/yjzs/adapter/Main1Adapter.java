/*
 * Fills a list of icon-and-label cells from two parallel arrays, where imgsId[i] is the drawable
 * for name[i]; name sets the count, so imgsId must be at least as long.
 */
package com.telriza.yjzs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriza.yjzs.R;

public class Main1Adapter extends BaseAdapter {
    private Context context;
    private String[] name;
    private int[] imgsId;
    public Main1Adapter(Context context, String[] name, int[] imgsId) {
        this.context = context;
        this.name = name;
        this.imgsId = imgsId;
    }
    @Override
    public int getCount() {
        return name.length;
    }

    @Override
    public Object getItem(int position) {
        return name[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views are reused, so every call rewrites the icon, the text and the colour.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_main1,null);
        }
        ImageView iv = (ImageView)convertView.findViewById(R.id.iv_item_main1);
        TextView tv = (TextView)convertView.findViewById(R.id.tv_item_main1);
        iv.setImageResource(imgsId[position]);
        tv.setText(name[position]);
        tv.setTextColor(Color.parseColor("#000000"));
        return convertView;
    }
}
