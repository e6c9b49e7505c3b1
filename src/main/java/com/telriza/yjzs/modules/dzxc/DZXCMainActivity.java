/*
 * Shows the current user's patrol list of risk points as a pull-to-refresh list. getList fetches
 * pages of 20 rows from the server into the static YhdList, which DZXCMainListAdapter reads
 * directly. onCreate registers with EventBus and builds the screen: it warns when network location
 * is off, sets up the title and auto-refreshes the list. Each successful load that leaves the list
 * non-empty restarts MPositionService, and the title shows a positioning notice until a message
 * reaches the static handler. The search dialog replaces the area code and keyword and reloads
 * from page one. onDestroy unregisters, stops tracking and nulls the static adapter and title
 * references.
 */
package com.telriza.yjzs.modules.dzxc;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.DisSearchWithTownDialog;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.service.MPositionService;
import com.telriza.yjzs.service.PositionLocationListener;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.ServiceUtil;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.DividerItemDecoration;
import com.telriza.yjzs.view.MFootView;
import com.telriza.yjzs.view.MHeaderView;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DZXCMainActivity extends BaseActivity {

    private TextView tv_search;

    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView rv_data;
    /**
     * Static so the static handler and the event subscriber can reach it; it stays null until the
     * first refresh that returns at least one row, and again once the screen is destroyed.
     */
    private static DZXCMainListAdapter adapter;

    /**
     * Static so the static handler can reach it. It is null before initTitle runs and again after
     * onDestroy.
     */
    private static TitleBuilder titleBuilder;
    /**
     * Read once, when the activity instance is constructed, from the user held by UserInfoKeeper.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    /**
     * These three values are not used in the request; they go to each adapter, which puts them
     * into the intents it starts. getList sends its own resource code literal and repeats the same
     * status list inline.
     */
    private String RESOUCREID = "CH0000224";
    private String RSCID = "224";
    private String STATUS = "0,1,2,3,4,5,11,13,16,17,18";
    /**
     * Shared with the adapter by reference. A refresh clears and refills it, a load-more appends
     * to it, and a notify call is needed for the rows to show the change.
     */
    public static LinkedList<FXFFQEntity> YhdList = new LinkedList<>();
    /**
     * The last page number that returned rows; it is 1 after any refresh.
     */
    private int page = 1;
    private ImageView iv_eye;
    /**
     * Any message clears the "positioning" text from the title and redraws every row; whichever of
     * the two is not set up (before initTitle or a page with rows, or after destroy) is skipped.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (titleBuilder != null) {
                titleBuilder.setLeftText("");
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    private Timer timer;
    /**
     * Starts as the user's own area code. initListView may replace it with the province-level
     * "330000", and search replaces it with the dialog's choice.
     */
    private String areacode = UserInfoKeeper.getCurrentUser().getAreacode();
    /**
     * Empty until a search supplies a keyword; refreshes keep sending the last keyword.
     */
    private String whereKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_dzxclist);
        // The subscriber is sticky, so registering also delivers the most recent sticky
        // EventMessage at once.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the position service that getList started, so tracking does not outlive the
        // screen.
        stopTrack();
        // Nulling the statics makes the handler skip them afterwards, so it does not touch this
        // screen's views once the screen is gone.
        adapter = null;
        titleBuilder = null;
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    private void initView() {
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        // The eye icon is shown only for role value 1; any other value hides it and attaches no
        // listener.
        if (UserRole.dzxc_ll_role == 1) {
            iv_eye.setVisibility(View.VISIBLE);
            iv_eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DZXCMainActivity.this, DZXCBrowserActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            iv_eye.setVisibility(View.GONE);
        }

        // Only the network provider state is checked. If it is off, a dialog offers the system
        // location settings.
        checkLocationPermission(); // 注意 定位权限
        // initTitle must run before initListView, because the auto-refresh started there ends by
        // writing the positioning notice through titleBuilder.
        initTitle();
        initListView();
    }

    public void search() {
        String city = UserInfoKeeper.getCurrentUser().getCity();
        String county = UserInfoKeeper.getCurrentUser().getCounty();
        String town = UserInfoKeeper.getCurrentUser().getTown();
        // The dialog is seeded with the user's city, county, town and area code. Its callback runs
        // on confirm.
        DisSearchWithTownDialog.getInstance(mContext, city, county, town, UserInfoKeeper.getCurrentUser().getAreacode(), new DisSearchWithTownDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String areaCode, String keyword, Boolean confirm) {
                dialog.dismiss();
                showProgressDialog();
                page = 1;
                areacode = areaCode;
                // If the chosen code shares its first six characters with the user's own code and
                // the organisation name contains the marker, the query widens to "330000". For
                // example, user "330102001" choosing "330102005" gets "330000", while choosing
                // "330205001" keeps that code. Both codes need at least six characters for
                // substring.
                if (areaCode.substring(0, 6).equals(UserInfoKeeper.getCurrentUser().getAreacode().substring(0, 6)) && UserInfoKeeper.getCurrentUser().getOrgname().indexOf("群测群防") >= 0) {
                    areacode = "330000";
                }
                whereKey = keyword;
                // Reloads from page one with the new area and keyword.
                getList(true);
            }
        }).show();

    }

    /**
     * Only NETWORK_PROVIDER is consulted, so a device with just GPS enabled counts as off.
     */
    public boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (network) {
            return true;
        }
        return false;
    }

    private void checkLocationPermission() {
        if (!isLocServiceEnable(this)) {
            new MessageDialog(this, "网络定位服务未开启，请去设置页面开启", new MessageDialog.OnCloseListener() {
                @Override
                public void onClick(AlertDialog dialog, Boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                        Intent viewIntent = new Intent();
                        viewIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // FLAG_ACTIVITY_NEW_TASK makes the settings screen start as its own task.
                        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            // If there is no location-settings screen, the general settings screen
                            // is tried. A second failure is only printed.
                            viewIntent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                startActivity(viewIntent);
                            } catch (Exception eq) {
                                eq.printStackTrace();
                            }
                        }
                    }
                }
            }).show();
        }
    }

    private void initTitle() {
        titleBuilder = new TitleBuilder(this)
                .setTitleText("我巡查的风险点")
                .setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("定位").setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the notice right away; the static handler clears it later.
                        titleBuilder.setLeftText("     定位中...");
                        restartPositioning();
                    }
                });
        titleBuilder.build();
    }

    private void restartPositioning() {
        // Stopping first makes a running service start over instead of continuing. Both helpers
        // reset PositionLocationListener.flag to 0.
        stopTrack();
        startTrack();
    }

    private void initListView() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, LinearLayout.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(decoration);
        LinearLayoutManager linearLayout = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(linearLayout);
        // The same organisation-name marker as in search; such users start with the province-level
        // code.
        if (UserInfoKeeper.getCurrentUser().getOrgname().indexOf("群测群防") >= 0) {
            areacode = "330000";
        }
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                page = 1;
                getList(true);
            }

            @Override
            public void loadMore() {
                // The page number only advances once the next page returns rows, so after an
                // empty or failed load-more the same page is asked for again.
                getList(false);
            }
        });
        // Starts the first load through the refresh listener, with the same path as a pull-down.
        pullToRefreshLayout.autoRefresh();
    }

    public void getList(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        // A refresh asks for page 1 and a load-more asks for the next page. For example, with page
        // 3 the request is page 4, and page becomes 4 only if rows come back.
        final int requestPage = isRefresh ? 1 : page + 1;
        // The current time, formatted by HYDateUtils, is sent as the request date.
        String RQ = HYDateUtils.getLongToDate2(System.currentTimeMillis());
        String tel = UserInfoKeeper.getCurrentUser().getPhone();
        String key = "";
        // Users of the marker organisation send their phone number as the extra key; others send
        // an empty string.
        if (UserInfoKeeper.getCurrentUser().getOrgname().indexOf("群测群防") >= 0) {
            key = tel;
        }
        HttpRequest.getFxqlList(token, "CH0000351", "0,1,2,3,4,5,11,13,16,17,18", areacode, "name", whereKey, requestPage, 20, RQ, key, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgressDialog();
                // A null result, or one whose text is "false", is handled as no data. It goes to
                // the else branch, not to parsing.
                if (response.getResult() != null && !response.getResult().toString().equals("false")) {
                    // showView(0) restores the list; showView(2) is what empty and failed
                    // refreshes show.
                    pullToRefreshLayout.showView(0);
                    List<FXFFQEntity> list = JsonUtil.jsonToList(response.getResult().toString(), FXFFQEntity.class);
                    if (isRefresh) {
                        // An empty refresh returns early. The previous rows and adapter stay, and
                        // tracking is not restarted.
                        if (list.size() == 0) {
                            pullToRefreshLayout.showView(2);
                            pullToRefreshLayout.finishRefresh();
                            return;
                        }
                        YhdList.clear();
                        YhdList.addAll(list);
                        // A fresh adapter on every non-empty refresh also starts with an empty
                        // patrol-count map, so counts typed before the refresh are not carried
                        // over.
                        adapter = new DZXCMainListAdapter(mContext, YhdList, RESOUCREID, RSCID, STATUS, null);
                        rv_data.setAdapter(adapter);
                        pullToRefreshLayout.finishRefresh();

                    } else {
                        // The size before appending becomes the insert position. For example, with
                        // 40 rows and 20 new ones the call is notifyItemRangeInserted(40, 20).
                        int start = YhdList.size();
                        if (list.size() != 0) {
                            page = requestPage;
                            YhdList.addAll(list);
                            // The adapter is still null when a load-more succeeds before any
                            // non-empty refresh, so it is created here.
                            if (adapter == null) {
                                adapter = new DZXCMainListAdapter(mContext, YhdList, RESOUCREID, RSCID, STATUS, null);
                                rv_data.setAdapter(adapter);
                            } else {
                                adapter.notifyItemRangeInserted(start, list.size());
                            }
                        } else {
                            showToast("没有数据了");
                        }
                        pullToRefreshLayout.finishLoadMore();

                    }

                    // Any successful load that leaves rows restarts tracking. The service is found
                    // by its class name string; if it is running, it is stopped first so it starts
                    // over.
                    if (YhdList.size() != 0) {
                        titleBuilder.setLeftText("     定位中...");
                        if (ServiceUtil.isServiceRunning(mContext, "com.telriza.yjzs.service.MPositionService")) {
                            stopTrack();
                            startTrack();
                        } else {
                            startTrack();
                        }
                    }
                    dismissProgressDialog();

                } else {
                    if (isRefresh) {
                        pullToRefreshLayout.showView(2);
                        pullToRefreshLayout.finishRefresh();
                    } else {
                        pullToRefreshLayout.finishLoadMore();
                        showToast("没有数据了");
                    }

                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                if (isRefresh) {
                    pullToRefreshLayout.finishRefresh();
                } else {
                    pullToRefreshLayout.finishLoadMore();
                }
            }

        });
    }

    private void startTrack() {
        // Both start and stop reset this shared listener flag to 0 before acting on the service.
        PositionLocationListener.flag = 0;
        MPositionService.start(this);
    }

    private void stopTrack() {
        PositionLocationListener.flag = 0;
        MPositionService.stop(this);
    }

    /**
     * Delivered on the main thread. Only a SUBMIT code acts: it redraws every row, so names
     * re-read their submitted-today state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventReceive(EventMessage message) {
        System.out.println("----------->>" + message.getCode());
        if (message == null) return;
        if (message.getCode() == EventCode.SUBMIT) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Tracking starts only when the first result under request code 1 is granted; a denial or
        // an empty result does nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startTrack();
            }
        }
    }
}
