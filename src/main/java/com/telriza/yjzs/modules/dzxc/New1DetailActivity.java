/*
 * Builds a patrol-record form from a field configuration fetched by the base detail activity,
 * fills it from the launching intent, the current user and the device location, and lets the user
 * save it locally or submit it with photos. Once the form is built, one location source starts:
 * the location SDK when a SIM card is present, otherwise the GPS provider with a two-minute
 * timeout. A fix starts reverse geocoding, which fills city, district and point, then starts a
 * weather lookup and a town lookup; the town lookup ends in a chain of three area-code requests.
 * Manual city, county and town picks go through cached list dialogs and reset every lower level.
 * The ordered views list, with the coordinates, images and the three area codes, is what getParams
 * turns into the request map for both save and submit.
 */
package com.telriza.yjzs.modules.dzxc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.DistrictEntity;
import com.telriza.kit.entity.FILESBean;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.entity.GeoEntity;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.entity.WeatherEntity;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.adapter.AddGridImgsAdapter;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.dialog.SelectItemDialog;
import com.telriza.yjzs.dialog.SingleSelectedDialog;
import com.telriza.yjzs.tools.Config;
import com.telriza.yjzs.tools.DeviceInfoUtil;
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.MyTimeUtil;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 巡查记录1
 */
public class New1DetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {
    private static boolean isSubmit;
    private String token;
    private String resID;
    private String yhdGEO;
    private String xcrs;
    private TitleBuilder titleBuilder;
    private LinearLayout lay_container;
    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;
    private Button btn_submit, btn_save;
    /**
     * Read once, when the activity is constructed, from the current user; it is the collector id
     * for both getParams and the saved history entry.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    private String resourceId;
    private String yhdId;
    /**
     * Shared static value set outside this class; submit refuses to continue while it is null,
     * while save writes whatever it holds.
     */
    public static String xcStartTime;
    /**
     * Field views in form order, exactly one per handled config entry (see showConfigForm);
     * getParams reads them back, so their order follows configEntities.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Image Uris shown by the picture grid and uploaded by submit; both gallery picks and camera
     * shots are appended in onActivityResult.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();
    /**
     * Last location fix, already rounded by getFormatDouble; stays null until one of the two
     * location callbacks runs.
     */
    private SimpleCoodinates coodinates;
    private TextView tv_szs, tv_szqx, tv_szz, tv_point;
    private TextView et_dz;
    private EditText et_weather;
    /**
     * Area codes start empty and are filled either by setDistrict after a manual pick or by the
     * setSignleDistrictAreacode chain after geocoding; a manual pick at a higher level clears the
     * lower codes.
     */
    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";
    /**
     * Created on the first save and reused afterwards, so createOrUpdate can update the same
     * record.
     */
    private GatherHisEntity hisEntity;
    private EditText et_yhdGeo;
    private List<FILESBean> fileList;

