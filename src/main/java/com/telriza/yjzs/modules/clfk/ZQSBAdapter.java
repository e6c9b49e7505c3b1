/*
 * Fills a ListView with ZQSBEntity items from a LinkedList held by reference. It inflates
 * item_normal_list only when no convert view is given, and otherwise reuses it. Each row hides the
 * icon and shows the name, or a placeholder when the name is blank, above the operation date and
 * the address.
 */
package com.telriza.yjzs.modules.clfk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriza.kit.entity.ZQSBEntity;
import com.telriza.yjzs.R;

import java.util.LinkedList;

public class ZQSBAdapter extends BaseAdapter {

    private Context context;
    private LinkedList<ZQSBEntity> list;


    public ZQSBAdapter(Context context, LinkedList<ZQSBEntity> list) {
        super();
        this.context = context;
        this.list = list;


    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it gives a row no stable identity.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        if (v == null) {
            // Inflated with a null parent, because the view is returned to the ListView rather
            // than attached here.
            v = View.inflate(context, R.layout.item_normal_list, null);
        }
        ImageView img = (ImageView) v.findViewById(R.id.iv_list_icon);
        // The icon is hidden on every call, because rows come from a shared layout that contains
        // one.
        img.setVisibility(View.GONE);

        TextView nameView = (TextView) v.findViewById(R.id.tv_list_name);
        String name = list.get(position).getNAME();
        // A name that is blank or only whitespace is replaced by a placeholder.
        if(name.trim().length() == 0) {
            name = "暂无名称";
        }
        nameView.setText(name);
        TextView contentView = (TextView) v.findViewById(R.id.tv_list_content);
        String showname = list.get(position).getDZ();
        // The operation date and the address are shown as given, on two separate lines.
        contentView.setText("时间: " + list.get(position).getOPERATION_DATE() + "\n地址：" + showname);

        return v;
    }
}
