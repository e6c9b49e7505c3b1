/*
 * Shows a data-entry form whose fields come from a server-side configuration, lets the user fix a
 * location and its three-level district codes, and turns the entries into a request map for local
 * history or for submission. getConfigForm fetches the configuration, showConfigForm builds
 * EditTexts for a fixed set of field ids, and getParams2 later reads them back in the same order.
 * A location from the BDLocation callback or the GPS listener goes through reverse geocoding and a
 * town lookup, then setSignleDistrictAreacode resolves cityCode, countyCode and townCode one level
 * after another. Manual district picks go through getCity, a per-level cache, and setDistrict,
 * which resets the levels below the one chosen.
 */
package com.telriza.yjzs.modules.clfk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.adapter.AddGridImgsAdapter;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.dialog.SingleSelectedDialog;
import com.telriza.yjzs.tools.Config;
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener and as the receiver of the BDLocation callback; the GPS listener
 * and handler further down are a second location source with a timeout.
 */
public class FHNewDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {
    private LinearLayout lay_container;
    private Button btn_save, btn_submit;
    private String resID, dataID, resourceId;
    private String affected_people, affected_family;

    private TitleBuilder titleBuilder;
    private String token;

    private GatherHisEntity hisEntity;

    /**
     * REQUEST_POINT is the request code of the map picker whose result onActivityResult reads;
     * WHAT_STOPGPSLOCATION is the message id of the GPS timeout posted to handler.
     */
    private final int REQUEST_POINT = 1, REQUEST_LINE = 2, REQUEST_AREA = 3;
    private final int WHAT_STOPGPSLOCATION = 1;

    private TextView tv_point;
    private RecyclerView rv_images;

    /**
     * Read once, when the activity object is constructed, so a current user must already be set by
     * then.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();

    private SimpleCoodinates coodinates;//gps获取点

    /**
     * Holds every configured field as delivered; realconfigEntities holds only those that got an
     * input view, at the same index as their view in views.
     */
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    private List<GatherConfigEntity> realconfigEntities = new ArrayList<>();
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Uris from the camera and the gallery in the order added; this list is passed to submitData
     * on submit.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();

    private static boolean isSubmit = false;
    private AddGridImgsAdapter adapter;

    /**
     * Start empty; init overwrites townCode from the intent, and all three are later replaced by
     * the map result, the GPS lookup chain or a manual pick.
     */
    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";

    private List<FILESBean> fileList;
    private String file_id = null;

    /**
     * Request codes for the gallery and camera results handled in onActivityResult.
     */
    private static final int REQUEST_CODE_GALLERY = 5002;
    private static final int REQUEST_CODE_TAKE_CAMERA = 5001;
    private String NAME;

    private TextView et_dz,tv_szs, tv_szqx, tv_szz;
    private String fxqName, fxqNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs after the layout is set because it looks up views in it and starts the config
        // fetch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops GPS updates and drops a pending timeout message so the handler does not act after
        // the activity is gone.
        stopGpsLocation();
        handler.removeMessages(WHAT_STOPGPSLOCATION);

