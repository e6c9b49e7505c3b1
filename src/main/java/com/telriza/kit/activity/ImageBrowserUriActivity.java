/*
 * Shows a swipeable full-screen pager over local image Uris and server attachments read from the
 * launching Intent, with a page/total counter. Both lists go to ImageBrowserUriAdapter, which
 * decides the page count. The counter is refreshed from onPageSelected and is also set once after
 * jumping to the start page, because selecting the page already shown does not trigger that
 * callback.
 */
package com.telriza.kit.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telriza.kit.R;
import com.telriza.kit.adapter.ImageBrowserUriAdapter;
import com.telriza.kit.entity.FileEntity;
import com.telriza.kit.entity.PhotoEntitySimple;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：extras images（本地 Uri 列表）、imageUrls（服务端附件列表）、position（起始页，服务端图片在前）、
 * angles（各照片拍摄角度，供 ImageBrowserUriAdapter 显示）
 */
public class ImageBrowserUriActivity extends Activity {

    /**
     * Static, and overwritten on each launch; it stays null when the Intent has no angles extra.
     */
    public static List<PhotoEntitySimple> angles;

    private TextView tv_index;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commactivity_image_browser);
        // Either list extra is null when absent; both are passed to the adapter as read.
        ArrayList<Uri> images = (ArrayList<Uri>) getIntent().getSerializableExtra("images");
        ArrayList<FileEntity> imageUrls = (ArrayList<FileEntity>) getIntent().getSerializableExtra("imageUrls");
        // Defaults to 0, the first page of the combined list.
        int position = getIntent().getIntExtra("position", 0);
        angles = (List<PhotoEntitySimple>) getIntent().getSerializableExtra("angles");
        final ImageBrowserUriAdapter adapter = new ImageBrowserUriAdapter(this, images, imageUrls);
        tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_image_browser);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position, adapter.getCount());
            }
        });
        viewPager.setCurrentItem(position);
        showIndex(position, adapter.getCount());
    }

    private void showIndex(int position, int count) {
        // Converts the zero-based page to one-based, e.g. page index 2 of 5 pages shows 3/5.
        tv_index.setText((position + 1) + "/" + count);
    }
}
