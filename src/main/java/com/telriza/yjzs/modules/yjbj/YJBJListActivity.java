/*
 * Hosts an alarm list screen that switches its content frame between two fragments: a
 * network-backed list (index 0, shown first) and a local-draft list (any other index). The ids
 * from the launching Intent go into one Bundle, which becomes each fragment's arguments when that
 * fragment is first created. showFragment hides the other fragment in its own transaction, then
 * adds or shows the chosen one, and reuses fragments found by tag after the activity is recreated.
 * The title's refresh button and the search dialog both act on whichever fragment is currently
 * visible.
 */
package com.telriza.yjzs.modules.yjbj;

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
import com.telriza.yjzs.fragment.YJBJLocalListFragment;
import com.telriza.yjzs.fragment.YJBJNetListFragment;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.UserInfoKeeper;

public class YJBJListActivity extends BaseActivity{
    private Bundle bundle;
    private FragmentManager fragmentManager;
    private YJBJNetListFragment netListFragment;
    private YJBJLocalListFragment localListFragment;
    /**
     * 0 selects the network list and any other value the local list; the tab listeners set it and
     * then call showFragment with it.
     */
    private int currentType = 0;
    private ImageView lv_safe;
    private ImageView lv_addnew,lv_uploaded, lv_not_uploaded;
    private TextView tv_search;
    private LinearLayout ll_menu;

    private String RSCID,RESOUCREID,STATUS;
    private String yhdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_dzxc_list);
        init();
    }

    /**
     * initView has to run before showFragment, because it sets fragmentManager and bundle, and
     * showFragment uses both.
     */
    public void init(){
        initTitle();
        initView();
        showFragment(currentType);
    }

    private void initView() {
        lv_uploaded = (ImageView) findViewById(R.id.lv_uploaded);
        lv_not_uploaded = (ImageView) findViewById(R.id.lv_not_uploaded);
        tv_search = (TextView) findViewById(R.id.tv_search);

        fragmentManager = getSupportFragmentManager();
        // The tags match the ones showFragment adds with, so after recreation the fragments the
        // FragmentManager restored are reused rather than added a second time; on a fresh launch
        // both lookups return null.
        netListFragment = (YJBJNetListFragment) fragmentManager.findFragmentByTag("netList");
        localListFragment = (YJBJLocalListFragment) fragmentManager.findFragmentByTag("localList");
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);

        Intent i = getIntent();
        RSCID = i.getStringExtra("RSCID");
        RESOUCREID = i.getStringExtra("RESOUCREID");
        STATUS = i.getStringExtra("STATUS");
        yhdId = i.getStringExtra("yhdId");

        // When the two role values are equal, the tab menu is hidden and only the network list
        // shown by init stays reachable.
        if (UserRole.yjbj_ll_role == UserRole.yjbj_ll) ll_menu.setVisibility(View.GONE); // 领导不显示菜单（本地草稿）

        // The keys are renamed for the fragments: RESOUCREID goes in as "resourceId", STATUS as
        // "status" and RSCID as "resId".
        bundle = new Bundle();
        bundle.putString("resourceId",RESOUCREID);
        bundle.putString("status",STATUS);
        bundle.putString("resId",RSCID);

        //已上传
        lv_uploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentType = 0;
                showFragment(currentType);
            }
        });

        //未上传
        lv_not_uploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentType = 1;
                showFragment(currentType);
            }
        });

        //搜索
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                search();
            }
        });

    }

    //显示不同的Fragment
    private void showFragment(int index) {
        System.out.println("------"+index);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 更新已上传或未上传列表
        if(index == 0){
            // hideFragment commits its own transaction with commitAllowingStateLoss before this
            // one commits, and it ignores null, so the first switch works even if the other
            // fragment was never created.
            hideFragment(localListFragment);
            // Arguments are attached only while the fragment is new and not yet added; a restored
            // or existing fragment keeps the arguments it already has.
            if (netListFragment == null) {
                netListFragment = new YJBJNetListFragment();
                netListFragment.setArguments(bundle);
            }
            // The first display adds the fragment under its tag so that initView can find it
            // again; later switches only show it.
            if (!netListFragment.isAdded()) {
                transaction.add(R.id.content_frame, netListFragment, "netList");
            } else {
                transaction.show(netListFragment);
            }
        }else{
            hideFragment(netListFragment);
            if (localListFragment == null) {
                localListFragment = new YJBJLocalListFragment();
                localListFragment.setArguments(bundle);
            }
            if (!localListFragment.isAdded()) {
                transaction.add(R.id.content_frame, localListFragment, "localList");
            } else {
                transaction.show(localListFragment);
            }
        }
        transaction.commit();

    }

    //隐藏fragment
    private void hideFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void initTitle() {
        new TitleBuilder(this).setTitleText("报警列表")
                .setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        })
                .setRightImage(R.mipmap.ic_refresh)
                .setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network fragment is checked first; the local list reloads through getData
                // with "" as its second argument.
                if (netListFragment.isVisible()){
                    netListFragment.showProgressDialog();
                    netListFragment.getData(true);
                } else if (localListFragment.isVisible()){
                    localListFragment.showProgressDialog();
                    localListFragment.getData(true,"");
                }
            }
        })
                .build();
    }

    /**
     * Prefills the dialog with the current user's city, county and area code. When it closes, the
     * network list receives both the chosen city and county through getData1, while the local list
     * receives only the county and shows no progress dialog. The dialog is dismissed whatever
     * confirm holds.
     */
    public void search() {
        String city= UserInfoKeeper.getCurrentUser().getCity();
        String county=UserInfoKeeper.getCurrentUser().getCounty();
        String areacode=UserInfoKeeper.getCurrentUser().getAreacode();

        NormalSearchDialog.getInstance(mContext,city, county,areacode, new NormalSearchDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, String city,String County, Boolean confirm) {
                if (netListFragment.isVisible()){
                    netListFragment.showProgressDialog();
                    netListFragment.getData1(true,city,County);
                }else if (localListFragment.isVisible()){
                    localListFragment.getData(true,County);
                }
                dialog.dismiss();
            }
        }).show();
    }

}
