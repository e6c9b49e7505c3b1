/*
 * Hosts the 驻县进乡 web page in a WebView and feeds it the device position. onCreate checks the
 * network location provider, wires the views and starts HYLocationUtil; the first fix loads the
 * page with the user's area code, token and coordinates, and later fixes move a marker through
 * JavaScript. For users whose zxjx_role is 0 the sign-in buttons are shown, and each fix also
 * starts a chain of requests (reverse geocoding, town lookup, then three getCity calls) that fills
 * szs, szqx, szz and areacode, which the sign-in button passes to QDManager.qd. The shared dialog
 * field is shown at the start of that chain and dismissed at its end or on any error.
 */
package com.telriza.yjzs.modules.zxjx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.DistrictEntity;
import com.telriza.kit.entity.GeoEntity;
import com.telriza.kit.httputil.Apis;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.JsToAndroid;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.List;
import java.util.Locale;

public class ZXJXMainActivity extends BaseActivity implements BDLocationListener {

    private WebView webView;
    private WebSettings webSettings;
    /**
     * False until the first location fix; it decides between loading the page and only moving the
     * marker.
     */
    private boolean isEnter = false;
    /**
     * Shared by the whole reverse-geocoding chain so the last step or any error handler can
     * dismiss it; a new fix replaces it.
     */
    ProgressDialog dialog;
    private ProgressBar progressBar;

