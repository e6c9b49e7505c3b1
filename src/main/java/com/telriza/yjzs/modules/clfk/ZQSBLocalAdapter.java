/*
 * Lists GatherHisEntity records in a ListView using item_normal_list, reusing convert views when
 * they are given. Each row hides the icon and shows the title, or a placeholder when the title is
 * blank. Below it is the creation time, formatted as yyyy-MM-dd.
 */
package com.telriza.yjzs.modules.clfk;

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

/**
 * 上报记录适配器
 *
 * @ClassName: ZQSBLocalAdapter
 */

public class ZQSBLocalAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the owner's changes appear once the ListView redraws.
     */
    private LinkedList<GatherHisEntity> list;


    public ZQSBLocalAdapter(Context context, LinkedList<GatherHisEntity> list) {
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
            v = View.inflate(context, R.layout.item_normal_list, null);
        }
        ImageView img = (ImageView) v.findViewById(R.id.iv_list_icon);
        // The icon in the shared layout is hidden on every call.
        img.setVisibility(View.GONE);

        TextView nameView = (TextView) v.findViewById(R.id.tv_list_name);
        String name = list.get(position).getTitle();
        // A title that is blank or only whitespace is replaced by a placeholder.
        if(name.trim().length() == 0) {
            name = "暂无名称";
        }

        nameView.setText(name);
        TextView contentView = (TextView) v.findViewById(R.id.tv_list_content);
        // createTime is read as milliseconds since the epoch. A new SimpleDateFormat, which uses
        // the default time zone, is built for each row, so a time near midnight can show a
        // different day on devices in different zones.
        long time = list.get(position).getCreateTime();
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        contentView.setText("时间：" + format.format(date));

        return v;
    }
}
