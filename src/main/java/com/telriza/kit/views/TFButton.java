/*
 * A Button that paints its own background as a solid rounded shape built from two XML attributes,
 * and drops to half alpha while pressed. The three-argument constructor reads the color string and
 * corner radius, then initView turns them into a GradientDrawable and installs a touch listener
 * that routes every touch event to setTouchStyle.
 */
package com.telriza.kit.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.telriza.kit.R;

/**
 * 自定义Button，可跟据配置文件设置button的颜色和圆角
 */
public class TFButton extends Button {

    /**
     * Color string from the backColor attribute; Color.parseColor in initView needs it present and
     * in a format it accepts, such as #FF8800.
     */
    private String backColor;
    private float radius;
    private Context mCtx;
    private boolean isCost;

    public TFButton(Context context) {
        this(context, null);
    }

    public TFButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TFButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;
        Resources.Theme theme = context.getTheme();
        TypedArray tfb = theme.obtainStyledAttributes(attrs, R.styleable.TFButton, defStyle, 0);

        backColor = tfb.getString(R.styleable.TFButton_backColor);

        // getDimensionPixelOffset truncates to whole pixels; without a radius attribute the
        // corners stay square at 0.
        radius = tfb.getDimensionPixelOffset(R.styleable.TFButton_radius, 0);

        tfb.recycle();
        initView();
    }

    private void initView() {

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(backColor));
        shape.setCornerRadius(radius);
        setBackgroundDrawable(shape);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return setTouchStyle(event.getAction());
            }
        });
    }

    private boolean setTouchStyle(int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP) {
            setAlpha(1);
        } else if (action == MotionEvent.ACTION_MOVE) {
            setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            setAlpha(1);
        }
        // Returning false leaves the event unconsumed, so the Button's own touch handling and
        // click listener still run after the alpha change.
        return isCost;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        isCost = false;
    }

}
