/*
 * Shows a video contacts screen with a back title, a search box and a divider-separated
 * RecyclerView whose rows use the contacts item layout. onCreate fills the list with the integers
 * 0 to 9, and convert binds nothing, so every row shows the item layout as inflated.
 */
package com.telriza.yjzs.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.base.BaseHolderAdapter;
import com.telriza.yjzs.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * @desc 视频通讯录
 *
 * </pre>
 */

public class ContactsActivity extends BaseActivity {

    /**
     * Backing list given to the adapter in initView; getData must run after initView because it
     * calls notifyDataSetChanged on that adapter.
     */
    private List<Object> mData = new ArrayList<>();
    private EditText etSearch;
    private RecyclerView recyclerView;
    private BaseHolderAdapter<Object> holderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        initView();
        getData();
    }

    private void initView() {
        initBackTitle("视频通讯录");
        etSearch = (EditText) findViewById(R.id.et_search);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this));
        holderAdapter = new BaseHolderAdapter<Object>(this, mData, R.layout.adapter_contacts_item) {
            @Override
            protected void convert(Context mContext, BaseViewHolder mHolder, Object item, int position) {

            }
        };
        recyclerView.setAdapter(holderAdapter);
    }

    private void getData() {
        for (int i=0;i<10;i++) {
            mData.add(i);
        }
        holderAdapter.notifyDataSetChanged();
    }
}
