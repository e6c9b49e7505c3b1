/*
 * Shows a message dialog with OK and Cancel buttons, built on BaseDialog. The public constructor
 * stores the title, message and listener. onCreate inflates the layout, and init fills the two
 * text views, falling back to fixed default strings when either value is empty. OK tells the
 * listener true and then dismisses; Cancel only dismisses. Touching outside does not close it.
 */
package com.telriza.kit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telriza.kit.R;
import com.telriza.kit.tools.HYStringUtils;

/**
 *
 * 消息确认dialog
 *
 */
public class DialogMessage extends BaseDialog implements View.OnClickListener {


    private TextView tv_title;

    private TextView tv_content;

    /**
     *确定点击监听
     */
    private OnClickListener onClickListener;

    private String title;

    /**
     *提示消息
     */
    private String message;

    /**
     *确定按钮
     */
    private Button btn_ok;

    /**
     *取消
     */
    private Button btn_cancel;

    /**
     * 默认标题
     */
    private final  String defalutTitle="温馨提示";
    /**
     * 默认提示消息
     */
    private final  String defalutMessage="确认吗？";

    /**
     * Gets the dialog and a flag; in this class it is only ever called with true, from the OK
     * button.
     */
    public interface OnClickListener{

        void onClickListener(DialogMessage messageDialog,boolean flag);

    }

    /**
     * The constructors other than the four-argument one leave title, message and listener null, so
     * the defaults are shown and OK just dismisses.
     */
    protected DialogMessage(Context context) {
        super(context);
    }

    protected DialogMessage(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DialogMessage(Context context, String title, String message,OnClickListener onClickListener) {
        super(context);
        this.onClickListener=onClickListener;
        this.title=title;
        this.message=message;
    }


    protected DialogMessage(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message1);
        init();
    }

    private void init(){
        setCanceledOnTouchOutside(false);
        tv_title=(TextView) findViewById(R.id.tv_title1);
        tv_content=(TextView) findViewById(R.id.tv_content);
        btn_ok=(Button) findViewById(R.id.btn_ok);
        btn_cancel=(Button) findViewById(R.id.btn_cancel);
        // A title that HYStringUtils.isEmpty judges empty shows defalutTitle instead; the message
        // below follows the same rule.
        if(!HYStringUtils.isEmpty(title)){
            tv_title.setText(title);
        }else {
            tv_title.setText(defalutTitle);
        }
        if(!HYStringUtils.isEmpty(message)){
            tv_content.setText(message);
        }else {
            tv_content.setText(defalutMessage);
        }

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            // A null listener is allowed; the dialog still closes.
            if (onClickListener != null) {
                onClickListener.onClickListener(this, true);
            }
            dismiss();
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }
}
