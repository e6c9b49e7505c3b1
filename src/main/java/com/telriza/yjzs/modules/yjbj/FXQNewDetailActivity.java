/*
 * Builds a form whose fields come from the server, uses it to collect a new risk-area record, and
 * either stores that record as a local draft or submits it. The form config is fetched at start.
 * showConfigForm inflates one input per config entry and records it in views at the same index,
 * and getParams2 later walks that list to build the field map. Once the form exists, a single
 * location fix sets the coordinates and starts two things: a rain-station ID lookup, and a
 * reverse-geocoding chain that fills the city, county and town labels and then resolves their area
 * codes one level at a time. The user can override region and point through pickers or the map
 * screen. Submitting requires a town code, at least one photo and a station ID.
 */
package com.telriza.yjzs.modules.yjbj;

import android.app.AlertDialog;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.DistrictEntity;
import com.telriza.kit.entity.FILESBean;
import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.entity.GeoEntity;
import com.telriza.kit.entity.MessageEvent;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.entity.RainStationEntity;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.tools.HYImageUtils;
import com.telriza.kit.tools.HYStringUtils;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Implements BDLocationListener to receive the location fix and View.OnClickListener for the save
 * and submit buttons. It is also passed as the listener to getSZS, getSZQX, getSZZ and
 * getPointView, and onClick dispatches all of these by view id.
 */
public class FXQNewDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {
    private LinearLayout lay_container;
    private TitleBuilder titleBuilder;
    private String token;
    /**
     * Replaced in the getConfigForm callback and empty until then. getParams2 returns null while
     * it is empty, so save and submit do nothing before the form has loaded.
     */
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    private String resID;
    private Button btn_save, btn_submit;
    /**
     * Holds exactly one entry per config entity, in the same order, with null for types
     * showConfigForm does not handle. This is why views.get(i) in getParams2 belongs to
     * configEntities.get(i).
     */
    private ArrayList<View> views;
    /**
     * Image Uris shared with AddGridImgsAdapter. onActivityResult appends to this list and
     * notifies the adapter, submit sends it alongside the field map, and save stores the file
     * paths.
     */
    private ArrayList<Uri> imgs;
    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;
    /**
     * The area codes start as empty strings so the emptiness checks in getCity and getParams2 work
     * before any region is chosen. townCode is the value getParams2 receives as areacode.
     */
    private String cityCode = "", countyCode = "", townCode = "";
    private String file_id = null;
    private List<FILESBean> fileList;

    /**
     * Option lists are cached per region level so reopening a picker skips the request.
     * setDistrict and onActivityResult clear the lower levels when a parent changes, so a list
     * belonging to a different parent is not reused.
     */
    private List<CityEntity> cacheCityList, cacheCountyList, cacheTownList;
    private TextView tv_point, tv_szs, tv_szqx, tv_szz;
    private TextView et_dz;
    private EditText et_weather, et_yhdGeo;
    /**
     * Point taken from the location fix or from the map screen. getParams2 refuses a POINT or
     * lsfxdw field while this is null.
     */
    private SimpleCoodinates coodinates;
    private FXFFQEntity fxffqEntity;
    private String NAME;
    private String resourceId;
    private String yhdId;
    private String yhdGEO;
    /**
     * Filled by getfxqRainid from the first station document found for the current point.
     */
    private String RainId = null;
    private boolean hasPositioned = false;

