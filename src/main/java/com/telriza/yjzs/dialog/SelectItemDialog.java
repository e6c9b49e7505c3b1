/*
 * Shows a list of strings in a RecyclerView with a check mark on each row, in single-choice or
 * multi-choice mode. The boolean array status holds one flag per item, and the caller may supply
 * it. Row taps flip or move the flags and redraw the list. The confirm button reports a result
 * only when something is checked. Single mode sends the index to a
 * DialogInterface.OnClickListener, and multi mode sends the whole array to a MultiChoiceListener;
 * the dialog is then dismissed. onStart sizes the window to 85% of the screen width.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.base.BaseHolderAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 多项选择对话框
 */
public class SelectItemDialog extends AlertDialog implements View.OnClickListener {
    private BaseDetailAcitvity mContext;
    private Button btn_cancel;
    private Button btn_confirm;
    private LinearLayout lay_buttons;
    private RecyclerView recyclerView;
    private DialogInterface.OnClickListener onClickListener;
    private MultiChoiceListener multiChoiceListener;
    private BaseHolderAdapter<String> mAdapter;
    private boolean isSingle;
    private String[] items;
    private View divider;
    private ArrayList<String> mData = new ArrayList<String>();

    private String title;

    /**
     * One flag per item, indexed like mData; the adapter and the click handlers read and write
     * this array in place.
     */
    private boolean[] status;

    public SelectItemDialog(BaseDetailAcitvity context, String title, String[] items, boolean isSingle) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.items = items;
        this.isSingle = isSingle;
        this.mData.addAll(Arrays.asList(items));
        status = new boolean[mData.size()];
    }

    /**
     * Keeps the caller's array itself, so toggles show up in that array; it must be at least as
     * long as items, or binding a row reads past its end.
     */
    public SelectItemDialog(BaseDetailAcitvity context, String title, String[] items, boolean[] status, boolean isSingle) {
        this(context, title, items, isSingle);
        this.status = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selectitem);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Display display = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is 85% of the display width, e.g. 1080 px gives 918 px; height follows the
        // content.
        layoutParams.width = (int) (size.x * 0.85);
        getWindow().setAttributes(layoutParams);
        // A transparent window background lets only the layout's own background show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));


    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        lay_buttons = (LinearLayout) findViewById(R.id.lay_buttons);
        divider = findViewById(R.id.divider);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        mAdapter = new BaseHolderAdapter<String>(mContext, mData, R.layout.layout_select_item) {
            @Override
            protected void convert(Context context, BaseViewHolder baseViewHolder, String data, int position) {
                TextView tv_item = (TextView) baseViewHolder.getView(R.id.tv_item);
                ImageView iv_check = (ImageView) baseViewHolder.getView(R.id.iv_check);
                View divider = baseViewHolder.getView(R.id.divider);
                tv_item.setText(data);
                // The icon comes from status at the row's position, so calling
                // notifyDataSetChanged after a change redraws every check.
                if (status[position]) {
                    iv_check.setImageResource(R.mipmap.ic_checked);
                } else {
                    iv_check.setImageResource(R.mipmap.ic_uncheck);
                }

                // Every row except the last shows its divider.
                if(position<mData.size()-1){
                    divider.setVisibility(View.VISIBLE);
                }
                else{
                    divider.setVisibility(View.INVISIBLE);
                }


            }
        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseHolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Multi mode toggles the tapped row. Single mode clears all flags and then checks
                // the tapped row, so after any tap exactly one flag is true.
                if (!isSingle) {
                    status[position] = !status[position];
                    mAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < status.length; i++) {
                        status[i] = false;
                    }
                    status[position] = true;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Without the listener for the current mode, nothing is reported but the dialog
                // still dismisses.
                if (isSingle && onClickListener != null) {
                    // Takes the last checked index; with none checked it returns before dismiss,
                    // so confirm does nothing until a row is chosen.
                    int index = -1;
                    for (int i = 0; i < status.length; i++) {
                        if (status[i]) {
                            index = i;
                        }
                    }
                    if(index==-1) return;
                    onClickListener.onClick(this, index);
                } else if (!isSingle && multiChoiceListener != null) {
                    boolean isEmpty=true;
                    for(boolean item:status)
                    {
                        if(item){
                            isEmpty=false;
                            break;
                        }
                    }
                    if(isEmpty) return;
                    // Passes the live status array, the same one the rows are drawn from.
                    multiChoiceListener.onMultiChoiceSelected(this, status);
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }

    }

    /**
     * Listener for single mode; its second argument is the checked index.
     */
    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setMultiChoiceListener(MultiChoiceListener multiChoiceListener) {
        this.multiChoiceListener = multiChoiceListener;
    }

    public interface MultiChoiceListener {
        void onMultiChoiceSelected(DialogInterface dialogInterface, boolean[] status);
    }
}
