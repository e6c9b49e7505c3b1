/*
 * Shows a saved local alarm form so it can be edited, then either stores it back in the local
 * GatherHisDao table or submits it to the server. init reads the stored GatherHisEntity JSON into
 * the values map and restores the region codes, photo URIs and the static Config.angles list; it
 * then asks the base class for the form configuration, and showConfigForm builds one widget per
 * field and collects them in views. City, county and town are set in one of three ways: from
 * cached dialog lists, from a map pick, or from a location fix followed by a reverse-geocoding
 * chain that resolves the codes one level at a time. save and submit both pass views, coodinates,
 * imgs and the three codes to the base class getParams; save writes the result back into the
 * entity, while submit uploads it and deletes the local entity when the server returns code 1.
 */
package com.telriza.yjzs.modules.yjbj;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.esri.core.geometry.Point;
import com.orhanobut.logger.Logger;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.DistrictEntity;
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
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地数据-详情（已保存）
 */

public class LocalDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {
    /**
     * REQUEST_POINT is the request code used when MapActivity is opened for the point field, and
     * onActivityResult matches on it to read the picked location and region.
     */
    private final int
            REQUEST_POINT = 1,
            REQUEST_LINE = 2,
            REQUEST_AREA = 3;

    /**
     * These widgets are assigned only when the form config contains the matching field type.
     * Location callbacks, map results and district dialogs write into them after showConfigForm
     * has built them.
     */
    private TextView tv_point, tv_szs, tv_szqx, tv_szz, et_dz;
    private SimpleCoodinates coodinates;  //定位用到的
    private Button btn_save, btn_submit;
    private LinearLayout lay_container;
    /**
     * Read from the current user when the activity object is constructed, so a logged-in user must
     * exist before this screen opens.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();  //申报人id
    private List<GatherConfigEntity> configEntities = new ArrayList<>();   //收集表单
    /**
     * Each field type handled in showConfigForm adds exactly one view here, in config order;
     * getParams reads the entered values from this list.
     */
    private ArrayList<View> views = new ArrayList<>();   //动态生成的添加控件
    /**
     * Stays null when the activity starts without a GatherHisEntity extra; showConfigForm then
     * fills fields only from config defaults.
     */
    private HashMap<String, Object> values;  //表单初始值

    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;
    /**
     * Photo URIs restored from the saved "imgs" entry and extended by camera and picker results;
     * the same list object is handed to AddGridImgsAdapter, so notifyDataSetChanged shows each
     * addition.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();

    /**
     * Region codes; an empty string means the level is not chosen. getCity sends cityCode or
     * countyCode as the parent for the next level, and showConfigForm blanks a region field whose
     * code is empty.
     */
    private String cityCode = "", countyCode = "", townCode = "";
    private String token, resID;  //表单id
    /**
     * Taken from the saved LAYER_FILES_ID value and passed unchanged to getParams on save and
     * submit.
     */
    private String file_id = null;  //表单附件ID
    private GatherHisEntity hisEntity;
    private String resourceId;  //业务id
    private boolean isSubmit;
    private String yhdGeo;