    private String file_id = null;
    /**
     * One cached option list per level; getCity reuses a non-empty list instead of requesting, and
     * setDistrict clears the lower lists when a parent changes so they are fetched again for the
     * new parent.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();
    /**
     * Message id of the GPS timeout that startGpsLoction posts and onDestroy removes.
     */
    private final int WHAT_STOPGPSLOCATION = 0X01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        // init looks up views in the layout set on the line above, so it must come after
        // setContentView.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both location sources and drops a pending timeout, so the handler cannot show a
        // toast or touch the location manager after the activity is gone.
        stopGpsLocation();
        handler.removeMessages(WHAT_STOPGPSLOCATION);
        HYLocationUtil.getInstance(this).closedLocation();
    }

    private void init() {
        titleBuilder = initTitle("填写巡查记录");
        Intent intent = getIntent();
        // resId selects the form configuration, resourceId is the layer id sent with the data, and
        // yhdGEO and xcrs are only used to pre-fill fields.
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        yhdId = intent.getStringExtra("yhdId");
        yhdGEO = intent.getStringExtra("yhdGEO");
        xcrs = intent.getStringExtra("xcrs");
        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Config.angles is a shared static list that onActivityResult appends to and save and
        // submit serialize whole; emptying it here makes each new record start with no photo
        // angles.
        if (Config.angles != null) {
            Config.angles.clear();
        } else {
            Config.angles = new ArrayList<>();
        }
        // Everything else, building the form and starting location, happens in the callback of
        // this request.
        getConfigForm();
    }

    private void getConfigForm() {
        titleBuilder.setLeftText("     表单加载中...");
        // The base class fetches the field configuration; the callback replaces the list, builds
        // the form and clears the loading text from the title.
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> configEntities) {
                New1DetailActivity.this.configEntities = configEntities;
                showConfigForm();
                titleBuilder.setLeftText("");
            }
        });
    }

    /**
     * These stay null unless the no-SIM GPS path runs; hasPositioned tells the timeout handler
     * whether a GPS fix has already arrived.
     */
    private GpsLocationListener GPSLocationListener;
    private LocationManager locationManager = null;
    private boolean hasPositioned = false;

    private void showConfigForm() {
        lay_container.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        // Each entry becomes one widget chosen by its type; every handled type adds exactly one
        // view to views, and unhandled types hit default and add nothing, so getParams never sees
        // them.
        for (final GatherConfigEntity configEntity : configEntities) {
            GatherConfigs gatherConfigs = getEnumByType(configEntity.getType());
            String configName = configEntity.getName();
            String id = configEntity.getId();
            String isNotNull = configEntity.getIsnotnull();
            // A missing isnotnull counts as optional; only a case-insensitive "true" shows the
            // required flag on the select and picture rows.
            isNotNull = isNotNull == null ? "false" : isNotNull;
            View view = null;
            // cases are GatherConfigs ordinals
            switch (gatherConfigs.ordinal()) {
                case 0:
                    EditText editText = null;
                    // Text fields are pre-filled by id: yhdGEO from the intent point via
                    // parsePoint2, department and person names from the current user, weather with
                    // "无" until getWeahter replaces it, xcrs from the intent; any other id starts
                    // empty.
                    if (id.equals("yhdGEO")) {
                        String yhd = parsePoint2(yhdGEO);
                        editText = getEditText(lay_container, configName, yhd, configEntity, 0, isNotNull);
                        // Kept so showPointMapActivity can pass this point to the map screen.
                        et_yhdGeo = editText;
                    } else if (id.equals("XC_Department")) {
                        editText = getEditText(lay_container, configName, UserInfoKeeper.getCurrentUser().getOrgname(), configEntity, 0, isNotNull);
                    } else if (id.equals("XC_Person")) {
                        editText = getEditText(lay_container, configName, UserInfoKeeper.getCurrentUser().getTruename(), configEntity, 0, isNotNull);
                    } else if (id.equals("XC_Filler")) {
                        editText = getEditText(lay_container, configName, UserInfoKeeper.getCurrentUser().getTruename(), configEntity, 0, isNotNull);
                    } else if (id.equals("XC_Weather")) {
                        editText = getEditText(lay_container, configName, "无", configEntity, 0, isNotNull);
                        // Kept so the weather callback can overwrite the default text.
                        et_weather = editText;
                    } else if (id.equals("xcrs")) {
                        editText = getEditText(lay_container, configName, xcrs, configEntity, 0, isNotNull);
                    } else {
                        editText = getEditText(lay_container, configName, "", configEntity, 1, isNotNull);
                    }
                    view = editText;
                    break;
                case 1:
                    EditText editText2 = getEditTextArea(lay_container, configName, "", configEntity, 1, isNotNull);
                    view = editText2;
                    break;
                case 2:
                case 3: // a multiple-choice field is picked like a single one, so it keeps its row in views
                    // items and checkeds are parallel arrays over the options: for options A, B, C
                    // with only B checked, items is [A, B, C], checkeds is [false, true, false]
                    // and the row starts showing B; if several are checked, the last one in order
                    // sets the initial text.
                    final List<GatherConfigEntity.OptionEntity> optionEntities = configEntity.getOptions();
                    View view1 = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isNotNull != null && isNotNull.equalsIgnoreCase("true")) {
                        view1.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) view1.findViewById(R.id.tv_title)).setText(configName);
                    final TextView tv_content = (TextView) view1.findViewById(R.id.tv_content);
                    // The content TextView, not the whole row, goes into views; the case ends with
                    // continue so the add after the switch does not add a second view for this
                    // field.
                    views.add(tv_content);
                    final String[] items = new String[optionEntities.size()];
                    final boolean[] checkeds = new boolean[optionEntities.size()];
                    for (int i = 0; i < optionEntities.size(); i++) {
                        GatherConfigEntity.OptionEntity optionEntity = optionEntities.get(i);
                        items[i] = optionEntity.getField();
                        if (optionEntity.isChecked()) {
                            tv_content.setText(optionEntity.getField());
                        }
                        checkeds[i] = optionEntities.get(i).isChecked();
                    }
                    view1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectItemDialog dialog = new SelectItemDialog(New1DetailActivity.this, configEntity.getName(), items, checkeds, true);
                            // This listener only writes the picked item's text to the row;
                            // checkeds is not updated here.
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_content.setText(items[which]);
                                }
                            });
                            dialog.show();
                        }
                    });
                    lay_container.addView(view1);
                    continue;
                case 5:
                    // The point, city, district and town rows get this activity as their click
                    // listener, and onClick dispatches on their view ids; all of these rows are
                    // also kept in fields for the location callbacks and setDistrict to fill.
                    TextView textView = getPointView(lay_container, "巡查位置", null, configEntity, 1, this, isNotNull);
                    tv_point = textView;
                    view = tv_point;
                    break;
                case 8:
                    TextView szs = getSZS(lay_container, configName, "", configEntity, 1, this, "", isNotNull);
                    tv_szs = szs;
                    view = szs;
                    break;
                case 9:
                    TextView szqx = getSZQX(lay_container, configName, "", configEntity, 1, this, "", isNotNull);
                    tv_szqx = szqx;
                    view = szqx;
                    break;
                case 10:
                    TextView szz = getSZZ(lay_container, configName, "", configEntity, 1, this, isNotNull);
                    tv_szz = szz;
                    view = szz;
                    break;
                case 11:
                    EditText dz = getDZ(lay_container, "巡查地点", "", configEntity, 1, isNotNull);
                    et_dz = dz;
                    view = dz;
                    break;
                case 12:
                    // Picture field: a four-column grid with 10dp spacing over imgs;
                    // onActivityResult appends to imgs and then notifies this adapter.
                    View tpView = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    if (isNotNull != null && isNotNull.equalsIgnoreCase("true")) {
                        tpView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    rv_images = (RecyclerView) tpView.findViewById(R.id.rv_images);
                    // The RecyclerView is the view stored in views for this field, while the
                    // inflated row is what goes into the container.
                    view = rv_images;
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(gridLayoutManager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    adapter = new AddGridImgsAdapter(this, imgs, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(tpView);
                    break;
                default:
                    continue;
            }
            views.add(view);

        }
        // Location starts only after the form exists, so the rows it fills are already in place.
        // With a SIM card the SDK helper reports to onReceiveLocation; otherwise the device GPS
        // provider is used.
        if (DeviceInfoUtil.hasSimCard(this)) {
            HYLocationUtil.getInstance(this).startLocation(this);
        } else {
            startGpsLoction();
        }
    }

    /**
     * Uses the first non-null fix only: it stops updates, marks hasPositioned so the timeout does
     * nothing, rounds the raw GPS coordinates without any conversion and starts reverse geocoding.
     */
    private class GpsLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                stopGpsLocation();
                hasPositioned = true;
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                coodinates = new SimpleCoodinates(getFormatDouble(lat), getFormatDouble(lon));
                getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
            }
        }

        /**
         * Provider and status changes are ignored; if no fix arrives, the two-minute timeout is
         * what tells the user.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    private void startGpsLoction() {
        hasPositioned = false;
        // The timeout is posted before the permission check, so even when updates are never
        // requested the user gets the map prompt after 2 * 60 * 1000 = 120000 ms.
        handler.sendEmptyMessageDelayed(WHAT_STOPGPSLOCATION, 2 * 60 * 1000);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        GPSLocationListener = new GpsLocationListener();
        // With neither permission granted, the method returns without requesting updates and
        // without asking for permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // no location permission granted
            return;
        }
        // Minimum time 0 ms and minimum distance 5 m between updates; the listener stops updates
        // after its first fix.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 5, GPSLocationListener);
    }

    private void stopGpsLocation() {
        // The listener is null when the SIM path was used, which onDestroy and the timeout handler
        // both rely on.
        if (GPSLocationListener != null)
            locationManager.removeUpdates(GPSLocationListener);
    }

    /**
     * Requests current weather for a city name, with language zh-Hans and unit c; on success the
     * first result's condition text replaces the weather field, and on error the field keeps "无".
     */
    private void getWeahter(String city) {
        titleBuilder.setLeftText("     获取天气中...");
        HttpRequest.getWeather("http://api.seniverse.com/v3/weather/now.json", "YOUR_SENIVERSE_API_KEY", city,
                "zh-Hans", "c", new SimpleSubscriber<String>(this) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        titleBuilder.setLeftText("");
                        System.out.println("----------->>>" + s);
                        WeatherEntity weatherEntity = JsonUtil.jsonToBean(s, WeatherEntity.class);
                        if (weatherEntity != null) {
                            String text = weatherEntity.getResults().get(0).getNow().getText();
                            et_weather.setText(text);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        titleBuilder.setLeftText("");
                    }
                });
    }


    /**
     * Reverse geocodes a fix; only when both the city and district values are non-null are the
     * rows filled and the weather and town lookups started, otherwise nothing further happens.
     */
    private void getInverseGeocoding(final double lat, final double lon) {
        titleBuilder.setLeftText("     区划加载中...");
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                titleBuilder.setLeftText("");
                final GeoEntity geoEntity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (geoEntity == null) return;
                if (geoEntity.getCity().getValue() != null && geoEntity.getDist().getValue() != null) {
                    tv_szs.setText(geoEntity.getCity().getValue());
                    tv_szqx.setText(geoEntity.getDist().getValue());
                    // The point is shown longitude first with two spaces, e.g. lat 30.5, lon 114.3
                    // gives "114.3  30.5".
                    tv_point.setText(lon + "  " + lat);
                    getWeahter(geoEntity.getCity().getValue());
                    getTown(lat, lon, geoEntity);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }
        });
    }

    /**
     * Sends the point as "lon,lat", e.g. "114.3,30.5", writes the response's county value into the
     * town row, and builds the address as city + district + town + POI with no separators.
     */
    private void getTown(final double lat, final double lon, final GeoEntity geoEntity) {
        titleBuilder.setLeftText("     镇加载中...");
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                titleBuilder.setLeftText("");
                DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (districtEntity == null) return;
                tv_szz.setText(districtEntity.getCounty());
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + tv_szz.getText().toString() + geoEntity.getPoi());
                // The code chain matches names against the row texts, so it starts only after the
                // town row has been set.
                setGpsDistrictAreacode();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }
        });
    }


    /**
     * 获取行政区划
     *
     * @param code
     */
    private void getCity(final String code, final GatherConfigs config) {
        String title;
        // A non-empty cache for the level is shown without a request; otherwise the children of
        // code are fetched (empty for cities, cityCode for districts, countyCode for towns, as
        // onClick passes) and cached, with towns passed through filterList first.
        if (config == GatherConfigs.SZS) {
            title = "请选择市";
            if (cacheCityList.size() > 0) {
                showDistrictDialog(config, cacheCityList, "请选择市");
                return;
            }
        } else if (config == GatherConfigs.SZQX) {
            title = "请选择县市区";
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(config, cacheCountyList, "请选择县市区");
                return;
            }
        } else {
            title = "请选择乡镇街道";
            if (cacheTownList.size() > 0) {
                showDistrictDialog(config, cacheTownList, "请选择乡镇街道");
                return;
            }
        }
        showProgressDialog();
        HttpRequest.getCity(code, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> cityEntities) {
                // The progress dialog is dismissed in both onSuccess and onFinish.
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = cityEntities;
                        showDistrictDialog(config, cityEntities, "请选择市");
                        break;
                    case SZQX:
                        cacheCountyList = cityEntities;
                        showDistrictDialog(config, cityEntities, "请选择县市区");
                        break;
                    case SZZ:
                        cacheTownList = filterList(cityEntities);
                        showDistrictDialog(config, cacheTownList, "请选择乡镇街道");
                        break;
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 显示行政区选择弹框
     *
     * @param config
     * @param entities
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> entities, final String title) {
        // The same list goes to setDistrict, so the picked index which refers to the entry the
        // label came from.
        final String[] items = getCityItems(config, entities);
        SingleSelectedDialog dialog = new SingleSelectedDialog(mContext, items, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int which, AlertDialog dialog1) {
                dialog1.dismiss();
                setDistrict(config, which, entities);
            }
        });
        dialog.show();
    }

    /**
     * 设置行政区划且取编码
     *
     * @param config
     * @param which
     * @param entities
     */
    private void setDistrict(GatherConfigs config, int which, List<CityEntity> entities) {
        // A pick resets every lower level's code, text and cache, and the address is rebuilt by
        // concatenation: city A gives "A", county B then gives "AB", town C then gives "ABC".
        switch (config) {
            case SZS:
                String city = entities.get(which).getCITY();
                cityCode = entities.get(which).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(city);
                tv_szqx.setText("");
                tv_szz.setText("");
                et_dz.setText(city);
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                String county = entities.get(which).getCOUNTY();
                countyCode = entities.get(which).getCODE();
                townCode = "";
                tv_szqx.setText(county);
                tv_szz.setText("");
                et_dz.setText(tv_szs.getText().toString() + county);
                cacheTownList.clear();
                break;
            case SZZ:
                String name = entities.get(which).getNAME();
                townCode = entities.get(which).getCODE();
                tv_szz.setText(name);
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + name);
                break;
        }
    }

    /**
     * 设置所在市
     */
    private void setGpsDistrictAreacode() {
        // Starts the code chain at city level with an empty parent code.
        setSignleDistrictAreacode(GatherConfigs.SZS, "");
    }

    private void setSignleDistrictAreacode(final GatherConfigs config, String code) {
        String title;
        // Each step fetches the children of code, takes the code whose name matches the row text
        // through getAreacode, and recurses one level down with it: "" → cityCode → countyCode →
        // townCode, three requests in sequence, ending at town level.
        switch (config) {
            case SZS:
                title = "市区划编码...";
                break;
            case SZQX:
                title = "县区划编码...";
                break;
            case SZZ:
                title = "镇区划编码...";
                break;
            default:
                title = "加载中...";
        }
        titleBuilder.setLeftText("     " + title);
        HttpRequest.getCity(code, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> cityEntities) {
                titleBuilder.setLeftText("");
                switch (config) {
                    case SZS:
                        cityCode = getAreacode(config, cityEntities, tv_szs.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, cityEntities, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, cityEntities, tv_szz.getText().toString());
                        System.out.println("----------townCode->>" + townCode);
                        break;
                }
            }

            @Override
            public void onFinish() {
                // The status text is cleared in onSuccess, onFinish and onError.
                titleBuilder.setLeftText("");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }
        });
    }

    private void showPointMapActivity() {
        // Opened with startActivity, not for a result, so nothing from the map screen comes back
        // through onActivityResult here.
        Intent intent = new Intent(this, DZXCMapActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("yhdGeo", et_yhdGeo.getText().toString().trim());
        intent.putExtra("currentGeo", tv_point.getText().toString().trim());
        startActivity(intent);
    }

    private void save() {
        // When the form has a field tagged NAME, its trimmed text is required and becomes the
        // history title; without such a field the title stays empty.
        EditText nameEditText = (EditText) lay_container.findViewWithTag("NAME");
        String title = "";
        if (nameEditText != null) {
            title = nameEditText.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                showToast("请输入名称!");
                return;
            }
        }
        HashMap<String, String> params = getParams(true, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (params == null || params.size() == 0)
            return;
        // Start time (possibly null here), end time as of now, yhdId, the photo angles as JSON and
        // the user's area code are added on top of the form fields.
        params.put("XC_StartDate", xcStartTime);
        params.put("XC_EndDate", MyTimeUtil.get24Time());
        params.put("yhdId", yhdId);
        params.put("angles", JSON.toJSONString(Config.angles));
        params.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        if (hisEntity == null) hisEntity = new GatherHisEntity();
        hisEntity.setTitle(title);
        hisEntity.setCreateTime(System.currentTimeMillis());
        hisEntity.setCollector_id(collectId);
        hisEntity.setLayerId(resourceId);
        hisEntity.setDataJson(JsonUtil.toJson(params));
        // The record goes to the local history table, then a sticky SAVE_NEW event is posted,
        // which EventBus also delivers to subscribers that register later, before the screen
        // closes.
        GatherHisDao.getInstance(mContext).createOrUpdate(hisEntity);
        showToast("保存成功");
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();
    }


    private void submit() {
        // Params are built before the checks; submit stops when the start time is missing, when
        // params are null or empty, or when there are no images.
        final HashMap<String, String> params = getParams(false, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (xcStartTime == null) {
            showToast("没有巡查开始时间");
            return;
        }
        if (params == null || params.size() == 0)
            return;
        if (imgs.size() == 0) {
            showToast("至少需要上传一张图片");
            return;
        }
        params.put("XC_StartDate", xcStartTime);
        params.put("XC_EndDate", MyTimeUtil.get24Time());
        params.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        params.put("yhdId", yhdId);
        params.put("angles", JSON.toJSONString(Config.angles));

        MessageDialog dialog = new MessageDialog(mContext, "数据提交之后无法修改，是否确认提交？", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();
                    // Upload starts only after confirmation; response code 1 posts a sticky SUBMIT
                    // event and closes the screen, while any other code only shows the server
                    // message and leaves the form open to retry.
                    HttpRequest.submitData(mContext, params, imgs, 0, new HttpCallback<Object>(New1DetailActivity.this) {
                        @Override
                        public void onSuccess(BaseResponse response, Object data) {
                            New1DetailActivity.this.dismissProgressDialog();
                            New1DetailActivity.this.showToast(response.getMessage());
                            if (response.getCode() == 1) {
                                EventBus.getDefault().postSticky(new EventMessage(EventCode.SUBMIT));
                                New1DetailActivity.this.finish();
                            }
                        }

                        @Override
                        public void onFinish() {
                            New1DetailActivity.this.dismissProgressDialog();
                        }

                    });
                }
            }
        });
        dialog.show();
    }


    /**
     * Acts only on the GPS timeout and only while no GPS fix has arrived: it asks the user to pick
     * the position on the map and stops GPS updates.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_STOPGPSLOCATION && !hasPositioned) {
                showToast("无法获取位置，请再地图中选择位置");
                stopGpsLocation();
            }
        }
    };


    /**
     * SDK location callback: after the first non-null result it closes the SDK location, runs the
     * coordinates through gcj02ToWgs84, rounds them into the field and starts reverse geocoding.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            return;
        }
        HYLocationUtil.getInstance(this).closedLocation();
        SimpleCoodinates coodinates = EvilTransform.gcj02ToWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());
        this.coodinates = new SimpleCoodinates(getFormatDouble(coodinates.getLat()), getFormatDouble(coodinates.getLon()));
        double lat = this.coodinates.getLat();
        double lon = this.coodinates.getLon();
        getInverseGeocoding(lat, lon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. For 5002, a list of file paths is turned into file
        // Uris and appended; for 5001, the camera Uri read from Camera2Activity's static field is
        // appended, along with the "photo" extra added to Config.angles.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5002:
                    ArrayList<String> files = data.getStringArrayListExtra("files");
                    if (files != null && files.size() != 0) {
                        for (String file : files) {
                            Uri uri = Uri.fromFile(new File(file));
                            imgs.add(uri);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 5001:
                    PhotoEntitySimple photoEntity = (PhotoEntitySimple) data.getExtras().getSerializable("photo");
                    imgs.add(Camera2Activity.imageUriFromCamera);
                    // Angles are only added for camera shots, so Config.angles can hold fewer
                    // entries than imgs.
                    Config.angles.add(photoEntity);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Submit and save buttons plus the rows that received this listener; city picks start from
        // an empty code, district picks from cityCode and town picks from countyCode.
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.tv_point:
                showPointMapActivity();
                break;
            case R.id.tv_szs:
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_szqx:
                getCity(cityCode, GatherConfigs.SZQX);
                break;
            case R.id.tv_szz:
                getCity(countyCode, GatherConfigs.SZZ);
                break;
        }
    }
}
