/*
 * Shows a fixed "关于我们" list in a RecyclerView. Each label in names is paired by position with the
 * text in values, which initValues fills before initView attaches the adapter. The adapter's
 * convert looks up values by row position, so both arrays must keep the same length and order.
 */
package com.telriza.yjzs.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telriza.kit.tools.HYStatusBarUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.base.BaseHolderAdapter;
import com.telriza.yjzs.view.RecycleViewDivider;

import java.util.Arrays;

public class AboutActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private String[] names = new String[]{"主办单位:", "承办单位:", "研制单位:", "运维支持:", "运维电话:", "QQ技术支持群:"};
    /**
     * Sized from names so each label has a slot; a slot that initValues does not fill stays null.
     */
    private String[] values = new String[names.length];

    private BaseHolderAdapter<String> holderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        initValues();
        initView();
    }

    private void initView() {
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        initBackTitle("关于我们");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this));
        holderAdapter = new BaseHolderAdapter<String>(this, Arrays.asList(names), R.layout.adapter_deviceinfo_item) {
            @Override
            protected void convert(Context mContext, BaseViewHolder holder, String o, int position) {
                holder.setText(R.id.tv_name, o);
                // The position indexes both arrays, since the adapter list is built from names.
                holder.setText(R.id.tv_value, values[position]);
            }
        };
        recyclerView.setAdapter(holderAdapter);
    }

    private void initValues() {
        values[0] = "示例主办机构";
        values[1] = "示例承办机构";
        values[2] = "示例研制机构";
        // The line break puts the two entries on separate lines in the value cell.
        values[3] = "示例承办机构\n示例研制机构";
        values[4] = "0000-0000001，0000-0000002";
        values[5] = "100000000";
    }
}
