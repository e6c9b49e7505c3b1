/*
 * ListView adapter for locally saved GatherHisEntity records. Each row shows the title, or a
 * placeholder when it is blank, and the creation date formatted as yyyy-MM-dd; recycled row views
 * are reused.
 */
package com.telriza.yjzs.modules.zqsb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.yjzs.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class ZQSBLocalAdapter extends BaseAdapter {

    private Context context;
    private LinkedList<GatherHisEntity> list;

    public ZQSBLocalAdapter(Context context, LinkedList<GatherHisEntity> list) {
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
        // The row id is just the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled view when one is given; a fresh view is inflated without a parent.
        if (view == null) {
            view = View.inflate(context, R.layout.item_normal_list, null);
        }
        ImageView iv_list_icon = view.findViewById(R.id.iv_list_icon);
        // The icon is hidden on every row, including recycled ones.
        iv_list_icon.setVisibility(View.GONE);
        TextView tv_list_name = view.findViewById(R.id.tv_list_name);
        String name = list.get(i).getTitle();
        // The title must be non-null because trim is called on it. Whitespace-only titles become
        // "暂无名称".
        name = name.trim().length() == 0 ? "暂无名称" : name;
        tv_list_name.setText(name);
        TextView tv_list_content = view.findViewById(R.id.tv_list_content);
        // createTime is read as epoch milliseconds and formatted in the device's default time
        // zone. For example, 0 gives 1970-01-01 under UTC.
        long timestamp = list.get(i).getCreateTime();
        Date d = new Date(timestamp);
        SimpleDateFormat sc = new SimpleDateFormat(
                "yyyy-MM-dd"
        );
        tv_list_content.setText("时间：" + sc.format(d));
        return view;
    }
}
