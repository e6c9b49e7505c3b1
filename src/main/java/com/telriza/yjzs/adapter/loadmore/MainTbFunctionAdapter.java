/*
 * Feeds a grid or list of function entries from parallel arrays: each position takes its label
 * from name, its icon from imgsId, and its badge state from showBradges and count. getView
 * inflates one of two item layouts, chosen from the current user's area code and town, then binds
 * the icon, the label in black text and the badge visibility.
 */
package com.telriza.yjzs.adapter.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.tools.UserInfoKeeper;

public class MainTbFunctionAdapter extends BaseAdapter {
    private Context context;
    private String[] name;
    private int[] imgsId;
    private String count[];
    private boolean showBradges[];

    public MainTbFunctionAdapter(Context context, String[] name, int[] imgsId, boolean[] showBradges, String[] count) {
        this.context = context;
        this.name = name;
        this.imgsId = imgsId;
        this.count = count;
        this.showBradges = showBradges;
    }

    @Override
    public int getCount() {
        // The label array sets the item count, so imgsId, showBradges and count must each hold at
        // least as many entries or getView fails at the later positions.
        return name.length;
    }

    @Override
    public Object getItem(int itemId) {
        return name[itemId];
    }

    @Override
    public long getItemId(int itemId) {
        return itemId;
    }


    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        // The layout is picked only when a new view is inflated; a recycled view keeps whichever
        // layout it was first created with.
        if (contentView == null) {
            if (UserInfoKeeper.getCurrentUser().getAreacode().contains("330802") && !UserInfoKeeper.getCurrentUser().getTown().equals("")) {
                contentView = View.inflate(context, R.layout.item_main_with_bradge2, null);
            } else {
                contentView = View.inflate(context, R.layout.item_main_with_bradge, null);
            }
        }
        ImageView iv_item_main = (ImageView) contentView.findViewById(R.id.iv_item_main1);
        TextView tv_item_main = (TextView) contentView.findViewById(R.id.tv_item_main1);
        TextView tv_bradge = (TextView) contentView.findViewById(R.id.tv_bradge);


        iv_item_main.setImageResource(imgsId[position]);
        tv_item_main.setText(name[position]);
        tv_item_main.setTextColor(Color.parseColor("#000000"));
        // A badge shows only when its flag is true and the count string is not exactly "0"; for
        // example "3" shows it, while "0" hides it even with the flag set.
        if (showBradges[position] && !count[position].equals("0")) {
            tv_bradge.setVisibility(View.VISIBLE);
        } else {
            tv_bradge.setVisibility(View.GONE);
        }
        return contentView;
    }
}