    private Button btn_qt;
    private Button btn_qd;
    /**
     * These four start empty and are filled by the geocoding chain; a sign-in tapped before the
     * chain finishes passes the empty values to the picker.
     */
    private String szs = "";
    private String szqx = "";
    private String szz = "";
    private String areacode = "";
    private LinearLayout ll_action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zxjx);
        // Only shows a prompt; setup and location start go ahead whether or not the provider is
        // enabled.
        checkLocationPermission();
        init();
        initListener();
        // This activity is the listener, so fixes arrive in onReceiveLocation.
        HYLocationUtil.getInstance(this).startLocation(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, and location is closed
        // after it.
        webView.destroy();
        super.onDestroy();
        HYLocationUtil.getInstance(this).closedLocation();
    }


    /**
     * 定位服务是否开启
     *
     * @return true 表示开启
     */
    public boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is checked; GPS being on alone still counts as disabled here.
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        /**
         *
         * 网络定位服务框架
         */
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
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Falls back to the general settings screen when the device has no
                            // location-settings activity; a failure there is only logged.
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }).show();

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page's own history; only when there is none does it leave the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void init() {
        initTitle();
        ll_action = (LinearLayout) findViewById(R.id.ll_action);
        btn_qt = (Button) findViewById(R.id.btn_qt);
        btn_qd = (Button) findViewById(R.id.btn_qd);

        // Only role 0 sees the sign-in and sign-out buttons; the same check later gates the
        // geocoding chain.
        if (UserRole.zxjx_role == 0) {
            ll_action.setVisibility(View.VISIBLE);
        } else {
            ll_action.setVisibility(View.GONE);

        }
        progressBar = (ProgressBar) findViewById(R.id.pb_yhd);
        webView = (WebView) findViewById(R.id.wv_yhd);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }


        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown again for any lower value, so it reappears on
                // each new load or reload.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });


        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Remote debugging of page content is turned on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setUseWideViewPort(true); // enable wide viewport
        webSettings.setLoadWithOverviewMode(true);
        // The suffix is added to the default user agent, so the page sees the normal browser
        // string plus " app/zjdzyjzs".
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " app/zjdzyjzs");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The page can call methods of JsToAndroid through the global name yhdObj.
        webView.addJavascriptInterface(new JsToAndroid(this), "yhdObj");
    }

    private void initListener() {
        /**
         *
         * 签退
         */
        btn_qt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QDManager.qt(ZXJXMainActivity.this, new QDManager.QDManagerCallBack() {
                    @Override
                    public void success() {
                        // Posted to the view's queue because the callback comes from a network
                        // response; getList() is a page function that reloads the list.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:getList()");
                            }
                        });
                    }
                });
            }
        });

        /**
         * 签到
         */
        btn_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current field values at tap time, so they reflect the latest
                // completed geocoding step.
                QDManager.qd(ZXJXMainActivity.this, szs, szqx, szz, areacode, new QDManager.QDManagerCallBack() {
                    @Override
                    public void success() {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:getList()");
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public void onReceiveLocation(BDLocation myLocation) {
        // A null fix is ignored and leaves the locator running.
        if (myLocation == null) {
            return;
        }

        // The locator is told to close on every fix received, before the fix is used.
        HYLocationUtil.getInstance(this).closedLocation();

        /**
         * 获取到当前位置 定位到当前位置
         */
        SimpleCoodinates coodinates = EvilTransform.gcj02ToWgs84(myLocation.getLatitude(), myLocation.getLongitude());
        // Rounded to six decimals for the URL and the marker, while the geocoding below gets the
        // unrounded values.
        double lat = getFormatDouble(coodinates.getLat());
        double lon = getFormatDouble(coodinates.getLon());
        if (!isEnter) {
            isEnter = true;
            // Built only once; later changes of token or area code are not sent to the page until
            // the activity is recreated.
            String url = Apis.url("https://yjzs-server.example:8699/YZT/zxjx.html?areacode=") + UserInfoKeeper.getCurrentUser().getAreacode() + "&token=" + UserInfoKeeper.getCurrentUser().getToken() + "&lat=" + lat + "&lon=" + lon;
            webView.loadUrl(url);

        } else {
            // Sent as "lat,lon", e.g. 30.123457,120.123457, inside single quotes in the JavaScript
            // call.
            final String geoStr = lat + "," + lon;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:showUserLocationMarker('" + geoStr + "')");
                }
            });
        }
        if (UserRole.zxjx_role == 0) {
            getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
        }


    }


    /**
     * Returns the dialog unshown; the caller shows it. It can be cancelled with back but not by
     * touching outside.
     */
    private ProgressDialog showDiaolog(String str) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(str);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void getInverseGeocoding(final double lat, final double lon) {
        dialog = showDiaolog("信息获取中...");
        dialog.show();

        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String json) {
                // A response that does not parse to a GeoEntity ends the chain with the dialog
                // dismissed.
                GeoEntity geoEntity = JsonUtil.jsonToBean(json, GeoEntity.class);
                if (geoEntity == null) {
                    dialog.dismiss();
                    return;
                }

                // 地址存储
                if (geoEntity.getCity().getValue() != null && geoEntity.getDist().getValue() != null) {
                    szs = geoEntity.getCity().getValue();
                    szqx = geoEntity.getDist().getValue();

                    getTown(lat, lon, geoEntity);

                } else {
                    dialog.dismiss();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }
        });
    }

    private void getTown(double lat, double lon, GeoEntity geoEntity) {

        // This request takes the position as "lon,lat", the reverse of the order used for the
        // marker.
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String json) {
                super.onNext(json);
                DistrictEntity districtEntity = JsonUtil.jsonToBean(json, DistrictEntity.class);
                if (districtEntity == null) {
                    dialog.dismiss();
                    return;
                }
                // The county field of this response is stored as the town name szz.
                szz = districtEntity.getCounty();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // The area-code lookup starts only when the town request completes, so szs, szqx
                // and szz are set before names are matched.
                setGpsDistrictAreacode();
            }
        });
    }

    private void setGpsDistrictAreacode() {
        // The city level is looked up with an empty parent code; each later level uses the code
        // found at the level above.
        setSignleDistrictAreacode(GatherConfigs.SZS, "");
    }

    private void setSignleDistrictAreacode(final GatherConfigs config, String parentcode) {

        HttpRequest.getCity(parentcode,
                UserInfoKeeper.getCurrentUser().getToken(), new HttpCallback<List<CityEntity>>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response, List<CityEntity> entity) {
                        switch (config) {
                            case SZS:
                                // If the city name is not found, keepAreacode keeps the previous
                                // areacode and that code becomes the parent for the district
                                // lookup.
                                areacode = keepAreacode(getAreacode(config, entity, szs));
                                setSignleDistrictAreacode(GatherConfigs.SZQX, areacode);
                                break;
                            case SZQX:
                                areacode = keepAreacode(getAreacode(config, entity, szqx));
                                setSignleDistrictAreacode(GatherConfigs.SZZ, areacode);
                                break;
                            case SZZ:
                                // With an empty town name the district code stays as areacode;
                                // either way the dialog is dismissed here, ending the chain.
                                if (!"".equals(szz))
                                    areacode = keepAreacode(getAreacode(config, entity, szz));
                                dialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 根据名称获取行政区域的areacode
     *
     * @param config 区划级别，用于判断比较条件
     */
    protected String getAreacode(GatherConfigs config, List<CityEntity> list,
                                 String area) {
        // Linear scan that returns the code of the first entry whose level-specific name field
        // equals area, or null when none matches or the list is empty.
        int textCount = list.size();
        for (int i = 0; i < textCount; i++) {
            switch (config) {
                case SZS:
                    if (area.equals(list.get(i).getCITY())) {
                        return list.get(i).getCODE();
                    }
                    break;
                case SZQX:
                    if (area.equals(list.get(i).getCOUNTY())) {
                        return list.get(i).getCODE();
                    }
                    break;
                case SZZ:
                    if (area.equals(list.get(i).getNAME())) {
                        return list.get(i).getCODE();
                    }
                    break;
                default:
                    break;

            }
        }
        return null;
    }


    /**
     * Falls back to the current areacode, so a failed match never erases a code found at an
     * earlier level or earlier fix.
     */
    private String keepAreacode(String code) {
        return code != null ? code : areacode;
    }


    /**
     * 保留6位小数
     */
    protected double getFormatDouble(double value) {
        // Locale.US makes the decimal separator a dot, so parseDouble accepts the text in any
        // device locale; e.g. 30.1234567 formats as 30.123457 and parses back to that value.
        return Double.parseDouble(String.format(Locale.US, "%.6f", value));
    }


    public void initTitle() {
        new TitleBuilder(this).setTitleText("驻县进乡").setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the cache, including files on disk, before reloading, so the page and its
                // resources are fetched again.
                webView.clearCache(true);
                webView.reload();
            }
        }).build();
    }
}
