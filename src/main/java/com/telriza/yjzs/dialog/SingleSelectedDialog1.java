/*
 * Shows the same single-choice string list as SingleSelectedDialog, with its own dialog and row
 * layouts and without a cancel button. Tapping a row passes its position and the dialog to the
 * caller's listener. Because nothing here dismisses the dialog, closing it is left to that
 * listener or to the standard dialog cancel.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telriza.yjzs.R;

public class SingleSelectedDialog1 extends AlertDialog implements View.OnClickListener {

    private TextView tv_title;
    private Button btn_cancel;
    private ListView lv_districts;
    private MyAdapter adapter;
    private Context context;
    private String[] items;
    private String title;
    private OnSingleSelectedClickListener onSingleSelectedClickListener;


    protected SingleSelectedDialog1(Context context) {
        super(context);
    }

    protected SingleSelectedDialog1(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected SingleSelectedDialog1(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only constructor that sets items, title, the listener and the context used for inflating
     * rows; the protected constructors leave these fields unset.
     */
    public SingleSelectedDialog1(Context context, String[] items, String title, OnSingleSelectedClickListener onSingleSelectedClickListener) {
        super(context);
        this.context = context;
        this.items = items;
        this.title = title;
        this.onSingleSelectedClickListener = onSingleSelectedClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_selected1);

        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_districts = (ListView) findViewById(R.id.lv_districts);
        tv_title.setText(title);
        adapter = new MyAdapter();
        lv_districts.setAdapter(adapter);
        lv_districts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the tapped position and this dialog; nothing here dismisses it, so the
                // listener must close it if the dialog should go away.
                onSingleSelectedClickListener.onClick(i,SingleSelectedDialog1.this);
            }
        });
    }

    /**
     * No view in this dialog registers this handler, so its body stays empty.
     */
    @Override
    public void onClick(View view) {
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows come from item_single_selected1; a recycled view is reused and only its text is
            // replaced.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_single_selected1, null);
            }
            TextView tv_district_item = (TextView) view.findViewById(R.id.tv_district_item);
            tv_district_item.setText(items[i]);
            return view;
        }
    }

    /**
     * id is the tapped row position in items.
     */
    public interface OnSingleSelectedClickListener {
        void onClick(int id,AlertDialog dialog);
    }
}
