/*
 * Shows one saved patrol record as an editable form, then lets the user save it back as a local
 * draft or submit it to the server. onCreate calls init, which reads the intent extras and the
 * draft's JSON into values, restores photo URIs and the shared static Config.angles list, and then
 * asks the base class for the field configuration. When that arrives, showConfigForm inflates one
 * view per field into lay_container and records the input views in views. Location, district and
 * photo results fill the shared fields coodinates, cityCode, countyCode, townCode and imgs, which
 * save and submit pass to getParams. A GPS fix runs a chain of calls: reverse geocoding, then the
 * town lookup, then area codes resolved level by level from city down to town.
 */
package com.telriza.yjzs.modules.dzxc;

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
import com.telriza.kit.entity.PhotoEntitySimple;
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
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;

// 电子巡查_详情
public class LocalDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {


    /**
     * The layout has to be set before init, because init looks up lay_container and the buttons by
     * id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    /**
     * Title bar built in init; its right-hand action opens the track map.
     */
    private TitleBuilder titleBuilder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the location helper got through getInstance(this), the same call
        // onReceiveLocation makes after its first fix.
        HYLocationUtil.getInstance(this).closedLocation();
    }

    private void init() {
        titleBuilder = initTitle("巡查详情").setRightText("轨迹").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_point is only assigned once the config form has been built and contains a
                // POINT field, so a tap before that does nothing.
                if (tv_point == null) {
                    return;
                }
                Intent intent = new Intent(LocalDetailActivity.this, DZXCMapActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("yhdGeo", yhdGeo);
                intent.putExtra("isShowGJ", true);
                // The current point is passed as the text shown in the field, in the "lat  lon"
                // form (two spaces) that the location handlers write.
                intent.putExtra("currentGeo", tv_point.getText().toString().trim());
                startActivity(intent);

            }
        });
        Intent intent = getIntent();
        // resId selects which field configuration getConfigForm fetches, while resourceId is
        // passed on to getParams when saving or submitting.
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Config.angles is static and shared with the camera result path, so it is emptied or
        // created here to keep photo angles from an earlier record from being carried over.
        // getAngles may then replace it with the draft's own list.
        if (Config.angles != null) {
            Config.angles.clear();
        } else {
            Config.angles = new ArrayList<>();
        }
        // Only a draft opened from history carries this extra. Without it, values and hisEntity
        // stay null and the form is filled from the configured defaults alone.
        if (intent.hasExtra("GatherHisEntity")) {
            hisEntity = (GatherHisEntity) intent.getSerializableExtra("GatherHisEntity");
            // The draft JSON becomes a map keyed by field id. showConfigForm reads saved field
            // values from it, and save and submit read yhdId, the dates, xcrs and tag from it.
            values = JSON.parseObject(hisEntity.getDataJson(), HashMap.class);
            file_id = (String) values.get("LAYER_FILES_ID");
            townCode = (String) values.get("AREACODE");
            cityCode = (String) values.get("cityCode");
            countyCode = (String) values.get("countyCode");
            getAngles();
            // Saved images are a JSON array of objects with a "path" key; each path becomes a file
            // URI in imgs, so the grid and the upload see the same files as before.
            JSONArray array = (JSONArray) JSON.parse(String.valueOf(values.get("imgs")));
            if (array != null) {
                ListIterator<Object> listIterator = array.listIterator();
                while (listIterator.hasNext()) {
                    JSONObject o = (JSONObject) listIterator.next();
                    String path = o.getString("path");
                    imgs.add(Uri.fromFile(new File(path)));
                }
            }
            Logger.json(hisEntity.getDataJson());
        }
        // The form config is fetched asynchronously, so views, the tv_* fields and adapter stay
        // unset until the callback has built the form.
        getConfigForm();
    }

    private void getAngles() {
        // If the draft has no "angles" entry, Config.angles stays the empty list prepared in init.
        Object ang = values.get("angles");
        if (ang != null) {
            Config.angles = JsonUtil.jsonToList(ang.toString(), PhotoEntitySimple.class);
        }
    }

    private void getConfigForm() {
        // The base class does the request using the token and resID read in init; the callback
        // stores the result and builds the form from it.
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> data) {
                configEntities = data;
                showConfigForm();
            }
        });
    }

    /**
     * Field definitions in server order; showConfigForm builds one row per entry in this order.
     */
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    private TextView tv_point, tv_szs, tv_szqx, tv_szz;
    /**
     * Point saved and submitted with the record; it is set from the POINT field, from the map
     * picker result or from a GPS fix.
     */
    private SimpleCoodinates coodinates;
    private AddGridImgsAdapter adapter;
    private HashMap<String, Object> values;
    private TextView et_dz;
    private String resourceId;
    private String yhdGeo;
    /**
     * Evaluated when the activity object is constructed, from the user logged in at that moment.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    private String token;
    /**
     * Input views in the same order as the config entries, read by getParams to collect the form
     * values.
     */
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * Image URIs shared with AddGridImgsAdapter; changes become visible after
     * notifyDataSetChanged. They are filled from the draft, the camera and the gallery.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();
    private RecyclerView rv_images;
    private Button btn_submit, btn_save;
    private LinearLayout lay_container;
    private String resID;
    /**
     * 市州行政区划编码
     */
    private String cityCode = "";
    /**
     * 县区行政区划编码
     */
    private String countyCode = "";
    /**
     * 乡镇街道行政区划编码
     */
    private String townCode = "";
    /**
     * 采集图片参数
     */
    private String file_id = null;

    private GatherHisEntity hisEntity;

    /**
     * The container is emptied first so the form is rebuilt from configEntities alone each time.
     */
    private void showConfigForm() {
        lay_container.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final GatherConfigEntity configEntity : configEntities) {
            GatherConfigs type = getEnumByType(configEntity.getType());
            String name = configEntity.getName();
            String id = configEntity.getId();
            String isnotnull = configEntity.getIsnotnull();
            // A missing required flag is treated as "false", so the required marker stays hidden
            // for that field.
            if (isnotnull == null) {
                isnotnull = "false";
            }
            String text = null;
            if (values != null && values.get(id) != null) {
                text = String.valueOf(values.get(id));
            }
            String defaultX = configEntity.getDefaultX();
            if (TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(defaultX)) {
                    text = defaultX;
                }
            }
            // 已保存的值优先，没有时使用配置的默认值
            defaultX = text;
            switch (type) {
                case POINT:
                    // The saved or default text is parsed into a point whose Y is used as latitude
                    // and X as longitude when building coodinates.
                    Point p = parsePoint(defaultX);
                    tv_point = getPointView(lay_container, "巡查点坐标", p, configEntity, 0, this, isnotnull);
                    // 巡查点地理坐标值
                    coodinates = new SimpleCoodinates(p.getY(), p.getX());
                    views.add(tv_point);
                    break;
                case SINGLE:
                    // SINGLE: the option whose field equals the saved text is shown and marked in
                    // b, so the dialog opens with it preselected. With no saved text, nothing is
                    // marked.
                    final List<GatherConfigEntity.OptionEntity> options = configEntity.getOptions();
                    View viewSingle = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        viewSingle.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) viewSingle.findViewById(R.id.tv_title)).setText(name);
                    final TextView tv_content_single = (TextView) viewSingle.findViewById(R.id.tv_content);
                    views.add(tv_content_single);
                    final String[] options_single = new String[options.size()];
                    final boolean[] b = new boolean[options.size()];
                    for (int i = 0; i < options.size(); i++) {
                        GatherConfigEntity.OptionEntity optionEntity = options.get(i);
                        options_single[i] = optionEntity.getField();
                        if (!TextUtils.isEmpty(defaultX) && optionEntity.getField().equals(defaultX)) {
                            tv_content_single.setText(optionEntity.getField());
                            b[i] = true;
                        } else {
                            b[i] = false;
                        }
                    }
                    viewSingle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectItemDialog dialog = new SelectItemDialog(LocalDetailActivity.this, configEntity.getName(), options_single, b, true);
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the shown text changes on selection; getParams later
                                    // reads the value from this TextView through views.
                                    tv_content_single.setText(options_single[which]);
                                }
                            });
                            dialog.show();
                        }
                    });
                    lay_container.addView(viewSingle);
                    break;
                case MULTIPLE:
                    // MULTIPLE: the saved text is shown as it is, while the dialog's checked
                    // states come from each option's isChecked flag rather than from that text.
                    final List<GatherConfigEntity.OptionEntity> options_multiple = configEntity.getOptions();
                    View viewMultiple = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        viewMultiple.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) viewMultiple.findViewById(R.id.tv_title)).setText(name);
                    final TextView tv_content_multiple = (TextView) viewMultiple.findViewById(R.id.tv_content);
                    tv_content_multiple.setText(defaultX);
                    views.add(tv_content_multiple);
                    final String[] items = new String[options_multiple.size()];
                    final boolean[] bools = new boolean[options_multiple.size()];
                    for (int i = 0, j = 0; i < options_multiple.size(); i++) {
                        items[i] = options_multiple.get(i).getField();
                        if (j == 0) {
                            bools[i] = options_multiple.get(i).isChecked();
                        }
                    }
                    viewMultiple.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectItemDialog dialog = new SelectItemDialog(LocalDetailActivity.this, configEntity.getName(), items, bools, false);
                            dialog.setMultiChoiceListener(new SelectItemDialog.MultiChoiceListener() {
                                @Override
                                public void onMultiChoiceSelected(DialogInterface dialog, boolean[] selectedBooleans) {
                                    String value = "";
                                    // Checked items are joined with a comma after each one, and
                                    // the last comma is cut off below.
                                    for (int i = 0; i < items.length; i++) {
                                        if (selectedBooleans[i] == true) {
                                            value += (items[i] + ",");
                                        }
                                    }
                                    // Example: items A, B, C with A and C checked give "A,C," and
                                    // then "A,C"; with nothing checked the value stays "" and
                                    // endIndex is 0.
                                    int endIndex = value.length() > 0 ? value.length() - 1 : value.length();
                                    value = value.substring(0, endIndex);
                                    tv_content_multiple.setText(value);
                                }
                            });
                            dialog.show();
                        }
                    });
                    lay_container.addView(viewMultiple);
                    break;
                case TEXTAREA:
                    EditText et_area = getEditTextArea(lay_container, name, defaultX, configEntity, 1, isnotnull);
                    views.add(et_area);
                    break;
                case TEXTVIEW:
                    // enable 0 makes the field read-only for these ids. For yhdGEO the value is
                    // also kept in yhdGeo for the map screens.
                    int enable = 1;
                    if (id.equals("yhdGEO")) {
                        enable = 0;
                        yhdGeo = defaultX;
                    } else if (id.equals("XC_Department") || id.equals("XC_Person")
                            || id.equals("XC_Filler")) {
                        enable = 0;
                    } else if (id.equals("num") ||
                            id.equals("ffqName")){
                        enable = 0;
                    }
                    EditText editText = getEditText(lay_container, name, defaultX, configEntity, enable, isnotnull);
                    views.add(editText);
                    break;
                case DZ:
                    // Address view kept in et_dz so that location lookups and district picks can
                    // rewrite it.
                    et_dz = getDZ(lay_container, "巡查地点", defaultX, configEntity, 1, isnotnull);
                    views.add(et_dz);
                    break;
                case SZS:
                    // The logged-in user's city is passed to the builder. This activity is the
                    // click listener, and onClick sends taps on these fields to getCity.
                    String SZS = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, name, defaultX, configEntity, 1, this, SZS, isnotnull);
                    views.add(tv_szs);
                    break;
                case SZQX:
                    String SZQX = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, name, defaultX, configEntity, 1, this, SZQX, isnotnull);
                    views.add(tv_szqx);
                    break;
                case SZZ:
                    tv_szz = getSZZ(lay_container, name, defaultX, configEntity, 1, this, isnotnull);
                    views.add(tv_szz);
                    break;
                case PIC:
                    // Photo grid with 4 columns and 10dp spacing; the adapter works on imgs
                    // itself, so adding a URI there and notifying shows it.
                    View view = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    rv_images = (RecyclerView) view.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    int spanCount = 4;
                    GridLayoutManager manager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(manager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(spanCount, HYDisplayUtils.dp2px(this, 10)));
                    adapter = new AddGridImgsAdapter(this, imgs, spanCount);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(view);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so only RESULT_OK data reaches the cases below.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_POINT:
                if (data == null) {
                    return;
                }
                // The map picker result carries the point, the three district names and their
                // codes, and an address; all of them overwrite the current form state.
                coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                if (coodinates != null) {
                    // Written as latitude, two spaces, longitude, the same format the GPS path
                    // uses.
                    tv_point.setText(coodinates.getLat() + "  " +
                            coodinates.getLon()
                    );
                }
                String szs = data.getExtras().getString("szs");
                String szqx = data.getExtras().getString("szqx");
                String szz = data.getExtras().getString("szz");
                String address = data.getStringExtra("address");
                tv_szs.setText(szs);
                tv_szqx.setText(szqx);
                tv_szz.setText(szz);
                et_dz.setText(address);
                cityCode = data.getExtras().getString("szsCode");
                countyCode = data.getExtras().getString("szqxCode");
                townCode = data.getExtras().getString("szzCode");
                break;
            case 5001:
                // Camera result: the URI comes from Camera2Activity's static imageUriFromCamera,
                // and its photo angle is appended to Config.angles at the same time.
                PhotoEntitySimple photo = (PhotoEntitySimple) data.getExtras().getSerializable("photo");
                imgs.add(Camera2Activity.imageUriFromCamera);
                Config.angles.add(photo);
                adapter.notifyDataSetChanged();
                break;
            case 5002://从相册选择了图片
                // Gallery result: each returned path is added as a file URI, with no angle entry
                // added to Config.angles.
                List<String> strings = data.getStringArrayListExtra("files");
                if (strings != null && strings.size() != 0) {
                    for (String string : strings) {
                        Uri uri = Uri.fromFile(new File(string));
                        imgs.add(uri);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Request code matched in onActivityResult for the point picker's result.
     */
    private final int REQUEST_POINT = 1;

    /**
     * 带行政区划的逆地址编码
     *
     * @param lat 纬度
     * @param lon 经度
     */
    private void getInverseGeocoding(final double lat, final double lon) {
        // The dialog is shown until the reverse geocoding response or error arrives.
        final ProgressDialog dialog = showDiaolog("正在获取行政区划...");
        dialog.show();
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                GeoEntity geoEntity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (geoEntity == null) {
                    return;
                }
                // Example: if the user's city and county are "X市" and "Y区" and realName is
                // "X市Y区Z镇", the user's region is found inside it and the fix is accepted without
                // asking.
                String realName = geoEntity.getCity().getValue() + geoEntity.getDist().getValue() +
                        geoEntity.getTown().getValue();
                String currentLocationName = UserInfoKeeper.getCurrentUser().getCity() + UserInfoKeeper.getCurrentUser().getCounty();
                if (realName != null) {
                    // A fix outside the user's region needs confirmation, and even then only the
                    // point text changes; the district fields and codes keep their previous
                    // values. An empty user region skips the check.
                    if (realName.indexOf(currentLocationName) < 0 && currentLocationName.trim().length() != 0) {
                        new MessageDialog(mContext, "当前位置不在报送辖区内，是否采用当前位置?", new MessageDialog.OnCloseListener() {
                            public void onClick(android.app.AlertDialog dialog, Boolean confirm) {
                                if (confirm) {
                                    tv_point.setText(lat + "  " + lon + "");
                                    dialog.dismiss();
                                }
                            }
                        }).show();
                    } else {
                        tv_szs.setText(geoEntity.getCity().getValue());
                        tv_szqx.setText(geoEntity.getDist().getValue());
                        et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString());
                        tv_point.setText(lat + "  " + lon + "");
                        // Only an accepted fix continues to the town lookup, which then resolves
                        // the area codes.
                        getTown(lat, lon, geoEntity);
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

    /**
     * @param lat 纬度
     * @param lon 经度
     */
    private void getTown(double lat, double lon, final GeoEntity geoEntity) {
        final ProgressDialog dialog = showDiaolog("正在获取乡镇街道...");
        dialog.show();
        // The town service takes longitude first: "lon,lat".
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (districtEntity == null) {
                    return;
                }
                // The town name comes from the response's county field. The address becomes city,
                // county and town names plus the POI from the first lookup.
                tv_szz.setText(districtEntity.getCounty());
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + tv_szz.getText().toString() + geoEntity.getPoi());
                // Codes are now derived again from the names just shown.
                setGpsDistrictAreacode();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }
        });
    }

    /**
     * Per-level district lists. setDistrict clears the lower caches when a higher level changes,
     * so the next pick reloads them with the new parent code.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();

    /**
     * 带行政区划选择的行政编码
     *
     * @param parent_code
     * @param config
     */
    private void getCity(String parent_code, final GatherConfigs config) {
        // A non-empty cache opens the picker at once without a request; otherwise the list for
        // parent_code is fetched and cached. Any config other than SZS or SZQX is treated as the
        // town level.
        final String title;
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
        // This path uses getToken(), while setSignleDistrictAreacode uses the token field read in
        // init.
        HttpRequest.getCity(parent_code, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse, List<CityEntity> resultList) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = resultList;
                        showDistrictDialog(config, resultList, title);
                        break;
                    case SZQX:
                        cacheCountyList = resultList;
                        showDistrictDialog(config, resultList, title);
                        break;
                    case SZZ:
                        // The town list is passed through filterList before it is cached and
                        // shown, so the picker's indexes refer to the filtered list.
                        cacheTownList = filterList(resultList);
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
     * 显示行政区划选择Dialog
     *
     * @param config
     * @param resultList
     * @param title
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> resultList, String title) {
        // The picked index refers to the same resultList, and setDistrict uses it to read both the
        // name and the code.
        String[] cityItems = getCityItems(config, resultList);
        SingleSelectedDialog dialog = new SingleSelectedDialog(mContext, cityItems, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int index, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, index, resultList);
            }
        });
        dialog.show();
    }

    /**
     * 设置行政区划名
     *
     * @param config
     * @param index
     * @param resultList
     */
    private void setDistrict(final GatherConfigs config, int index, List<CityEntity> resultList) {
        // Picking a level clears the names of the levels below it and rebuilds the address text
        // from the names shown. Codes below the picked level are cleared until picked again.
        switch (config) {
            case SZS:
                String cityName = resultList.get(index).getCITY();
                cityCode = resultList.get(index).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(cityName);
                tv_szqx.setText("");
                tv_szz.setText("");
                et_dz.setText(cityName);
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                String countyName = resultList.get(index).getCOUNTY();
                countyCode = resultList.get(index).getCODE();
                townCode = "";
                tv_szqx.setText(countyName);
                tv_szz.setText("");
                et_dz.setText(tv_szs.getText().toString() + countyName);
                cacheTownList.clear();
                break;
            case SZZ:
                String townName = resultList.get(index).getNAME();
                townCode = resultList.get(index).getCODE();
                tv_szz.setText(townName);
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + townName);
                break;
        }
    }

    // The names on screen come from the GPS fix, so earlier codes are dropped and the lookup
    // starts from the city list and walks down.
    private void setGpsDistrictAreacode() {
        cityCode = "";
        countyCode = "";
        setSignleDistrictAreacode(GatherConfigs.SZS, "");
    }

    /**
     * Resolves the codes for the names on screen by recursion: SZS with an empty parent code gives
     * cityCode, which is the parent for SZQX and its countyCode, which is the parent for SZZ and
     * its townCode. That makes three sequential requests, each with its own progress dialog.
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String parent_code) {
        final ProgressDialog dialog;
        switch (config) {
            case SZS:
                dialog = showDiaolog("正在获取 市级行政区划编码...");
                break;
            case SZQX:
                dialog = showDiaolog("正在获取 县级行政区划编码...");
                break;
            case SZZ:
                dialog = showDiaolog("正在获取 镇级行政区划编码...");
                break;
            default:
                dialog = showDiaolog("加载中...");
                break;
        }
        dialog.show();
        HttpRequest.getCity(parent_code, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse, List<CityEntity> resultList) {
                dialog.dismiss();
                switch (config) {
                    case SZS:
                        // The city code is matched against the city name now shown, which came
                        // from the GPS lookup.
                        cityCode = getAreacode(config, resultList, tv_szs.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, resultList, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, resultList, tv_szz.getText().toString());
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
     * Builds the dialog without showing it; callers call show(). The back key can cancel it, but a
     * touch outside cannot.
     */
    private ProgressDialog showDiaolog(String msg) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void showPointMapActivity() {
        // Needs both the point field and draft values, because the end date is read from values.
        if (tv_point == null || values == null) {
            return;
        }
        Intent intent = new Intent(LocalDetailActivity.this, DZXCWebMapActivity.class);
        intent.putExtra("yhd_geo", yhdGeo);
        intent.putExtra("xc_geo", tv_point.getText().toString().trim());
        intent.putExtra("XC_EndDate", values.get("XC_EndDate").toString());
        startActivity(intent);
    }

    private void save() {
        // A name is required only when the form has a field tagged "NAME"; its text also becomes
        // the draft title.
        EditText etName = ((EditText) lay_container.findViewWithTag("NAME"));
        String name = "";
        if (etName != null) {
            name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入名称!");
                return;
            }
        }
        // true tells getParams that this is a save rather than a submit. A null or empty result
        // stops here without writing anything.
        HashMap<String, String> params = getParams(true, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (params == null || params.size() == 0) {
            return;
        }
        // Dates, yhdId, xcrs and tag come from the draft as opened, not from the form, so they
        // carry over unchanged.
        params.put("XC_StartDate", values.get("XC_StartDate").toString());
        params.put("XC_EndDate", values.get("XC_EndDate").toString());
        params.put("yhdId", values.get("yhdId").toString());
        params.put("angles", JSON.toJSONString(Config.angles));
        params.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        params.put("xcrs", (String) values.get("xcrs"));
        params.put("tag", (String) values.get("tag"));
        hisEntity.setTitle(name);
        hisEntity.setCreateTime(System.currentTimeMillis());
        // The draft row is updated with the new params JSON, the title and the current time, so
        // reopening it restores these values.
        hisEntity.setDataJson(JsonUtil.toJson(params));
        GatherHisDao.getInstance(mContext).createOrUpdate(hisEntity);
        showToast("保存成功");
        // Sticky post, so a subscriber that registers after this activity finishes still receives
        // SAVE_NEW.
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();
    }

    private void saveSubmitTime(String yhdId) {
        // Stores the submit time in milliseconds as text, keyed by yhdId, for isAllowSubmit to
        // read.
        saveNormalData(yhdId, System.currentTimeMillis() + "");
    }

    private boolean isAllowSubmit(String yhdId) {
        String dataByKey = getNormalData(yhdId);
        if (HYStringUtils.isEmpty(dataByKey)) {
            return true;
        } else {
            // The difference in whole minutes uses integer division and abs. Example: 299000 ms
            // since the last submit gives 4, which blocks; 300000 ms gives 5, which allows.
            long timeSecond = Long.parseLong(dataByKey);
            long currentSecond = System.currentTimeMillis();
            long s = Math.abs(currentSecond - timeSecond) / (1000 * 60);
            if (s < 5) {
                return false;
            } else {
                return true;
            }
        }
    }
    private void submit() {
        final String yhdId = values.get("yhdId").toString();
        // The throttle is checked before any form validation, and it is keyed by the patrol
        // point's yhdId.
        if (!isAllowSubmit(yhdId)) {
            showToast("同一个点提交过于频繁，距离上次提交不得小于5分钟");
            return;
        }
        // false marks a submit to getParams; as in save, a null or empty map ends the submit.
        final HashMap<String, String> params = getParams(false, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        Logger.e(JsonUtil.toJson(params));
        if (params == null || params.size() == 0) {
            return;
        }
        // At least one image is required, counting restored, camera and gallery images together.
        if (imgs.size() == 0) {
            showToast("至少需要上传一张图片");
            return;
        }
        params.put("angles", JSON.toJSONString(Config.angles));
        params.put("XC_StartDate", values.get("XC_StartDate").toString());
        params.put("XC_EndDate", values.get("XC_EndDate").toString());
        params.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        params.put("yhdId", yhdId);
        params.put("yhdGEO", values.get("yhdGEO").toString());
        // Status "2" is sent with every submit, after the record passes the checks above.
        params.put("status", "2");
        params.put("xcrs", (String) values.get("xcrs"));
        if (values.get("tag") != null) params.put("tag", (String) values.get("tag")); // New1DetailActivity's drafts, like its submit, have none
        new MessageDialog(mContext, "数据提交之后无法修改，是否确认提交？", new MessageDialog.OnCloseListener() {//用户确认是否提交数据
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();
                    // params and imgs are uploaded together. The server message is shown whatever
                    // the code, but only code 1 removes the draft, records the throttle time,
                    // posts SUBMIT and closes the screen.
                    HttpRequest.submitData(mContext, params, imgs, 0, new HttpCallback<Object>(LocalDetailActivity.this) {
                        @Override
                        public void onSuccess(BaseResponse baseResponse, Object o) {
                            dismissProgressDialog();
                            showToast(baseResponse.getMessage());
                            if (baseResponse.getCode() == 1) {
                                if (hisEntity != null) {
                                    GatherHisDao.getInstance(mContext).del(hisEntity.getSqlId());
                                }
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
        // Location is closed after the first non-null fix, so one fix drives one reverse geocoding
        // run.
        if (bdLocation == null) {
            return;
        }
        HYLocationUtil.getInstance(this).closedLocation();
        // The fix passes through EvilTransform.gcj02ToWgs84 and getFormatDouble before it becomes
        // coodinates and is geocoded.
        SimpleCoodinates gcj02ToWgs84 = EvilTransform.gcj02ToWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());
        double lat = getFormatDouble(gcj02ToWgs84.getLat());
        double lon = getFormatDouble(gcj02ToWgs84.getLon());
        coodinates = new SimpleCoodinates(lat, lon);
        getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
    }

    @Override
    public void onClick(View v) {
        // The county picker uses cityCode as its parent and the town picker uses countyCode. After
        // a new city is picked, countyCode is "" until a county is chosen again.
        switch (v.getId()) {
            case R.id.tv_point:
                showPointMapActivity();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_szs:
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_szz:
                getCity(countyCode, GatherConfigs.SZZ);
                break;
            case R.id.tv_szqx:
                getCity(cityCode, GatherConfigs.SZQX);
                break;
        }
    }
}
