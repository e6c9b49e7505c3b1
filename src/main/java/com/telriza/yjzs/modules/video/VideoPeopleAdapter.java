/*
 * Renders VideoPeopleActivity's contact list as rows of item_videopeople, reading straight from
 * the LinkedList it was given so that changes made by the activity appear after
 * notifyDataSetChanged.
 */
package com.telriza.yjzs.modules.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telriza.kit.entity.VideoUserEntity;
import com.telriza.yjzs.R;

import java.util.LinkedList;

public class VideoPeopleAdapter extends BaseAdapter {

    private LinkedList<VideoUserEntity> videoPeoples;
    private Context context;

    public VideoPeopleAdapter(LinkedList<VideoUserEntity> videoPeoples,Context context) {
        this.videoPeoples = videoPeoples;
        this.context = context;
    }

    @Override
    public int getCount() {
        return videoPeoples.size();
    }

    @Override
    public Object getItem(int i) {
        return videoPeoples.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a row only when there is no recycled view to reuse, then fills both text views for
     * position i.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if(convertView ==  null) {
            convertView = View.inflate(context, R.layout.item_videopeople,null);
        }
        //判断是否注册
        VideoUserEntity itemEntity = videoPeoples.get(i);
        // Builds the name suffix: the first tag is added when Qdtime is non-empty and the second
        // when Videouserid is null or empty, so a contact with both conditions shows its name
        // followed by both tags.
        String isVideoOrRegister = "";
        if(itemEntity.getQdtime() != null && itemEntity.getQdtime().length()>0) {
            isVideoOrRegister = "(驻县进乡)";
        }
        if(itemEntity.getVideouserid() == null || itemEntity.getVideouserid().length() == 0) {
            isVideoOrRegister += "(未注册)";
        }
        TextView tv_name = (TextView)convertView.findViewById(R.id.tv_videoPerson_name);
        TextView tv_district = (TextView)convertView.findViewById(R.id.tv_videoPerson_district);
        tv_name.setText(videoPeoples.get(i).getTruename() + isVideoOrRegister);
        // The district text starts with SZS and appends SZQX only when that is not null.
        String city = itemEntity.getSZS();
        if(itemEntity.getSZQX() != null) {
            city += itemEntity.getSZQX();
        }
        tv_district.setText("地区："+city+" | 电话："+videoPeoples.get(i).getPhone());

        return convertView;
    }
}
