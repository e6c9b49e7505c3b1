/*
 * Fills in and sends one feedback record through a form whose fields come from a server-side
 * configuration, starting either empty or from a local draft passed in the intent. init reads the
 * draft's values, images and photo data, then getConfigForm fetches the field list and
 * showConfigForm builds one control per field, collecting them in views. The location, region
 * names and region codes can be set from a GPS fix (reverse geocoding, then the town lookup, then
 * a chain of code lookups), from the map picker, or from cascading city, county and town dialogs
 * backed by per-level caches. save stores the form back into the draft, and submit uploads it with
 * its images. Both pass views, the coordinates, the images and the three region codes to the
 * inherited getParams.
 */
package com.telriza.yjzs.modules.clfk;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener for the save and submit buttons and for the point and
 * region views, which the inherited builders receive as this. It is also the location listener
 * whose first fix starts the geocoding chain.
 */
public class LocalDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {


    /**
     * Latitude and longitude of the record. Set from a draft's point value, a GPS fix or the map
     * picker, and passed to both getParams and the map picker.
     */
    private SimpleCoodinates coodinates;
    private TextView tv_point;
    private TextView et_dz;
    private LinearLayout lay_container;
    private Button btn_save, btn_submit;
    /**
     * Passed with the token to fetch the field configuration. resourceId is used only when
     * building params.
     */
    private String resID;

    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;
    private TextView tv_szs, tv_szqx, tv_szz;
    private TitleBuilder titleBuilder;
    /**
     * Draft restored from the intent. save writes back into this object, and a successful submit
     * deletes it from the local store.
     */
    private GatherHisEntity hisEntity;
    private String file_id;
    /**
     * Key/value map parsed from the draft's JSON. It stays null for a new form, so every read of
     * it is guarded in the form builder.
     */
    private HashMap<String, Object> values;
    private String resourceId;
    private boolean isSubmit;
    private String token;
    /**
     * Record ID taken from the draft. -1 means none, and submit then sends mode 0 instead of 1.
     */
    private int dataID = -1;


/**
 * Request code for the map point picker. Its result is read in onActivityResult.
 */
private final int REQUEST_POINT=1;
private final int REQUEST_LINE=2;
private final int REQUEST_AREA=3;
    public LocalDetailActivity() {
    }

