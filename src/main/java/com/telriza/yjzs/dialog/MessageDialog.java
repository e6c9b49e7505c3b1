/*
 * Shows a message with cancel and OK buttons and reports which one was tapped to an
 * OnCloseListener.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telriza.yjzs.R;

public class MessageDialog extends AlertDialog implements View.OnClickListener {

	private TextView tv_content, btn_cancel, btn_ok;
	private Context context;
	private OnCloseListener onCloseListener;
	private String content;

	protected MessageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	protected MessageDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected MessageDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The only constructor that sets content and the listener; with the protected ones both stay
	 * null, so the message is blank and neither button does anything.
	 */
	public MessageDialog(Context context, String content,
						 OnCloseListener onCloseListener) {
		super(context);
		this.context = context;
		this.content = content;
		this.onCloseListener = onCloseListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message);
		initView();
	}

	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		if (content == null) {
			tv_content.setText("");
		} else {
			tv_content.setText(content);
		}

		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reports false and then dismisses, but only when a listener is set.
		case R.id.btn_cancel:
			if (onCloseListener != null) {
				onCloseListener.onClick(this, false);
				dismiss();
			}
			break;
		// Reports true and leaves the dialog open; the listener receives the dialog and must close
		// it itself.
		case R.id.btn_ok:
			if (onCloseListener != null)
				onCloseListener.onClick(this, true);
			break;
		default:
			break;
		}
	}

	public interface OnCloseListener {
		public void onClick(AlertDialog dialog, Boolean confirm);
	}
}
