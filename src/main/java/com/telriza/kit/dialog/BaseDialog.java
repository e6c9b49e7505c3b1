/*
 * Base for the kit's dialogs. Subclasses call a constructor, which keeps the Context for
 * dp-to-pixel conversion. onCreate removes the title bar. Each call to show restyles the window: a
 * light dim, a rounded white background, a 300dp width and a position 55dp up from the bottom.
 */
package com.telriza.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.telriza.kit.R;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.tools.NavigationBarUtil;

/**
 *
 * 自定义基础dialog
 *
 */
public class BaseDialog extends Dialog {

    protected Context context;


    protected BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView; the subclasses here call
        // super.onCreate first, so their layouts come after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        NavigationBarUtil.focusNotAle(getWindow());//隐藏底部虚拟按键
        // The window settings below run after super.show(), so they are reapplied on every show
        // rather than once.
        super.show();
        NavigationBarUtil.clearFocusNotAle(getWindow());
        //设置窗口背景透明度
        getWindow().setDimAmount(0.1f);
        //设置显示位置
        getWindow().setGravity(Gravity.BOTTOM);
        //设置背景图片圆角
        getWindow().setBackgroundDrawableResource(R.drawable.bg_white_corner);
        //获取窗口属性
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        //设置Dialog距离底部的距离
        layoutParams.y = HYDisplayUtils.dp2px(context, 55);
        //设置窗口宽度
        layoutParams.width = HYDisplayUtils.dp2px(context, 300);
        // The edited copy must be handed back for y and width to take effect. With Gravity.BOTTOM,
        // y counts upward from the bottom edge.
        getWindow().setAttributes(layoutParams);
    }
}