        // Also closes the location source used by the BDLocation callback.
        HYLocationUtil.getInstance(this).closedLocation();
    }

    private void init() {
        titleBuilder = initTitle("返回填报");
        // Config.angles is a shared static list of photo metadata; clearing it here keeps entries
        // from an earlier form out of this one.
        if (Config.angles != null) {
            Config.angles.clear();
        } else {
            Config.angles = new ArrayList<>();
        }
        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        dataID = intent.getStringExtra("dataID");

        // Seeds townCode from the launcher so submit can pass its area-code check without a
        // district being picked.
        townCode = intent.getStringExtra("areacode");

        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);

        // The save button is hidden and only submit gets this activity as its click listener.
        btn_save.setVisibility(View.GONE);

        btn_submit.setOnClickListener(this);

        getConfigForm();
    }

    private void getConfigForm() {
        // The form is only built once the configuration list arrives in the callback.
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> list) {
                configEntities = list;
                showConfigForm();
            }

        });
    }

    /**
     * Only TEXTVIEW entries with one of the listed ids get a view; for each, the entry goes into
     * realconfigEntities and its EditText into views in the same branch, which keeps both lists
     * index-aligned for getParams2.
     */
    private void showConfigForm() {
        lay_container.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        for (GatherConfigEntity gatherConfigEntity : configEntities) {
            GatherConfigs type = getEnumByType(gatherConfigEntity.getType());
            String tips = gatherConfigEntity.getName();
            String isnotnull = gatherConfigEntity.getIsnotnull();
            String id = gatherConfigEntity.getId();
            switch (type) {
                case TEXTVIEW://输入框
                    EditText editText  = null;
                    // The six count fields share one getEditText call; sffh gets a preset "1" and
                    // a different numeric argument.
                    if (id.equals("yfhhs") || id.equals("yfhrs") || id.equals("swfhhs")
                            || id.equals("swfhrs") ||id.equals("yzwfhhs") || id.equals("yzwfhrs")){
                        editText = getEditText(lay_container, tips, "", gatherConfigEntity, 1, isnotnull);
                        realconfigEntities.add(gatherConfigEntity);
                    }
                    else if (id.equals("sffh")){
                        editText = getEditText(lay_container, tips, "1", gatherConfigEntity, 0, isnotnull);
                        realconfigEntities.add(gatherConfigEntity);
                    }
                    else {
                        // Unlisted ids skip the views.add below, so neither list grows for them.
                        continue;
                    }
                    views.add(editText);
                    break;
                default:
                    break;

            }
        }

    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdr = new SimpleDateFormat("HH点mm分ss秒");

    /**
     * Parses a yyyy-MM-dd string into epoch milliseconds; on a ParseException it prints the stack
     * trace and returns the current time instead.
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

    /**
     * Handles the GPS timeout: if no fix arrived within the delay, it tells the user to pick a
     * location on the map and stops the updates.
     */
    Handler handler = new Handler() {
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
    private boolean hasPositioned = false;
    private LocationManager locationManager = null;
    private GpsLocationListener GPSLocationListener;

    /**
     * Resets hasPositioned before posting the timeout so the handler judges only this attempt.
     */
    private void startGpsLoction() {
        hasPositioned = false;
        // 2 * 60 * 1000 = 120000 ms, so the timeout fires two minutes after starting.
        handler.sendEmptyMessageDelayed(WHAT_STOPGPSLOCATION, 2 * 60 * 1000);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        GPSLocationListener = new GpsLocationListener();
        // Asks for GPS updates with no minimum time and a minimum distance of 5 metres.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 5, GPSLocationListener);
    }

    private void stopGpsLocation() {
        // The null check covers the case where GPS was never started; locationManager is assigned
        // together with the listener.
        if (GPSLocationListener != null) locationManager.removeUpdates(GPSLocationListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored before the request code is looked at.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_POINT:
                if (data != null) {
                    // The map picker returns coordinates, district names, an address and the three
                    // codes, all of which replace the current values.
                    coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                    if (coodinates != null)
                        tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());

                    String szsname = data.getExtras().getString("szs");
                    String szqxname = data.getExtras().getString("szqx");
                    String szzname = data.getExtras().getString("szz");
                    String address = data.getStringExtra("address");
                    tv_szs.setText(szsname);
                    tv_szqx.setText(szqxname);
                    tv_szz.setText(szzname);
                    et_dz.setText(address);
                    cityCode = data.getExtras().getString("szsCode");
                    countyCode = data.getExtras().getString("szqxCode");
                    townCode = data.getExtras().getString("szzCode");
                    // County and town caches are cleared because their contents depended on the
                    // old parent codes; the city list is fetched with an empty code and stays
                    // valid.
                    cacheCountyList.clear();
                    cacheTownList.clear();
                }
                break;
            case REQUEST_CODE_TAKE_CAMERA: {//相机

                Bundle bundle = data.getExtras();
                PhotoEntitySimple photo = (PhotoEntitySimple) bundle.getSerializable("photo");

                // The image Uri is read from a static field of the camera activity, while the
                // photo metadata comes from the result extras and is appended to Config.angles.
                Uri uri = Camera2Activity.imageUriFromCamera;
                imgs.add(uri);
                Config.angles.add(photo);
                adapter.notifyDataSetChanged();
            }
            break;
            case REQUEST_CODE_GALLERY: {//相册
                ArrayList<String> files = data.getStringArrayListExtra("files");
                // An empty or missing file list ends the method with nothing added.
                if (files == null || files.size() == 0) return;
                for (String s : files) {
                    // Each returned path is turned into a file Uri; the adapter is notified after
                    // every addition.
                    Uri uri = Uri.fromFile(new File(s));
                    imgs.add(uri);
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Receives GPS fixes; only the first non-null fix is used.
     */
    private class GpsLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // Updates are stopped first so later fixes do not start further lookups, and
                // hasPositioned tells the timeout handler a fix arrived.
                stopGpsLocation();
                hasPositioned = true;
                double latitude = location.getLatitude(); // 纬度
                double longitude = location.getLongitude(); // 经度
                // Coordinates are passed through getFormatDouble before being stored and sent to
                // the reverse geocoder.
                coodinates = new SimpleCoodinates(getFormatDouble(latitude), getFormatDouble(longitude));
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

    private void getInverseGeocoding(final double lat, final double lon) {
        // The title's left text doubles as a progress label and is reset to empty on success or
        // error.
        titleBuilder.setLeftText("     区划加载中...");
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                titleBuilder.setLeftText("");

                GeoEntity geoEntity = JsonUtil.jsonToBean(s, GeoEntity.class);
                // Stops silently if the JSON does not parse or lacks a city or district value,
                // leaving the district fields unchanged and skipping the town lookup.
                if (geoEntity == null) return;
                if (geoEntity.getCity() == null || geoEntity.getDist() == null
                        || geoEntity.getCity().getValue() == null || geoEntity.getDist().getValue() == null) return;
                tv_szs.setText(geoEntity.getCity().getValue());
                tv_szqx.setText(geoEntity.getDist().getValue());
                // Shows the point as longitude then latitude.
                tv_point.setText(lon + "  " + lat);
                // The GeoEntity is passed on so its poi text can complete the address once the
                // town is known.
                getTown(lat, lon, geoEntity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }
        });
    }

    private void getTown(double lat, double lon, final GeoEntity geoEntity) {
        titleBuilder.setLeftText("     镇加载中...");
        // The town service takes one string of the form "lon,lat".
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                titleBuilder.setLeftText("");

                DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (districtEntity == null) return;
                tv_szz.setText(districtEntity.getCounty());
                // The address is built by concatenating the three district names and the poi text.
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + tv_szz.getText().toString() + geoEntity.getPoi());
                // Starts the code lookup chain, which needs the district names just written into
                // the text views.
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
     * One cache per district level so reopening a picker does not refetch; a level's cache is
     * cleared whenever a code above it changes.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>(), cacheCountyList = new ArrayList<>(), cacheTownList = new ArrayList<>();

    /**
     * Shows a cached list for the requested level if it is non-empty, otherwise fetches the
     * children of cityCode and caches them; SZS uses the city cache, SZQX the county cache and any
     * other level the town cache.
     */
    private void getCity(String cityCode, final GatherConfigs config) {
        String title;
        if (config == GatherConfigs.SZS) {
            title = "请选择市";
            if (cacheCityList.size() > 0) {
                showDistrictDialog(config, cacheCityList, title);
                return;
            }
        } else if (config == GatherConfigs.SZQX) {
            title = "请选择县市区";
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(config, cacheCountyList, title);
                return;
            }
        } else {
            title = "请选择乡镇街道";
            if (cacheTownList.size() > 0) {
                showDistrictDialog(config, cacheTownList, title);
                return;
            }
        }
        showProgressDialog();
        HttpRequest.getCity(cityCode, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> data) {
                dismissProgressDialog();
                // The SZZ result goes through filterList before it is cached, so the cache holds
                // the filtered list.
                switch (config) {
                    case SZS:
                        cacheCityList = data;
                        showDistrictDialog(config, cacheCityList, title);
                        break;
                    case SZQX:
                        cacheCountyList = data;
                        showDistrictDialog(config, cacheCountyList, title);
                        break;
                    case SZZ:
                        data = filterList(data);
                        cacheTownList = data;
                        showDistrictDialog(config, cacheTownList, title);
                        break;
                }
            }

            @Override
            public void onFinish() {
                // onFinish dismisses the progress dialog as well, covering calls that end without
                // onSuccess.
                dismissProgressDialog();
            }
        });
    }

    /**
     * The names shown in the dialog come from getCityItems, and the chosen position indexes the
     * same list in setDistrict.
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> list, String title) {
        String[] ary = getCityItems(config, list);
        new SingleSelectedDialog(mContext, ary, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int position, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, position, list);
            }
        }).show();
    }

    /**
     * Writes the chosen name and code for one level and clears every level below it. For example,
     * picking a city sets countyCode and townCode to "" and empties both lower caches, so the next
     * county tap fetches children of the new cityCode.
     */
    private void setDistrict(GatherConfigs config, int position, List<CityEntity> list) {
        String addressName = null;
        switch (config) {
            case SZS:
                addressName = list.get(position).getCITY();
                cityCode = list.get(position).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(addressName);
                tv_szqx.setText("");
                tv_szz.setText("");
                // The address field is rebuilt from the district names selected so far.
                et_dz.setText(addressName);
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                addressName = list.get(position).getCOUNTY();
                countyCode = list.get(position).getCODE();
                townCode = "";
                tv_szqx.setText(addressName);
                tv_szz.setText("");
                et_dz.setText(tv_szs.getText().toString() + addressName);
                // Only the town cache is cleared here because the city list does not depend on the
                // county.
                cacheTownList.clear();
                break;
            case SZZ:
                addressName = list.get(position).getNAME();
                townCode = list.get(position).getCODE();
                tv_szz.setText(addressName);
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + addressName);
                break;
        }
    }

    /**
     * Entry point of the chain that derives area codes from the district names filled in by
     * reverse geocoding.
     */
    private void setGpsDistrictAreacode() {
        setSignleDistrictAreacode(GatherConfigs.SZS, "");
    }


    /**
     * Fetches the children of cityCode for one level, takes the code matching the name shown in
     * that level's text view, and for SZS and SZQX recurses to the next level with the code just
     * found, so the three requests always run in order city, county, town.
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String cityCode) {
        String content = "加载中...";
        switch (config) {
            case SZS:
                content = "市区划编码...";
                break;
            case SZQX:
                content = "县区划编码...";
                break;
            case SZZ:
                content = "镇区划编码...";
                break;
        }
        titleBuilder.setLeftText("     " + content);
        HttpRequest.getCity(cityCode, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> data) {
                titleBuilder.setLeftText("");

                switch (config) {
                    case SZS:
                        // The outer field is named explicitly because the cityCode parameter
                        // shadows it.
                        FHNewDetailActivity.this.cityCode = getAreacode(config, data, tv_szs.getText().toString());

                        setSignleDistrictAreacode(GatherConfigs.SZQX, FHNewDetailActivity.this.cityCode);

                        break;
                    case SZQX:
                        FHNewDetailActivity.this.countyCode = getAreacode(config, data, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, FHNewDetailActivity.this.countyCode);
                        break;
                    case SZZ:
                        FHNewDetailActivity.this.townCode = getAreacode(config, data, tv_szz.getText().toString());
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

    private void showPointMapActivity() {
        // GPS and its timeout are stopped first since the map picker supplies the point instead.
        stopGpsLocation();
        handler.removeMessages(WHAT_STOPGPSLOCATION);
        String dz = et_dz.getText().toString().trim();
        Intent intent = new Intent(mContext, MapActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra(GatherConfigs.DZ.getValue(), dz);
        intent.putExtra("szs", tv_szs.getText().toString());
        intent.putExtra("szqx", tv_szqx.getText().toString());
        intent.putExtra("szz", tv_szz.getText().toString());

        // Current codes and coordinates are passed so the map can start from them; the result
        // comes back under REQUEST_POINT.
        intent.putExtra("formCityCode", cityCode);
        intent.putExtra("formCountyCode", countyCode);
        intent.putExtra("formTownCode", townCode);
        intent.putExtra("SimpleCoodinates", coodinates);
        startActivityForResult(intent, REQUEST_POINT);
    }

    //保存
    private void save() {
        // A field tagged NAME is required only if the form contains one; otherwise the title is
        // saved as an empty string.
        EditText ETName = (EditText) lay_container.findViewWithTag("NAME");
        String Name = "";
        if (ETName != null) {
            Name = ETName.getText().toString().trim();
            if (TextUtils.isEmpty(Name)) {
                showToast("请输入名称!");
                return;
            }
        }

        //封装表单内容
        HashMap<String, String> map = getParams2(true, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (map == null || map.size() == 0) return;
        // hisEntity is reused once created, so repeated saves from this screen go through the same
        // entity.
        if (hisEntity == null) hisEntity = new GatherHisEntity();
        hisEntity.setTitle(Name);
        hisEntity.setCreateTime(System.currentTimeMillis());
        hisEntity.setCollector_id(collectId);
        hisEntity.setLayerId(resourceId);
        hisEntity.setDataJson(JsonUtil.toJson(map));
        GatherHisDao.getInstance(mContext).createOrUpdate(hisEntity);
        showToast("保存成功");
        // A sticky event is posted so a screen that subscribes later still receives it before this
        // one finishes.
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();
    }

    private void submit() {
        //封装表单内容
        final HashMap<String, String> map = getParams2(false, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        // getParams2 has usually shown its own message before returning null; this toast adds a
        // general reminder.
        if (map == null || map.size() == 0) {
            Toast.makeText(mContext, "带*的必须填写", Toast.LENGTH_SHORT).show();
            return;
        }
        // Nothing is sent until the user confirms the dialog.
        new MessageDialog(mContext, "数据提交之后无法修改，是否确认提交？", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();//加载
                    HttpRequest.submitData(mContext, map, imgs, 1, new HttpCallback<Object>(FHNewDetailActivity.this) {
                        @Override
                        public void onSuccess(BaseResponse response, Object data) {
                            dismissProgressDialog();
                            showToast(response.getMessage());
                            // Only a response code of 1 posts the SUBMIT event and closes the
                            // screen; any other code leaves the form open after showing the server
                            // message.
                            if (response.getCode() == 1) {
                                EventBus.getDefault().postSticky(new EventMessage(EventCode.SUBMIT));
                                FHNewDetailActivity.this.finish();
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


    /*
    * 封装表单内容
    * */
    protected HashMap<String, String> getParams2(boolean isTemp, String token, String resourceId, String collectorId, ArrayList<View> views, SimpleCoodinates coodinates,
                                                 ArrayList<Uri> imgs, String areaCode, String cityCode, String countyCode, String file_id, HashMap<String, Object> images, int haveImg) {
        // Returns null when no input fields were built, so both save and submit stop early.
        if (realconfigEntities.size() == 0) return null;
        HashMap<String, String> params = new HashMap<>();
        String key, value, tips;
        // Fixed entries sent with every request, ahead of the field values.
        params.put("token", token);
        params.put("resourceid", resourceId);//图层id
        params.put("collector_id", collectorId);
        params.put("latest_version", "1.0");

        for (int i = 0; i < realconfigEntities.size(); i++) {
            GatherConfigEntity config = realconfigEntities.get(i);
            // Relies on views and realconfigEntities being index-aligned, as built in
            // showConfigForm.
            View v = views.get(i);
            GatherConfigs type = getEnumByType(config.getType());
            key = config.getId();

            tips = config.getTitle();
            if (TextUtils.isEmpty(tips)) {
                tips = "请输入" + config.getName();
            }
            // isnotnull ends false only for a required field outside a temporary save. For
            // example, a config value of "1" with isTemp false gives false, and an empty entry
            // shows the tip and returns null; with isTemp true it becomes true and the empty entry
            // is skipped.
            boolean isnotnull = true;
            if (!TextUtils.isEmpty(config.getIsnotnull()) && (config.getIsnotnull().equals("true") || config.getIsnotnull().equals("1")))
                isnotnull = false;
            isnotnull |= isTemp;
            switch (type) {
                case TEXTAREA:
                case TEXTVIEW://输入框
                    value = ((EditText) v).getText().toString().trim();
                    if (TextUtils.isEmpty(value) && !isnotnull) {
                        showToast(tips);
                        return null;
                    }
                    // Empty values are left out of the map.
                    if (!TextUtils.isEmpty(value)) params.put(key, value);
                    break;
            }
        }
        // Submit needs an area code; a temporary save may go without one.
        if (TextUtils.isEmpty(areaCode) && !isTemp) {
            showToast("行政区划编码获取失败,请手动选择行政区划");
            return null;
        }
        //以下为基础信息
        params.put("AREACODE", areaCode);
        if (isTemp) {
            params.put("cityCode", cityCode);
            params.put("countyCode", countyCode);
        }
        // ID carries the dataID extra from the launching intent.
        params.put("ID", dataID);
        return params;
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The location source is closed after the first non-null fix, so only one lookup runs per
        // start.
        if (bdLocation == null) return;
        HYLocationUtil.getInstance(this).closedLocation();
        //gcj02转wgs84
        SimpleCoodinates simpleCoodinates = EvilTransform.gcj02ToWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());
        // The fix is converted from GCJ-02 to WGS-84 before formatting, so stored coordinates are
        // WGS-84.
        coodinates = new SimpleCoodinates(getFormatDouble(simpleCoodinates.getLat()), getFormatDouble(simpleCoodinates.getLon()));
        getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
    }

    @Override
    public void onClick(View view) {
        // District pickers pass the parent code of their level: empty for SZS, cityCode for SZQX
        // and countyCode for SZZ.
        switch (view.getId()) {
            case R.id.btn_submit://提交

                submit();

                break;
            case R.id.btn_save: {//保存

                save();
            }
            break;
            case R.id.tv_point://经纬度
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
