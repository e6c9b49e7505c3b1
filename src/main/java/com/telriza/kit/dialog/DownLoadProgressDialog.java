/*
 * Shows download progress as a bar and a percentage label that the user cannot cancel. onCreate
 * inflates the layout and init resets the bar to 0 out of 100. Callers then push new values
 * through setProgress.
 */
package com.telriza.kit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telriza.kit.R;

/**
 *
 * 升级进度条
 */
public class DownLoadProgressDialog extends BaseDialog {

    /**
     *相应的context
     */
    private Context context;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 当前进度
     */
    private TextView tv_currentProgress;

    public DownLoadProgressDialog(Context context) {
        super(context);
        this.context=context;
    }

    protected DownLoadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    protected DownLoadProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_b);
        // Neither the back key nor an outside touch closes it, so only an explicit dismiss removes
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init(){
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        //设置进度条最大值
        progressBar.setMax(100);
        //设置当前进度条的值
        progressBar.setProgress(0);
        tv_currentProgress=(TextView)findViewById(R.id.tv_currentProgress);
    }

    /**
     * The views are looked up in onCreate, so this needs the dialog to have been shown first. The
     * value is meant to be 0 to 100 to match the bar max; for example, 42 fills 42% of the bar and
     * sets the label to "42%".
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
        tv_currentProgress.setText(progress+"%");
    }
}