    /**
     * Option lists for the district dialogs, so each list is fetched only once. The county and
     * town caches depend on the parent code, which is why they are cleared whenever a higher level
     * changes.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();

    private TitleBuilder titleBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HYLocationUtil.getInstance(this).closedLocation();  //关闭定位
    }

    private void init() {
        titleBuilder = initTitle("报警详情");
        Intent intent = getIntent();
        // resID selects which form configuration getConfigForm loads; resourceId is passed
        // separately to getParams.
        resID = intent.getStringExtra("resId");

        resourceId = intent.getStringExtra("resourceId");
        token = UserInfoKeeper.getCurrentUser().getToken();

        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // Config.angles is a static list that other screens also use, so it is emptied here before
        // getAngles may replace it with the saved entries.
        if (Config.angles != null) {
            Config.angles.clear();
        } else {
            Config.angles = new ArrayList<>();
        }

        if (intent.hasExtra("GatherHisEntity")) {  //从本地数据进来的
            hisEntity = (GatherHisEntity) intent.getSerializableExtra("GatherHisEntity");
            // fastjson fills the map with plain Objects (strings, JSONArray and so on), which is
            // why later reads use casts or String.valueOf.
            values = JSON.parseObject(hisEntity.getDataJson(), HashMap.class);  //这里将JSON转成了一个map
            file_id = (String) values.get("LAYER_FILES_ID");  //附件

            // The saved town code is stored under AREACODE, while the city and county codes use
            // their own keys.
            townCode = (String) values.get("AREACODE");
            cityCode = (String) values.get("cityCode");
            countyCode = (String) values.get("countyCode");
            getAngles();

            // The saved "imgs" value is a JSON array of objects, each holding a "path"; each path
            // becomes a file Uri in imgs, in saved order.
            JSONArray jsonArray = (JSONArray) JSON.parse(String.valueOf(values.get("imgs")));
            if (jsonArray != null) {
                ListIterator<Object> iterator = jsonArray.listIterator();
                while (iterator.hasNext()) {
                    JSONObject object1 = (JSONObject) iterator.next();
                    String path = object1.getString("path");
                    imgs.add(Uri.fromFile(new File(path)));
                }
            }

            Logger.json(hisEntity.getDataJson());
        }
        // Runs whether or not a saved entity was passed; without one, values stays null and only
        // defaults are shown.
        getConfigForm();

    }

    /**
     * Replaces Config.angles with a new list parsed from the saved "angles" value; when that key
     * is missing, the list cleared in init is kept.
     */
    private void getAngles() {
        Object angles = values.get("angles");
        if (angles != null) {
            Config.angles = JsonUtil.jsonToList(angles.toString(),PhotoEntitySimple.class);
        }
    }


