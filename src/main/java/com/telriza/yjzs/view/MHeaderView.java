/*
 * Refresh header that the pull-to-refresh library drives through the HeadView callbacks. The text
 * switches between the pull and release strings as the drag passes the trigger distance. The
 * spinner shows only while loading, and normal() resets both views. The four string ids are fixed
 * at construction, which is what lets MFootView reuse the whole class with other texts.
 */
package com.telriza.yjzs.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.view.HeadView;
import com.telriza.yjzs.R;

/**
 * 下拉刷新的头部：一行文字，刷新时带进度圈；MFootView 换一组文字作上拉加载的底部
 */
public class MHeaderView extends FrameLayout implements HeadView {

    private final ProgressBar pb_refresh;
    private final TextView tv_refresh;
    private final int pull, release, done, loadingText;

    public MHeaderView(Context context) {
        this(context, R.string.tools_refresh_pull, R.string.tools_refresh_release, R.string.tools_refresh_done,
                R.string.tools_refresh_loading);
    }

    protected MHeaderView(Context context, int pull, int release, int done, int loadingText) {
        super(context);
        this.pull = pull;
        this.release = release;
        this.done = done;
        this.loadingText = loadingText;
        // The row is inflated into this layout before the two lookups, and normal() runs last
        // because it uses both views.
        LayoutInflater.from(context).inflate(R.layout.tools_refresh_row, this);
        pb_refresh = (ProgressBar) findViewById(R.id.pb_refresh);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        normal();
    }

    @Override
    public void begin() {
        tv_refresh.setText(pull);
    }

    @Override
    public void progress(float progress, float all) {
        // Reaching the full distance (progress >= all) means letting go will trigger, so the
        // release text shows.
        tv_refresh.setText(progress >= all ? release : pull);
    }

    @Override
    public void finishing(float progress, float all) {
        pb_refresh.setVisibility(View.GONE);
        tv_refresh.setText(progress >= all ? done : pull);
    }

    @Override
    public void loading() {
        pb_refresh.setVisibility(View.VISIBLE);
        tv_refresh.setText(loadingText);
    }

    @Override
    public void normal() {
        pb_refresh.setVisibility(View.GONE);
        tv_refresh.setText(pull);
    }

    @Override
    public View getView() {
        return this;
    }
}
