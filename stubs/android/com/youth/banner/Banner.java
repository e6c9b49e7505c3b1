// Stand-in for the banner library's (1.x) Banner: an image pager with the page title and position dots; a tap reports the page.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager pager;
    private final TextView titleBar;
    private List<?> images = Collections.emptyList();
    private List<String> titles = Collections.emptyList();
    private ImageLoader imageLoader;
    private OnBannerListener listener;

    /**
     * Reads no banner settings from attrs, unlike the library, whose Banner takes options such as
     * the delay time from XML attributes.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleBar = new TextView(context);
        titleBar.setTextColor(Color.WHITE);
        titleBar.setBackgroundColor(0x88000000);
        titleBar.setPadding(16, 8, 16, 8);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    /** Style 0 shows the images alone; the others add the title bar with the dots. */
    public void setBannerStyle(int style) {
        titleBar.setVisibility(style == 0 ? GONE : VISIBLE);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /** Replaces the pages (titles matched by index) and starts again at the first. */
    public void update(List<?> imageUrls, List<String> titles) {
        images = new ArrayList<>(imageUrls);
        this.titles = new ArrayList<>(titles);
        start();
    }

    /**
     * Unlike the library, which loops the pages and turns them by itself by default, this sets a
     * plain pager that moves only when swiped and stops at the ends.
     */
    public void start() {
        final List<?> pages = images;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), pages.get(position), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showTitle(0);
    }

    private void showTitle(int position) {
        StringBuilder text = new StringBuilder(position < titles.size() ? titles.get(position) : "");
        text.append("  ");
        for (int i = 0; i < images.size(); i++) {
            text.append(i == position ? '●' : '○');
        }
        titleBar.setText(text.toString().trim());
    }
}
