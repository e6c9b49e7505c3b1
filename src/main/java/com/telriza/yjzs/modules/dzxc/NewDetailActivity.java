/*
 * Shows an inspection-record form for one point passed in through the launching intent, then saves
 * it locally as a draft or uploads it. The form fields come from a configuration list fetched by
 * the base class, and showConfigForm turns that list into views in the same order. The region
 * pickers, the reverse-geocoding chain and the photo results all write into shared fields (the
 * area codes, coodinates, imgs and Config.angles). getParams later reads those fields, together
 * with the views list, to build the saved or submitted data. Submitting is refused unless five
 * whole minutes have passed since the last successful submit for the same point.
 */
package com.telriza.yjzs.modules.dzxc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telriza.kit.constants.Constant;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.DistrictEntity;
import com.telriza.kit.entity.FILESBean;
import com.telriza.kit.entity.FXFFQEntity;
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
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.adapter.AddGridImgsAdapter;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.dialog.SelectItemDialog;
import com.telriza.yjzs.dialog.SingleSelectedDialog;
import com.telriza.yjzs.tools.Config;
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
 * 新的详细页
 */

public class NewDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {

    /**
     * Start time of the inspection, read when saving and submitting. It is static and is never set
     * in this class, so it must be set before the Activity is used. submit() refuses to run while
     * it is null.
     */
    public static String xcStartTime;
    private LinearLayout lay_container;
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    /**
     * Input views added in the same order as the configured fields. getParams reads them to
     * collect the values, so their order matches configEntities.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Photo URIs shared by reference with AddGridImgsAdapter, so any add must be followed by
     * notifyDataSetChanged. submit() needs at least one entry.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();
    private List<FILESBean> fileList;
    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;
    private TextView tv_szs, tv_szqx, tv_szz, tv_point;
    private TextView et_dz;
    private EditText et_weather, et_yhdGeo;
    private Button btn_save, btn_submit;
    /**
     * Region codes sent with the record. The pickers and the reverse-geocoding chain overwrite
     * them, and an empty string means the level is not chosen.
     */
    private String cityCode = "", countyCode = "", townCode = "", file_id = null;
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    private String resourceId, token, resID;
    /**
     * Per-level caches for the region pickers. A cached non-empty list is shown without a request,
     * and setDistrict clears the lower levels when a higher level changes.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();
    private final int WHAT_STOPGPSLOCATION = 1;
    private LocationManager locationManager = null;
    private GpsLocationListener GPSLocationListener;
    /**
     * Set by the first GPS fix, so that the timeout message no longer shows the "cannot locate"
     * toast.
     */
    private boolean hasPositioned = false;
    /**
     * Handles the GPS timeout message. If no fix has arrived by then, it tells the user to pick
     * the point on the map and removes the GPS listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_STOPGPSLOCATION) {
                if (!hasPositioned) {
                    showToast("无法获取位置，请再地图中选择位置");
                    stopGpsLocation();
                }
            }
        }
    };

    private TitleBuilder titleBuilder;
    private FXFFQEntity fxffqEntity;
    private SimpleCoodinates coodinates;
    private String xcrs, yhdId, yhdGEO;
    private GatherHisEntity hisEntity;
    /**
     * Static, so it is shared by every instance of this Activity.
     */
    private static boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init(), because init looks up lay_container and the
        // buttons with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes GPS updates, any pending timeout message and the helper's location listening.
        // Without this, callbacks could reach the Activity after it is destroyed.
        stopGpsLocation();
        handler.removeMessages(WHAT_STOPGPSLOCATION);
        HYLocationUtil.getInstance(this).closedLocation();
    }

    private void stopGpsLocation() {
        // locationManager is only dereferenced when a listener exists. Each place that creates the
        // listener is expected to have set the manager too.
        if (GPSLocationListener != null)
            locationManager.removeUpdates(GPSLocationListener);
    }

    /**
     * Reads the intent extras, derives the region codes, wires the buttons, resets the photo-angle
     * list, and then starts loading the form. The intent must carry a serializable FFQENTITY
     * extra; a missing extra fails on getExtras or on fxffqEntity.
     */
    private void init() {
        titleBuilder = initTitle("填写巡查记录");
        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        xcrs = intent.getStringExtra("xcrs");
        FXFFQEntity fxffqEntity = (FXFFQEntity) intent.getExtras().getSerializable("FFQENTITY");
        this.fxffqEntity = fxffqEntity;
        yhdId = String.valueOf(fxffqEntity.getID());
        yhdGEO = fxffqEntity.getLsfxdw();
        townCode = fxffqEntity.getAREACODE();
        // Derives the parent codes by prefix, with 330000000 excluded. Example: AREACODE
        // "123456789" gives countyCode "123456" and cityCode "1234" + "00" = "123400". A code of 4
        // characters or fewer leaves both empty.
        if (townCode.length() > 6 && !townCode.equals("330000000")) {
            countyCode = townCode.substring(0, 6);//区县代码
        }
        if (townCode.length() > 4 && !townCode.equals("330000000")) {
            cityCode = townCode.substring(0, 4) + "00";//城市代码
        }
        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Config.angles is a static list holding one entry per camera photo. It is emptied here so
        // that only this screen's photos are sent with the record.
        if (Config.angles != null) {
            Config.angles.clear();
        } else {
            Config.angles = new ArrayList<>();
        }
        getConfigForm();
    }

    /**
     * 获取配置表单，再根据配置表单中的值组装成表单录入
     */
    private void getConfigForm() {
        // The title text doubles as a loading hint and is cleared once the callback builds the
        // form.
        titleBuilder.setLeftText("     表单加载中...");
        // Delegates the request to the base class. The callback stores the list and builds the
        // views; nothing reads configEntities before that point.
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> list) {
                configEntities = list;
                NewDetailActivity.this.showConfigForm();
                titleBuilder.setLeftText("");
            }
        });
    }

    /**
     * 根据表单类型创建对应的界面item
     */
    private void showConfigForm() {
        // Clears only the container; the views list is not reset here.
        lay_container.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final GatherConfigEntity configEntity : configEntities) {
            GatherConfigs configs = getEnumByType(configEntity.getType());
            String name = configEntity.getName();
            String id = configEntity.getId();
            // A missing isnotnull value is treated as "false", meaning not required. Only a
            // case-insensitive "true" shows the required flag on select and picture fields.
            String empty = configEntity.getIsnotnull();
            if (empty == null) {
                empty = "false";
            }
            switch (configs) {
                case TEXTVIEW:
                    EditText editText = null;
                    // Some field ids are prefilled from the point record, the current user or the
                    // intent. Grey-background fields mark values that come from outside the form;
                    // every other id starts empty.
                    if (id.equals("yhdGEO")) {
                        String showPoint = parsePoint2(yhdGEO);

                        editText = getEditText(lay_container, name, showPoint, configEntity, 0, empty);
                        editText.setBackgroundColor(Color.parseColor("#dddddd"));
                        et_yhdGeo = editText;
                    } else if (id.equals("XC_Department")) {
                        editText = getEditText(lay_container, name, UserInfoKeeper.getCurrentUser().getOrgname(), configEntity, 0, empty);
                        editText.setBackgroundColor(Color.parseColor("#dddddd"));
                    } else if (id.equals("XC_Person")) {
                        editText = getEditText(lay_container, name, UserInfoKeeper.getCurrentUser().getTruename(), configEntity, 0, empty);
                    } else if (id.equals("XC_Filler")) {
                        editText = getEditText(lay_container, name, UserInfoKeeper.getCurrentUser().getTruename(), configEntity, 0, empty);
                    } else if (id.equals("XC_Weather")) {
                        editText = getEditText(lay_container, name, "无", configEntity, 1, empty);
                        et_weather = editText;
                    } else if (id.equals("num")) {
                        editText = getEditText(lay_container, name, fxffqEntity.getNum(), configEntity, 0, empty);
                    } else if (id.equals("ffqName")) {
                        editText = getEditText(lay_container, name, fxffqEntity.getNAME(), configEntity, 0, empty);
                    } else if (id.equals("xcrs")) {
                        editText = getEditText(lay_container, name, xcrs, configEntity, 0, empty);
                        editText.setBackgroundColor(Color.parseColor("#dddddd"));
                    } else {
                        editText = getEditText(lay_container, name, "", configEntity, 1, empty);
                    }
                    views.add(editText);
                    break;

                case TEXTAREA:
                    EditText editText1 = getEditTextArea(lay_container, name, "", configEntity, 1, empty);
                    views.add(editText1);
                    break;
                case SINGLE:
                    final List<GatherConfigEntity.OptionEntity> optionList = configEntity.getOptions();
                    View view = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (empty != null && empty.equalsIgnoreCase("true"))
                        view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    tv_title.setText(name);
                    final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                    views.add(tvContent);
                    // Only index 0 of checks takes a preset value, from the first option; the
                    // other entries stay false. The text field still shows the last option flagged
                    // as checked.
                    final boolean[] checks = new boolean[optionList.size()];
                    boolean isFirst = true;
                    final String[] items = new String[optionList.size()];
                    for (int i = 0; i < optionList.size(); i++) {
                        GatherConfigEntity.OptionEntity option = optionList.get(i);
                        items[i] = option.getField();
                        if (option.isChecked()) {
                            tvContent.setText(option.getField());
                        }
                        if (isFirst) {
                            checks[i] = optionList.get(i).isChecked();
                            isFirst = false;
                        }
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens a single-choice dialog that shares items and checks. The
                            // chosen option's label replaces the displayed value.
                            SelectItemDialog dialog = new SelectItemDialog(NewDetailActivity.this, configEntity.getName(), items, checks, true);
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    tvContent.setText(items[i]);
                                }
                            });
                            dialog.show();
                        }
                    });
                    lay_container.addView(view);
                    break;
                case MULTIPLE:
                    final List<GatherConfigEntity.OptionEntity> optionList2 = configEntity.getOptions();
                    View view1 = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (empty != null && empty.equalsIgnoreCase("true"))
                        view1.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    TextView tv_title1 = (TextView) view1.findViewById(R.id.tv_title);
                    tv_title1.setText(name);
                    final TextView tv_content = (TextView) view1.findViewById(R.id.tv_content);
                    views.add(tv_content);
                    // Preset checked options are joined with commas. Example: options A (checked),
                    // B, C (checked) give the text "A,C".
                    final boolean[] checks1 = new boolean[optionList2.size()];
                    boolean isFirst1 = true;
                    final String[] items1 = new String[optionList2.size()];
                    String presetValues = "";
                    for (int i = 0; i < optionList2.size(); i++) {
                        GatherConfigEntity.OptionEntity option = optionList2.get(i);
                        items1[i] = option.getField();
                        checks1[i] = option.isChecked();
                        if (checks1[i]) {
                            if (!isFirst1)
                                presetValues += ",";
                            presetValues += items1[i];
                            isFirst1 = false;
                        }
                    }
                    tv_content.setText(presetValues);
                    view1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The same checks array is passed each time the dialog opens, so
                            // earlier choices are shown pre-selected if the dialog writes back
                            // into it.
                            SelectItemDialog dialog = new SelectItemDialog(NewDetailActivity.this, configEntity.getName(), items1, checks1, false);
                            dialog.setMultiChoiceListener(new SelectItemDialog.MultiChoiceListener() {
                                @Override
                                public void onMultiChoiceSelected(DialogInterface dialogInterface, boolean[] isChecks) {
                                    // Rebuilds the text from the dialog's flags in option order.
                                    // Each chosen item gets a trailing comma, then the final comma
                                    // is cut: A and C selected gives "A,C,", which becomes "A,C".
                                    String values = "";
                                    for (int i = 0; i < items1.length; i++) {
                                        if (isChecks[i])
                                            values += items1[i] + ",";
                                    }
                                    // 去掉末尾的逗号
                                    if (values.length() > 0)
                                        values = values.substring(0, values.length() - 1);
                                    tv_content.setText(values);
                                }
                            });
                            dialog.show();
                        }
                    });
                    lay_container.addView(view1);

                    break;
                case POINT:
                    tv_point = getPointView(lay_container, "巡查点坐标", null, configEntity, 1, this, empty);
                    // The initial point comes from Constant.currentLocation, which must be
                    // non-null before the form is built. It is a LocationManager fix, already
                    // WGS-84, so it is used as it is.
                    SimpleCoodinates coodinates = new SimpleCoodinates(Constant.currentLocation.getLatitude(), Constant.currentLocation.getLongitude());
                    // Rounds both parts with getFormatDouble and stores the result in the field
                    // that getParams sends. The view shows "lon lat" with one space between them.
                    this.coodinates = new SimpleCoodinates(getFormatDouble(coodinates.getLat()), getFormatDouble(coodinates.getLon()));
                    tv_point.setText(this.coodinates.getLon() + " " + this.coodinates.getLat());
                    views.add(tv_point);
                    break;
                case SZS:
                    // The province/city, county and town views start from the point record. The
                    // picker and the reverse-geocoding chain later read and overwrite them.
                    tv_szs = getSZS(lay_container, name, fxffqEntity.getSZS(), configEntity, 0, this, "", empty);
                    tv_szs.setBackgroundColor(Color.parseColor("#dddddd"));
                    views.add(tv_szs);
                    break;
                case SZQX:
                    tv_szqx = getSZQX(lay_container, name, fxffqEntity.getSZQX(), configEntity, 0, this, "", empty);
                    tv_szqx.setBackgroundColor(Color.parseColor("#dddddd"));
                    views.add(tv_szqx);
                    break;
                case SZZ:
                    tv_szz = getSZZ(lay_container, name, fxffqEntity.getSZZ(), configEntity, 0, this, empty);
                    tv_szz.setBackgroundColor(Color.parseColor("#dddddd"));
                    views.add(tv_szz);
                    break;
                case DZ:
                    et_dz = getDZ(lay_container, "巡查地点", fxffqEntity.getDZ(), configEntity, 1, empty);
                    views.add(et_dz);
                    break;
                case PIC:
                    View v = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    if (empty != null && empty.equalsIgnoreCase("true"))
                        v.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    rv_images = (RecyclerView) v.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    //设置表格布局
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(gridLayoutManager);

                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    adapter = new AddGridImgsAdapter(this, imgs, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(v);
                    break;
            }
        }
        // Runs after the whole form is built so that et_weather exists when the reply arrives. The
        // record's city name is used as the weather location.
        getWeahter(fxffqEntity.getSZS());
    }

    /**
     * 获得当前地点天气
     */
    private void getWeahter(String address) {
        titleBuilder.setLeftText("     获取天气中...");
        // Requests current weather for the given place name in Simplified Chinese with Celsius
        // units.
        HttpRequest.getWeather("http://api.seniverse.com/v3/weather/now.json", "YOUR_SENIVERSE_API_KEY", address, "zh-Hans", "c", new SimpleSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                titleBuilder.setLeftText("");
                System.out.println("----------->>>" + s);
                WeatherEntity weatherEntity = JsonUtil.jsonToBean(s, WeatherEntity.class);
                // Only the first result's current text is used. The field keeps its default "无"
                // when the reply, the field or the results list is missing or empty.
                if (weatherEntity != null && et_weather != null && weatherEntity.getResults() != null
                        && !weatherEntity.getResults().isEmpty()) {
                    String newweahter = weatherEntity.getResults().get(0).getNow().getText();
                    et_weather.setText(newweahter);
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
     * 地址反编码
     */
    private void getInverseGeocoding(final double lat, final double lon) {
        titleBuilder.setLeftText("     区划加载中...");
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                titleBuilder.setLeftText("");
                GeoEntity geoEntity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (geoEntity == null) return;
                String dz = geoEntity.getCity().getValue() + geoEntity.getDist().getValue() +
                        geoEntity.getTown().getValue();
                if (dz == null) return;
                tv_szs.setText(geoEntity.getCity().getValue());
                tv_szqx.setText(geoEntity.getDist().getValue());
                // The point is shown as "lon  lat" here, with two spaces.
                tv_point.setText(lon + "  " + lat);
                getWeahter(geoEntity.getCity().getValue());
                // The town lookup then composes the address and starts the area-code chain, so the
                // codes are resolved only after all three names are shown.
                getTown(lat, lon, geoEntity);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }
        });
    }

    /**
     * 根据坐标获取乡镇
     */
    private void getTown(final double lat, final double lon, final GeoEntity geoEntity) {
        titleBuilder.setLeftText("     镇加载中...");
        // The town service takes the coordinate as "lon,lat", longitude first.
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                titleBuilder.setLeftText("");
                DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (districtEntity == null) return;
                tv_szz.setText(districtEntity.getCounty());
                // The address is city + district + town + POI name, taken from the views as they
                // now stand.
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + tv_szz.getText().toString() + geoEntity.getPoi());
                // Resolves the codes for the names just shown, starting from the top level.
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
     */
    private void getCity(String pid, final GatherConfigs config) {
        // Shows the picker for one region level, using the cache when it is filled and otherwise
        // fetching the children of pid. Any config other than SZS or SZQX is handled as the town
        // level.
        String tip;
        if (config == GatherConfigs.SZS) {
            tip = "请选择市";
            if (cacheCityList.size() > 0) {
                showDistrictDialog(config, cacheCityList, "请选择市");
                return;
            }
        } else if (config == GatherConfigs.SZQX) {
            tip = "请选择县市区";
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(config, cacheCountyList, "请选择县市区");
                return;
            }
        } else {
            tip = "请选择乡镇街道";
            if (cacheTownList.size() > 0) {
                showDistrictDialog(config, cacheTownList, "请选择乡镇街道");
                return;
            }
        }
        showProgressDialog();
        final String title = tip;
        HttpRequest.getCity(pid, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> list) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = list;
                        showDistrictDialog(config, list, title);
                        break;
                    case SZQX:
                        cacheCountyList = list;
                        showDistrictDialog(config, list, title);
                        break;
                    case SZZ:
                        // The town list goes through filterList before it is cached and shown, so
                        // both the cache and the dialog hold the filtered list.
                        cacheTownList = filterList(list);
                        showDistrictDialog(config, cacheTownList, title);
                        break;
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> list, String title) {
        // Builds the labels for the dialog. The chosen position indexes the same list that
        // setDistrict reads.
        String[] items = getCityItems(config, list);
        SingleSelectedDialog dialog = new SingleSelectedDialog(mContext, items, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int position, AlertDialog dialog1) {
                dialog1.dismiss();
                setDistrict(config, position, list);
            }
        });
        dialog.show();
    }

    /**
     * Applies a picked region and resets everything below it. Example: picking a city sets
     * cityCode, empties countyCode and townCode and their views, sets the address to the city
     * name, and clears the county and town caches. The next county or town pick then refetches
     * using the new parent code.
     */
    private void setDistrict(GatherConfigs config, int position, List<CityEntity> list) {
        switch (config) {
            case SZS:
                String city = list.get(position).getCITY();
                cityCode = list.get(position).getCODE();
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
                String county = list.get(position).getCOUNTY();
                countyCode = list.get(position).getCODE();
                townCode = "";
                tv_szqx.setText(county);
                tv_szz.setText("");
                et_dz.setText(tv_szs.getText().toString() + county);
                cacheTownList.clear();
                break;
            case SZZ:
                String town = list.get(position).getNAME();
                townCode = list.get(position).getCODE();
                tv_szz.setText(town);
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + town);
                break;
        }
    }

    /**
     * Starts the code lookup at the city level with an empty parent code.
     */
    private void setGpsDistrictAreacode() {

        setSignleDistrictAreacode(GatherConfigs.SZS, "");
    }

    /**
     * Resolves region codes one level at a time. Each reply matches the displayed name through
     * getAreacode, stores that level's code, and passes it as the parent for the next request
     * (city, then county, then town). The order matters because each request needs the code found
     * by the one before it.
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String code) {
        String hint = "加载中...";
        switch (config) {
            case SZS:
                hint = "市区划编码...";
                break;
            case SZQX:
                hint = "县区划编码...";
                break;
            case SZZ:
                hint = "镇区划编码...";
                break;
        }
        titleBuilder.setLeftText("     " + hint);
        HttpRequest.getCity(code, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> list) {
                titleBuilder.setLeftText("");
                switch (config) {
                    case SZS:
                        cityCode = getAreacode(config, list, tv_szs.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, list, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, list, tv_szz.getText().toString());
                        System.out.println("----------townCode->>" + townCode);
                        break;
                }
            }

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }
        });
    }

    /**
     * Opens the map screen with the record's point and the coordinate text now shown, so the user
     * can place the point.
     */
    private void showPointMapActivity() {
        Intent intent = new Intent(this, DZXCMapActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("yhdGeo", yhdGEO);
        intent.putExtra("currentGeo", tv_point.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Saves the form as a local draft and closes the screen. If a NAME-tagged field exists, it
     * must be non-empty, and its value becomes the draft title.
     */
    private void save() {
        EditText et_name = (EditText) lay_container.findViewWithTag("NAME");
        String name = "";
        if (et_name != null) {
            name = et_name.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入名称!");
                return;
            }
        }


        // getParams builds the values from the views and the shared fields; the first argument is
        // true here and false in submit. A null or empty result stops the save without a message
        // from this method.
        HashMap<String, String> datas = getParams(true, token, resourceId, collectId, views, coodinates,
                imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (datas == null || datas.size() == 0) return;
        datas.put("XC_StartDate", xcStartTime);
        datas.put("XC_EndDate", MyTimeUtil.get24Time());
        datas.put("yhdId", yhdId);
        // Photo angles are stored as a JSON array string next to the form values.
        datas.put("angles", JSON.toJSONString(Config.angles));
        datas.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        datas.put("yhdId", yhdId);
        datas.put("yhdGEO", yhdGEO);
        datas.put("xcrs", xcrs);
        datas.put("tag", fxffqEntity.getTag());
        // The same entity object is reused on repeated saves from this screen, and createOrUpdate
        // stores it. The whole parameter map is kept as one JSON string.
        if (hisEntity == null)
            hisEntity = new GatherHisEntity();
        hisEntity.setTitle(name);
        hisEntity.setCreateTime(System.currentTimeMillis());
        hisEntity.setCollector_id(collectId);
        hisEntity.setLayerId(resourceId);
        hisEntity.setDataJson(JsonUtil.toJson(datas));
        GatherHisDao.getInstance(mContext).createOrUpdate(hisEntity);
        showToast("保存成功");
        // Posted sticky, so a screen that subscribes later still receives the event.
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();
    }

    /**
     * Records the current epoch time in milliseconds, as text, under the point id. isAllowSubmit
     * reads it back.
     */
    private void saveSubmitTime(String yhdId) {
        saveNormalData(yhdId, System.currentTimeMillis() + "");
    }

    /**
     * 是否允许提交，条件是同一个点间隔提交不得小于5分钟
     */
    private boolean isAllowSubmit(String yhdId) {
        // No stored time, for example on the first submit of a point, allows the submit.
        String lastTime = getNormalData(yhdId);
        if(HYStringUtils.isEmpty(lastTime)) {
            return true;
        }
        long lastMillis = Long.parseLong(lastTime);
        // Long division truncates to whole minutes. A gap of 299,999 ms gives 4, which is refused,
        // while 300,000 ms gives 5, which is allowed. Math.abs makes a stored time in the future
        // count the same way.
        double minutes = Math.abs(System.currentTimeMillis() - lastMillis) / 1000 / 60;
        if (minutes < 5) {
            return false;
        }
        return true;
    }

    /**
     * Checks run in this order: the per-point time limit, building the parameters, the start time,
     * and at least one photo. Only then does a confirmation dialog appear. The upload starts only
     * after the user confirms.
     */
    private void submit() {
        if(!isAllowSubmit(yhdId)) {
            showToast("同一个点提交过于频繁，距离上次提交不得小于5分钟");
            return;
        }
        final HashMap<String, String> datas = getParams(false, token, resourceId, collectId, views, coodinates,
                imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if(xcStartTime == null) {
            showToast("没有巡查开始时间");
            return;
        }
        if (datas == null || datas.size() == 0) return;
        if (imgs.size() == 0) {
            showToast("至少需要上传一张图片");
            return;
        }
        datas.put("XC_StartDate", xcStartTime);
        datas.put("XC_EndDate", MyTimeUtil.get24Time());
        datas.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        datas.put("yhdId", yhdId);
        datas.put("yhdGEO", yhdGEO);
        // Submitted records carry status "2"; the local draft in save() sets no status.
        datas.put("status", "2");
        datas.put("xcrs", xcrs);
        datas.put("tag", fxffqEntity.getTag());
        datas.put("angles", JSON.toJSONString(Config.angles));
        new MessageDialog(mContext, "数据提交之后无法修改，是否确认提交？", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();
                    // Sends the form values together with the photo files. On result code 1, the
                    // submit time is recorded and a sticky SUBMIT event is posted. Any other
                    // result only shows the server message and keeps the screen open, so the user
                    // can retry without waiting.
                    HttpRequest.submitData(mContext, datas, imgs, 0, new HttpCallback<Object>(NewDetailActivity.this) {
                        @Override
                        public void onSuccess(BaseResponse response, Object o) {
                            dismissProgressDialog();
                            showToast(response.getMessage());
                            if (response.getCode() == 1) {
                                saveSubmitTime(yhdId);
                                EventBus.getDefault().postSticky(new EventMessage(EventCode.SUBMIT));
                                finish();
                            }
                        }

                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                        }
                    });
                }
            }
        }).show();

    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) return;
        HYLocationUtil.getInstance(this).closedLocation();
        SimpleCoodinates coodinates = EvilTransform.gcj02ToWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());
        this.coodinates = new SimpleCoodinates(getFormatDouble(coodinates.getLat()), getFormatDouble(coodinates.getLon()));
        getInverseGeocoding(this.coodinates.getLat(), this.coodinates.getLon());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 5001:
                // Camera result. The image URI comes from the static
                // Camera2Activity.imageUriFromCamera, and the photo entity goes into
                // Config.angles. This keeps one angle entry per camera photo, in the same order.
                PhotoEntitySimple entity = (PhotoEntitySimple) data.getExtras().getSerializable("photo");
                imgs.add(Camera2Activity.imageUriFromCamera);
                Config.angles.add(entity);
                adapter.notifyDataSetChanged();
                break;
            case 5002:
                // Gallery result. File paths become file URIs; these add no entry to
                // Config.angles.
                ArrayList<String> files = data.getStringArrayListExtra("files");
                if (files == null || files.size() == 0) return;
                for (String file : files) {
                    Uri uri = Uri.fromFile(new File(file));
                    imgs.add(uri);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_szs:
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_szqx:
                getCity(cityCode, GatherConfigs.SZQX);
                break;
            case R.id.tv_szz:
                getCity(countyCode, GatherConfigs.SZZ);
                break;
            case R.id.tv_point:
                showPointMapActivity();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Receives fixes from the platform LocationManager.
     */
    private class GpsLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Acts only on the first non-null fix. It removes the listener and sets hasPositioned
            // so the timeout does nothing, then rounds the coordinate, stores it and
            // reverse-geocodes it.
            if (location != null) {
                stopGpsLocation();
                NewDetailActivity.this.hasPositioned = true;
                double lan = location.getLatitude();
                double lon = location.getLongitude();
                coodinates = new SimpleCoodinates(getFormatDouble(lan), getFormatDouble(lon));
                getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }
}