    private GatherHisEntity hisEntity;
    /**
     * Read once from the current user when the activity object is created. It is stored as
     * collector_id in both drafts and submitted data.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    private static boolean isSubmit;
    /**
     * Request code for the map screen. onActivityResult also handles 5001 and 5002, reading them
     * as a camera photo and a list of files.
     */
    private final int REQUEST_POINT = 1;
    private final int WHAT_STOPGPSLOCATION = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_fxq_newdetail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates in case the screen closes before a fix arrives. onReceiveLocation
        // also stops them after the first fix.
        HYLocationUtil.getInstance(this).closedLocation();
    }

    /**
     * Reads the Intent extras and the current user's token, creates the lists, wires the two
     * buttons and then loads the form. resID selects the form config, while resourceId is stored
     * with the data as resourceid and as the draft's layer id.
     */
    private void init() {
        titleBuilder = initTitle("新增风险区");
        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        resourceId = intent.getStringExtra("resourceId");
        // This entity supplies the leader names and phone numbers that getParams2 copies into
        // every map it returns.
        fxffqEntity = (FXFFQEntity) intent.getExtras().getSerializable("FFQENTITY");
        token = UserInfoKeeper.getCurrentUser().getToken();
        views = new ArrayList<>();
        imgs = new ArrayList<>();
        cacheCityList = new ArrayList<>();
        cacheCountyList = new ArrayList<>();
        cacheTownList = new ArrayList<>();

        lay_container = findViewById(R.id.lay_container);
        btn_submit = findViewById(R.id.btn_submit);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // Config.angles is a shared static list. It is emptied or created here so it starts empty
        // for this screen, and each camera result appends one entry to it.
        if (Config.angles != null) Config.angles.clear();
        else Config.angles = new ArrayList<>();
        getConfigForm();
    }

    private void getConfigForm() {
        // The title's left text doubles as a progress hint. Each network step sets it and clears
        // it on success or error.
        titleBuilder.setLeftText("     表单加载中...");
        // The callback stores the entities before building the form, because showConfigForm
        // iterates this field.
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> configEntities) {
                FXQNewDetailActivity.this.configEntities = configEntities;
                showConfigForm();
                titleBuilder.setLeftText("");
            }
        });
    }

    /**
     * Inflates one input per config entry into lay_container. Location is started only after the
     * loop, so tv_szs, tv_szqx, tv_szz and tv_point are assigned before the location callbacks
     * write into them.
     */
    private void showConfigForm() {
        lay_container.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        for (GatherConfigEntity configEntity : configEntities) {
            // Each config entry maps to one GatherConfigs case through its type string. Every case
            // adds exactly one entry to views, which keeps the index alignment that getParams2
            // relies on.
            GatherConfigs gatherConfigs = getEnumByType(configEntity.getType());
            String name = configEntity.getName();
            final String id = configEntity.getId();
            String isnotnull = configEntity.getIsnotnull();
            // A missing isnotnull is treated as "false", so the required marker stays hidden.
            if (null == isnotnull) {
                isnotnull = "false";
            }
            switch (gatherConfigs) {
                case SINGLE: {
                    final List<GatherConfigEntity.OptionEntity> options = configEntity.getOptions();
                    View inflate = layoutInflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (null != isnotnull && isnotnull.equalsIgnoreCase("true")) {
                        inflate.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) inflate.findViewById(R.id.tv_title)).setText(name);
                    final TextView tv_content = inflate.findViewById(R.id.tv_content);
                    views.add(tv_content);

                    // mItems holds the option texts for the dialog. mItemsChecked marks at most
                    // one option, the first one flagged as checked, as the dialog's preselection.
                    final String[] mItems = new String[options.size()];
                    final boolean[] mItemsChecked = new boolean[options.size()];
                    boolean isTrue = false;
                    for (int j = 0; j < options.size(); j++) {
                        mItems[j] = options.get(j).getField();
                        if (options.get(j).isChecked()) {
                            // The label starts with the text of a checked option, so a field the
                            // user never touches still sends that value from getParams2.
                            tv_content.setText(options.get(j).getField());
                        }
                        if (!isTrue && options.get(j).isChecked()) {
                            mItemsChecked[j] = options.get(j).isChecked();
                            isTrue = true;
                        }
                    }
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Single-choice dialog, chosen by the final true argument. Picking
                            // item i writes mItems[i] into the label, and getParams2 later reads
                            // the label text.
                            SelectItemDialog selectItemDialog = new SelectItemDialog(FXQNewDetailActivity.this, configEntity.getName(), mItems, mItemsChecked, true);
                            selectItemDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    tv_content.setText(mItems[i]);

                                }
                            });
                            selectItemDialog.show();
                        }
                    });

                    lay_container.addView(inflate);
                    break;
                }
                case MULTIPLE: {
                    final List<GatherConfigEntity.OptionEntity> options = configEntity.getOptions();
                    View inflate = layoutInflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (null != isnotnull && isnotnull.equalsIgnoreCase("true")) {
                        inflate.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) inflate.findViewById(R.id.tv_title)).setText(name);
                    final TextView tv_content = inflate.findViewById(R.id.tv_content);
                    views.add(tv_content);

                    final String[] mItems = new String[options.size()];
                    final boolean[] mItemsChecked = new boolean[options.size()];
                    boolean isTrue = false;
                    for (int j = 0; j < options.size(); j++) {
                        mItems[j] = options.get(j).getField();
                        if (!isTrue) {
                            mItemsChecked[j] = options.get(j).isChecked();
                            isTrue = true;
                        }
                    }
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Multiple-choice dialog, chosen by the final false argument. On
                            // confirm, the checked texts are joined with commas.
                            SelectItemDialog selectItemDialog = new SelectItemDialog(FXQNewDetailActivity.this, configEntity.getName(), mItems, mItemsChecked, false);
                            selectItemDialog.setMultiChoiceListener(new SelectItemDialog.MultiChoiceListener() {
                                @Override
                                public void onMultiChoiceSelected(DialogInterface dialogInterface, boolean[] mSelectedItems) {
                                    // Example: items A, B, C with selections true, false, true
                                    // give "A,C". No selection leaves the label empty.
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < mItems.length; i++) {
                                        if (mSelectedItems[i]) {
                                            sb.append(mItems[i]).append(",");
                                        }
                                    }
                                    String str = sb.toString();
                                    // drop the trailing comma
                                    if (str.length() > 0) {
                                        str = str.substring(0, str.length() - 1);
                                    }
                                    tv_content.setText(str);
                                }
                            });
                            selectItemDialog.show();
                        }
                    });
                    lay_container.addView(inflate);
                    break;
                }
                case SZS: {
                    // The region labels are kept in fields because the geocoding callbacks, the
                    // area-code callbacks and setDistrict write into them directly.
                    tv_szs = getSZS(lay_container, name, "", configEntity, 1, this, "", isnotnull);
                    views.add(tv_szs);
                    break;
                }
                case SZQX: {
                    tv_szqx = getSZQX(lay_container, name, "", configEntity, 1, this, "", isnotnull);
                    views.add(tv_szqx);
                    break;
                }
                case SZZ: {
                    tv_szz = getSZZ(lay_container, name, "", configEntity, 1, this, isnotnull);
                    views.add(tv_szz);
                    break;
                }
                case TEXTAREA: {
                    EditText editTextArea = getEditTextArea(lay_container, name, "", configEntity, 1, isnotnull);
                    views.add(editTextArea);
                    break;
                }
                case TEXTVIEW: {
                    // lsfxdw becomes the point view. Clicking it opens the map through onClick,
                    // and its submitted value comes from coodinates, not from the label text.
                    if (id.equals("lsfxdw")) {//历史风险点位
                        tv_point = getPointView(lay_container, "位置", null, configEntity, 1, this, isnotnull);
                        views.add(tv_point);
                    } else if (id.equals("affected_family") || id.equals("affected_people")) {
                        // Affected households and people start at "0".
                        EditText editText = getEditText(lay_container, name, "0", configEntity, 1, isnotnull);
                        views.add(editText);
                    } else if (id.equalsIgnoreCase("name")) {
                        // The default name is the current time as formatted by HYDateUtils,
                        // followed by a fixed suffix.
                        String title = HYDateUtils.getLongToDate3(System.currentTimeMillis());
                        String defultName = title + "临时风险区";
                        EditText editText = getEditText(lay_container, name, defultName, configEntity, 1, isnotnull);
                        views.add(editText);
                    } else {
                        EditText editText = getEditText(lay_container, name, "", configEntity, 1, isnotnull);
                        views.add(editText);
                    }
                    break;
                }
                case DZ: {
                    et_dz = getDZ(lay_container, name, "", configEntity, 1, isnotnull);
                    views.add(et_dz);
                    break;
                }
                case PIC: {
                    View view = layoutInflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    // The required marker is always shown for photos, matching the check in submit
                    // that at least one image exists.
                    view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    rv_images = view.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    // Four-column grid with 10 dp spacing. The adapter receives the same imgs
                    // list, so onActivityResult only has to notify it after appending.
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 4,
                            GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(layoutManager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    adapter = new AddGridImgsAdapter(this, imgs, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(view);
                    break;
                }
                default:
                    // A null entry keeps the index alignment for other types. getParams2 skips it
                    // through its default branch, or for TIME through the null check.
                    views.add(null);
                    break;
            }
        }
        // 自动定位
        HYLocationUtil.getInstance(this).startLocation(this);
    }

    /**
     * Sends the spatial query to the station search and keeps the rainfallId of the first returned
     * document as RainId. When no document comes back, RainId keeps its previous value, which is
     * why the map result clears it before a new lookup.
     */
    private void getfxqRainid(String code) {
        titleBuilder.setLeftText("     获取雨量站ID...");
        HttpRequest.getFxqRainId("http://203.0.113.10:8088/solr/yzt_thiesson_solr/select", code, "json", new SimpleSubscriber<String>(this) {
            @Override
            public void onNext(String str) {
                super.onNext(str);
                titleBuilder.setLeftText("");
                RainStationEntity rainStationEntity = JsonUtil.jsonToBean(str, RainStationEntity.class);
                // Only the document at index 0 is used when several stations match.
                if (rainStationEntity.getResponse().getDocs().size() >= 1) {
                    RainStationEntity.ResponseBean.DocsBean docsBean = rainStationEntity.getResponse().getDocs().get(0);
                    RainId = String.valueOf(docsBean.getRainfallId());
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
     * Reverse-geocodes the fix to city and district names, writes those and the point text, and
     * then hands over to getTown for the town level.
     */
    private void getInverseGeocoding(final double lat, final double lon) {
        titleBuilder.setLeftText("     区划加载中...");
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String response) {
                titleBuilder.setLeftText("");
                GeoEntity geoEntity = JsonUtil.jsonToBean(response, GeoEntity.class);
                if (geoEntity == null) return;
                // Returns early when any region value is missing, before any label is
                // written.
                if (geoEntity.getCity() == null || geoEntity.getDist() == null || geoEntity.getTown() == null
                        || geoEntity.getCity().getValue() == null || geoEntity.getDist().getValue() == null || geoEntity.getTown().getValue() == null)
                    return;
                tv_szs.setText(geoEntity.getCity().getValue());
                tv_szqx.setText(geoEntity.getDist().getValue());
                tv_point.setText(lon + "  " + lat);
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
     * Queries the town service with "lon,lat", for example "120.1,30.2", and puts the returned
     * county field into the town label. Only then does setGpsDistrictAreacode start, because that
     * chain reads all three labels.
     */
    private void getTown(final double lat, final double lon, GeoEntity geoEntity) {
        titleBuilder.setLeftText("     镇加载中...");
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String response) {
                super.onNext(response);
                titleBuilder.setLeftText("");
                DistrictEntity districtEntity = JsonUtil.jsonToBean(response, DistrictEntity.class);
                if (districtEntity == null) return;
                tv_szz.setText(districtEntity.getCounty());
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
     * Opens the picker for one region level. It uses the cached list when there is one and
     * otherwise fetches the children of code. The city level fetches with an empty code, while the
     * county and town levels need their parent code and only show a hint when it is empty.
     */
    private void getCity(String code, final GatherConfigs config) {
        String titleText = "";
        if (config == GatherConfigs.SZS) {
            titleText = "请选择市";
            if (cacheCityList.size() > 0) {
                showDistrictDialog(config, cacheCityList, titleText);
                return;
            }
        } else if (config == GatherConfigs.SZQX) {
            titleText = "请选择县市区";
            if (code.isEmpty()) {
                showToast("请先选择地市");
                return;
            }
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(config, cacheCountyList, titleText);
                return;
            }
        } else {
            titleText = "请选择乡镇街道";
            if (code.isEmpty()) {
                showToast("请先选择区县");
                return;
            }
            if (cacheTownList.size() > 0) {
                showDistrictDialog(config, cacheTownList, titleText);
                return;
            }
        }
        // The progress dialog is dismissed in onSuccess and again in onFinish.
        showProgressDialog();
        final String title = titleText;
        HttpRequest.getCity(code, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse rep, List<CityEntity> cityEntities) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = cityEntities;
                        showDistrictDialog(config, cityEntities, title);
                        break;
                    case SZQX:
                        cacheCountyList = cityEntities;
                        showDistrictDialog(config, cityEntities, title);
                        break;
                    case SZZ:
                        // The town list goes through filterList before caching, so the dialog and
                        // setDistrict index the same filtered list.
                        cacheTownList = filterList(cityEntities);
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
     * The same list builds the item texts and is passed on to setDistrict, so the selected index
     * refers to the same entry in both.
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> list, String title) {
        final String[] items = getCityItems(config, list);
        SingleSelectedDialog dialog = new SingleSelectedDialog(mContext, items, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int which, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, which, list);
            }
        });
        dialog.show();
    }

    /**
     * Writes the chosen name and code for one level and resets every level below it. Choosing a
     * city clears the county and town codes, labels and caches; choosing a county clears the town.
     * This keeps each lower code consistent with its parent.
     */
    private void setDistrict(GatherConfigs config, int which, List<CityEntity> list) {
        switch (config) {
            case SZS:
                String city = list.get(which).getCITY();
                cityCode = list.get(which).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(city);
                tv_szqx.setText("");
                tv_szz.setText("");
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                String county = list.get(which).getCOUNTY();
                countyCode = list.get(which).getCODE();
                townCode = "";
                tv_szqx.setText(county);
                tv_szz.setText("");
                cacheTownList.clear();
                break;
            case SZZ:
                String dz = list.get(which).getNAME();
                townCode = list.get(which).getCODE();
                tv_szz.setText(dz);
                break;
        }
    }

    /**
     * Starts the code-resolution chain after reverse geocoding, beginning at the city level with
     * an empty parent key.
     */
    private void setGpsDistrictAreacode() {
        setSignleDistrictAreacode(GatherConfigs.SZS, "");
    }

    /**
     * Fetches the children of key and uses getAreacode to find the code matching the current label
     * text. It stores that code and recurses one level down with it: SZS with "" gives cityCode,
     * SZQX with cityCode gives countyCode, and SZZ with countyCode gives townCode. If one request
     * fails, the lower codes keep their previous values.
     */
    private void setSignleDistrictAreacode(final GatherConfigs config,
                                           String key) {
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
        HttpRequest.getCity(key, token, new HttpCallback<List<CityEntity>>(
                mContext) {
            @Override
            public void onSuccess(BaseResponse rep, List<CityEntity> cityEntities) {
                titleBuilder.setLeftText("");
                switch (config) {
                    case SZS:
                        cityCode = getAreacode(config, cityEntities, tv_szs
                                .getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, cityEntities, tv_szqx
                                .getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, cityEntities, tv_szz
                                .getText().toString());
                        System.out.println("----------townCode->>" + townCode);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
            }
        });
    }

    /**
     * Passes the current region labels, codes and point to the map screen. The result returns
     * through onActivityResult with REQUEST_POINT.
     */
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
        startActivityForResult(intent, REQUEST_POINT);
    }

    /**
     * Stores the form as a local draft without sending it. A field tagged NAME, if present, must
     * be non-empty; other required checks are relaxed because getParams2 is called with draft
     * true. The map is serialized to JSON into a GatherHisEntity and written with createOrUpdate.
     * A sticky SAVE_NEW event is then posted and the screen closes.
     */
    private void save() {
        String name = "";
        EditText layname = lay_container.findViewWithTag("NAME");
        if (layname != null) {
            name = layname.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {//名称漏填
                showToast("请输入名称!");
                return;
            }
        }
        HashMap<String, String> fieldMap = getParams2(true, token, resourceId, collectId,
                views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        // getParams2 returns null either after showing its own message or because the form has not
        // loaded, so nothing more is shown here.
        if (fieldMap == null || fieldMap.size() == 0) return;
        fieldMap.put("mId", yhdId);
        //保存到草稿箱
        if (hisEntity == null) hisEntity = new GatherHisEntity();
        hisEntity.setTitle(name);
        hisEntity.setCreateTime(System.currentTimeMillis());
        hisEntity.setCollector_id(collectId);
        hisEntity.setLayerId(resourceId);
        hisEntity.setDataJson(JsonUtil.toJson(fieldMap));
        GatherHisDao.getInstance(mContext).createOrUpdate(hisEntity);
        showToast("保存成功");
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();
    }

    /**
     * Builds the map with full validation, then requires at least one image and a station ID
     * before asking for confirmation. Images go to submitData separately from the field map. A
     * response code of 1 posts a sticky MessageEvent(1) and closes the screen; any other code only
     * shows the server message, and the form stays open.
     */
    private void submit() {
        final HashMap<String, String> fieldMap = getParams2(false, token, resourceId, collectId,
                views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (fieldMap == null || fieldMap.size() == 0) return;
        if (imgs.size() == 0) {
            showToast("至少需要上传一张图片");
            return;
        }
        // RainId is set only after a location fix or map point has been looked up and the station search has
        // returned at least one document. Until then submission is refused.
        if (HYStringUtils.isEmpty(RainId)) {
            showToast("雨量站ID为空");
            return;
        }
        // RainId is added only for submission, never to drafts.
        fieldMap.put("RainId", RainId);
        // The request is sent only when the dialog reports confirm as true. Otherwise nothing is
        // sent and the form stays as it is.
        new MessageDialog(mContext, "确定新增风险区！", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();
                    HttpRequest.submitData(mContext, fieldMap, imgs, 0, new HttpCallback<Object>(FXQNewDetailActivity.this) {
                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSuccess(BaseResponse rep, Object o) {
                            dismissProgressDialog();
                            showToast(rep.getMessage());
                            if (rep.getCode() == 1) {
                                EventBus.getDefault().postSticky(new MessageEvent(1));
                                finish();
                            }
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * Walks configEntities and views in parallel and turns each input into an entry keyed by the
     * config id, plus the fixed keys token, resourceid, collector_id and latest_version. On the
     * first missing required value it shows the field's title and returns null; when no title is
     * set, it shows the prompt prefix plus the field name. Both callers pass townCode as areacode.
     */
    protected HashMap<String, String> getParams2(boolean draft, String token,
                                                 String resourceId, String collector_id, ArrayList<View> views,
                                                 SimpleCoodinates coodinates, ArrayList<Uri> imgs, String areacode,
                                                 String cityCode, String countyCode, String file_id, HashMap<String, Object> maps, int drop_position) {
        if (configEntities.size() == 0) {
            return null;
        }
        HashMap<String, String> fieldMap = new HashMap<>();
        fieldMap.put("token", token);
        fieldMap.put("resourceid", resourceId);
        fieldMap.put("collector_id", collector_id);
        fieldMap.put("latest_version", "1.0");
        GatherConfigEntity configEntity;
        View view;
        for (int i = 0; i < configEntities.size(); i++) {
            configEntity = configEntities.get(i);
            view = views.get(i);
            GatherConfigs gatherConfigs = getEnumByType(configEntity.getType());
            String id = configEntity.getId();
            String fieldName = configEntity.getTitle();
            if (TextUtils.isEmpty(fieldName)) {
                fieldName = "请输入" + configEntity.getName();
            }

            // a field may stay empty unless it is required; drafts accept empty fields
            boolean optional = true;
            // A field is required when isnotnull is "true" or "1". For example, "1" with draft
            // false gives optional false, while the same field in a draft gives optional true.
            if (!TextUtils.isEmpty(configEntity.getIsnotnull())
                    && (configEntity.getIsnotnull().equals("true") || configEntity
                    .getIsnotnull().equals("1"))) {
                optional = false;
            }
            optional |= draft;
            switch (gatherConfigs) {
                case TEXTVIEW:
                case TEXTAREA:
                    // For lsfxdw the value is the coordinate string from getCoodinatesStr1, not
                    // the label text. This branch needs a point even in drafts.
                    if (id.equals("lsfxdw")) {//历史风险点位
                        if (coodinates == null) {
                            showToast(fieldName);
                            return null;
                        }
                        String coodinateStr = getCoodinatesStr1(coodinates);
                        if (!TextUtils.isEmpty(coodinateStr)) {
                            fieldMap.put(id, coodinateStr);
                        }
                    } else {
                        // All other text fields are cast to EditText, and only non-empty trimmed
                        // text is stored.
                        String content = ((EditText) view).getText().toString()
                                .trim();
                        if (TextUtils.isEmpty(content) && !optional) {
                            showToast(fieldName);
                            return null;
                        }
                        if (!TextUtils.isEmpty(content)) {
                            fieldMap.put(id, content);
                        }
                    }
                    break;
                case SINGLE:
                    // Selection labels are stored as shown, even when empty, since no required
                    // check is made for them.
                    fieldMap.put(id, ((TextView) view).getText().toString());
                    break;
                case MULTIPLE:
                    fieldMap.put(id, ((TextView) view).getText().toString());
                    break;
                case POINT:
                    if (coodinates == null) {
                        showToast(fieldName);
                        return null;
                    }
                    String coodinateStr = getCoodinatesStr1(coodinates);
                    if (!TextUtils.isEmpty(coodinateStr)) {
                        fieldMap.put(id, coodinateStr);
                    }
                    break;
                case SZS:
                    String szs = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(szs) && !optional) {
                        showToast(fieldName);
                        return null;
                    }
                    if (!TextUtils.isEmpty(szs)) {
                        fieldMap.put(id, szs);
                    }
                    break;
                case SZQX:
                case SZZ:
                    String qxz = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(qxz) && !optional) {
                        showToast(fieldName);
                        return null;
                    }
                    if (!TextUtils.isEmpty(qxz)) {
                        fieldMap.put(id, qxz);
                    }
                    break;
                case DZ:
                    String dz = ((EditText) view).getText().toString().trim();
                    if (TextUtils.isEmpty(dz) && !optional) {
                        showToast(fieldName);
                        return null;
                    }
                    if (!TextUtils.isEmpty(dz)) {
                        fieldMap.put(id, dz);
                    }
                    break;
                case PIC: {
                    // Only drafts store the images, as a JSON array of absolute paths such as
                    // [{"path":"/sdcard/a.jpg"}]. For submission the Uris are sent by submitData
                    // instead. file_id is added when it is present.
                    if (draft) {
                        JSONArray jsonArray = new JSONArray();
                        for (Uri img : imgs) {
                            JSONObject object = new JSONObject();
                            object.put("path", HYImageUtils.getImageAbsolutePath19(mContext, img));
                            jsonArray.add(object);
                        }

                        fieldMap.put("imgs", jsonArray.toJSONString());
                        if (!TextUtils.isEmpty(file_id)) {
                            fieldMap.put("LAYER_FILES_ID", file_id);
                        }
                    }
                    break;
                }
                case TIME:
                    if (view == null) break;
                    String time = ((TextView) view).getText().toString()
                            .trim();
                    if (TextUtils.isEmpty(time) && !optional) {
                        showToast(fieldName);
                        return null;
                    }
                    if (!TextUtils.isEmpty(time)) {
                        fieldMap.put(id, time);
                    }
                    break;
                default:
                    break;
            }
        }

        // Example: with townCode "" and draft false, the user is told to pick the region by hand
        // and null is returned. With draft true, the map is returned with an empty AREACODE plus
        // cityCode and countyCode.
        if (!TextUtils.isEmpty(areacode) || draft) {
            fieldMap.put("AREACODE", areacode);
            if (draft) {
                fieldMap.put("cityCode", cityCode);
                fieldMap.put("countyCode", countyCode);
            }
            fieldMap.put("status", "0");
            // status is always "0". The leader names and phone numbers come from the FXFFQEntity
            // passed in the Intent.
            fieldMap.put("county_leader", fxffqEntity.getCounty_leader());
            fieldMap.put("county_leader_tel", fxffqEntity.getCounty_leader_tel());
            fieldMap.put("villages_leader", fxffqEntity.getVillages_leader());
            fieldMap.put("village_leader_tel", fxffqEntity.getVillage_leader_tel());
            fieldMap.put("place_leader", fxffqEntity.getPlace_leader());
            fieldMap.put("place_leader_tel", fxffqEntity.getPlace_leader_tel());
            fieldMap.put("grass_roots", fxffqEntity.getGrass_roots());
            fieldMap.put("grass_roots_tel", fxffqEntity.getGrass_roots_tel());
            return fieldMap;
        } else {
            showToast("行政区划编码获取失败,请手动选择行政区划");
            return null;
        }
    }

    /**
     * Takes the first non-null fix and stops location. It converts the fix through
     * EvilTransform.gcj02ToWgs84, formats it with getFormatDouble, and then starts the station
     * lookup and the reverse geocoding, neither waiting for the other.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) return;
        HYLocationUtil.getInstance(this).closedLocation();
        SimpleCoodinates wgs84 = EvilTransform.gcj02ToWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());
        coodinates = new SimpleCoodinates(getFormatDouble(wgs84.getLat()), getFormatDouble(wgs84.getLon()));
        // The query puts longitude first in the POINT. For example, lon 120.1 and lat 30.2 give
        // GEO:"Intersects(POINT(120.1 30.2))".
        String code = "GEO:\"Intersects(POINT(" + coodinates.getLon() + " " + coodinates.getLat() + "))\"";
        getfxqRainid(code);
        getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_POINT:
                if (data != null) {
                    //坐标
                    coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                    if (coodinates != null) {
                        tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());
                        String code = "GEO:\"Intersects(POINT(" + coodinates.getLon() + " " + coodinates.getLat() + "))\"";
                        RainId = null;
                        getfxqRainid(code);
                    }
                    //行政区域
                    String szs = data.getExtras().getString("szs");
                    String szqx = data.getExtras().getString("szqx");
                    String szz = data.getExtras().getString("szz");
                    cityCode = data.getExtras().getString("szsCode");
                    countyCode = data.getExtras().getString("szqxCode");
                    townCode = data.getExtras().getString("szzCode");
                    // The lower-level caches are cleared because the city or county may have
                    // changed. The city cache is kept, since the city list is fetched with no
                    // parent.
                    cacheCountyList.clear();
                    cacheTownList.clear();
                    tv_szs.setText(szs);
                    tv_szqx.setText(szqx);
                    tv_szz.setText(szz);
                }
                break;
            case 5001:
                Bundle b = data.getExtras();
                PhotoEntitySimple p = (PhotoEntitySimple) b.getSerializable("photo");

                // Camera result: the photo Uri is read from Camera2Activity's static field and the
                // PhotoEntitySimple from the extras. Both are appended in the same step, so imgs
                // and Config.angles grow together for camera photos.
                imgs.add(Camera2Activity.imageUriFromCamera);
                Config.angles.add(p);
                adapter.notifyDataSetChanged();

                break;
            case 5002:
                // File result: each path becomes a file Uri appended to imgs. A missing or empty
                // list returns without any change.
                ArrayList<String> files = data.getStringArrayListExtra("files");
                if (files == null || files.size() == 0) return;
                Uri uri;
                for (String file : files) {
                    uri = Uri.fromFile(new File(file));
                    imgs.add(uri);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The county and town pickers receive the current parent code,
        // which getCity checks for emptiness.
        switch (view.getId()) {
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
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_save:
                save();
                break;
            default:
                break;
        }

    }

}
