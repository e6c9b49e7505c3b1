/*
 * Wraps the views of a title bar included in an activity's layout. The constructor looks each view
 * up once, every setter changes its view immediately and returns this for chaining, and build
 * returns the bar's root. Construct it after setContentView; earlier lookups return null and the
 * setters then throw.
 */
package com.telriza.kit.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriza.kit.R;

/**
 * 标题栏：在 Activity 布局里找 layout_title_bar 的控件并设置，设置即生效。
 * 文字为空或图片为 0 时隐藏对应控件；左右点击监听同时设在图片和文字上。
 */
public class TitleBuilder {

    private View titleView;
    private ImageView iv_left;
    private TextView tv_left;
    private TextView tv_title;
    private ImageView iv_right;
    private TextView tv_right;

    /**
     * Lookups search the whole activity, so with several matching ids the first one found is used.
     */
    public TitleBuilder(Activity context) {
        titleView = context.findViewById(R.id.rl_titlebar);
        iv_left = (ImageView) context.findViewById(R.id.titlebar_iv_left);
        tv_left = (TextView) context.findViewById(R.id.titlebar_tv_left);
        tv_title = (TextView) context.findViewById(R.id.titlebar_tv);
        iv_right = (ImageView) context.findViewById(R.id.titlebar_iv_right);
        tv_right = (TextView) context.findViewById(R.id.titlebar_tv_right);
    }

    public TitleBuilder setTitleText(String text) {
        // The title is never hidden; empty text leaves an empty but visible title.
        tv_title.setText(text);
        return this;
    }

    public TitleBuilder setLeftText(String text) {
        tv_left.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tv_left.setText(text);
        return this;
    }

    public TitleBuilder setLeftImage(int resId) {
        // A resId of 0 hides the view, and setImageResource(0) clears its image.
        iv_left.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
        iv_left.setImageResource(resId);
        return this;
    }

    /**
     * The same listener goes on both views, so tapping either icon or text triggers it; null
     * removes it from both.
     */
    public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
        iv_left.setOnClickListener(listener);
        tv_left.setOnClickListener(listener);
        return this;
    }

    public TitleBuilder setRightText(String text) {
        tv_right.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tv_right.setText(text);
        return this;
    }

    public TitleBuilder setRightImage(int resId) {
        iv_right.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
        iv_right.setImageResource(resId);
        return this;
    }

    public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
        iv_right.setOnClickListener(listener);
        tv_right.setOnClickListener(listener);
        return this;
    }

    /**
     * Returns the bar's root, which is null when the layout has no rl_titlebar.
     */
    public View build() {
        return titleView;
    }
}
