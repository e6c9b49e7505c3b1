/*
 * Feeds a grid with one thumbnail per image file path, loaded by Glide with a placeholder and a
 * center crop. Only the image is bound here; which cells are selected is not stored in this
 * adapter.
 */
package com.telriza.kit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telriza.kit.R;

import java.io.File;
import java.util.List;

/**
 * 一个文件夹里的图片网格；勾选标记随 GridView 的选中状态（activated）显示
 */
public class ImgsAdapter extends BaseAdapter {

    private Context context;
    /**
     * File paths; getItem returns the path string for a cell.
     */
    private List<String> paths;

    public ImgsAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.commitem_imgs, null);
        }
        ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
        // Each bind starts a new Glide load into the reused ImageView, which replaces the request
        // and image from the cell's previous position.
        Glide.with(context).load(new File(paths.get(position))).placeholder(R.mipmap.placeholder).centerCrop().into(iv_img);
        return convertView;
    }
}
