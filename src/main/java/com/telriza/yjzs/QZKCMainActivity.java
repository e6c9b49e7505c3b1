/*
 * Home screen that shows a news banner and two grids of function tiles with badge counts, and
 * opens the screen each tile leads to. On creation it builds the title bar, banner and grid
 * adapters, starts an app update check, loads the news and starts a chain of two role requests.
 * When the second role request succeeds it fills UserRole, fetches alarm statistics, merges them
 * with the stored counts and writes them into the count arrays the adapters display. Tile clicks
 * are wired only after the role chain ends, and each click routes by tile name using the UserRole
 * flags. Pressing back twice within two seconds logs out and exits.
 */
package com.telriza.yjzs;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.telriza.yjzs.activity.SettingActivity;
import com.telriza.yjzs.adapter.loadmore.MainTbFunctionAdapter;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.modules.dzxc.DZXCBrowserActivity;
import com.telriza.yjzs.modules.dzxc.DZXCMainActivity;
import com.telriza.yjzs.modules.news.NewsDetailMainActivity;
import com.telriza.yjzs.modules.video.VideoPeopleActivity;
import com.telriza.yjzs.modules.yjbj.YJBJListActivity;
import com.telriza.yjzs.modules.yjbj.YJBJMainActivity;
import com.telriza.yjzs.modules.zqsb.ZQSBBrowserActivity;
import com.telriza.yjzs.modules.zqsb.ZQSBMainActivity;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.HashMap;

public class QZKCMainActivity extends BaseActivity {
    private GridView gl_main_one;
    private GridView gl_main_two;
    private long exitTime = 0;
    /**
     * Read once when the activity is constructed, so a current user must already exist. Every
     * request in this class reuses this token.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    private int loginCode;
    private NewsEntity newEntity;
    /**
     * Counts keyed by resource code. getJBStatic fills it by summing server counts with stored
     * counts, and goNextPage zeroes a key when its tile is opened.
     */
    private HashMap<String, Integer> jbStatic = new HashMap<>();   //警报统计数量
    /**
     * Each group of four arrays is parallel: index i in each describes the same tile. The names
     * also drive routing, so they must match the strings tested in goNextPage.
     */
    private int[] imgsId1;
    private boolean[] showBradges1;
    private String[] name1;
    private String[] count1;
    private int[] imgsId2;
    private boolean[] showBradges2;
    private String[] name2;
    private String[] count2;

