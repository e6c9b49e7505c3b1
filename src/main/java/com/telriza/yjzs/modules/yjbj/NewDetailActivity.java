/*
 * Builds and runs a form for filing an alarm record against a warning. The field list is fetched
 * from the server, and one view is built for each field. The form is filled in from the device's
 * position: a Baidu fix when a SIM card is present, otherwise raw GPS. That position is
 * reverse-geocoded into city, county and town names, which are then resolved into area codes by
 * chained server lookups. The user can pick the area by hand through cascading dialogs or from a
 * map screen, and can add photos from the camera or gallery. The form is then either saved as a
 * local draft or submitted after a confirmation dialog. The collected views, coordinates, area
 * codes and image list are shared state that getParams reads when saving or submitting.
 */
package com.telriza.yjzs.modules.yjbj;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.DistrictEntity;
import com.telriza.kit.entity.FILESBean;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.entity.GeoEntity;
import com.telriza.kit.entity.MessageEvent;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.adapter.AddGridImgsAdapter;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.dialog.SelectItemDialog;
import com.telriza.yjzs.dialog.SingleSelectedDialog;
import com.telriza.yjzs.modules.clfk.MapActivity;
import com.telriza.yjzs.tools.Config;
import com.telriza.yjzs.tools.DeviceInfoUtil;
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.SpacesItemDecoration;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Form screen for one alarm record. It is also the Baidu location callback for onReceiveLocation
 * and the click handler for the two buttons and for the position and area fields built in
 * showConfigForm.
 */
public class NewDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {

    /**
     * These values come from the launching Intent in init. NAME pre-fills the field whose id is
     * "NAME", and level chooses the colour named in the submit confirmation.
     */
    private String NAME;
    private String resID;
    private String resourceId;      //资源项ID
    private String yhdId;          //采集任务ID（任务批次mId）
    private String token;           //用户token
    private String level;              //预警级别

    private LinearLayout lay_container;

    private final int REQUEST_POINT = 1;     //位置采集
    private TextView tv_point;                //位置文本
    private TextView tv_szs;                  //所在市
    private TextView tv_szqx;                 //所在区县
    private TextView tv_szz;                  //所在镇
    private EditText et_weather;              //天气
    private EditText et_yhdGeo;              //预警单位
    private Button btn_save;                  //保存
    private Button btn_submit;                //提交
    private AddGridImgsAdapter adapter;          //图片adapter
    private RecyclerView rv_images;              //图片展示

    /**
     * This is read from the current user when the activity is constructed, before onCreate, so a
     * logged-in user must already exist.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();                                      //采集人ID
    /**
     * Replaced as a whole when the server form arrives; showConfigForm walks it in server order.
     */
    private List<GatherConfigEntity> configEntities = new ArrayList<>();      //采集项的集合
    /**
     * Holds one entry per built field, in the same order as configEntities, and is handed to
     * getParams. Picker fields contribute their content TextView rather than the whole row.
     */
    private ArrayList<View> views = new ArrayList<>();                          //采集项集合

    /**
     * Set by three sources: the GPS listener, onReceiveLocation, or the map screen's result. It
     * stays null until one of them delivers, and it is passed as-is to getParams and to the map
     * screen.
     */
    private SimpleCoodinates coodinates;                  //位置坐标
    /**
     * This list is the one handed to AddGridImgsAdapter, so adding to it and calling
     * notifyDataSetChanged is how new photos appear in the grid. Submit requires it to be
     * non-empty.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();            //照片集合
    private List<FILESBean> fileList;
    private String yhdGEO;       //预警点位置

    //市、县、镇区划编码
    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";
    /**
     * Still null when passed to getParams in both save and submit.
     */
    private String file_id = null;

