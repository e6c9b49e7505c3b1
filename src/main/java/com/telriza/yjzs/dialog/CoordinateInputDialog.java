/*
 * Reads a longitude and a latitude as degrees, minutes and seconds from six fields and validates
 * each part. It converts both to decimal degrees and checks that the point lies inside a fixed
 * box, 118–124 in longitude and 27–32 in latitude. A passing point is sent to the listener with
 * each value formatted to five decimals. Any failed check shows a toast and leaves the dialog
 * open. On success the dialog is not dismissed here; the listener receives it.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.R;

public class CoordinateInputDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Declared as TextView but assigned Button instances in initView. Button extends TextView, so
     * the casts fit.
     */
    private TextView btn_cancel;
    private TextView btn_ok;
    private EditText et_jd_d;
    private EditText et_jd_f;
    private EditText et_jd_m;
    private EditText et_wd_d;
    private EditText et_wd_f;
    private EditText et_wd_m;
    private OnCloseListener onCloseListener;
    private Context context;

    protected CoordinateInputDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This is the only constructor that sets the listener. With the other constructors
     * onCloseListener stays null, and both buttons do nothing.
     */
    public CoordinateInputDialog(Context context, OnCloseListener onCloseListener) {
        super(context);
        this.context = context;
        this.onCloseListener = onCloseListener;

    }

    protected CoordinateInputDialog(Context context, boolean flag,
                                    DialogInterface.OnCancelListener cancelListener) {
        super(context, flag, cancelListener);
        this.context = context;
    }

    protected CoordinateInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coordinate_input);
        //清除这两个标志，让对话框里的输入框能弹出软键盘
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        initView();
    }

    private void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        et_jd_d = (EditText) findViewById(R.id.et_jd_d);
        et_jd_f = (EditText) findViewById(R.id.et_jd_f);
        et_jd_m = (EditText) findViewById(R.id.et_jd_m);
        et_wd_d = (EditText) findViewById(R.id.et_wd_d);
        et_wd_f = (EditText) findViewById(R.id.et_wd_f);
        et_wd_m = (EditText) findViewById(R.id.et_wd_m);

        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                if (onCloseListener != null) {
                    setResult();
                }
                break;
            }
            case R.id.btn_cancel: {
                if (onCloseListener != null) {
                    // Cancel dismisses only when a listener is present, the same guard used for
                    // OK.
                    dismiss();
                }
                break;
            }
        }
    }

    private void setResult() {
        String jdD = et_jd_d.getText().toString();
        String jdF = et_jd_f.getText().toString();
        String jdM = et_jd_m.getText().toString();
        // Degrees must pass isPositiveInteger. Minutes may also be the literal "0". Seconds may be
        // a positive decimal, a positive integer, or "0". The checks run in field order, and only
        // the first failure is reported.
        if (!HYStringUtils.isPositiveInteger(jdD)) {
            Toast.makeText(context, "经度的度必须要填整数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!HYStringUtils.isPositiveInteger(jdF) && !jdF.equals("0")) {
            Toast.makeText(context, "经度的分必须要填整数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!HYStringUtils.isPositiveDecimal(jdM) && !HYStringUtils.isPositiveInteger(jdM) && !jdM.equals("0")) {
            Toast.makeText(context, "经度的秒必须要填正数", Toast.LENGTH_SHORT).show();
            return;
        }
        String wdD = et_wd_d.getText().toString();
        String wdF = et_wd_f.getText().toString();
        String wdM = et_wd_m.getText().toString();
        if (!HYStringUtils.isPositiveInteger(wdD)) {
            Toast.makeText(context, "纬度的度必须要填整数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!HYStringUtils.isPositiveInteger(wdF) && !wdF.equals("0")) {
            Toast.makeText(context, "纬度的分必须要填整数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!HYStringUtils.isPositiveDecimal(wdM) && !HYStringUtils.isPositiveInteger(wdM) && !wdM.equals("0")) {
            Toast.makeText(context, "纬度的秒必须要填正数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Converts to decimal degrees as d + f/60 + m/3600. For example, 120° 30' 36" gives 120 +
        // 0.5 + 0.01 = 120.51.
        double jd = Double.parseDouble(jdD) + Double.parseDouble(jdF) / 60 + Double.parseDouble(jdM) / 3600;
        double wd = Double.parseDouble(wdD) + Double.parseDouble(wdF) / 60 + Double.parseDouble(wdM) / 3600;
        // Both bounds are inclusive, so exactly 118 or 124 passes.
        if (jd < 118 || jd > 124) {
            Toast.makeText(context, "经度超出全省范围，请重新输入！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (wd < 27 || wd > 32) {
            Toast.makeText(context, "纬度超出全省范围，请重新输入！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each value is formatted with five decimals, so 120.51 is sent as "120.51000".
        onCloseListener.onClick(this, String.format("%.5f", jd), String.format("%.5f", wd));
    }

    public interface OnCloseListener {
        void onClick(AlertDialog dialog, String xpoint, String ypoint);
    }
}
