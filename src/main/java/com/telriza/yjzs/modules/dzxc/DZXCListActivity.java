/*
 * Hosts two patrol lists, one loaded from the server and one from local storage, in a single
 * content frame and switches between them with two image buttons. initView copies filter values
 * from the launching Intent into one Bundle that both fragments receive as arguments. showFragment
 * hides the other fragment and then adds or shows the chosen one. The title's refresh button and
 * the search dialog both act on whichever fragment is visible, and search only queries the server
 * list.
 */
package com.telriza.yjzs.modules.dzxc;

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
import com.telriza.yjzs.dialog.DZXCSearchDialog;
import com.telriza.yjzs.fragment.DZXCLocalListFragment;
import com.telriza.yjzs.fragment.DZXCNetListFragment;
import com.telriza.yjzs.tools.UserInfoKeeper;

public class DZXCListActivity extends BaseActivity {
    private ImageView lv_uploaded;
    private ImageView lv_not_uploaded;
    private TextView tv_search;
    private ImageView lv_safe,lv_addnew;
    /**
     * 0 selects the server list and any other value selects the local list; init shows 0 first,
     * and the two buttons set 0 or 1.
     */
    private int currentType = 0;
    private DZXCNetListFragment netListFragment;
    private DZXCLocalListFragment localListFragment;
    private FragmentManager fragmentManager;
    private LinearLayout ll_menu;// 导航布局
    private String RSCID;
    private String RESOUCREID;
    private String STATUS;
    private String yhdId;
    private String phone;
    private String areacode;
    private Bundle bundle;
    private String startTime;
    private String endTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_dzxc_list);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void init() {
        initTitle();
        initView();
        showFragment(currentType);
    }


    /**
     * 初始化
     */
    private void initView() {
        lv_uploaded = (ImageView) findViewById(R.id.lv_uploaded);
        lv_not_uploaded = (ImageView) findViewById(R.id.lv_not_uploaded);

        tv_search = (TextView) findViewById(R.id.tv_search);
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may still hold fragments added
        // under these tags; picking them up here keeps showFragment from adding a second copy.
        netListFragment = (DZXCNetListFragment) fragmentManager.findFragmentByTag("netList");
        localListFragment = (DZXCLocalListFragment) fragmentManager.findFragmentByTag("localList");
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);

        Intent intent = getIntent();
        RSCID = intent.getStringExtra("RSCID");
        RESOUCREID = intent.getStringExtra("RESOUCREID");
        STATUS = intent.getStringExtra("STATUS");
        yhdId = intent.getStringExtra("yhdId");
        areacode = intent.getStringExtra("areacode");
        phone = intent.getStringExtra("phone");
        // Without an areacode extra, the current user's area code is used.
        if (areacode == null) {
            areacode = UserInfoKeeper.getCurrentUser().getAreacode();
        }
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        // An empty yhdId is stored as null before it goes into the bundle, and the menu layout is
        // hidden in that case.
        if (yhdId.isEmpty()) {
            yhdId = null;
            ll_menu.setVisibility(View.GONE);
        }
        // Built once and shared by both fragments. It is only attached when showFragment creates a
        // fragment. Keys are renamed on the way: RESOUCREID goes under resourceId and RSCID under
        // resId.
        bundle = new Bundle();
        bundle.putString("resourceId", RESOUCREID);
        bundle.putString("status", STATUS);
        bundle.putString("resId", RSCID);
        bundle.putString("yhdId", yhdId);
        bundle.putString("phone", phone);
        bundle.putString("areacode", areacode);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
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

    /**
     * 显示fragment
     *
     * @param id
     */
    private void showFragment(int id) {

        System.out.println("------" + id);
        // The show or add goes through this transaction with commit, while the hide runs in its
        // own transaction that hideFragment commits with state loss allowed.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (id == 0) {
            hideFragment(localListFragment);
            // Fragments are created lazily on first selection, and arguments are set only then; a
            // fragment found by tag after recreation keeps the arguments it already had.
            if (netListFragment == null) {
                netListFragment = new DZXCNetListFragment();
                netListFragment.setArguments(bundle);
            }
            // The first time, the fragment is added with its tag so findFragmentByTag can find it
            // later; after that it is only shown again.
            if (!netListFragment.isAdded()) {
                fragmentTransaction.add(R.id.content_frame, netListFragment, "netList");
            } else {
                fragmentTransaction.show(netListFragment);
            }

        } else {
            hideFragment(netListFragment);
            if (localListFragment == null) {
                localListFragment = new DZXCLocalListFragment();
                localListFragment.setArguments(bundle);
            }
            if (!localListFragment.isAdded()) {
                fragmentTransaction.add(R.id.content_frame, localListFragment, "localList");
            } else {
                fragmentTransaction.show(localListFragment);
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * The null check covers a fragment that has not been created yet, for example the local list
     * on the very first showFragment(0).
     */
    private void hideFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * 初始化标题栏
     */
    public void initTitle() {
        new TitleBuilder(this).setTitleText("巡查列表").setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the progress dialog and calls getData(true) on whichever fragment is
                // visible; when neither is visible, nothing happens.
                if (netListFragment.isVisible()) {
                    netListFragment.showProgressDialog();
                    netListFragment.getData(true);
                } else if (localListFragment.isVisible()) {
                    localListFragment.showProgressDialog();
                    localListFragment.getData(true);
                }
            }
        }).build();
    }

    public void search() {
        //弹出搜索的弹窗。

        String city = UserInfoKeeper.getCurrentUser().getCity();
        String county = UserInfoKeeper.getCurrentUser().getCounty();
        String town = UserInfoKeeper.getCurrentUser().getTown();
        DZXCSearchDialog dialog = DZXCSearchDialog.getInstance(mContext, city, county, town, areacode, new DZXCSearchDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String keyword, String startDate, String endDate, String status, Boolean flags) {
                // Only one date chosen is rejected with a toast, and the early return skips
                // dismiss, so the dialog stays open.
                if (startDate.isEmpty() && (!endDate.isEmpty())) {
                    showToast("请选择开始时间");
                    return;
                } else if (endDate.isEmpty() && (!startDate.isEmpty())) {
                    showToast("请选择结束时间");
                    return;
                }
                // These locals shadow the startTime and endTime fields read from the Intent; the
                // fields are left unchanged.
                String startTime, endTime;
                // With no dates both bounds are passed as null. Otherwise the range is widened to
                // whole days: days D1 and D2 become "D1 00:00:00" and "D2 23:59:59".
                if (endDate.isEmpty() && startDate.isEmpty()) {
                    startTime = null;
                    endTime = null;
                } else {
                    startTime = startDate + " 00:00:00";
                    endTime = endDate + " 23:59:59";
                }
                // The server list is searched with the keyword and status from the dialog and the
                // yhdId from the Intent; the local list only gets a toast. In both branches the
                // dialog is then dismissed.
                if (netListFragment.isVisible()) {
                    netListFragment.showProgressDialog();
                    netListFragment.getData1(true, keyword, yhdId, status, startTime, endTime);
                } else if (localListFragment.isVisible()) {
                    showToast("本地数据不支持搜索");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
