/*
 * A confirmation dialog with two layouts: in the default mode it shows a message with confirm and
 * cancel buttons, and in mode 1 (chosen by the three-argument constructor) it hides the message
 * and shows two address rows with tappable check icons. Constructor values are stored in fields
 * and only applied to the views in initView during onCreate, so they must be set before the dialog
 * is first shown. Tapping an icon records the choice in which; confirm passes which to the
 * registered DialogInterface.OnClickListener and then dismisses, while cancel dismisses without
 * calling it.
 */
package com.telriza.yjzs.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.yjzs.R;

public class TipsDialog extends AlertDialog implements View.OnClickListener {

    private Activity mContext;
    private Button btn_confirm, btn_cancel;
    private TextView tv_title, tv_content, tv_reported, tv_current;
    private View divider;
    private LinearLayout lay_items;
    private ImageView iv_reported, iv_current;
    private DialogInterface.OnClickListener onClickListener;
    private String title, content, addr1, addr2;
    private boolean flag = true;
    /*
     * mode=0 默认模式，只有content   mode=1 位置填报对比模式
     */
    private int mode = 0;
    /*
     * 0 addr1 填报   1 addr2 当前
     */
    private int which = 0;

    /**
     * Leaves title and content null, so initView keeps whatever texts the dialog_tips layout
     * already has.
     */
    public TipsDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public TipsDialog(Activity context, String content) {
        super(context);
        this.mContext = context;
        this.content = content;
    }

    /**
     * Switches to comparison mode with a fixed title; addr1 is shown as the reported address and
     * addr2 as the current one.
     */
    public TipsDialog(Activity context, String addr1, String addr2) {
        super(context);
        this.mContext = context;
        this.mode = 1;
        this.title = "当前地图位置与填报信息不符，请选择";
        this.addr1 = addr1;
        this.addr2 = addr2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // A title is applied only when one was given, and then it is drawn in txt_red; the default
        // and content-only constructors never set one.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.txt_red));
        }
        tv_content = (TextView) findViewById(R.id.tv_content);
        lay_items = (LinearLayout) findViewById(R.id.lay_items);
        iv_reported = (ImageView) findViewById(R.id.iv_reported);
        iv_reported.setOnClickListener(this);
        iv_current = (ImageView) findViewById(R.id.iv_current);
        iv_current.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_reported = (TextView) findViewById(R.id.tv_reported);
        tv_current = (TextView) findViewById(R.id.tv_current);
        btn_confirm.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
        // In comparison mode the content view is hidden even if content was set, and each address
        // row gets its prefix plus the address in light gray.
        if (mode != 0) {
            tv_content.setVisibility(View.GONE);
            lay_items.setVisibility(View.VISIBLE);
            tv_reported.setText(getSpannableString(0, addr1));
            tv_current.setText(getSpannableString(1, addr2));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                if (onClickListener != null) {
                    // which is 0 unless iv_current was the last icon tapped, so in default mode
                    // the listener always receives 0 as its second argument.
                    onClickListener.onClick(this, which);
                }
                dismiss();
                break;
            case R.id.iv_reported:
                which = 0;
                iv_reported.setImageResource(R.mipmap.ic_checked);
                iv_current.setImageResource(R.mipmap.ic_uncheck);
                break;
            case R.id.iv_current:
                which = 1;
                iv_reported.setImageResource(R.mipmap.ic_uncheck);
                iv_current.setImageResource(R.mipmap.ic_checked);
                break;
            default:
                break;
        }
    }

    /**
     * type 0 selects the reported-address prefix and any other value the current-address prefix;
     * the gray span covers only target, e.g. a 3-character target after the 5-character prefix is
     * colored from index 5 to 8. target must not be null, because its length sets the span end.
     */
    private SpannableStringBuilder getSpannableString(int type, String target) {
        String prefix = "填报地址:";
        if (type != 0) {
            prefix = "当前地址:";
        }
        String temp = prefix + target;
        ForegroundColorSpan SpanColor = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.txt_light_gray));
        SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
        ssb.setSpan(SpanColor, prefix.length(), prefix.length() + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * The listener is read at click time, so it may be set before or after show(); if it is never
     * set, confirm just dismisses.
     */
    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