    /**
     * Evaluated when the activity object is constructed, so a current user must already be logged
     * in before the activity starts.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();//采集ID，使用用户ID
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    /**
     * Every generated control, added in configuration order, and handed to getParams to read the
     * field values.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Image URIs shown by the grid adapter and uploaded on submit. Draft images, camera shots and
     * picked files all append here.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();


    /**
     * Region codes sent with the params. Each starts empty and is replaced by the draft, the map
     * result, a picker choice or the GPS code chain.
     */
    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_clfk_newdetail);
        init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener is no longer called after the activity is gone.
        HYLocationUtil.getInstance(this).closedLocation();
    }

    private void init() {
        titleBuilder=initTitle("撤离反馈填报");
        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Config.angles is a static list shared across screens. It is emptied first so photo data
        // from an earlier form cannot leak in, and a draft may then replace it in getAngles.
        if (Config.angles != null)
            Config.angles.clear();
        else
            Config.angles = new ArrayList<>();
        if (intent.hasExtra("GatherHisEntity")) {
            hisEntity = (GatherHisEntity) intent.getSerializableExtra("GatherHisEntity");
            String dataJson = hisEntity.getDataJson();
            // Draft values are read back by the same keys that getParams and save wrote, including
            // the three region codes and the layer file ID.
            values = JSON.parseObject(dataJson, HashMap.class);
            file_id = (String) values.get("LAYER_FILES_ID");
            townCode = (String) values.get("AREACODE");
            cityCode = (String) values.get("cityCode");
            countyCode = (String) values.get("countyCode");
            // A draft saved while updating a record keeps its ID, so submitting it edits that record.
            if (values.get("ID") != null) dataID = Integer.parseInt(values.get("ID").toString());
            getAngles();
            // Draft images are stored as a JSON array of objects with a path. The null check
            // covers drafts whose imgs entry parses to nothing, and in that case no images are
            // loaded.
            JSONArray jsonArray = (JSONArray) JSON.parse(String.valueOf(values.get("imgs")));
            if (jsonArray != null) {
                for (ListIterator<Object> it = jsonArray.listIterator(); it.hasNext(); ) {
                    Object next = it.next();
                    JSONObject jsonObject1 = (JSONObject) next;
                    String path = jsonObject1.getString("path");
                    imgs.add(Uri.fromFile(new File(path)));
                }
            }
            Logger.json(hisEntity.getDataJson());
        }
        // The form is built only after the configuration arrives, so the controls and views stay
        // empty until the callback runs.
        getConfigForm();
    }

    /**
     * Replaces the shared photo list with the draft's saved photo entries when the draft has any.
     * Otherwise the list emptied in init is kept.
     */
    private void getAngles() {
        Object angles = values.get("angles");
        if (angles != null) {
            List<PhotoEntitySimple> anglesList = JsonUtil.jsonToList(angles.toString(), PhotoEntitySimple.class);
            Config.angles = anglesList;
        }
    }

    /**
     * 获取gatherconfig
     */
    private void getConfigForm() {
        // The inherited helper performs the request. On success this callback swaps in the new
        // field list and rebuilds the form.
        super.getConfigForm(token, resID, mContext, new BaseDetailAcitvity.OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> list) {
                configEntities = list;
                showConfigForm();
            }

        });
    }

    /**
     * 添加表单到布局
     */
    private void showConfigForm() {
        // Clears the container before adding controls. The views list is not cleared here, and it
        // keeps the order in which fields are appended.
        lay_container.removeAllViews();
        final LayoutInflater inflater = getLayoutInflater();

        for (GatherConfigEntity configEntity : configEntities) {

            GatherConfigs types = getEnumByType(configEntity.getType());
            String name = configEntity.getName();
            String id = configEntity.getId();
            String isnotnull = configEntity.getIsnotnull();
            String value = null;
            // A saved draft value wins. The configured default is used only when the draft has no
            // value or an empty one for this field ID.
            if (values != null && values.get(id) != null) {
                value = String.valueOf(values.get(id));
            }
            String defaultX = configEntity.getDefaultX();
            if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(defaultX)) {
                value = defaultX;
            }

            // 按配置类型的序号生成对应控件
            switch (types.ordinal()) {
                case 0:
                    EditText EditText = getEditText(lay_container, name, value, configEntity, 1, isnotnull);
                    views.add(EditText);
                    break;
                case 1:
                    EditText editTextArea = getEditTextArea(lay_container, name, value, configEntity, 1, isnotnull);
                    views.add(editTextArea);
                    break;
                case 2:
                    final TextView tv_content;
                    List<GatherConfigEntity.OptionEntity> options = configEntity.getOptions();
                    View itemview = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    // The required-field marker is shown only when isnotnull equals "true",
                    // ignoring case.
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        itemview.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) itemview.findViewById(R.id.tv_title)).setText(name);
                    tv_content = (TextView) itemview.findViewById(R.id.tv_content);
                    views.add(tv_content);
                    final String[] strings = new String[options.size()];
                    final boolean[] checks = new boolean[options.size()];
                    // Option labels always come from the config. The checked flag is set only for
                    // an option whose label exactly equals the current value, and stays false for
                    // the rest.
                    for (int i = 0; i < options.size(); i++) strings[i] = options.get(i).getField();
                    if (!TextUtils.isEmpty(value)) {
                        for (int i = 0; i < options.size(); i++) {
                            GatherConfigEntity.OptionEntity optionEntity = options.get(i);
                            strings[i] = optionEntity.getField();
                            if (optionEntity.getField().equals(value)) {
                                tv_content.setText(optionEntity.getField());
                                checks[i] = true;
                            } else
                                checks[i] = false;
                        }
                    }
                    // The dialog gets the same arrays each time, so the preselection always
                    // reflects the value the form was built with, while a pick only updates the
                    // text.
                    itemview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectItemDialog itemDialog = new SelectItemDialog(LocalDetailActivity.this, configEntity.getName(), strings, checks, true);
                            itemDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_content.setText(strings[which]);
                                }
                            });
                            itemDialog.show();
                        }
                    });
                    lay_container.addView(itemview);
                    break;

                case 5://点
                    Point pointObject = null;
                    // The stored point value is parsed into a point. Its Y becomes latitude and
                    // its X becomes longitude for the coordinates field.
                    if (value != null) {
                        pointObject = parsePoint(value);//点对象
                        coodinates = new SimpleCoodinates(pointObject.getY(), pointObject.getX());
                    }
                    tv_point = getPointView(lay_container, name, pointObject, configEntity, 1, this, isnotnull);
                    views.add(tv_point);
                    break;
                case 8://市州
                    // The inherited builders get the logged-in user's own city or county name,
                    // trimmed, along with any saved value.
                    String city = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, name, value, configEntity, 1, this, city, isnotnull);
                    views.add(tv_szs);
                    break;
                case 9://市州区
                    String szqx = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, name, value, configEntity, 1, this, szqx, isnotnull);
                    views.add(tv_szqx);
                    break;
                case 10://市州镇
                    tv_szz = getSZZ(lay_container, name, value, configEntity, 1, this, isnotnull);
                    views.add(tv_szz);
                    break;
                case 11://地址
                    et_dz = getDZ(lay_container, name, value, configEntity, 1, isnotnull);
                    views.add(et_dz);
                    break;
                case 12://图片
                    View pvi = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    // The required marker is always shown for the image grid, whatever isnotnull
                    // says.
                    pvi.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    ((TextView) pvi.findViewById(R.id.title)).setText(name);
                    rv_images = (RecyclerView) pvi.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(manager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    // The adapter shares the imgs list, so onActivityResult only has to append and
                    // notify it.
                    adapter = new AddGridImgsAdapter(this, imgs, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(pvi);
                    break;
                case 13://时间
                    final TextView tv_content1;
                    View itemview1 = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        itemview1.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) itemview1.findViewById(R.id.tv_title)).setText(name);
                    tv_content1 = (TextView) itemview1.findViewById(R.id.tv_content);
                    views.add(tv_content1);
                    // The TIME tag marks this text view as a time or date field for the code that
                    // reads views.
                    tv_content1.setTag(GatherConfigs.TIME);
                    if (!TextUtils.isEmpty(value)) {
                        tv_content1.setText(value);
                    }
                    itemview1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Calendar calendar = Calendar.getInstance();
                            String date = tv_content1.getText().toString().trim();
                            // An empty text opens on today. A filled text is parsed with the date
                            // pattern, and for time-only text that parse fails and falls back to
                            // the current time.
                            if (!TextUtils.isEmpty(date)) {
                                calendar.setTimeInMillis(getStringToDate(date));
                            }
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DATE);
                            // A field whose ID contains "time" gets a 24-hour time picker starting
                            // at 00:00. Every other field here gets a date picker.
                            if (id.indexOf("time") >= 0) {
                                new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // Only the hour, minute and second reach the text, because
                                        // sdr formats nothing else. The fixed date set alongside
                                        // never shows.
                                        calendar.set(2019, 12, 12, hourOfDay ,minute, 0);
                                        tv_content1.setText(sdr.format(calendar.getTime()));
                                    }
                                }, 0, 0, true).show();
                            } else {
                                DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                        calendar.set(year, month, dayOfMonth);
                                        tv_content1.setText(sdf.format(calendar.getTime()));
                                    }
                                }, year, month, day);
                                dialog.show();
                            }
                        }
                    });
                    lay_container.addView(itemview1);
                    break;
            }
        }

    }

    private SimpleDateFormat sdf
            = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdr
            = new SimpleDateFormat("HH点mm分ss秒");

    /**
     * Returns the epoch milliseconds of a text in the yyyy-MM-dd pattern. If parsing fails, the
     * date created just before is kept, so the result is the current time.
     */
    public long getStringToDate(String s) {
        Date date = new Date();
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 5001://拍照
                // A camera result appends one image URI and one photo entry, so each shot adds to
                // both imgs and the shared photo list.
                PhotoEntitySimple entitySimple = (PhotoEntitySimple) data.getExtras().getSerializable("photo");
                imgs.add(Camera2Activity.imageUriFromCamera);
                Config.angles.add(entitySimple);
                adapter.notifyDataSetChanged();
                break;
            case 5002:
                // This result carries file paths under "files". Each path is added as an image,
                // and no entry goes into the shared photo list.
                ArrayList<String> files = data.getStringArrayListExtra("files");
                if (files == null || files.size() == 0) return;
                for (String item : files) {
                    Uri uri = Uri.fromFile(new File(item));
                    imgs.add(uri);
                    adapter.notifyDataSetChanged();
                }
                break;
            // The map returns coordinates, region names and codes, which
            // replace the form's current codes.
            case REQUEST_POINT://地图选点
                if (data != null) {
                    coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                    if (coodinates != null)
                        tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());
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
                    // New parent codes make the cached county and town lists stale, so they are
                    // dropped and reloaded on the next picker open. The city cache does not depend
                    // on any parent code and stays.
                    cacheCountyList.clear();
                    cacheTownList.clear();
                }
                break;
        }
    }


    /**
     * 获取地理位置
     */
    private void getInverseGeocoding(final double lat, final double lon) {
        // The dialog is shown right away and dismissed on both success and error.
        final ProgressDialog dialog = showDiaolog("正在获取行政区划...");
        dialog.show();
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                final GeoEntity entity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (entity == null) return;
                // The geocoded city, district and town names are joined and compared against the
                // user's city plus county. For example, a user region of "A" and "B" gives "AB",
                // which "ABC" contains, so that position is accepted without asking.
                String city = entity.getCity().getValue() + entity.getDist().getValue() + entity.getTown().getValue();
                String szs = UserInfoKeeper.getCurrentUser().getCity() + UserInfoKeeper.getCurrentUser().getCounty();
                if (city != null) {
                    // The question is asked only when the user has a non-blank region and the
                    // joined names do not contain it.
                    if (city.indexOf(szs) < 0 && szs.trim().length() != 0) {
                        new MessageDialog(mContext, "当前位置不在报送辖区内，是否采用当前位置?", new MessageDialog.OnCloseListener() {
                            @Override
                            public void onClick(AlertDialog dialog, Boolean confirm) {
                                // On confirm, only the coordinates and their text are filled. The early return
                                // below skips the region names, the address and the town and code
                                // lookups for an out-of-area position.
                                if (confirm) {
                                    coodinates = new SimpleCoodinates(lat, lon);
                                    tv_point.setText(lat + "  " + lon);
                                    dialog.dismiss();
                                }
                            }
                        }).show();
                        return;
                    }
                    // An in-area fix fills the city, the district and an address made of the two.
                    // The coordinates are set, and the town lookup then extends the address and
                    // starts the code chain.
                    tv_szs.setText(entity.getCity().getValue());
                    tv_szqx.setText(entity.getDist().getValue());
                    et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString());
                    coodinates = new SimpleCoodinates(lat, lon);
                    tv_point.setText(lat + "  " + lon);
                    getTown(lat, lon, entity);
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
     * @param lat    纬度
     * @param lon    经度
     * @param entity 逆地理编码返回的结果
     */
    private void getTown(double lat, double lon, final GeoEntity entity) {
        final ProgressDialog dialog = showDiaolog("正在获取乡镇街道...");
        dialog.show();
        // The town service takes longitude first, then latitude, separated by a comma.
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (districtEntity == null) return;
                tv_szz.setText(districtEntity.getCounty());
                // The address becomes city + district + town + the POI from the earlier reverse
                // geocoding, so the entity is carried into this call.
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + tv_szz.getText().toString() + entity.getPoi());
                // Region codes are looked up only after all three names are on screen, because the
                // code chain matches by those texts.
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
     * One cache per level. The county and town caches hold children of the current parent, so
     * every place that changes a parent code clears them.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();

    /**
     * 获取区划
     */

    private void getCity(final String code, final GatherConfigs config) {
        String dialogTitle = "请选择市";
        if (config == GatherConfigs.SZS) {
            dialogTitle = "请选择市";
            if (cacheCityList.size() > 0) {//从缓存获取
                showDistrictDialog(config, cacheCityList, dialogTitle);
                return;
            }
        } else if (config == GatherConfigs.SZQX) {
            dialogTitle = "请选择县市区";
            if (cacheCountyList.size() > 0) {//从缓存获取
                showDistrictDialog(config, cacheCountyList, dialogTitle);
                return;
            }
        } else {
            dialogTitle = "请选择乡镇街道";
            if (cacheTownList.size() > 0) {//从缓存获取
                showDistrictDialog(config, cacheTownList, dialogTitle);
                return;
            }
        }
        showProgressDialog();
        final String finalDialogTitle = dialogTitle;
        // The progress dialog is dismissed in both onSuccess and onFinish, so it closes whatever
        // the outcome.
        HttpRequest.getCity(code, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> list) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = list;
                        showDistrictDialog(config, list, finalDialogTitle);
                        break;
                    case SZQX:
                        cacheCountyList = list;
                        showDistrictDialog(config, list, finalDialogTitle);
                        break;
                    case SZZ:
                        // Only the town list goes through filterList before caching, so the cache
                        // and the dialog both hold the filtered list.
                        cacheTownList = filterList(list);
                        showDistrictDialog(config, cacheTownList, finalDialogTitle);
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
     * 弹出省市区选择框
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> cityList, String dialogTitle) {
        // The labels come from getCityItems for this level. The index picked in the dialog indexes
        // the same cityList passed to setDistrict.
        String[] items = getCityItems(config, cityList);
        SingleSelectedDialog selectedDialog = new SingleSelectedDialog(mContext, items, dialogTitle, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int which, AlertDialog AlertDialog) {
                AlertDialog.dismiss();
                setDistrict(config, which, cityList);

            }
        });
        selectedDialog.show();
    }

    /**
     * 设置级别区划
     */
    private void setDistrict(GatherConfigs config, int which, List<CityEntity> cityList) {
        switch (config) {
            case SZS:
                String city = cityList.get(which).getCITY();
                cityCode = cityList.get(which).getCODE();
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
                String county = cityList.get(which).getCOUNTY();
                countyCode = cityList.get(which).getCODE();
                townCode = "";
                tv_szqx.setText(county);
                tv_szz.setText("");
                et_dz.setText(tv_szs.getText().toString() + county);
                cacheTownList.clear();
                break;
            case SZZ:
                String town = cityList.get(which).getNAME();
                townCode = cityList.get(which).getCODE();
                tv_szz.setText(town);
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + town);
                break;
        }
    }

    /**
     * GPS定位后调用获取区划编码
     */
    private void setGpsDistrictAreacode() {
        // The names on screen come from the GPS fix, so earlier codes are dropped and the lookup
        // starts from the city list and walks down.
        cityCode = "";
        countyCode = "";
        setSignleDistrictAreacode(GatherConfigs.SZS, "");
    }

    /**
     * 根据区县code查询指定区划的编码
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String code) {
        String msg;
        switch (config) {
            case SZS:
                msg = "正在获取 市级行政区划编码...";
                break;
            case SZQX:
                msg = "正在获取 县级行政区划编码...";
                break;
            case SZZ:
                msg = "正在获取 镇级行政区划编码...";
                break;
            default:
                msg = "加载中...";
                break;
        }
        final ProgressDialog dialog = showDiaolog(msg);
        dialog.show();
        HttpRequest.getCity(code, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> list) {
                dialog.dismiss();
                switch (config) {
                    case SZS:
                        // getAreacode picks from the fetched list using the name currently shown
                        // in the city view.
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
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 创建进度对话框
     */
    private ProgressDialog showDiaolog(String msg) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * 显示点图
     */
    private void showPointMapActivity() {
        // The map picker gets the current address, names, codes and coordinates so it can start
        // from the form's state. Its answer comes back under REQUEST_POINT.
        String dz = et_dz.getText().toString().trim();//地址
        Intent it2 = new Intent(mContext, MapActivity.class);
        it2.putExtra("type", 1);//点数据
        it2.putExtra(GatherConfigs.DZ.getValue(), dz);//地址
        it2.putExtra("szs", tv_szs.getText().toString());
        it2.putExtra("szqx", tv_szqx.getText().toString());
        it2.putExtra("szz", tv_szz.getText().toString());
        it2.putExtra("formCityCode", cityCode);
        it2.putExtra("formCountyCode", countyCode);
        it2.putExtra("formTownCode", townCode);
        it2.putExtra("SimpleCoodinates", coodinates);
        startActivityForResult(it2, REQUEST_POINT);
    }

    /**
     * 保存配置的表单信息数据
     */
    private void save() {
        // The name check applies only when a view tagged NAME exists. Without one the draft is
        // saved with an empty title.
        EditText nameView = (EditText) lay_container.findViewWithTag("NAME");//获取包含NAME的view
        String name = "";
        if (nameView != null) {
            name = nameView.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入名称!");
                return;
            }
        }

        // A null or empty result means getParams refused the form, and nothing is stored.
        HashMap<String, String> params = draftParams(true);
        if (params == null || params.size() == 0) {
            return;
        }
        // Saves the shared photo list and the user's area code with the fields so init can restore
        // them from the draft.
        params.put("angles", JSON.toJSONString(Config.angles));
        params.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        hisEntity.setTitle(name);
        hisEntity.setCreateTime(System.currentTimeMillis());
        hisEntity.setDataJson(JsonUtil.toJson(params));
        GatherHisDao.getInstance(mContext).createOrUpdate(hisEntity);
        System.out.println("---------tttttt>>>");
        showToast("保存成功");
        // A sticky event lets screens created later still receive the save notice.
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();
    }


    /**
     * The form's params, with the draft's fid, tag and status when it has them, as NewDetailActivity
     * sends them. Null when getParams refuses the form.
     */
    private HashMap<String, String> draftParams(boolean isSave) {
        // isSave is passed through to getParams. Only keys that the draft actually holds are
        // copied over the generated params.
        HashMap<String, String> params = getParams(isSave, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, values, dataID);
        if (params != null) {
            for (String key : new String[]{"fid", "tag", "status"}) if (values.get(key) != null) params.put(key, (String) values.get(key));
        }
        return params;
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Params are built before the image check, but the image check runs first, so a form with
        // no images shows the image message even when other fields are also missing.
        final HashMap<String, String> params = draftParams(false);
        if (imgs.size() == 0) {
            Toast.makeText(mContext, "请输入图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (params == null || params.size() == 0) {
            Toast.makeText(mContext, "带*的必须填写", Toast.LENGTH_SHORT).show();
            return;
        }

        new MessageDialog(mContext, "数据提交之后无法修改，是否确认提交？", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();
                    // The mode argument is 0 for a record without an ID and 1 when the draft
                    // carried one.
                    HttpRequest.submitData(mContext, params, imgs, dataID == -1 ? 0 : 1, new HttpCallback<Object>(LocalDetailActivity.this) {
                        @Override
                        public void onSuccess(BaseResponse response, Object o) {
                            dismissProgressDialog();
                            showToast(response.getMessage());
                            // Only response code 1 counts as success, which deletes the local
                            // draft, posts a sticky SUBMIT event and closes the screen. Any other
                            // code only shows the server message and keeps the form open.
                            if (response.getCode() == 1) {
                                if (hisEntity != null) {
                                    GatherHisDao.getInstance(mContext).del(hisEntity.getSqlId());
                                }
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
    public void onReceiveLocation(BDLocation location) {
        // Updates stop after the first non-null fix, so only one position triggers geocoding.
        if (location == null) return;
        HYLocationUtil.getInstance(this).closedLocation();
        // The fix is converted from GCJ-02 to WGS-84 (the variable name is the source frame), then
        // each value is passed through getFormatDouble before the reverse geocoding.
        SimpleCoodinates gcj02 = EvilTransform.gcj02ToWgs84(location.getLatitude(), location.getLongitude());
        SimpleCoodinates fix = new SimpleCoodinates(getFormatDouble(gcj02.getLat()), getFormatDouble(gcj02.getLon()));
        getInverseGeocoding(fix.getLat(), fix.getLon());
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
            // Each region picker loads children of the level above: cities use an empty code,
            // counties use cityCode and towns use countyCode.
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
