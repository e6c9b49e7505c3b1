/*
 * Lists disaster reports in two fragments that share one container, a network list and a local
 * list, switched by two buttons. Both fragments get the same argument Bundle. It holds fixed
 * resource ids and status codes, plus the area code and time range from the launching Intent, such
 * as the one ZQSBBrowserActivity.openList sends. showFragment reuses fragments found by tag, hides
 * the other one, and adds or shows the chosen one. Refresh and search act on whichever fragment is
 * visible, and a third button opens NewDetailActivity for a new report.
 */
package com.telriza.yjzs.modules.zqsb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.DisSearchDialog;
import com.telriza.yjzs.fragment.ZQSBLocalListFragment;
import com.telriza.yjzs.fragment.ZQSBNetListFragment;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.UserInfoKeeper;

public class ZQSBListActivity extends BaseActivity {
    private ImageView lv_uploaded;
    private ImageView lv_not_uploaded;
    private ImageView lv_addnew;
    private TextView et_search;

    private LinearLayout menu;
    private ZQSBNetListFragment netListFragment;
    private ZQSBLocalListFragment localListFragment;
    private FragmentManager fragmentManager;
    private Bundle bundle;
    /**
     * Resource identifiers given to both fragments and to NewDetailActivity under the keys
     * resourceId and resId.
     */
    private final String RESOUCREID = "CH0000243";
    private final String RSCID = "243";
    /**
     * Comma-separated status codes, passed unchanged to the fragments as "status".
     */
    private final String STATUS = "0,1,2,3,4,5,11,13,16,17,18";

    /**
     * 0 selects the network list and any other value selects the local list; the screen opens on
     * 0.
     */
    private int currentType = 0;// 默认加載网络列表
    private String mAreacode;
    private String mStartTime;
    private String mEndTime;
    private String startTime;
    private String endTime;

    private String role = UserInfoKeeper.getCurrentUser().getRoleid();
    private String areacode = UserInfoKeeper.getCurrentUser().getAreacode();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqbs_list);

        init();
    }

    public void init() {
        initTitle();
        initView();
        showFragment(currentType);
    }

    private void initView() {
        lv_uploaded = (ImageView) findViewById(R.id.lv_uploaded);
        lv_not_uploaded = (ImageView) findViewById(R.id.lv_not_uploaded);
        lv_addnew = (ImageView) findViewById(R.id.lv_addnew);
        et_search = (TextView) findViewById(R.id.tv_search);

        menu = (LinearLayout) findViewById(R.id.menu);

        fragmentManager = getSupportFragmentManager();
        if (UserRole.zqsb_ll_role == 1) {
            menu.setVisibility(View.GONE);
        }

        // getStringExtra returns null for absent extras, and such nulls go into the Bundle
        // unchanged.
        Intent intent = getIntent();
        mAreacode = intent.getStringExtra("areacode");
        mStartTime = intent.getStringExtra("startTime");
        mEndTime = intent.getStringExtra("endTime");

        // A single Bundle instance is set on both fragments, so both see the same area code and
        // time range.
        bundle = new Bundle();
        bundle.putString("resourceId", RESOUCREID);
        bundle.putString("status", STATUS);
        bundle.putString("resId", RSCID);
        bundle.putString("areacode", mAreacode);
        bundle.putString("startTime", mStartTime);
        bundle.putString("endTime", mEndTime);

        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        lv_uploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentType = 0;
                showFragment(currentType);
            }
        });
        lv_not_uploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentType = 1;
                showFragment(currentType);
            }
        });
        lv_addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ZQSBListActivity.this, NewDetailActivity.class);
                intent.putExtra("resId", RSCID);
                intent.putExtra("resourceId", RESOUCREID);
                startActivity(intent);
            }
        });
    }

    private void showFragment(int index) {
        System.out.println("------" + index);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Looking fragments up by tag first picks up any the FragmentManager restored after
        // recreation, so no second copy is added on top of them.
        if (netListFragment == null) {
            netListFragment = (ZQSBNetListFragment) fragmentManager.findFragmentByTag("zqsb_net_list");
        }
        if (localListFragment == null) {
            localListFragment = (ZQSBLocalListFragment) fragmentManager.findFragmentByTag("zqsb_local_list");
        }
        // Example: the first call with 0 finds nothing, hides nothing, and creates and adds the
        // network list under "zqsb_net_list". Switching to 1 hides it and adds the local list.
        // Switching back to 0 hides the local list and only shows the network list, which is
        // already added.
        if (index == 0) {
            System.out.println("------sss");
            hideFragment(localListFragment);
            if (netListFragment == null) {
                netListFragment = new ZQSBNetListFragment();
                netListFragment.setArguments(bundle);
            }
            if (!netListFragment.isAdded()) {
                ft.add(R.id.content_frame, netListFragment, "zqsb_net_list");
            } else {
                ft.show(netListFragment);
            }
        } else {
            hideFragment(netListFragment);
            if (localListFragment == null) {
                localListFragment = new ZQSBLocalListFragment();
                localListFragment.setArguments(bundle);
            }
            if (!localListFragment.isAdded()) {
                ft.add(R.id.content_frame, localListFragment, "zqsb_local_list");
            } else {
                ft.show(localListFragment);
            }
        }

        ft.commit();
    }

    /**
     * Hiding runs in its own transaction, committed with state loss allowed, separate from the one
     * showFragment commits afterwards. A null fragment, such as the other list before it is
     * created, is ignored.
     */
    private void hideFragment(Fragment mFragment) {
        if (mFragment != null) {
            System.out.println("--------hide");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(mFragment);
            ft.commitAllowingStateLoss();
        }
    }

    public void initTitle() {
        new TitleBuilder(this).setTitleText("灾险情速报列表")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightImage(R.mipmap.ic_refresh)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reloads the visible list. The network list is reloaded for the area code
                        // from the launching Intent, not for one chosen in search.
                        if (netListFragment.isVisible()) {
                            netListFragment.showProgressDialog();
                            netListFragment.getData(true, mAreacode);
                        } else if (localListFragment.isVisible()){
                            localListFragment.showProgressDialog();
                            localListFragment.getData(true);
                        }
                    }
                }).build();
    }

    public void search() {
        // Search only applies to the network list; while the local list is visible, it just shows
        // a toast.
        if (localListFragment != null && localListFragment.isVisible()) {
            showToast("本地数据暂不支持查询");
            return;
        }
        String city = UserInfoKeeper.getCurrentUser().getCity();
        String county = UserInfoKeeper.getCurrentUser().getCounty();
        String areacode = UserInfoKeeper.getCurrentUser().getAreacode();
        // The dialog starts from the user's own city, county and area code, and the network list
        // is reloaded with the area code the dialog returns.
        DisSearchDialog.getInstance(mContext, city, county, areacode, new DisSearchDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String areacode, Boolean confirm) {
                dialog.dismiss();
                if (netListFragment.isVisible()) {
                    netListFragment.showProgressDialog();
                    netListFragment.getData(true, areacode);
                }
            }
        }).show();
    }

    @Override
    public void showProgressDialog() {
        // Showing is skipped while the dialog is already up, so repeated calls do not stack;
        // dismiss likewise only acts on a visible dialog.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