    /**
     * Per-level caches of district lists so a dialog can reopen without a request. Picking a
     * parent level clears the caches below it, because those lists belong to the old parent.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();
    private TitleBuilder titleBuilder;
    private String tag;
    private GatherHisEntity hisEntity;

    /**
     * Message code for the GPS timeout posted in startGpsLoction.
     */
    private final int WHAT_STOPGPSLOCATION = 1;       //停止GPS定位

    private LocationManager locationManager = null;
    private GpsLocationListener GPSLocationListener;
    /**
     * Set when the GPS listener receives its first fix, so the timeout handler can tell whether to
     * warn the user.
     */
    private boolean hasPositioned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The notice dialog is shown before init, so it sits over the form while the field list is
        // still loading.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_yjbj_newdetail);
        showTwo();
        init();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped and the pending timeout message is dropped here, so that
        // neither can reach a destroyed activity.
        stopGpsLocation();
        handler.removeMessages(WHAT_STOPGPSLOCATION);
        HYLocationUtil.getInstance(this).closedLocation();
    }
    private static boolean isSubmit;


    /**
     * Shows a one-button notice greeting the current user by real name. Dismissing it has no other
     * effect.
     */
    private void showTwo(){
        String name = UserInfoKeeper.getCurrentUser().getTruename();
        String msg= name+"你好！风险区预警信息每小时更新一次，报警后，请及时登录App查看预警结果，可根据实际情况进行二次报警";
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("注意！")
                .setMessage(msg)
                .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }
    /**
     * Reads the Intent extras and wires the two buttons before requesting the form. getConfigForm
     * depends on token and resID being set first.
     */
    private void init(){
        titleBuilder = initTitle("填写报警记录");

        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        yhdId = intent.getStringExtra("yhdId");
        NAME = intent.getStringExtra("NAME");
        level = intent.getStringExtra("level");
        tag = intent.getStringExtra("tag");
        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Config.angles is a static list that the camera result appends to. Resetting it here
        // keeps photo data from an earlier form out of this one.
        if (Config.angles == null) {
            Config.angles = new ArrayList<>();
        } else {
            Config.angles.clear();
        }
        getConfigForm();
    }

    //获取配置表单
    private void getConfigForm() {
        // Leading spaces pad the loading text in the title's left slot. The text is cleared once
        // the form arrives.
        titleBuilder.setLeftText("     表单加载中...");
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> configEntities) {
                // The field list is stored before showConfigForm runs, because that method
                // iterates this field.
                NewDetailActivity.this.configEntities = configEntities;
                showConfigForm();
                titleBuilder.setLeftText("");
            }
        });
    }

    /**
     * Inflates one row per configured field into lay_container and records each input view in
     * views. Location is started only after every row exists, because the location callbacks write
     * into tv_point, tv_szs, tv_szqx and tv_szz.
     */
    private void showConfigForm() {
        lay_container.removeAllViews();
        final LayoutInflater inflater = getLayoutInflater();

        for (final GatherConfigEntity configEntity : configEntities) {
            GatherConfigs type = getEnumByType(configEntity.getType());
            final String hint = configEntity.getName();
            final String id = configEntity.getId();
            String isnotnull = configEntity.getIsnotnull();
            // A missing required flag is treated as "false", so later checks compare against
            // "true" ignoring case.
            if (isnotnull == null) {
                isnotnull = "false";
            }

            switch (type) {
                case POINT:     //位置
                    tv_point = getPointView(lay_container, "位置", null, configEntity, 1, this,isnotnull);
                    views.add(tv_point);
                    break;
                case TEXTVIEW:  //输入框
                    EditText editText;
                    // Fields with ids "NAME", "qdr" and "LXDH" are pre-filled with the Intent
                    // name, the user's real name and the user's phone. These pass 0 as the fifth
                    // argument, while every other text field passes 1 with an empty value.
                    if (id.equals("NAME")) {
                        editText = getEditText(lay_container, hint, NAME, configEntity, 0,isnotnull);
                    } else if (id.equals("qdr")) {
                        editText = getEditText(lay_container, hint, UserInfoKeeper.getCurrentUser().getTruename(), configEntity, 0,isnotnull);
                    } else if (id.equals("LXDH")) {
                        editText = getEditText(lay_container, hint, UserInfoKeeper.getCurrentUser().getPhone(), configEntity, 0,isnotnull);
                    } else {
                        editText = getEditText(lay_container, hint, "", configEntity, 1,isnotnull);
                    }

                    views.add(editText);
                    break;
                case TEXTAREA:  //输入框多行
                    EditText editArea = getEditTextArea(lay_container, hint, "", configEntity, 1,isnotnull);
                    views.add(editArea);
                    break;
                case SINGLE:    //单选
                    final List<GatherConfigEntity.OptionEntity> options2 = configEntity.getOptions();
                    View singleView = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true"))        singleView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    ((TextView) singleView.findViewById(R.id.tv_title)).setText(hint);      //标题
                    final TextView tv_content = (TextView) singleView.findViewById(R.id.tv_content);//内容
                    views.add(tv_content);
                    // options holds the display labels. The dialog's index which maps straight
                    // back into it to set the chosen text.
                    final String[] options = new String[options2.size()];
                    // Because of isFirst, only the first checked option is copied into checks.
                    final boolean[] checks = new boolean[options2.size()];      //单选可以不用
                    boolean isFirst = false;
                    for (int index = 0; index < options2.size(); index++) {
                        GatherConfigEntity.OptionEntity option = options2.get(index);
                        options[index] = option.getField();
                        // Every checked option overwrites the displayed text, so when several are
                        // flagged checked, the last one's label is shown.
                        if (option.isChecked()) tv_content.setText(option.getField());
                        if (!isFirst && options2.get(index).isChecked()) {
                            checks[index] = options2.get(index).isChecked();
                            isFirst = true;
                        }
                    }
                    singleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The final true asks SelectItemDialog for single-choice behaviour.
                            // The chosen label replaces the content text.
                            SelectItemDialog dialog = new SelectItemDialog(NewDetailActivity.this, configEntity.getName(), options, checks, true);
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_content.setText(options[which]);
                                }
                            });
                            dialog.show();
                        }
                    });
                    lay_container.addView(singleView);
                    break;
                case MULTIPLE:  //多选
                    final List<GatherConfigEntity.OptionEntity> options3 = configEntity.getOptions();
                    View multipView = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true"))        multipView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    ((TextView) multipView.findViewById(R.id.tv_title)).setText(hint);      //标题
                    final TextView tv_content3 = (TextView) multipView.findViewById(R.id.tv_content);   //内容
                    views.add(tv_content3);
                    final String[] options4 = new String[options3.size()];
                    final boolean[] checks4 = new boolean[options3.size()];
                    // Every option's checked state seeds the dialog. These arrays are built once,
                    // so each reopening starts from the server's initial checks.
                    for (int index = 0; index < options3.size(); index++) {
                        options4[index] = options3.get(index).getField();
                        checks4[index] = options3.get(index).isChecked();
                    }
                    multipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectItemDialog dialog = new SelectItemDialog(NewDetailActivity.this, configEntity.getName(), options4, checks4, false);
                            dialog.setMultiChoiceListener(new SelectItemDialog.MultiChoiceListener() {
                                @Override
                                public void onMultiChoiceSelected(DialogInterface dialog, boolean[] which) {
                                    // Selected labels are joined with commas and the trailing
                                    // comma is dropped. For example, options A, B, C with which =
                                    // true, false, true give "A,B," minus B, that is "A,C," then
                                    // "A,C". With nothing selected the text becomes empty.
                                    String contentString = "";
                                    for (int index = 0; index < options4.length; index++) {
                                        if (which[index]) {
                                            contentString += options4[index] + ",";
                                        }
                                    }
                                    if (contentString.length() > 0)
                                        contentString = contentString.substring(0, contentString.length() - 1);
                                    tv_content3.setText(contentString);
                                }
                            });
                            dialog.show();
                        }
                    });
                    lay_container.addView(multipView);
                    break;
                case TIME:                //时间
                    View timeView = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true"))        timeView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    ((TextView) timeView.findViewById(R.id.tv_title)).setText(hint);      //标题
                    final TextView tv_content2 = (TextView) timeView.findViewById(R.id.tv_content);
                    views.add(tv_content2);
                    // The tag marks this TextView as a time field among views.
                    tv_content2.setTag(GatherConfigs.TIME);
                    timeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Calendar calendar = Calendar.getInstance();
                            String oldTimeFormat = tv_content2.getText().toString().trim();
                            // Existing text is parsed with sdf (yyyy-MM-dd) to reopen the picker
                            // on that date. Empty text keeps the current time.
                            if (!TextUtils.isEmpty(oldTimeFormat)) {
                                calendar.setTimeInMillis(getStringToDate(oldTimeFormat));
                            }
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);

                            // Field ids containing "time" get a clock picker, and the rest get a
                            // date picker. A clock value is shown through sdr, so the date set on
                            // the calendar never appears; 9:05 becomes "09点05分00秒". Reopening such
                            // a field fails the sdf parse, so getStringToDate falls back to the
                            // current time.
                            if( id.indexOf("time")>=0){
                                TimePickerDialog a = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        calendar.set(2019,12,12,hourOfDay,minute,0);
                                        tv_content2.setText(sdr.format(calendar.getTime()));
                                    }
                                },0,0,true);
                                a.show();
                            }else{
                                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                        // DatePicker months are zero-based like Calendar's, so
                                        // they pass through unchanged. The result is shown in
                                        // yyyy-MM-dd form.
                                        calendar.set(year, month, dayOfMonth);
                                        tv_content2.setText(sdf.format(calendar.getTime()));
                                    }
                                }, year, month, day);
                                datePickerDialog.show();
                            }

                        }
                    });
                    lay_container.addView(timeView);
                    break;
                case SZS:       //所在市
                    // getSZS, getSZQX and getSZZ receive this activity as click listener, so taps
                    // on these rows arrive in onClick under their view ids.
                    tv_szs = getSZS(lay_container, hint, "", configEntity, 1, this, "",isnotnull);
                    views.add(tv_szs);
                    break;
                case SZQX:      //所在区县
                    tv_szqx = getSZQX(lay_container, hint, "", configEntity, 1, this, "",isnotnull);
                    views.add(tv_szqx);
                    break;
                case SZZ:       //所在镇
                    tv_szz = getSZZ(lay_container, hint, "", configEntity, 1, this,isnotnull);
                    views.add(tv_szz);
                    break;
                case PIC:       //图片
                    View picView = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    // The required marker is always shown for the picture row whatever isnotnull
                    // says, matching submit's check for at least one image.
                    picView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    rv_images = (RecyclerView) picView.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    // The photo grid has four columns with 10dp spacing converted to pixels.
                    final GridLayoutManager layManager = new GridLayoutManager(NewDetailActivity.this,4, GridLayoutManager.VERTICAL,false);
                    rv_images.setLayoutManager(layManager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(NewDetailActivity.this,10)));
                    adapter = new AddGridImgsAdapter(this, imgs, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(picView);
                    break;
            }
        }

        // With a SIM card, HYLocationUtil is started with this activity as listener, and results
        // arrive in onReceiveLocation. Without one, the platform GPS provider is used directly.
        if (DeviceInfoUtil.hasSimCard(this)) {
            HYLocationUtil.getInstance(this).startLocation(this);
        } else {
            startGpsLoction();
        }
    }

    /**
     * 启动GPS定位
     */
    private void startGpsLoction() {
        // A two-minute timeout is armed (60 * 2000 = 120000 ms) before updates are requested. If
        // no fix arrives by then, the handler stops GPS and tells the user to pick a spot on the
        // map.
        hasPositioned = false;
        handler.sendEmptyMessageDelayed(WHAT_STOPGPSLOCATION, 60 * 2000);

        //定位
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        GPSLocationListener = new GpsLocationListener();
        // Updates have no minimum interval and a 5-metre minimum distance. The listener removes
        // itself on the first fix, so at most one fix is used.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 5, GPSLocationListener);
    }

    /**
     * 停止GPS定位
     */
    private void stopGpsLocation() {
        // Guarded so that it does nothing when GPS was never started, which is the SIM-card path,
        // since locationManager is then null.
        if (GPSLocationListener != null)
            locationManager.removeUpdates(GPSLocationListener);
    }

    /**
     * Takes the first non-null GPS fix, stops updates, marks the position as found, and starts the
     * reverse-geocode chain.
     */
    private class GpsLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                stopGpsLocation();
                hasPositioned = true;
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                // Both coordinates pass through getFormatDouble before being stored and sent for
                // geocoding.
                coodinates = new SimpleCoodinates(getFormatDouble(lat), getFormatDouble(lon));
                getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
            }
        }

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

    /**
     * Handles only the GPS timeout. A late message after a successful fix is ignored because
     * hasPositioned is already true.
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

    //根据经纬度反查区划地址
    private void getInverseGeocoding(final double lat, final double lon) {
        titleBuilder.setLeftText("     区划加载中...");
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                titleBuilder.setLeftText("");
                GeoEntity entity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (entity == null) return;
                // If any level is missing, the response is dropped without touching the fields,
                // and no area codes are looked up.
                if (entity.getCity() == null || entity.getDist() == null || entity.getTown() == null
                        || entity.getCity().getValue() == null || entity.getDist().getValue() == null || entity.getTown().getValue() == null)
                    return;
                tv_szs.setText(entity.getCity().getValue());
                tv_szqx.setText(entity.getDist().getValue());
                // The position text here is longitude then latitude, whereas the map result in
                // onActivityResult shows latitude first.
                tv_point.setText(lon + "  " + lat);
                getTown(lat, lon, entity);      //镇没带回来，定位镇name

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }
        });
    }


    // 将字符串转为时间戳
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formatter for clock-only fields, showing hours, minutes and seconds with Chinese unit
     * characters.
     */
    SimpleDateFormat sdr = new SimpleDateFormat("HH点mm分ss秒");
    /**
     * Parses yyyy-MM-dd text to epoch milliseconds. On a parse failure the stack trace is printed
     * and the current time is returned instead of failing.
     */
    public long getStringToDate(String dateString) {
        Date date = new Date();

        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    //根据经纬度定位镇
    private void getTown(double lat, double lon, final GeoEntity geoEntity) {
        titleBuilder.setLeftText("     镇加载中...");
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                titleBuilder.setLeftText("");
                DistrictEntity entity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (entity == null) return;
                tv_szz.setText(entity.getCounty());
                // Runs only after all three name fields hold geocoded text, because the code
                // lookup matches against their current text.
                setGpsDistrictAreacode();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }
        });
    }

    //查询市镇信息
    private void getCity(String areacode, final GatherConfigs config) {
        String title;
        if (config == GatherConfigs.SZS) {
            title = "请选择市";
            if (cacheCityList.size() > 0) {
                showDistrictDialog(config, cacheCityList, title);
                return;
            }
        } else if (config == GatherConfigs.SZQX) {
            if (areacode.isEmpty()) {
                showToast("请先选择地市");
                return;
            }
            title = "请选择县市区";
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(config, cacheCountyList, title);
                return;
            }
        } else {
            if (areacode.isEmpty()) {
                showToast("请先选择区县");
                return;
            }
            title = "请选择乡镇街道";
            if (cacheTownList.size() > 0) {
                showDistrictDialog(config, cacheTownList, title);
                return;
            }
        }
        // Only reached on a cache miss. The fresh list is cached per level so the next tap skips
        // the request.
        showProgressDialog();
        HttpRequest.getCity(areacode, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> o) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = o;
                        showDistrictDialog(config, o, title);
                        break;
                    case SZQX:
                        cacheCountyList = o;
                        showDistrictDialog(config, o, title);
                        break;
                    case SZZ:
                        // Town lists pass through filterList before being cached and shown, while
                        // city and county lists are used as returned.
                        cacheTownList = filterList(o);
                        showDistrictDialog(config, cacheTownList, title);
                        break;
                }
            }

            @Override
            public void onFinish() {
                // Also dismisses the progress dialog here, so it closes even when onSuccess does
                // not run.
                dismissProgressDialog();
            }
        });
    }

    //弹出市镇信息对话框
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> cityList, String title) {
        final String[] items = getCityItems(config, cityList);
        SingleSelectedDialog dialog = new SingleSelectedDialog(mContext, items, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int which, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, which, cityList);
            }
        });
        dialog.show();
    }

    //设置查询的信息
    private void setDistrict(GatherConfigs config, int which, List<CityEntity> cityList) {
        String city, county, town;
        switch (config) {
            case SZS:
                city = cityList.get(which).getCITY();
                cityCode = cityList.get(which).getCODE();
                tv_szs.setText(city);
                tv_szqx.setText("");
                tv_szz.setText("");
                countyCode = "";
                townCode = "";
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                county = cityList.get(which).getCOUNTY();
                countyCode = cityList.get(which).getCODE();
                tv_szqx.setText(county);
                tv_szz.setText("");
                townCode = "";
                cacheTownList.clear();
                break;
            case SZZ:
                town = cityList.get(which).getNAME();
                townCode = cityList.get(which).getCODE();
                tv_szz.setText(town);
                break;
        }
    }

    //获取市镇（gps定位时）
    private void setGpsDistrictAreacode() {
        setSignleDistrictAreacode(GatherConfigs.SZS, "");
    }

    //根据定位出来的市、区县、镇获取对应的区划编码
    private void setSignleDistrictAreacode(final GatherConfigs config, String areacode) {
        String title;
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
                break;
        }
        titleBuilder.setLeftText("     " + title);
        HttpRequest.getCity(areacode, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> o) {
                titleBuilder.setLeftText("");
                switch (config) {
                    case SZS:
                        cityCode = getAreacode(config, o, tv_szs.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, o, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, o, tv_szz.getText().toString());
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

    //打开位置标点地图
    private void showPointMapActivity() {
        Intent intent = new Intent(mContext, MapActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra(GatherConfigs.DZ.getValue(), "");
        intent.putExtra("szs", tv_szs.getText().toString());
        intent.putExtra("szqx", tv_szqx.getText().toString());
        intent.putExtra("szz", tv_szz.getText().toString());
        intent.putExtra("formCityCode", cityCode);
        intent.putExtra("formCountyCode", countyCode);
        intent.putExtra("formTownCode", townCode);
        intent.putExtra("SimpleCoodinates", coodinates);
        this.startActivityForResult(intent, REQUEST_POINT);
    }

    //提交前保存数据
    private void save() {
        EditText editText = (EditText) lay_container.findViewWithTag("NAME");
        String name = "";
        if (editText != null) {
            name = editText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入名称!");
                return;
            }
        }
        HashMap<String, String> params = getParams(true, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (params == null || params.size() == 0) return;
        params.put("mId", yhdId);
        params.put("tag", tag);
        // The same entity is reused on later saves within this screen, so createOrUpdate rewrites
        // one record rather than adding duplicates.
        if (hisEntity == null) hisEntity = new GatherHisEntity();
        hisEntity.setTitle(name);
        hisEntity.setCreateTime(System.currentTimeMillis());
        hisEntity.setCollector_id(collectId);
        hisEntity.setLayerId(resourceId);
        hisEntity.setDataJson(JsonUtil.toJson(params));
        GatherHisDao.getInstance(mContext).createOrUpdate(hisEntity);
        showToast("保存成功");
        // A sticky SAVE_NEW event is posted so that a listener registering after this screen
        // closes still receives it.
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();
    }

    //提交采集数据
    private void submit() {
        final HashMap<String, String> params = getParams(false, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (params == null || params.size() == 0) return;
        if (imgs.size() == 0) {
            showToast("至少需要上传一张图片");
            return;
        }
        params.put("mId", yhdId);
        String time = HYDateUtils.getLongToDate4(System.currentTimeMillis());
        // ":00:00" is appended to whatever HYDateUtils.getLongToDate4 returns for the current time
        // to form bjTime.
        String lst = time + ":00:00";
        params.put("bjTime", lst);

        params.put("status", "2");
        params.put("tag", tag);
        //提交前，提示是否提交
        String msgHint = "";
        // Level "2" names orange and "3" yellow, and any other value names blue, in the
        // confirmation text.
        if (level.equals("2")) {
            msgHint = "当前预警为橙色,";
        } else if (level.equals("3")) {
            msgHint = "当前预警为黄色,";
        } else {
            msgHint = "当前预警为蓝色,";
        }
        msgHint += "报警后将会变成红色，请再次确认，虚假上报，需承担法律责任！";
        MessageDialog dialog = new MessageDialog(mContext, msgHint, new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();
                    // params and imgs were captured before the dialog, so edits made while it is
                    // open are not sent.
                    HttpRequest.submitData(mContext, params, imgs, 0, new HttpCallback<Object>(NewDetailActivity.this) {
                        @Override
                        public void onSuccess(BaseResponse response, Object object) {
                            dismissProgressDialog();
                            showToast(response.getMessage());
                            // Only a response code of 1 posts the sticky MessageEvent and closes
                            // the screen. On any other code the server message is shown and the
                            // form stays open for another attempt.
                            if (response.getCode() == 1) {
                                EventBus.getDefault().postSticky(new MessageEvent(1));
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
        });
        dialog.show();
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
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_POINT:
                if (data != null) {
                    // The map result replaces coordinates, names and all three codes. The county
                    // and town caches are cleared because they may belong to the previous parent
                    // area.
                    coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                    if (coodinates != null) {
                        tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());
                    }
                    String szs = data.getExtras().getString("szs");
                    String szqx = data.getExtras().getString("szqx");
                    String szz = data.getExtras().getString("szz");
                    cityCode = data.getExtras().getString("szsCode");
                    countyCode = data.getExtras().getString("szqxCode");
                    townCode = data.getExtras().getString("szzCode");
                    cacheCountyList.clear();
                    cacheTownList.clear();
                    tv_szs.setText(szs);
                    tv_szqx.setText(szqx);
                    tv_szz.setText(szz);
                }
                break;
            case 5002:      //相册选图
                // Each selected file path becomes a file Uri appended to imgs. An empty or missing
                // selection leaves the grid unchanged.
                ArrayList<String> mSelectPaths = data.getStringArrayListExtra("files");
                if (mSelectPaths == null || mSelectPaths.size() == 0) return;
                for (String path : mSelectPaths) {
                    Uri uri = Uri.fromFile(new File(path));
                    imgs.add(uri);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 5001:      //拍照
                PhotoEntitySimple photo = (PhotoEntitySimple) data.getExtras().getSerializable("photo");
                // Camera2Activity.imageUriFromCamera is a static field read here as the new
                // photo's Uri. Only camera photos add to Config.angles, so that list can be
                // shorter than imgs once gallery images are added.
                imgs.add(Camera2Activity.imageUriFromCamera);
                Config.angles.add(photo);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_submit:
                submit();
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
