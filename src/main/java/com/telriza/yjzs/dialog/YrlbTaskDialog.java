/*
 * A dialog that collects a keyword and a start date: tapping the date field opens a
 * DatePickerDialog that writes the picked day into that field as year-MM-dd. OK hands the keyword
 * and date text to the OnCloseListener given at creation and leaves dismissal to that listener,
 * while cancel dismisses directly. The progress dialog is created in initView, so
 * showProgressDialog and dismissProgressDialog only work after onCreate has run.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.telriza.kit.tools.HYDialogUtils;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class YrlbTaskDialog extends AlertDialog implements View.OnClickListener {

	private BaseActivity mContext;
	private Button btn_cancel, btn_ok;
	private TextView tv_startDate;
	private EditText et_key;
	private OnCloseListener onCloseListener;
	protected Dialog progressDialog;

	protected YrlbTaskDialog(BaseActivity context, OnCloseListener onCloseListener) {
		super(context);
		this.mContext = context;
		this.onCloseListener = onCloseListener;
	}

	/**
	 * Factory for the protected constructor; onCloseListener must not be null, because dialogOk
	 * calls it without a check.
	 */
	public static YrlbTaskDialog getInstance(BaseActivity mContext, OnCloseListener onCloseListener) {
		return new YrlbTaskDialog(mContext, onCloseListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yrlb_task_dialog);
		// allow the soft keyboard to show for the input field
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		initView();

	}

	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_startDate = (TextView) findViewById(R.id.tv_startDate);
		et_key = (EditText) findViewById(R.id.et_key);

		// progressDialog stays null until this runs during onCreate.
		progressDialog = HYDialogUtils.createProgressDialog(mContext);

		tv_startDate.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	public void showDateDialog(final TextView tv) {
		// The picker opens on today's date taken from a calendar in the CHINA locale.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		Date date = new Date();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, hence the +1; month and day are padded to two digits,
				// e.g. month index 2 and day 5 give "03" and "05", so the text ends in -03-05.
				String mMonth=monthOfYear + 1+"";
				if(mMonth.length()==1){
					mMonth="0"+mMonth;
				}
				String mDay=dayOfMonth+"";
				if(mDay.length()==1){
					mDay="0"+mDay;
				}
				String mmdd = year + "-" + mMonth + "-"
						+ mDay;
				tv.setText(mmdd);
			}
		}, year, month, day);
		dialog.setMessage("请选择日期");
		dialog.show();

	}

	public void showProgressDialog() {
		// Returning early keeps a second show() call from stacking another window on one already
		// visible.
		if (progressDialog.isShowing()) {
			return;
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_startDate:
			showDateDialog(tv_startDate);
			break;
		case R.id.btn_ok:
			dialogOk();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * If no date was picked, startDate is whatever text the layout put in tv_startDate; the dialog
	 * stays open until the listener dismisses it.
	 */
	private void dialogOk() {
		String startDate = tv_startDate.getText().toString();
		String key = et_key.getText().toString();
		onCloseListener.onClick(this, key, startDate);

	}

	public interface OnCloseListener {
		void onClick(AlertDialog dialog, String keywork, String startdate);
	}
}
