/*
 * Hosts two list fragments for the 撤离反馈 list, one for server records and one for local records,
 * and swaps them in one content frame when the user taps the uploaded or not-uploaded icon. The
 * intent's RSCID, RESOUCREID and STATUS extras are packed into one Bundle that both fragments
 * receive as arguments. The title bar's refresh button and the search dialog both act on whichever
 * fragment is visible, calling its reload methods. The menu is hidden when UserRole marks the user
 * as a leader for this module, so setUserRole must run before this screen opens.
 */
package com.telriza.yjzs.modules.clfk;

import android.app.Dialog;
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
import com.telriza.yjzs.dialog.NormalSearchDialog;
import com.telriza.yjzs.fragment.CLFKLocalListFragment;
import com.telriza.yjzs.fragment.CLFKNetListFragment;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.UserInfoKeeper;

public class CLFKListActivity extends BaseActivity {

    private ImageView lv_uploaded, lv_not_uploaded, lv_safe, lv_addnew;
    private TextView tv_search;

    private FragmentManager fragmentManager;
    private CLFKNetListFragment netListFragment;
    private CLFKLocalListFragment localListFragment;
    /**
     * 0 shows the net fragment and 1 the local one; it starts at 0, so the server list opens
     * first.
     */
    private int currentType = 0;
    private Bundle bundle;
    private LinearLayout ll_menu;
    private String RESOUCREID, STATUS, RSCID,yhdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_dzxc_list);
        init();
    }

    public void init() {
        // initView must run before showFragment, because it sets fragmentManager and builds the
        // bundle that new fragments take as arguments.
        initTitle();
        initView();
        showFragment(currentType);
    }

    private void initView() {
        lv_uploaded = (ImageView) findViewById(R.id.lv_uploaded);
        lv_not_uploaded = (ImageView) findViewById(R.id.lv_not_uploaded);

        tv_search = (TextView) findViewById(R.id.tv_search);

        fragmentManager = getSupportFragmentManager();

        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        Intent it = getIntent();
        RSCID = it.getStringExtra("RSCID");
        RESOUCREID = it.getStringExtra("RESOUCREID");
        STATUS = it.getStringExtra("STATUS");
        yhdId=it.getStringExtra("yhdId");
        // clfk_ll_role is 1 only when setUserRole granted the leader role. dzxc_ll has the same
        // value, 1, so this tests the clfk leader flag.
        if (UserRole.clfk_ll_role == UserRole.dzxc_ll) {//如果是领导登陆,不显示菜单
            ll_menu.setVisibility(View.GONE);
        }
        bundle = new Bundle();
        bundle.putString("resourceId", RESOUCREID);
        bundle.putString("status", STATUS);
        bundle.putString("resId", RSCID);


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


        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

    }


    private void showFragment(int type) {
        System.out.println("------" + type);
        // After the activity is recreated, the FragmentManager restores fragments that were added
        // earlier, so they are looked up by tag before new ones are made. This keeps a second copy
        // from being added under the same tag.
        if (netListFragment == null) {
            netListFragment = (CLFKNetListFragment) fragmentManager.findFragmentByTag("clfk_net");
        }
        if (localListFragment == null) {
            localListFragment = (CLFKLocalListFragment) fragmentManager.findFragmentByTag("clfk_local");
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Example: tapping the not-uploaded icon passes 1. That hides the net fragment, creates
        // and adds the local one on first use, and on later taps only shows it again.
        if (type == 0) {
            hideFragment(localListFragment);
            if (netListFragment == null) {
                netListFragment = new CLFKNetListFragment();
                netListFragment.setArguments(bundle);
            }
            if (!netListFragment.isAdded()) {
                transaction.add(R.id.content_frame, netListFragment, "clfk_net");
            } else {
                transaction.show(netListFragment);
            }

        } else {
            hideFragment(netListFragment);
            if (localListFragment == null) {

                localListFragment = new CLFKLocalListFragment();
                localListFragment.setArguments(bundle);
            }
            if (!localListFragment.isAdded()) {
                transaction.add(R.id.content_frame, localListFragment, "clfk_local");
            } else {
                transaction.show(localListFragment);
            }
        }
        transaction.commit();
    }

    /**
     * Uses its own transaction, committed with commitAllowingStateLoss and separate from the
     * caller's, so the hide and the later show are committed as two transactions. A null fragment,
     * one never created, is skipped.
     */
    private void hideFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void initTitle() {
        new TitleBuilder(this).setTitleText("撤离反馈列表").setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CLFKListActivity.this.finish();
                    }
                }).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // netListFragment is set here once onCreate has shown type 0. The local branch
                // runs only when the net list is hidden, and it reloads with an empty search text.
                if (netListFragment.isVisible()) {
                    netListFragment.showProgressDialog();
                    netListFragment.getData(true);
                } else if (localListFragment.isVisible()) {
                    localListFragment.showProgressDialog();
                    localListFragment.getData(true, "");
                }
            }
        }).build();
    }

    public void search() {
        String city = UserInfoKeeper.getCurrentUser().getCity();
        String county = UserInfoKeeper.getCurrentUser().getCounty();
        String areaCode = UserInfoKeeper.getCurrentUser().getAreacode();
        NormalSearchDialog.getInstance(mContext, city, county, areaCode, new NormalSearchDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, String county, String streetTXT, Boolean confirm) {
                // The server list filters by both the chosen county and the street text through
                // getData1; the local list filters by street text only and shows no progress
                // dialog.
                if (netListFragment.isVisible()) {
                    netListFragment.showProgressDialog();
                    netListFragment.getData1(true, county, streetTXT);
                } else if (localListFragment.isVisible()) {
                    localListFragment.getData(true, streetTXT);
                }
                dialog.dismiss();
            }
        }).show();
    }
}
