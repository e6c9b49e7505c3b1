/*
 * Lists five device properties as label-and-value rows: manufacturer, model, device UUID, system
 * name and system version. The adapter is built over the labels, and convert looks up the value at
 * the same position in the parallel values array. getDeviceInfo fills that array after the adapter
 * exists and then asks the adapter to redraw.
 */
package com.telriza.yjzs.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.telriza.kit.tools.HYStatusBarUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.base.BaseHolderAdapter;
import com.telriza.yjzs.tools.DeviceInfoUtil;
import com.telriza.yjzs.view.RecycleViewDivider;

import java.util.Arrays;

/**
 * <pre>
 * @desc 设备信息
 *
 * </pre>
 */

public class DeviceInfoActivity extends BaseActivity {

    /**
     * The order here fixes the row order and the index under which getDeviceInfo stores each
     * value.
     */
    private String[] names = {"设备厂商:", "设备型号:", "设备UUID:", "系统名称:", "系统版本:"};
    /**
     * Same length as names; entries start null and show as empty text until they are filled.
     */
    private String[] values = new String[names.length];
    private RecyclerView recyclerView;
    private BaseHolderAdapter<String> holderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        initView();
        getDeviceInfo();
    }

    private void initView() {
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorPrimary));
        initBackTitle("设备信息");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this));
        holderAdapter = new BaseHolderAdapter<String>(this, Arrays.asList(names), R.layout.adapter_deviceinfo_item) {
            @Override
            protected void convert(Context mContext, BaseViewHolder mHolder, String item, int position) {
                mHolder.setText(R.id.tv_name, item);
                // TextUtils.isEmpty covers both null and "", so an unset value shows as an empty
                // field rather than leftover text from a recycled row.
                if (!TextUtils.isEmpty(values[position])) {
                    mHolder.setText(R.id.tv_value, values[position]);
                } else {
                    mHolder.setText(R.id.tv_value, "");
                }
            }
        };
        recyclerView.setAdapter(holderAdapter);
    }

    private void getDeviceInfo() {
        for (int i = 0; i < names.length; i++) {
            // The case number must match the label's index in names; a label added without a
            // matching case keeps a null value and shows blank.
            switch (i) {
                case 0:
                    values[i] = DeviceInfoUtil.getPhoneBrand();
                    break;
                case 1:
                    values[i] = DeviceInfoUtil.getPhoneModel();
                    break;
                case 2:
                    values[i] = DeviceInfoUtil.getDeviceId(this);
                    break;
                case 3:
                    // The system name is a fixed string, not read from the device.
                    values[i] = "Android";
                    break;
                case 4:
                    values[i] = DeviceInfoUtil.getBuildVersion();
                    break;
            }
        }
        holderAdapter.notifyDataSetChanged();
    }
}
