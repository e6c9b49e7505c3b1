/*
 * Shows a two-option base-map picker with a vector row and an image row. Tapping the row that is
 * not already selected swaps the highlighted icon and text colour between the rows, stores the new
 * type in mapType, and reports it through the listener. Tapping the row that is already selected
 * does nothing. The close icon only dismisses the dialog. The views are looked up in onCreate, so
 * the click handlers work only after the dialog has been shown.
 */
package com.telriza.yjzs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.mapbuild.mapenum.BaseMapType;
import com.telriza.yjzs.R;

public class BaseMapDialog extends Dialog {
    /**
     * Holds one listener at a time, and both row handlers call it without a null check. It must
     * therefore be set before the user taps a row.
     */
    private OnBaseMapTypeChangeListener OnBaseMapTypeChangeListener;
    private ImageView iv_chose;
    private ImageView iv_v;
    private TextView tv_v;
    private ImageView iv_d;
    private TextView tv_d;
    /**
     * Kept for the ContextCompat.getColor lookups that recolour the labels on each switch.
     */
    private Context mContext;
    private LinearLayout ll_v;
    private LinearLayout ll_d;
    /**
     * Starts null, and nothing shown sets it from outside. The first tap on either row therefore
     * always passes the guard and fires the listener.
     */
    private BaseMapType mapType;

    public BaseMapDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_basemap);
        // Must run after setContentView, because findViewById searches the layout that call
        // inflates.
        initView();
    }

    private void initView() {
        iv_chose = (ImageView) findViewById(R.id.iv_chose);
        iv_v = (ImageView) findViewById(R.id.iv_v);
        tv_v = (TextView) findViewById(R.id.tv_v);
        ll_v = (LinearLayout) findViewById(R.id.ll_v);
        iv_d = (ImageView) findViewById(R.id.iv_d);
        tv_d = (TextView) findViewById(R.id.tv_d);
        ll_d = (LinearLayout) findViewById(R.id.ll_d);

        iv_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ll_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the current selection returns early, so the listener fires only on an
                // actual change of type.
                if (mapType == BaseMapType.VERCTOR) {
                    return;
                }
                // The vector row gets the stroked icon and the primary colour, while the image row
                // goes back to the plain icon and black text.
                iv_v.setImageResource(R.mipmap.dialog_electronicmapstroke);
                tv_v.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                iv_d.setImageResource(R.mipmap.dialog_photomap);
                tv_d.setTextColor(ContextCompat.getColor(mContext, R.color.txt_black));
                mapType = BaseMapType.VERCTOR;
                OnBaseMapTypeChangeListener.BaseMapTypeChange(mapType);
            }
        });


        ll_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapType == BaseMapType.IMAGE_2015) {
                    return;
                }
                // Mirror of the vector handler: the image row takes the stroked icon and primary
                // colour, and the vector row reverts to plain.
                iv_v.setImageResource(R.mipmap.dialog_electronicmap);
                tv_v.setTextColor(ContextCompat.getColor(mContext, R.color.txt_black));
                iv_d.setImageResource(R.mipmap.dialog_photomapstroke);
                tv_d.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                mapType = BaseMapType.IMAGE_2015;
                OnBaseMapTypeChangeListener.BaseMapTypeChange(mapType);
            }
        });
    }

    public interface OnBaseMapTypeChangeListener {
        void BaseMapTypeChange(BaseMapType mapType);
    }

    public void setOnBaseMapTypeChangeListener(OnBaseMapTypeChangeListener onBaseMapTypeChangeListener) {
        this.OnBaseMapTypeChangeListener = onBaseMapTypeChangeListener;
    }

}
