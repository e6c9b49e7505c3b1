/*
 * ListView adapter for patrol records saved locally. Each GatherHisEntity keeps its fields as a
 * JSON string, which getView parses with fastjson into a map on every call. The row then shows the
 * start and end dates and the patrol person from that map. Rows are reused through convertView,
 * and the icon is hidden on each row.
 */
package com.telriza.yjzs.modules.dzxc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.yjzs.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 巡查本地数据列表的适配器
 */
 public class DZXCLocalListAdapter extends BaseAdapter {
    private LinkedList<GatherHisEntity> list;
    private Context context;

     public DZXCLocalListAdapter(Context context, LinkedList<GatherHisEntity> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; the views are then looked up
        // again on every call, since no holder is used.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_normal_list, null);
        }

        ImageView iv_state = convertView.findViewById(R.id.iv_list_icon);
        iv_state.setVisibility(View.GONE);

        String item = list.get(position).getDataJson();
        // Values are read from the parsed map by key and shown through toString.
        HashMap maps = JSON.parseObject(item, HashMap.class);
        TextView tv_list_name = convertView.findViewById(R.id.tv_list_name);
        String startTstr = maps.get("XC_StartDate").toString();
        String endTstr = maps.get("XC_EndDate").toString();
        // A date that is empty or only whitespace becomes placeholder text, and both dates are
        // then combined into a two-line label.
        if (startTstr.trim().length() == 0) {
            startTstr = "暂无开始时间";
        }
        if (endTstr.trim().length() == 0) {
            endTstr = "暂无结束时间";
        }
        String textStr = "巡查开始时间："+ startTstr + "\n巡查结束时间："+ endTstr;
        tv_list_name.setText(textStr);
        TextView tv_list_content = convertView.findViewById(R.id.tv_list_content);
        tv_list_content.setText("巡查人: " + maps.get("XC_Person").toString());
        return convertView;
    }

   @Override
    public long getItemId(int position) {
        // The row id is simply the row's position.
        return position;
    }
}