    //获取动态表单配置
    private void getConfigForm() {
        // The base class loads the configuration asynchronously; the form is built only inside the
        // callback, so configEntities is empty until then.
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> configs) {
                configEntities = configs;
                showConfigForm();
            }
        });
    }

    private void showConfigForm() {
        // Clears earlier widgets so that a repeated render does not stack duplicate rows.
        lay_container.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final GatherConfigEntity configEntity : configEntities) {
            GatherConfigs enumByType = super.getEnumByType(configEntity.getType());
            String title = configEntity.getName();
            String tag = configEntity.getId();
            String mustWrite = configEntity.getIsnotnull();
            String value = null;

            // The saved value wins, and defaultX is used only when the saved value is missing or
            // empty. For example, a saved "" with defaultX "A" gives "A", while a saved "B" stays
            // "B".
            if (values != null && values.get(tag) != null) {
                value = String.valueOf(values.get(tag));
            }
            String defaultX = configEntity.getDefaultX();
            if (TextUtils.isEmpty(value)) {
                if (!TextUtils.isEmpty(defaultX)) {
                    value = defaultX;
                }
            }
            switch (enumByType) {
                case TEXTVIEW:  //单行文本框
                    EditText editText = getEditText(lay_container, title, value, configEntity, 1, mustWrite);
                    views.add(editText);
                    break;
                case TEXTAREA:  //多行文本框
                    EditText editTextArea = getEditTextArea(lay_container, title, value, configEntity, 1, mustWrite);
                    views.add(editTextArea);
                    break;
                case SINGLE:  //单选下拉框
                    final List<GatherConfigEntity.OptionEntity> options2 = configEntity.getOptions();
                    View singleView = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    // The required marker is shown only when isnotnull equals "true", ignoring
                    // case; null or any other text leaves it hidden.
                    if (mustWrite != null && mustWrite.equalsIgnoreCase("true")) {
                        singleView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    TextView tv_title = ((TextView) singleView.findViewById(R.id.tv_title));
                    tv_title.setText(title);
                    final TextView tv_content = (TextView) singleView.findViewById(R.id.tv_content);

                    views.add(tv_content);
                    // options and checks are parallel arrays indexed like options2, and the dialog
                    // receives both.
                    final String[] options = new String[options2.size()];
                    final boolean[] checks = new boolean[options2.size()];
                    // The option whose field equals the saved value exactly (case-sensitive) is
                    // shown and pre-checked. With no saved value, no option is checked.
                    {
                        for (int i = 0; i < options2.size(); i++) {
                            GatherConfigEntity.OptionEntity item = options2.get(i);
                            options[i] = item.getField();
                            if (item.getField().equals(value)) {
                                tv_content.setText(item.getField());
                                checks[i] = true;
                            } else {
                                checks[i] = false;
                            }
                        }
                    }
                    // A new dialog is built on every tap from the same arrays; the picked label
                    // goes into tv_content, which is the view registered in views for this field.
                    singleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectItemDialog singleChoiceDialog = new SelectItemDialog(LocalDetailActivity.this, configEntity.getName(), options, checks, true);
                            singleChoiceDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_content.setText(options[which]);
                                }
                            });
                            singleChoiceDialog.show();
                        }
                    });
                    lay_container.addView(singleView);
                    break;
                case MULTIPLE:  //多选下拉框
                    final List<GatherConfigEntity.OptionEntity> options3 = configEntity.getOptions();
                    View multiView = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (mustWrite != null && mustWrite.equalsIgnoreCase("true")) {
                        multiView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    TextView tv_title2 = ((TextView) multiView.findViewById(R.id.tv_title));
                    tv_title2.setText(title);
                    final TextView tv_content2 = (TextView) multiView.findViewById(R.id.tv_content);
                    views.add(tv_content2);
                    final String[] options1 = new String[options3.size()];
                    final boolean[] checks1 = new boolean[options3.size()];
                    // Starts with the saved text, but every option flagged isChecked overwrites it
                    // in turn, so the last checked option is what shows. For example, a saved
                    // "A,B" with options X and Y both checked shows "Y".
                    tv_content2.setText(value);
                    for (int i = 0; i < options3.size(); i++) {
                        GatherConfigEntity.OptionEntity item = options3.get(i);
                        options1[i] = item.getField();
                        if (item.isChecked()) {
                            tv_content2.setText(item.getField());
                        }
                        checks1[i] = options3.get(i).isChecked();
                    }
                    multiView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectItemDialog multiChoiceDialog = new SelectItemDialog(LocalDetailActivity.this, configEntity.getName(), options1, checks1, false);
                            multiChoiceDialog.setMultiChoiceListener(new SelectItemDialog.MultiChoiceListener() {
                                @Override
                                public void onMultiChoiceSelected(DialogInterface dialog, boolean[] result) {
                                    // Joins the chosen labels with commas and then cuts off the
                                    // trailing one. For example, options A, B, C with result true,
                                    // false, true build "A,C," and show "A,C"; with nothing chosen
                                    // the text becomes empty.
                                    String content = "";
                                    for (int i = 0; i < options1.length; i++) {
                                        if (result[i]) {
                                            content += options1[i] + ",";
                                        }
                                    }
                                    if (content.length() > 0) {
                                        content = content.substring(0, content.length() - 1);
                                    }
                                    tv_content2.setText(content);
                                }
                            });
                            multiChoiceDialog.show();
                        }
                    });
                    lay_container.addView(multiView);
                    break;
                case POINT:  //点
                    // The saved point text is parsed by the base class; Y is used as latitude and
                    // X as longitude when seeding coodinates.
                    Point point = super.parsePoint(value);
                    tv_point = super.getPointView(lay_container, title, point, configEntity, 0, this, mustWrite);
                    coodinates = new SimpleCoodinates(point.getY(), point.getX());
                    views.add(tv_point);
                    break;
                case SZS:  //市
                    // The user's own city name is passed to getSZS together with the saved value.
                    String szs = UserInfoKeeper.getCurrentUser().getCity().trim();
                    // A city name without a stored code is shown empty so that the text and
                    // cityCode never disagree; the county and town cases do the same.
                    if (cityCode.isEmpty()) {
                        value = "";
                    }
                    tv_szs = getSZS(lay_container, title, value, configEntity, 1, this, szs, mustWrite);
                    views.add(tv_szs);
                    break;
                case SZQX:  //区县
                    String szqx = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    if (countyCode.isEmpty()) {
                        value = "";
                    }
                    tv_szqx = getSZQX(lay_container, title, value, configEntity, 1, this, szqx, mustWrite);
                    views.add(tv_szqx);
                    break;
                case SZZ:  //乡镇
                    if (townCode.isEmpty()) {
                        value = "";
                    }
                    tv_szz = getSZZ(lay_container, title, value, configEntity, 1, this, mustWrite);
                    views.add(tv_szz);
                    break;
                case DZ:  //地址 输入框
                    et_dz = getDZ(lay_container, title, value, configEntity, 1, mustWrite);
                    views.add(et_dz);
                    break;
                case PIC:  //图片
                    View picView = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    if (mustWrite != null && mustWrite.equalsIgnoreCase("true")) {
                        picView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    rv_images = (RecyclerView) picView.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    // A four-column vertical grid with 10dp spacing; the adapter shares the imgs
                    // list with this activity.
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(layoutManager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    adapter = new AddGridImgsAdapter(this, imgs, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(picView);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from any request is ignored, and all fields stay unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_POINT:  //点
                if (data != null) {
                    // The map screen returns the coordinates, the region names and their codes,
                    // which replace the current ones together. The county and town caches are
                    // cleared because they belonged to the old parents, while the city list does
                    // not depend on a parent and is kept.
                    coodinates = (SimpleCoodinates) data.getSerializableExtra("location");  //返回经纬度坐标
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
            case 5001:
                // A camera result appends both the URI held statically by Camera2Activity and its
                // PhotoEntitySimple to Config.angles, so camera photos grow imgs and angles
                // together, whereas picker results below add only to imgs.
                PhotoEntitySimple entitySimple = (PhotoEntitySimple) data.getExtras().getSerializable("photo");
                imgs.add(Camera2Activity.imageUriFromCamera);
                Config.angles.add(entitySimple);
                adapter.notifyDataSetChanged();
                break;
            case 5002:
                List<String> filePaths = data.getStringArrayListExtra("files");
                // A missing or empty file list leaves imgs unchanged.
                if (filePaths == null || filePaths.size() == 0) {
                    return;
                }
                for (String path : filePaths) {
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    imgs.add(uri);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Reverse-geocodes a fix and accepts it when the concatenated city, district and town names
     * contain the user's city plus county, or when the user has none. For example, user "A"+"B"
     * gives "AB", which matches a geocoded "ABC". Otherwise the user is asked, and confirming sets
     * only the point and coordinates, not the region names or codes.
     */
    private void getInverseGeocoding(final double lat, final double lon) {
        final ProgressDialog dialog = showDiaolog("正在获取行政区划...");
        dialog.show();
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                final GeoEntity geoEntity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (geoEntity == null) {
                    return;
                }
                String districtName = geoEntity.getCity().getValue() + geoEntity.getDist().getValue() + geoEntity.getTown().getValue();
                String userDistrict = UserInfoKeeper.getCurrentUser().getCity() + UserInfoKeeper.getCurrentUser().getCounty();
                if (districtName != null) {
                    if (districtName.indexOf(userDistrict) >= 0 || userDistrict.trim().length() == 0) {
                        tv_szs.setText(geoEntity.getCity().getValue());
                        tv_szqx.setText(geoEntity.getDist().getValue());
                        tv_point.setText(lat + "  " + lon);
                        coodinates = new SimpleCoodinates(lat, lon);
                        // The town name comes from a separate lookup, which then starts resolving
                        // the region codes.
                        getTown(lat, lon, geoEntity);
                    } else {
                        MessageDialog messageDialog = new MessageDialog(mContext, "当前位置不在报送辖区内，是否采用当前位置?", new MessageDialog.OnCloseListener() {
                            @Override
                            public void onClick(AlertDialog dialog, Boolean confirm) {
                                if (confirm) {
                                    tv_point.setText(lat + "  " + lon);
                                    coodinates = new SimpleCoodinates(lat, lon);
                                    dialog.dismiss();
                                }
                            }
                        });
                        messageDialog.show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }
        });
    }

    private void getTown(double lat, double lon, final GeoEntity geoEntity) {
        final ProgressDialog dialog = showDiaolog("正在获取乡镇街道...");
        dialog.show();
        // This request expects longitude first, as "lon,lat".
        HttpRequest.getTwon(
                lon + "," + lat,
                new SimpleSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        dialog.dismiss();
                        DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                        if (districtEntity == null) {
                            return;
                        }
                        tv_szz.setText(districtEntity.getCounty());
                        // Must run after tv_szz is set, because the code chain matches names taken
                        // from the region text views.
                        setGpsDistrictAreacode();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialog.dismiss();
                    }
                }
        );
    }

    //选择市、区县或乡镇
    private void getCity(String city, final GatherConfigs config) {
        // Shows the options for one level, taken from its cache when filled and otherwise fetched
        // by parent code. An empty parent for the county or town level means the level above is
        // not chosen yet, so only a hint toast is shown; cities are fetched with "".
        final String title;
        if (config == GatherConfigs.SZS) {  //选择市 回传""
            title = "请选择市";
            if (cacheCityList.size() > 0) {  //如果list中已经有了数据 就不用请求网络了
                showDistrictDialog(config, cacheCityList, title);
                return;
            }
        } else if (config == GatherConfigs.SZQX) {  //选择区县
            if (city.isEmpty()) {  //回调为空说明市还没有选择
                showToast("请先选择地市");
                return;
            }
            title = "请选择县市区";
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(config, cacheCountyList, title);
                return;
            }
        } else {  //选择乡镇
            if (city.isEmpty()) {  //回调为空说明区县还没有选择
                showToast("请先选择区县");
                return;
            }
            title = "请选择乡镇街道";
            if (cacheTownList.size() > 0) {
                showDistrictDialog(config, cacheTownList, title);
                return;
            }
        }
        showProgressDialog();
        HttpRequest.getCity(city, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> obj) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = obj;
                        showDistrictDialog(config, obj, title);
                        break;
                    case SZQX:
                        cacheCountyList = obj;
                        showDistrictDialog(config, obj, title);
                        break;
                    case SZZ:
                        // Town results go through the base class filterList before they are cached
                        // and shown; city and county lists are used as returned.
                        cacheTownList = filterList(obj);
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

    /**
     * Labels come from getCityItems for the given level, and the index picked in the dialog is
     * looked up in the same cityList, so the two must stay in the same order.
     */
    private void showDistrictDialog(GatherConfigs config, List<CityEntity> cityList, String title) {
        final String[] cityItems = getCityItems(config, cityList);
        SingleSelectedDialog dialog = new SingleSelectedDialog(mContext, cityItems, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int i, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, i, cityList);
            }
        });
        dialog.show();
    }

    /**
     * Picking a level resets every level below it: its code, its text and its cache. For example,
     * a new city empties the county and town, so the next county tap fetches with the new
     * cityCode.
     */
    private void setDistrict(GatherConfigs config, int i, List<CityEntity> cityList) {
        String districtName;
        switch (config) {
            case SZS:
                districtName = cityList.get(i).getCITY();
                cityCode = cityList.get(i).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(districtName);
                tv_szqx.setText("");
                tv_szz.setText("");
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                districtName = cityList.get(i).getCOUNTY();
                countyCode = cityList.get(i).getCODE();
                townCode = "";
                tv_szqx.setText(districtName);
                tv_szz.setText("");
                cacheTownList.clear();
                break;
            case SZZ:
                districtName = cityList.get(i).getNAME();
                townCode = cityList.get(i).getCODE();
                tv_szz.setText(districtName);
                break;
        }
    }

    /**
     * The names on screen come from the GPS fix, so earlier codes are dropped and the lookup
     * starts from the city list and walks down.
     */
    private void setGpsDistrictAreacode() {
        cityCode = "";
        countyCode = "";
        setSignleDistrictAreacode(GatherConfigs.SZS, "");  //查市级
    }

    /**
     * Resolves codes top-down. Each successful step matches the on-screen name against the
     * returned list with getAreacode and then requests the next level with the code it just found
     * (SZS, then SZQX, then SZZ). A failed request stops the chain, leaving the lower codes as
     * they were.
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String param) {
        String dialogName;
        switch (config) {
            case SZS:
                dialogName = "正在获取 市级行政区划编码...";
                break;
            case SZQX:
                dialogName = "正在获取 县级行政区划编码...";
                break;
            case SZZ:
                dialogName = "正在获取 镇级行政区划编码...";
                break;
            default:
                dialogName = "加载中...";
        }
        final ProgressDialog dialog = showDiaolog(dialogName);
        dialog.show();
        HttpRequest.getCity(param, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> obj) {
                dialog.dismiss();
                switch (config) {
                    case SZS:
                        cityCode = getAreacode(config, obj, tv_szs.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, obj, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, obj, tv_szz.getText().toString());
                        System.out.println("----------townCode->>" + townCode);
                        break;
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }
        });
    }

    /**
     * Only builds the dialog; callers show it. Back can cancel it, but a touch outside cannot.
     */
    private ProgressDialog showDiaolog(String dialogName) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(dialogName);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Opens the map only when a point field exists and saved values are present. The current
     * names, codes and coordinates are passed so the map screen starts from them; the address
     * extra is sent empty.
     */
    private void showPointMapActivity() {
        if (tv_point != null) {
            if (values == null) {
                return;
            }
            Intent intent = new Intent(mContext, MapActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra(GatherConfigs.DZ.getValue(), "");
            intent.putExtra("szs", tv_szs.getText().toString());
            intent.putExtra("szqx", tv_szqx.getText().toString());
            intent.putExtra("szz", tv_szz.getText().toString());

            intent.putExtra("formCityCode", cityCode);
            intent.putExtra("formCountyCode", countyCode);
            intent.putExtra("formTownCode", townCode);

            intent.putExtra("SimpleCoodinates", coodinates);  //将点的参数传递过去
            startActivityForResult(intent, REQUEST_POINT);
        }
    }


    private void save() {
        // The name check applies only when the form has a view tagged NAME; otherwise the title
        // stays "" and saving goes ahead.
        EditText et_name = (EditText) lay_container.findViewWithTag("NAME");
        String title = "";
        if (et_name != null) {
            title = et_name.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                showToast("请输入名称!");
                return;
            }
        }
        // true marks a save; a null or empty map ends the save without writing anything.
        HashMap<String, String> paramMap = super.getParams(true,
                token,
                resourceId,
                collectId,
                views,
                coodinates,
                imgs,
                townCode, cityCode, countyCode,
                file_id,
                null,
                -1);
        if (paramMap == null || paramMap.size() == 0) {
            return;
        }
        // mId and tag are copied from the originally saved values so the rewritten entry keeps
        // them; mId must be present, since toString is called on it.
        paramMap.put("mId", values.get("mId").toString());
        paramMap.put("tag", (String) values.get("tag"));
        // createOrUpdate rewrites the same entity with the new title, time and JSON. The sticky
        // SAVE_NEW event also reaches subscribers that register after this screen has finished.
        hisEntity.setTitle(title);
        hisEntity.setCreateTime(System.currentTimeMillis());
        hisEntity.setDataJson(JsonUtil.toJson(paramMap));
        GatherHisDao.getInstance(mContext).createOrUpdate(hisEntity);
        showToast("保存成功");
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();
    }

    private void submit() {
        // false marks a submit; the map is logged before the null and empty checks.
        final HashMap<String, String> paramMap = super.getParams(false,
                token,
                resourceId,
                collectId,
                views,
                coodinates,
                imgs,
                townCode, cityCode, countyCode,
                file_id,
                null,
                -1);

        Logger.e(JsonUtil.toJson(paramMap));
        if (paramMap == null || paramMap.size() == 0) {
            return;
        }
        // Submitting requires at least one image, whereas saving does not.
        if (imgs.size() == 0) {
            showToast("至少需要上传一张图片");
            return;
        }

        String msg = UserInfoKeeper.getCurrentUser().getTruename() + "同志请再次确认，报警后将会变成红色，请再次确认，虚假上报，需承担法律责任！";
        paramMap.put("mId", values.get("mId").toString());
        // Sent as NewDetailActivity.submit sends them, so the alarm turns the area red.
        paramMap.put("bjTime", HYDateUtils.getLongToDate4(System.currentTimeMillis()) + ":00:00");
        paramMap.put("status", "2");
        paramMap.put("tag", (String) values.get("tag"));

        // The upload starts only after the user confirms the warning; declining leaves both the
        // form and the local entry untouched.
        new MessageDialog(mContext, msg, new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();
                    HttpRequest.submitData(mContext, paramMap, imgs, 0, new HttpCallback<Object>(LocalDetailActivity.this) {
                        @Override
                        public void onSuccess(BaseResponse response, Object data) {
                            dismissProgressDialog();
                            showToast(response.getMessage());
                            // Only code 1 deletes the local entry, posts the refresh events and
                            // closes the screen; any other code just shows the server message and
                            // keeps the form open.
                            if (response.getCode() == 1) {
                                if (hisEntity != null) {
                                    //从数据库中删除草稿箱数据
                                    GatherHisDao.getInstance(mContext).del(hisEntity.getSqlId());
                                }
                                EventBus.getDefault().postSticky(new EventMessage(EventCode.SUBMIT));
                                EventBus.getDefault().postSticky(new MessageEvent(1));// YJBJMainActivity 收这个刷新（同 NewDetailActivity）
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
        // A null fix returns before closedLocation, so location updates are not stopped in that
        // case.
        if (bdLocation == null) {
            return;
        }
        HYLocationUtil.getInstance(this).closedLocation();  //关闭定位
        // The fix is converted from GCJ-02 to WGS-84 and then rounded by getFormatDouble before it
        // is geocoded; it is stored once accepted.
        SimpleCoodinates simpleCoodinates = EvilTransform.gcj02ToWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());
        SimpleCoodinates fix = new SimpleCoodinates(getFormatDouble(simpleCoodinates.getLat()), getFormatDouble(simpleCoodinates.getLon()));
        getInverseGeocoding(fix.getLat(), fix.getLon());
    }

    @Override
    public void onClick(View v) {
        // The point and region row ids belong to views that the base class built with this
        // activity as their listener. The county uses cityCode as its parent and the town uses
        // countyCode.
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_point:  //点
                showPointMapActivity();
                break;
            case R.id.tv_szs:  //市
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_szqx:  //区县
                getCity(cityCode, GatherConfigs.SZQX);
                break;
            case R.id.tv_szz:  //乡镇
                getCity(countyCode, GatherConfigs.SZZ);
                break;
        }
    }
}
