/*
 * Home screen that shows a news banner, three grids of feature tiles and two shortcut views, and
 * sends each tap to a module screen chosen by the user's role flags. On create it builds the
 * tiles, starts an update check, loads the banner news and fetches two role layers one after the
 * other. After the second role reply it sets the role flags, attaches the click listeners and
 * requests badge counts. Unread counts per module are merged with the counts held by
 * getMessageCount, written back through saveMessageCount, and shown through the count arrays that
 * the tile adapters read. When no password warning or SMS jump is pending, it starts location and,
 * after one fix, asks the server whether the position lies in a risk area.
 */
package com.telriza.yjzs;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.telriza.kit.constants.Constant;
import com.telriza.kit.entity.NewsEntity;
import com.telriza.kit.httputil.Apis;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.AppUpdateUtil;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.activity.ModifyPwdActivity;
import com.telriza.yjzs.activity.PapersContainerActivity;
import com.telriza.yjzs.activity.SettingActivity;
import com.telriza.yjzs.adapter.Main1Adapter;
import com.telriza.yjzs.adapter.loadmore.MainTbFunctionAdapter;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.modules.clfk.CLFKListActivity;
import com.telriza.yjzs.modules.clfk.CLFKMainActivity;
import com.telriza.yjzs.modules.dzxc.DZXCBrowserActivity;
import com.telriza.yjzs.modules.dzxc.DZXCMainActivity;
import com.telriza.yjzs.modules.gfgc.GFGCListActivity;
import com.telriza.yjzs.modules.kpzs.KPZSListActivity;
import com.telriza.yjzs.modules.news.NewsDetailMainActivity;
import com.telriza.yjzs.modules.news.NewsListActivity;
import com.telriza.yjzs.modules.qpjf.QPJFMapActivity;
import com.telriza.yjzs.modules.qxfxyb.DzybMainActivity;
import com.telriza.yjzs.modules.qxfxyb.SsyjMainActivity;
import com.telriza.yjzs.modules.tflj.TfljMainActivity;
import com.telriza.yjzs.modules.video.VideoPeopleActivity;
import com.telriza.yjzs.modules.yjbj.YJBJListActivity;
import com.telriza.yjzs.modules.yjbj.YJBJMainActivity;
import com.telriza.yjzs.modules.yrlb.YRLBTaskActivity;
import com.telriza.yjzs.modules.zcfg.ZCFGListActivity;
import com.telriza.yjzs.modules.zqsb.ZQSBBrowserActivity;
import com.telriza.yjzs.modules.zqsb.PublicNewDetailActivity;
import com.telriza.yjzs.modules.zqsb.ZQSBMainActivity;
import com.telriza.yjzs.modules.zxjx.ZXJXMainActivity;
import com.telriza.yjzs.modules.zyjc.ZyjcMainActivity;
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Main1Activity extends BaseActivity implements BDLocationListener {
    private NewsEntity newEntity;
    private Banner banner;
    private RelativeLayout yjbj;
    private LinearLayout spth;
    private long exitTime = 0;
    /**
     * Read once, when the activity object is built, from the current user; every request in this
     * class sends this value.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    private GridView gl_main1_one, gl_main1_two, gl_main1_three;
    private MainTbFunctionAdapter adapter1, adapter2;
    private int loginCode;
    public static long startTime;
    public static int pointCount;
    /**
     * tbLayerStr holds the reply to the first role request and llLayerStr the reply to the second;
     * all three are handed to UserRole.setUserRole together.
     */
    private String tbLayerStr, jhLayerStr, llLayerStr;
    /**
     * Passed to getUserRole so its shared callbacks can tell which of the chained role requests
     * they belong to.
     */
    private static final int tbFlag = 1, jhFlag = 2, llFlag = 3;
    /**
     * Parallel arrays: index i of name1, imgsId1 and showBradges1 describe the same tile, and a
     * tap calls goNextPage(name1[position]), so each label must match a string tested there.
     */
    private String[] name1 = new String[]{"地灾预报", "实时预警", "专业监测", "台风路径"};
    private int[] imgsId1 = new int[]{R.drawable.xqfxyj, R.drawable.ssyj, R.mipmap.zyjc, R.drawable.tflj};
    private boolean[] showBradges1 = new boolean[]{false, true, false, false};

    /**
     * Full second grid, used when the org name does not contain the group label tested in init;
     * the same index rule as name1 applies.
     */
    private String[] name2 = new String[]{"地灾巡查", "应急撤离", "灾险情速报", "切坡建房", "一日两报"};
    private int[] imgsId2 = new int[]{R.drawable.dzzhxc0, R.drawable.yjcl, R.drawable.zxqsb, R.mipmap.kpzs, R.mipmap.gfgc};
    private boolean[] showBradges2 = new boolean[]{true, true, true, false, false};

    /**
     * Reduced second grid, used when the org name does contain that label; the third grid is
     * hidden in that case.
     */
    private String[] wgname2 = new String[]{"地灾巡查", "切坡建房", "知识学习"};
    private int[] wgimgsId2 = new int[]{R.drawable.dzzhxc0, R.mipmap.kpzs, R.mipmap.zcfg,};
    private boolean[] wgshowBradges2 = new boolean[]{true, false, false};
    private String lastTime;
    /**
     * Badge texts for adapter2; getJBStatic fills indices 0, 1 and 2 from CH0000224, CH0000355 and
     * CH0000243, and goNextPage resets an index to "0" when its module is opened.
     */
    private String[] count = new String[]{"0", "0", "0", "0"};
    /**
     * Badge texts for adapter1; only index 1, the real-time warning tile, is ever changed: to "1"
     * by getSSYJCount and back to "0" on tap.
     */
    private String[] count1 = new String[]{"0", "0", "0", "0"};

    /**
     * Third grid, shown only with the full second grid.
     */
    private String[] name3 = new String[]{"驻县进乡", "整体智治", "知识学习"};
    private int[] imgsId3 = new int[]{R.mipmap.zxjx, R.mipmap.ztzz, R.mipmap.kpzs,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        init();
    }

    /**
     * Builds the title bar, banner and grids, then starts the network loads and decides whether to
     * start location. Grid and shortcut listeners are not attached here but from the getUserRole
     * callbacks, so taps made before role loading do nothing.
     */
    public void init() {
        new TitleBuilder(this)
                .setTitleText("地灾智防")
                .setRightText("我的")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Main1Activity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                })
                .build();
        //设置banner样式
        banner = (Banner) findViewById(R.id.banner);
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // Banner pages hold the yjyb items followed by the ztzz items, in the order getNews builds
        // its lists. With 3 yjyb items, position 4 maps to ztzz index 4 - 3 = 1.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(Main1Activity.this, NewsDetailMainActivity.class);

                if (position < newEntity.getYjyb().size()) {
                    intent.putExtra("title", newEntity.getYjyb().get(position).getName());
                    intent.putExtra("urlStr", newEntity.getYjyb().get(position).getHtmlUrl());
                } else {
                    intent.putExtra("title", newEntity.getZtzz().get(position - newEntity.getYjyb().size()).getName());
                    intent.putExtra("urlStr", newEntity.getZtzz().get(position - newEntity.getYjyb().size()).getHtmlUrl());
                }

                startActivity(intent);
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        yjbj = (RelativeLayout) findViewById(R.id.yjbj);
        spth = (LinearLayout) findViewById(R.id.spth);
        // Start of the time window that getJBStatic sends for the badge statistics.
        lastTime = getIntent().getStringExtra("lastTime");
        // A value of -1 brings up the default-password warning below; when the extra is missing
        // the value is 0.
        loginCode = getIntent().getIntExtra("loginCode", 0);
        gl_main1_one = (GridView) findViewById(R.id.gl_main1_one);
        gl_main1_two = (GridView) findViewById(R.id.gl_main1_two);
        gl_main1_three = (GridView) findViewById(R.id.gl_main1_three);

        adapter1 = new MainTbFunctionAdapter(this, name1, imgsId1, showBradges1, count1);
        gl_main1_one.setAdapter(adapter1);

        // pt is true when the org name lacks the label. It picks the full second grid plus the
        // third grid, or the reduced grid with the third grid hidden. The click listener repeats
        // the same test so that a position maps to the array that was displayed.
        boolean pt = UserInfoKeeper.getCurrentUser().getOrgname().indexOf("群测群防") < 0;
        if (pt) {
            adapter2 = new MainTbFunctionAdapter(this, name2, imgsId2, showBradges2, count);
            Main1Adapter mainThreeAdapter = new Main1Adapter(this, name3, imgsId3);
            gl_main1_two.setAdapter(adapter2);
            gl_main1_three.setAdapter(mainThreeAdapter);
        } else {
            gl_main1_three.setVisibility(View.GONE);
            adapter2 = new MainTbFunctionAdapter(this, wgname2, wgimgsId2, wgshowBradges2, count);
            gl_main1_two.setAdapter(adapter2);
        }

        //版本更新
        String apkName = System.currentTimeMillis() + ".apk";
        // The file name comes from the current time in milliseconds, so each check gets a distinct
        // download name.
        AppUpdateUtil appUpdateUtil = new AppUpdateUtil(Constant.APKPath, apkName, this);
        appUpdateUtil.CheckAppUpdate();
        getNews();
        // First step of the role chain; the second request is sent from its onSuccess.
        getUserRole("cb1d1b84-3b53-45e7-9e99-463b2f9b7984", tbFlag);
        // Stays true only when neither the password dialog nor the SMS jump applies, so the
        // risk-area dialog from location cannot stack on top of those screens.
        boolean isDisMap = true;
        if (loginCode == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Main1Activity.this);
            builder.setTitle("警告！");
            builder.setMessage("您的密码是默认密码，请立即修改");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Main1Activity.this, ModifyPwdActivity.class);
                    startActivity(intent);
                }
            });
            builder.show();
            isDisMap = false;
        }
        //判断是否是短信预警跳转
        if (sp.getBoolean("isMessage", false)) {
            // The flag is cleared and committed before the warning screen opens, so the jump
            // happens once per SMS flag.
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("isMessage", false);
            edit.commit();
            Intent intentMessage = new Intent(this, SsyjMainActivity.class);
            startActivity(intentMessage);
            isDisMap = false;
        }

        // This activity is the listener, so the fix arrives in onReceiveLocation.
        if (isDisMap) {
            //进入主界面进行定位
            HYLocationUtil.getInstance(this).startLocation(this);
        }


    }

    /**
     * Wires every grid and both shortcut views to goNextPage by label. It is called from the role
     * callbacks because goNextPage reads UserRole flags that are set only after the second role
     * reply.
     */
    public void initListener() {
        // 实现item的单击事件
        gl_main1_one.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goNextPage(name1[position]);

            }
        });

        gl_main1_two.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recomputed on each tap so the position indexes the array that init put in the
                // grid.
                boolean pt = UserInfoKeeper.getCurrentUser().getOrgname().indexOf("群测群防") < 0;
                if (pt) {
                    goNextPage(name2[position]);
                } else {
                    goNextPage(wgname2[position]);
                }

            }
        });
        gl_main1_three.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goNextPage(name3[position]);

            }
        });

        yjbj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the alarm badge before navigating, matching the reset of CH0000357 that
                // goNextPage performs.
                View v1 = yjbj.findViewById(R.id.tv_bradge);
                v1.setVisibility(View.GONE);
                goNextPage("一键报警");
            }
        });
        spth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goNextPage("视频通话");
            }
        });
    }

    /**
     * 根据点击页面名字的不同，并管理用户权限，跳转到不同的页面
     */
    public void goNextPage(String s) {
        // Chooses a screen by label. For role-gated modules, a role flag of 0 opens the module's
        // main screen, a browse flag of 1 opens its browser or list screen, and otherwise a toast
        // may appear. Opening resets that module's count in jbStatic and in count. Labels whose
        // branches are empty leave intent null, so nothing starts.
        Intent intent = null;
        if (s.equals("地灾预报")) {
            intent = new Intent(this, DzybMainActivity.class);
        } else if (s.equals("实时预警")) {
            // Clears the warning badge set by getSSYJCount before the screen opens.
            count1[1] = "0";
            intent = new Intent(this, SsyjMainActivity.class);
            adapter1.notifyDataSetChanged();
        } else if (s.equals("隐患点")) {
        } else if (s.equals("地灾巡查")) {

            // If dzxc_role is neither 0 nor -1 and the browse flag is not 1, no screen opens and
            // no toast is shown.
            if (UserRole.dzxc_role == 0) {
                jbStatic.put("CH0000224", 0);
                count[0] = "0";
                intent = new Intent(this, DZXCMainActivity.class);
            } else if (UserRole.dzxc_ll_role == 1) {
                jbStatic.put("CH0000224", 0);
                count[0] = "0";
                intent = new Intent(this, DZXCBrowserActivity.class);
            } else if (UserRole.dzxc_role == -1) {
                showToast("暂无图层权限");
            }
            // Refreshes the grid in every outcome, so a reset count shows at once.
            adapter2.notifyDataSetChanged();

        } else if (s.equals("避让搬迁")) {
        } else if (s.equals("视频通话")) {
            intent = new Intent(this, VideoPeopleActivity.class);
            String areacode = UserInfoKeeper.getCurrentUser().getAreacode();
            // Only the first six characters are sent for province, city or county level; for
            // example "330102001" becomes "330102". The town case below sends the full code.
            if (areacode.length() > 6) {
                areacode = areacode.substring(0, 6);
            }
            String cityStr = UserInfoKeeper.getCurrentUser().getCity();
            String countyStr = UserInfoKeeper.getCurrentUser().getCounty();
            String townyStr = UserInfoKeeper.getCurrentUser().getTown();
            // The level comes from which of city, county and town are filled. None gives a fixed
            // province name; city alone gives the city; city and county give the county, each with
            // type 0. All three give the town with type 2. Other mixes, such as a county without a
            // city, add no area extras.
            if (cityStr.isEmpty() && countyStr.isEmpty() && townyStr.isEmpty()) {
                intent.putExtra("areacode", areacode);
                intent.putExtra("areaname", "浙江省");
                intent.putExtra("type", 0);
            } else if (!cityStr.isEmpty() && countyStr.isEmpty() && townyStr.isEmpty()) {
                intent.putExtra("areacode", areacode);
                intent.putExtra("areaname", cityStr);
                intent.putExtra("type", 0);
            } else if (!cityStr.isEmpty() && !countyStr.isEmpty() && townyStr.isEmpty()) {
                intent.putExtra("areacode", areacode);
                intent.putExtra("areaname", countyStr);
                intent.putExtra("type", 0);
            } else if (!cityStr.isEmpty() && !countyStr.isEmpty() && !townyStr.isEmpty()) {
                intent.putExtra("areacode", UserInfoKeeper.getCurrentUser().getAreacode());
                intent.putExtra("areaname", townyStr);
                intent.putExtra("type", 2);
            }
            intent.putExtra("title", "通讯录用户");
        } else if (s.equals("灾险情速报")) {
            // Unlike the patrol branch, every role value other than 0 falls through to the toast
            // when the browse flag is not 1.
            if (UserRole.zqsb_role == 0) {
                jbStatic.put("CH0000243", 0);
                count[2] = "0";
                intent = new Intent(this, ZQSBMainActivity.class);
            } else if (UserRole.zqsb_ll_role == 1) {
                jbStatic.put("CH0000243", 0);
                count[2] = "0";
                intent = new Intent(this, ZQSBBrowserActivity.class);
            } else {
                showToast("暂无图层权限");
            }

            adapter2.notifyDataSetChanged();
        } else if (s.equals("成功避让")) {

        } else if (s.equals("应急预案")) {
        } else if (s.equals("应急信息")) {

        } else if (s.equals("应急撤离")) {
            if (UserRole.clfk_role == 0) {
                jbStatic.put("CH0000355", 0);
                count[1] = "0";
                intent = new Intent(this, CLFKMainActivity.class);
            } else if (UserRole.clfk_ll_role == 1) {
                jbStatic.put("CH0000355", 0);
                count[1] = "0";
                intent = new Intent(this, CLFKListActivity.class);
                // The list screen receives the resource id and a status filter so it shows records
                // of this module only.
                intent.putExtra("RSCID", "355");
                intent.putExtra("RESOUCREID", "CH0000355");
                intent.putExtra("STATUS", "0,1,2,3,4,5,11,13,16,17,18");
            } else if (UserRole.clfk_role == -1) {
                showToast("暂无图层权限");
            }
            adapter2.notifyDataSetChanged();
        } else if (s.equals("防灾百科")) {

        } else if (s.equals("专业监测")) {
            intent = new Intent(this, ZyjcMainActivity.class);
        } else if (s.equals("台风路径")) {
            intent = new Intent(this, TfljMainActivity.class);
        } else if (s.equals("一键报警")) {
            // Checked in order: role 0, then browse flag 1, then the edition setting; the toast
            // appears only when none of those match and yjbj_role is -1.
            if (UserRole.yjbj_role == 0) {
                intent = new Intent(this, YJBJMainActivity.class);
                jbStatic.put("CH0000357", 0);
            } else if (UserRole.yjbj_ll_role == 1) {
                intent = new Intent(this, YJBJListActivity.class);
                intent.putExtra("RSCID", "357");
                intent.putExtra("RESOUCREID", "CH0000357");
                intent.putExtra("STATUS", "0,1,2,3,4,5,11,13,16,17,18");
                jbStatic.put("CH0000357", 0);
            } else if (getNormalData("edition").equals("公众版")) {
                intent = new Intent(this, PublicNewDetailActivity.class);
            } else if (UserRole.yjbj_role == -1) {
                showToast("暂无图层权限");
            }
        } else if (s.equals("知识学习")) {
            intent = new Intent(this, PapersContainerActivity.class);
        } else if (s.equals("政策法规")) {
            intent = new Intent(this, ZCFGListActivity.class);
        } else if (s.equals("规范规程")) {
            intent = new Intent(this, GFGCListActivity.class);
        } else if (s.equals("科普知识")) {
            intent = new Intent(this, KPZSListActivity.class);
        } else if (s.equals("驻县进乡")) {
            intent = new Intent(this, ZXJXMainActivity.class);
        } else if (s.equals("整体智治")) {
            intent = new Intent(this, NewsListActivity.class);
            intent.putExtra("title", "整体智治");
            intent.putExtra("code", "CH0000367");
        } else if (s.equals("一日两报")) {
            intent = new Intent(this, YRLBTaskActivity.class);
        } else if (s.equals("信息总览")) {
        } else if (s.equals("切坡建房")) {
            // Both role outcomes open the same map screen.
            if (UserRole.qpjf_role == 0) {
                intent = new Intent(this, QPJFMapActivity.class);
            } else if (UserRole.qpjf_ll_role == 1) {
                intent = new Intent(this, QPJFMapActivity.class);
            } else {
                showToast("暂无图层权限");
            }
        }

        // Persists jbStatic on every call, including calls that reset no count or open no screen.
        saveMessageCount(jbStatic);
        if (intent != null) {
            startActivity(intent);
        }

    }

    /**
     * Loads banner news, parses the result into newEntity and builds matching lists of titles and
     * image URIs. yjyb items come first, then ztzz items, which is the order the banner click
     * handler relies on. Each URI is the base from Apis.url followed by the item's OSS path.
     */
    private void getNews() {
        HttpRequest.getNews(token, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                newEntity = JsonUtil.jsonToBean(
                        baseResponse.getResult().toString(), NewsEntity.class);

                ArrayList<String> imageTitle = new ArrayList<>();
                ArrayList<Uri> images = new ArrayList<>();

                for (int i = 0; i < newEntity.getYjyb().size(); i++) {
                    imageTitle.add(newEntity.getYjyb().get(i).getName());
                    images.add(Uri.parse(Apis.url("http://media-store.example/")
                            + newEntity.getYjyb().get(i).getOSS_PATH()));
                }
                for (int i = 0; i < newEntity.getZtzz().size(); i++) {
                    imageTitle.add(newEntity.getZtzz().get(i).getName());
                    images.add(Uri.parse(Apis.url("http://media-store.example/")
                            + newEntity.getZtzz().get(i).getOSS_PATH()));
                }
                // Replaces the banner pages; GlideImageLoader receives each Uri as its path.
                banner.update(images, imageTitle);
            }
        });
    }

    /**
     * 加载角色
     */
    private void getUserRole(String id, final int flag) {
        // Runs as a two-step chain: the first request (tbFlag) stores its result and then asks for
        // the second layer (llFlag). A progress dialog is shown for each request; it is dismissed
        // when the second one finishes, or when the first one finishes with no stored result.
        showProgressDialog();
        HttpRequest.getUserRole(token, id, new HttpSubscriber<BaseResponse>(mContext) {

            @Override
            public void onFinish() {
                if (flag == llFlag) {
                    dismissProgressDialog();
                } else if (flag == tbFlag && tbLayerStr == null) {
                    dismissProgressDialog();
                    initListener();
                }
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (flag == tbFlag) {
                    tbLayerStr = baseResponse.getResult().toString();
                    getUserRole("82328ea7-37d7-47be-92a1-e34f185db9d6", llFlag);
                } else if (flag == llFlag) {
                    llLayerStr = baseResponse.getResult().toString();
                    // Builds the UserRole flags that goNextPage checks; listeners, badge counts
                    // and the warning check start only after this.
                    UserRole.setUserRole(tbLayerStr, jhLayerStr, llLayerStr);
                    initListener();
                    getJBStatic();
                    getSSYJCount(0);
                }
            }
        });
    }

    /**
     * The start time bt is now minus time hours, with minutes and seconds replaced by literal
     * zeros. At 14:37 with time 1 this gives the date followed by "13:00:00". Only 0 and 1 are
     * passed here.
     */
    private void getSSYJCount(final int time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
        Date mydate = new Date();
        long nd = 1000 * 60 * 60 * time;
        String bt = df.format(new Date(mydate.getTime() - nd));
        HttpRequest.getSSYJCount(token, UserInfoKeeper.getCurrentUser().getAreacode(), bt, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Any reply data other than an empty JSON array turns the warning badge on. An
                // empty result for the current hour triggers one more query for the previous hour;
                // time 1 does not recurse, so at most two requests are made.
                if (baseResponse.getData() != null) {
                    if (!baseResponse.getData().toString().equals("[]")) {
                        count1[1] = "1";
                        adapter1.notifyDataSetChanged();
                    } else {
                        // 本小时无预警时再查上一小时
                        if (time == 0) {
                            getSSYJCount(1);
                        }
                    }
                }
            }
        });

    }

    /**
     * Unread count per resource id. It is replaced by each statistics reply, changed by goNextPage
     * on opening a module, and persisted through saveMessageCount.
     */
    private HashMap<String, Integer> jbStatic = new HashMap<String, Integer>();

    /**
     * 各模块新消息数统计
     */
    private void getJBStatic() {
        showProgressDialog();
        String currentTime = HYDateUtils.getLongToDate2(System.currentTimeMillis());
        HttpRequest.getJBStatistic(token, "CH0000224,CH0000355,CH0000243,CH0000357", lastTime, currentTime, UserInfoKeeper.getCurrentUser().getAreacode(), new HttpSubscriber<BaseResponse>(mContext) {

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponse bResponse) {
                // The stored counts are read before jbStatic is replaced, then added to the server
                // counts. For example, a server value of 3 plus a stored value of 2 gives 5 for
                // that id.
                HashMap<String, Integer> jbMessageCount = getMessageCount();
                jbStatic = JsonUtil.jsonToBean(bResponse.getMessage(), HashMap.class);
                if (jbMessageCount != null) {
                    if (jbMessageCount.get("CH0000224") != null) {
                        int i1 = jbStatic.get("CH0000224") + jbMessageCount.get("CH0000224");
                        jbStatic.put("CH0000224", i1);
                    }
                    if (jbMessageCount.get("CH0000355") != null) {
                        int i2 = jbStatic.get("CH0000355") + jbMessageCount.get("CH0000355");
                        jbStatic.put("CH0000355", i2);
                    }
                    if (jbMessageCount.get("CH0000243") != null) {
                        int i3 = jbStatic.get("CH0000243") + jbMessageCount.get("CH0000243");
                        jbStatic.put("CH0000243", i3);
                    }
                    if (jbMessageCount.get("CH0000357") != null) {
                        int i4 = jbStatic.get("CH0000357") + jbMessageCount.get("CH0000357");
                        jbStatic.put("CH0000357", i4);
                    }

                }
                // Saves the merged totals so the next statistics reply adds to them.
                saveMessageCount(jbStatic);
                count[0] = String.valueOf(jbStatic.get("CH0000224"));
                count[1] = String.valueOf(jbStatic.get("CH0000355"));
                count[2] = String.valueOf(jbStatic.get("CH0000243"));

                // The alarm count is not shown in the grid; it controls the badge on the yjbj view
                // instead.
                int count3 = jbStatic.get("CH0000357");
                adapter2.notifyDataSetChanged();
                if (count3 > 0) {
                    TextView bradge = (TextView) yjbj.findViewById(R.id.tv_bradge);
                    bradge.setVisibility(View.VISIBLE);
                } else {
                    View v = yjbj.findViewById(R.id.tv_bradge);
                    v.setVisibility(View.GONE);
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Back must be pressed twice within 2000 ms to exit. The first press shows a toast and records
     * its time. A second press within 2 s logs out of the NIM service, finishes this screen and
     * asks the system to kill the package's background processes. Presses at 0 and 1500 ms exit;
     * presses at 0 and 2500 ms show the toast again. Because exitTime starts at 0, the first press
     * always shows the toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                NIMClient.getService(AuthService.class).logout();
                finish();
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses("com.telriza.yjzs");
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null fix is ignored and location keeps running; the first real fix stops it, so the
        // risk check runs once per start.
        if (bdLocation == null) {
            return;
        }
        HYLocationUtil.getInstance(this).closedLocation();

        //经纬度转换
        SimpleCoodinates simpleCoodinates = EvilTransform.gcj02ToWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());

        // The fix is converted from GCJ-02 to WGS-84, then written as a WKT point with longitude
        // first and eight decimals. For example, longitude 120.1 and latitude 30.2 give
        // "POINT(120.10000000 30.20000000)".
        String point = String.format("POINT(%.8f %.8f)", (simpleCoodinates.getLon()), simpleCoodinates.getLat());
        HttpRequest.getlevelByCoord(token, point, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseResponse bResponse) {
                // Any message other than the fixed "not in a risk area" text is shown as the
                // dialog body. The view button opens the warning screen with isBool set to the
                // string "true".
                if (!bResponse.getMessage().equals("您当前不在风险区")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("预警提示！");
                    builder.setMessage(bResponse.getMessage());
                    builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = new Intent(Main1Activity.this, SsyjMainActivity.class);
                            it.putExtra("isBool", "true");
                            startActivity(it);
                        }
                    });

                    builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }
        });

    }

    /**
     * 保留6位小数
     */
    protected double getFormatDouble(double x) {
        // Rounds by formatting to six decimals and parsing back; for example, 1.23456789 becomes
        // 1.234568.
        return Double.parseDouble(String.format("%.6f", x));
    }

    /**
     * Image loader for the banner; it passes each page's path, the Uri built in getNews, to Glide,
     * which loads it into the page's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片
            Glide.with(context).load(path).into(imageView);

        }


    }

}
