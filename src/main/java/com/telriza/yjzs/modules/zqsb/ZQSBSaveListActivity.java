/*
 * Screen hosting a single ZQSBLocalListFragment for locally stored reports. initView builds an
 * arguments bundle with the resource ids and status, which the fragment gets only when it is first
 * created in showFragment, so initView must run before showFragment. The tab menu and add button
 * are hidden, search only shows a toast, and the title's refresh icon asks the fragment to reload.
 * The uploaded/not-uploaded buttons update currentType, but the same fragment is shown either way.
 */
package com.telriza.yjzs.modules.zqsb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.fragment.ZQSBLocalListFragment;

public class ZQSBSaveListActivity extends BaseActivity {

    private ImageView lv_uploaded;
    private ImageView lv_not_uploaded;
    private ImageView lv_addnew;
    private FragmentManager fragmentManager;
    private ZQSBLocalListFragment localListFragment;
    private TextView et_search;
    private LinearLayout menu;
    private final String RESOUCREID = "CH0000243";
    private final String RSCID = "243";
    private final String STATUS = "0,1,2,3,4,5,11,13,16,17,18";
    private Bundle bundle;
    /**
     * Starts at 1 and is changed by the two tab buttons. showFragment receives it but does not
     * read it.
     */
    private int currentType = 1;// 0 已上报，1 未上报

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqbs_list);
        init();
    }

    public void init() {
        initTitle();
        initView();
        // Runs after initView, because showFragment needs fragmentManager and bundle to exist.
        showFragment(currentType);
    }

    private void initView() {
        lv_uploaded = (ImageView) findViewById(R.id.lv_uploaded);
        lv_not_uploaded = (ImageView) findViewById(R.id.lv_not_uploaded);
        lv_addnew = (ImageView) findViewById(R.id.lv_addnew);
        et_search = (TextView) findViewById(R.id.tv_search);
        menu = (LinearLayout) findViewById(R.id.menu);
        fragmentManager = getSupportFragmentManager();
        // The menu and add button are hidden, so their listeners below are attached but cannot be
        // reached.
        menu.setVisibility(View.GONE);
        lv_addnew.setVisibility(View.GONE);
        getIntent();
        // These arguments take effect only if showFragment has to create a new fragment.
        bundle = new Bundle();
        bundle.putString("resourceId", RESOUCREID);
        bundle.putString("status", STATUS);
        bundle.putString("resId", RSCID);

        et_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search();

            }
        });

        lv_uploaded.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentType = 0;
                showFragment(currentType);
            }
        });

        lv_not_uploaded.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentType = 1;
                showFragment(currentType);
            }
        });
        lv_addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZQSBSaveListActivity.this, NewDetailActivity.class);
                intent.putExtra("resId", RSCID);
                intent.putExtra("resourceId", RESOUCREID);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示列表
     */
    private void showFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (localListFragment == null) {
            // Reuses a fragment already in the container, such as one restored after recreation,
            // so a second copy is not added.
            localListFragment = (ZQSBLocalListFragment) fragmentManager.findFragmentById(R.id.content_frame);
        }
        if (localListFragment == null) {
            // Created only when none exists, and it gets the bundle built in initView.
            localListFragment = new ZQSBLocalListFragment();
            localListFragment.setArguments(bundle);
        }
        // The first call adds the fragment; later calls only show it again.
        if (!localListFragment.isAdded()) {
            transaction.add(R.id.content_frame, localListFragment);
        } else {
            transaction.show(localListFragment);
        }
        transaction.commit();
    }

    public void initTitle() {
        new TitleBuilder(this).setTitleText("灾险情速报暂存列表")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).setRightImage(R.mipmap.ic_refresh)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Relies on showFragment having run in init, so localListFragment is set
                        // before any tap.
                        localListFragment.getData(true);
                    }
                }).build();
    }

    public void search() {
        // Search is not supported for local data; this only shows a toast.
        showToast("本地数据暂不支持查询");
    }

    @Override
    public void showProgressDialog() {
        // Skips the call if the dialog is already showing. progressDialog comes from BaseActivity
        // and must be non-null.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses only when showing, so repeated calls are harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