    private Banner banner;
    private MainTbFunctionAdapter adapter1;
    private MainTbFunctionAdapter adapter2;
    /**
     * Tells which of the two chained getUserRole calls a callback belongs to.
     */
    private static final int tbFlag = 1;
    private static final int llFlag = 3;
    private String tbLayerStr;
    private String llLayerStr;
    /**
     * Start of the statistics range sent by getJBStatic; it comes from the launching intent.
     */
    private String lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qzkcmain);
        init();
    }

    public void init() {
        new TitleBuilder(this).setTitleText("地灾智防")
                .setLeftText("柯城版")
                .setRightText("我的")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(QZKCMainActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                })
                .build();
        banner = findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // Banner positions list every yjyb item first and then every ztzz item, the same order
        // getNews uses to build the banner. Example: with 3 yjyb and 2 ztzz items, position 4 maps
        // to ztzz index 4 - 3 = 1.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(QZKCMainActivity.this, NewsDetailMainActivity.class);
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
        //开始轮播
        banner.start();
        lastTime = getIntent().getStringExtra("lastTime");
        loginCode = getIntent().getIntExtra("loginCode", 0);
        imgsId1 = new int[]{
                R.drawable.dzzhxc0,
                R.drawable.zxqsb,
        };

        // Per-tile badge visibility. Only the video call tile has its badge turned off.
        showBradges1 = new boolean[]{true
                , true
        };

        name1 = new String[]{"地灾巡查", "灾险情速报"};

        count1 = new String[]{
                "0", "0"
        };
        imgsId2 = new int[]{
                R.drawable.yjbj,
                R.drawable.spth0
        };

        showBradges2 = new boolean[]{true
                , false
        };

        name2 = new String[]{"一键报警", "视频通话"
        };

        count2 = new String[]{
                "0", "0"
        };
        // The adapters are given the count arrays. Later code changes those arrays in place and
        // then calls notifyDataSetChanged.
        gl_main_one = (GridView) findViewById(R.id.gl_main_one);
        adapter1 = new MainTbFunctionAdapter(this, name1, imgsId1, showBradges1, count1);
        gl_main_one.setAdapter(adapter1);
        gl_main_two = (GridView) findViewById(R.id.gl_main_two);
        adapter2 = new MainTbFunctionAdapter(this, name2, imgsId2, showBradges2, count2);
        gl_main_two.setAdapter(adapter2);

        // A timestamped file name gives each downloaded package a distinct name under
        // Constant.APKPath.
        String fileName = System.currentTimeMillis() + ".apk";
        AppUpdateUtil util = new AppUpdateUtil(Constant.APKPath, fileName, this);
        util.CheckAppUpdate();
        getNews();
        // Starts the role chain with the first resource id and tbFlag. The llFlag request is
        // issued from this request's onSuccess.
        getUserRole("cb1d1b84-3b53-45e7-9e99-463b2f9b7984", tbFlag);
        // A loginCode of -1 from the launching intent triggers the default-password warning. Its
        // button opens ModifyPwdActivity, but the home screen stays usable behind the dialog.
        if (loginCode == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("警告！");
            builder.setMessage("您的密码是默认密码，请立即修改");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(QZKCMainActivity.this, ModifyPwdActivity.class);
                    startActivity(intent);
                }
            });
            builder.show();
        }

    }

    /**
     * Parses the result into NewsEntity and builds parallel title and image lists in
     * yjyb-then-ztzz order. The banner click handler relies on this order. onFinish does nothing
     * here.
     */
    private void getNews() {
        HttpRequest.getNews(token, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                newEntity = JsonUtil.jsonToBean(baseResponse.getResult().toString(), NewsEntity.class);
                ArrayList<String> titleList = new ArrayList<>();
                ArrayList<Uri> pathList = new ArrayList<>();
                for (int i = 0; i < newEntity.getYjyb().size(); i++) {
                    titleList.add(newEntity.getYjyb().get(i).getName());
                    // Each image URI is the prefix returned by Apis.url with the item's OSS_PATH
                    // appended.
                    pathList.add(Uri.parse(Apis.url("http://images.example/") + newEntity.getYjyb().get(i).getOSS_PATH()));
                }
                for (int i = 0; i < newEntity.getZtzz().size(); i++) {
                    titleList.add(newEntity.getZtzz().get(i).getName());
                    pathList.add(Uri.parse(Apis.url("http://images.example/") + newEntity.getZtzz().get(i).getOSS_PATH()));
                }
                //设置图片集合
                banner.update(pathList, titleList);

            }
        });

    }

    /**
     * Each call shows the progress dialog. A tbFlag success stores its result and starts the
     * llFlag call. An llFlag success stores its result, passes both strings to UserRole, loads the
     * statistics and attaches the tile listeners.
     */
    private void getUserRole(String rsc, int flag) {
        showProgressDialog();
        HttpRequest.getUserRole(token, rsc, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onFinish() {
                // The two role requests run one after another, so the progress dialog is only
                // dismissed when the second (llFlag) request finishes or the first one fails.
                if (flag == llFlag || tbLayerStr == null) {
                    dismissProgressDialog();
                }
                // A null tbLayerStr at finish means the first request stored no result, so the
                // listeners are attached here instead so the tiles still respond to clicks.
                if (tbLayerStr == null) {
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
                    // The middle argument is passed as an empty string.
                    UserRole.setUserRole(tbLayerStr, "", llLayerStr);
                    getJBStatic();
                    initListener();
                }
            }
        });
    }

    //获取警报统计数量
    private void getJBStatic() {
        showProgressDialog();
        String currentDate = HYDateUtils.getLongToDate2(System.currentTimeMillis());
        HttpRequest.getJBStatistic(token, "CH0000224,CH0000355,CH0000243,CH0000357", lastTime, currentDate, UserInfoKeeper.getCurrentUser().getAreacode(), new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Server counts are added to the counts stored by saveMessageCount, key by key,
                // but only for keys that have a stored value. Example: server 3 and stored 2 for
                // CH0000224 gives 5, which is saved and shown on the first tile.
                HashMap<String, Integer> currentStatic = getMessageCount();
                jbStatic = JsonUtil.jsonToBean(baseResponse.getMessage(), HashMap.class);
                if (currentStatic != null) {
                    if (currentStatic.get("CH0000224") != null) {
                        int count = jbStatic.get("CH0000224") + currentStatic.get("CH0000224");
                        jbStatic.put("CH0000224", count);
                    }
                    if (currentStatic.get("CH0000355") != null) {
                        int count = jbStatic.get("CH0000355") + currentStatic.get("CH0000355");
                        jbStatic.put("CH0000355", count);
                    }
                    if (currentStatic.get("CH0000243") != null) {
                        int count = jbStatic.get("CH0000243") + currentStatic.get("CH0000243");
                        jbStatic.put("CH0000243", count);
                    }
                    if (currentStatic.get("CH0000357") != null) {
                        int count = jbStatic.get("CH0000357") + currentStatic.get("CH0000357");
                        jbStatic.put("CH0000357", count);
                    }
                }
                saveMessageCount(jbStatic);
                // Key to tile mapping: CH0000224 goes to the first tile of grid one, CH0000243 to
                // the second, and CH0000357 to the first tile of grid two. CH0000355 is merged and
                // saved but not displayed.
                count1[0] = String.valueOf(jbStatic.get("CH0000224"));
                count1[1] = String.valueOf(jbStatic.get("CH0000243"));
                count2[0] = String.valueOf(jbStatic.get("CH0000357"));
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Called only after the role chain ends, because routing in goNextPage reads the UserRole
     * flags. Positions map back to tile names through name1 and name2.
     */
    public void initListener() {
        gl_main_one.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        goNextPage(name1[position]);
                    }
                }
        );
        gl_main_two.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        goNextPage(name2[position]);
                    }
                }
        );
    }

    /**
     * For each gated tile, a role value of 0 opens the main screen and an ll_role value of 1 opens
     * the browse or list screen. Opening either one zeroes that tile's badge in both jbStatic and
     * the count array. The counts are saved on every tap, including video calls and taps without
     * permission.
     */
    public void goNextPage(String tag) {
        Intent intent = null;
        if (tag.equals("地灾巡查")) {
            if (UserRole.dzxc_role == 0) {
                jbStatic.put("CH0000224", 0);
                count1[0] = "0";
                intent = new Intent(this, DZXCMainActivity.class);
            } else if (UserRole.dzxc_ll_role == 1) {
                jbStatic.put("CH0000224", 0);
                count1[0] = "0";
                intent = new Intent(this, DZXCBrowserActivity.class);
            } else if (UserRole.dzxc_role == -1) {
                showToast("暂无图层权限");
            }
            adapter1.notifyDataSetChanged();
        }
        else if (tag.equals("视频通话")) {
            // Video calls need no role check. The extras pass the current user's area code and
            // town, a type of 2 and a list title.
            intent = new Intent(this, VideoPeopleActivity.class);
            String area = UserInfoKeeper.getCurrentUser().getTown();
            intent.putExtra("areacode", UserInfoKeeper.getCurrentUser().getAreacode());
            intent.putExtra("areaname", area);
            intent.putExtra("type",2);
            intent.putExtra("title", "通讯录用户");
        } else if (tag.equals("灾险情速报")) {
            if (UserRole.zqsb_role == 0) {
                jbStatic.put("CH0000243", 0);
                count1[1] = "0";
                intent = new Intent(this, ZQSBMainActivity.class);
            } else if (UserRole.zqsb_ll_role == 1) {
                jbStatic.put("CH0000243", 0);
                count1[1] = "0";
                intent = new Intent(this, ZQSBBrowserActivity.class);
            } else {
                showToast("暂无图层权限");
            }
            adapter1.notifyDataSetChanged();
        } else if (tag.equals("一键报警")) {
            if (UserRole.yjbj_role == 0) {
                intent = new Intent(this, YJBJMainActivity.class);
                jbStatic.put("CH0000357", 0);
                count2[0] = "0";
            } else if (UserRole.yjbj_ll_role == 1) {
                intent = new Intent(this, YJBJListActivity.class);
                // The list screen receives its resource ids and a comma-separated status filter as
                // strings.
                intent.putExtra("RSCID", "357");
                intent.putExtra("RESOUCREID", "CH0000357");
                intent.putExtra("STATUS", "0,1,2,3,4,5,11,13,16,17,18");
                jbStatic.put("CH0000357", 0);
                count2[0] = "0";
            } else if (UserRole.yjbj_role == -1) {
                showToast("暂无图层权限");
            }
            adapter2.notifyDataSetChanged();
        }

        // Saving here makes the zeroed badges persist. The next getJBStatic then adds only new
        // server counts to these stored values.
        saveMessageCount(jbStatic);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Lets the banner load each Uri built in getNews through Glide.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(final Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A first press, or any press more than 2000 ms after the last one, shows the hint and
            // records the time. Example: exitTime 10000 and a press at 11500 gives 1500, which is
            // within the window, so the app logs out of the NIM AuthService, finishes and kills
            // the package's background processes.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                NIMClient.getService(AuthService.class).logout();
                finish();
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses("com.telriza.yjzs");
            }
            // Consuming the back key here stops the default back handling from closing the screen
            // on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
