/*
 * ListView adapter for local records: each GatherHisEntity row shows the NAME value parsed from
 * its stored JSON and its creation time formatted by HYDateUtils, with the row icon hidden.
 * Recycled views are reused, so every displayed field is set again on each call.
 */
package com.telriza.yjzs.modules.yjbj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.yjzs.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Fragment未上传列表Adapter
 *
 */
public class YJBJLocalListAdapter extends BaseAdapter {
    private Context context;
    private LinkedList<GatherHisEntity> list;

    public YJBJLocalListAdapter(Context context, LinkedList<GatherHisEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled view is offered; the findViewById lookups still run on
        // every call because no holder is kept.
        if (view == null) {
            view = View.inflate(context, R.layout.item_normal_list,null);
        }
        ImageView iv_list_icon = (ImageView)view.findViewById(R.id.iv_list_icon);
        iv_list_icon.setVisibility(View.GONE);
        // The stored JSON is parsed again on every getView call, and the "NAME" key must be
        // present because toString is called on its value.
        HashMap map = JSON.parseObject(list.get(i).getDataJson(),HashMap.class);

        TextView name = (TextView)view.findViewById(R.id.tv_list_name);
        name.setText(map.get("NAME").toString());
        TextView content = (TextView)view.findViewById(R.id.tv_list_content);
        content.setText(HYDateUtils.getDate2String(list.get(i).getCreateTime()));

        return view;
    }
}
