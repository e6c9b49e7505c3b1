/*
 * Binds a list of string maps, one per image folder, to list rows showing the folder name, image
 * count and a cover thumbnail loaded by Glide. Rows are inflated once and reused through
 * convertView, so every bind sets all three views again.
 */
package com.telriza.kit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telriza.kit.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 图片文件夹列表：每行 filename、filecount 和以 imgpath 为封面
 */
public class ImgFileListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map is read by the keys filename, filecount and imgpath; a missing name or count shows
     * as blank text.
     */
    private List<HashMap<String, String>> datas;

    public ImgFileListAdapter(Context context, List<HashMap<String, String>> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.commitem_imgfilelist, null);
        }
        HashMap<String, String> data = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_filename)).setText(data.get("filename"));
        ((TextView) convertView.findViewById(R.id.tv_filecount)).setText(data.get("filecount"));
        ImageView iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
        String imgpath = data.get("imgpath");
        // The else branch sets the placeholder explicitly so a recycled row does not keep the
        // previous folder's cover.
        if (imgpath != null) {
            Glide.with(context).load(new File(imgpath)).placeholder(R.mipmap.placeholder).centerCrop().into(iv_cover);
        } else {
            iv_cover.setImageResource(R.mipmap.placeholder);
        }
        return convertView;
    }
}
