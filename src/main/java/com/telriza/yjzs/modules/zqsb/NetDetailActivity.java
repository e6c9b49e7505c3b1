/*
 * Loads one stored gather record, rebuilds its input form from a server-side field configuration,
 * and lets the user change its location and district fields before sending it again. Loading runs
 * as a chain: init calls getData for the record values, its onFinish calls getImage for the
 * attached files, whose onFinish calls getConfigForm, whose callback calls showConfigForm to
 * inflate one view per configured field. The record map values, file_id, gather_id, the three area
 * codes, the coordinates, the views list and the local image list are shared by those steps, the
 * pickers and submit. City, county and town selections cascade: choosing a higher level clears the
 * codes, texts and cached lists of the levels below it.
 */
package com.telriza.yjzs.modules.zqsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.esri.core.geometry.Point;
import com.orhanobut.logger.Logger;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.DistrictEntity;
import com.telriza.kit.entity.FileEntity;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.GeoEntity;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.entity.ZQSBDetailEntity;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.ObservableDecorator;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.adapter.AddGridImgsAdapter;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.dialog.SingleSelectedDialog;
import com.telriza.yjzs.modules.clfk.MapActivity;
import com.telriza.yjzs.tools.Config;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NetDetailActivity extends BaseDetailAcitvity implements View.OnClickListener {
    private TitleBuilder titleBuilder;
    private LinearLayout lay_container;
    private Button btn_submit, btn_save;
    private String resID,
            token;
    /**
     * Only REQUEST_POINT is used as a request code in this class; the image result arrives under
     * the literal 5002 instead.
     */
    private final int REQUEST_POINT = 1, REQUEST_LINE = 2, REQUEST_AREA = 3;
    private ZQSBDetailEntity detailEntity;
    /**
     * Read from the current user when the activity object is constructed, before onCreate runs,
     * and sent with the submit parameters.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    private int id;
    /**
     * Input views in the same order as the configured fields; submit hands the whole list to
     * getParams to read the entered values.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Local image Uris added from the 5002 result; the same list is shared with the grid adapter
     * and passed to submitData.
     */
    private ArrayList<Uri> imgs = new ArrayList<Uri>();
    /**
     * Area codes start as empty strings so the length checks in onClick and setGpsDistrictAreacode
     * can run before any selection.
     */
    private String resourceId, cityCode = "", countyCode = "", townCode = "";
    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;
    private EditText et_dz;

    /**
     * Identifier of the record's file group, used to fetch existing images and passed to the
     * adapter and getParams; stays null when the record has no LAYER_FILES_ID.
     */
    private String file_id = null;
    /**
     * Read from the intent, but showConfigForm resets it to 0 before any field view is built with
     * it.
     */
    private int isEdit;
    private TextView tv_point, tv_szs, tv_szqx, tv_szz;
    private SimpleCoodinates coodinates;
    private List<FileEntity> fileList = new ArrayList<>();
    /**
     * Server record parsed into a map; keys match the configured field ids, so showConfigForm
     * looks up each field's stored value by id.
     */
    private HashMap<String, Object> values;

    /**
     * Sent as the task type argument of the detail request.
     */
    private String type = "0";
    /**
     * Stays -1 unless the record carries a non-empty ID.
     */
    private int gather_id = -1;


    /**
     * Option lists cached per level so reopening a picker avoids a request; a list is cleared
     * whenever its parent level changes.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>(), cacheCountyList = new ArrayList<>(),
            cacheTownList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        // init starts the asynchronous load chain; the form stays empty until the field
        // configuration arrives.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates of the shared HYLocationUtil instance when the screen goes
        // away.
        HYLocationUtil.getInstance(this).closedLocation();
    }

    private void init() {
        titleBuilder = initTitle("历史速报详情");
        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        isEdit = intent.getIntExtra("isEdit", 0);
        id = intent.getIntExtra("Id", -1);
        token = UserInfoKeeper.getCurrentUser().getToken();
        // Empties the shared angle list so photo angles of a previously opened record do not
        // remain; getAngles may replace it once the record arrives.
        if (Config.angles != null) {
            Config.angles.clear();
        } else {
            Config.angles = new ArrayList<>();
        }
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        // Both buttons start hidden; the submit listener is still registered so onClick can route
        // the button id if it becomes visible.
        btn_save.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
        btn_submit.setOnClickListener(this);
        // The record is fetched by resourceId, while resID is kept for loading the field
        // configuration later.
        getData(token, resourceId, id, type);
    }

    private void getData(String token, String resId, int id, String task_type) {
        titleBuilder.setLeftText("     获取数据中...");
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().
                getGatherDetil(token, resId, id, task_type)).subscribe(new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The result's string form is parsed into a plain HashMap, so all field values
                // come back as untyped objects.
                values = JSON.parseObject(baseResponse.getResult().toString(), HashMap.class);
                // ID is parsed only when its text is non-empty; otherwise gather_id keeps -1.
                if((!TextUtils.isEmpty(values.get("ID").toString())))
                    gather_id = Integer.parseInt(values.get("ID").toString());
                file_id = values.get("LAYER_FILES_ID") == null ? null : values.get("LAYER_FILES_ID").toString();
                // AREACODE is treated as the town-level code, and the county and city codes are
                // cut from it below.
                townCode = values.get("AREACODE").toString();
                getAngles(values);
                // For a code such as 330102001 the county code becomes 330102 and the city code
                // 330100 (first four digits plus 00); the value 330000000 leaves both codes empty.
                if (townCode.length() > 6 && !townCode.equals("330000000")) {
                    countyCode = townCode.substring(0, 6);
                }
                if (townCode.length() > 4 && !townCode.equals("330000000")) {
                    cityCode = townCode.substring(0, 4) + "00";
                }

                // Success goes straight on to onFinish, which moves the chain to loading images.
                onFinish();
            }

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
                // Image loading runs with whatever file_id was set, including null when the record
                // had none.
                getImage(file_id);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void getAngles(HashMap<String, Object> values) {
        Object angles = values.get("angles");
        if (angles != null) {
            // Replaces the list cleared in init with the record's own angle entries; when the key
            // is missing the empty list stays.
            Config.angles = JsonUtil.jsonToList(angles.toString(), PhotoEntitySimple.class);
        }
    }
    private void getImage(String file_id) {
        titleBuilder.setLeftText("     获取图片中...");
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getImages(token, file_id)).subscribe(new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // A null result skips filtering and continues the chain to the form configuration.
                if(baseResponse.getResult()==null){
                    onFinish();
                    return;
                }
                List<FileEntity> filePhotoEntities = JsonUtil.jsonToList(baseResponse.getResult().toString(), FileEntity.class);
                String name;
                FileEntity entity;
                for(int i=0;i<filePhotoEntities.size();i++) {
                    entity=filePhotoEntities.get(i);
                    name= entity.getNAME();
                    // Keeps files whose name contains one of the four extensions anywhere, matched
                    // case-sensitively, so a name with ".Jpg" is dropped; matching entries are
                    // appended to fileList for the image grid.
                    if(name.indexOf(".png")>=0||name.indexOf(".jpg")>=0||name.indexOf(".JPG")>=0||name.indexOf(".PNG")>=0) {
                        fileList.add(entity);
                    }
                }
                onFinish();
            }

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
                // The form is built only after the file list is ready, because the image grid
                // adapter receives fileList when it is created.
                getConfigForm();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 获取采集项
     */
    private void getConfigForm() {
        // The inherited loader fetches the fields for resID and hands them to the callback, which
        // stores them and builds the form.
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> entities) {
                configEntities = entities;
                showConfigForm();
            }
        });
    }

    private void showConfigForm() {
        // Forces isEdit to 0, overriding the intent value, before it is passed to every view
        // builder below.
        isEdit = 0;
        lay_container.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        View fileView;
        boolean flagLinShiHai = false;
        for (GatherConfigEntity entity : configEntities) {
            GatherConfigs gatherConfigs = getEnumByType(entity.getType());
            String name = entity.getName();
            String id = entity.getId();
            String flag = entity.getIsnotnull();
            // A stored value is taken from the record by field id; when it is missing or empty,
            // the field's configured default is used instead.
            String value = null;
            if (values != null && values.get(id) != null) {
                value = String.valueOf(values.get(id));
            }
            String defaultStr = entity.getDefaultX();
            if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(defaultStr)) {
                value = defaultStr;
            }
            // Field types without a case here add no view and nothing to the views list.
            switch (gatherConfigs) {
                case DZ:
                    et_dz = getDZ(lay_container, "地理位置", value, entity, isEdit, flag);
                    views.add(et_dz);
                    break;
                case TEXT:
                case TEXTVIEW: // 填报表单里的同一行
                    // These six ids are shown only after an earlier sfcgbr field held 是, so their
                    // visibility depends on sfcgbr coming before them in configEntities; otherwise
                    // they are skipped.
                    if (!(id.equals("fcybsj") || id.equals("yjsj") || id.equals("zyhs") || id.equals("zyrs")
                            || id.equals("bmswrs") || id.equals("jsjjss")) || flagLinShiHai) {
                        EditText editText = getEditText(lay_container, name, value, entity, isEdit, flag);
                        views.add(editText);
                    }
                    break;
                case AREA:
                case TEXTAREA: // 填报表单里的同一行
                    // The ybff text area follows the same rule as the six fields above and depends
                    // on flagLinShiHai being set earlier.
                    if (!id.equals("ybff") || flagLinShiHai) {
                        EditText editText = getEditTextArea(lay_container, name, value, entity, isEdit, flag);
                        views.add(editText);
                    }
                    break;
                case POINT:
                    if (!HYStringUtils.isEmpty(value)) {
                        // parsePoint turns the stored string into a point; Y is passed as the
                        // first and X as the second constructor argument, and those coordinates
                        // are then sent to the map screen.
                        Point point = parsePoint(value);
                        tv_point = getPointView(lay_container, name, point, entity, isEdit, this, flag);
                        coodinates = new SimpleCoodinates(point.getY(), point.getX());
                        views.add(tv_point);
                    } else {
                        tv_point = getPointView(lay_container, name, null, entity, isEdit, this, flag);
                        views.add(tv_point);
                    }
                    break;
                case SZS:
                    // Passes the user's trimmed city to the builder together with the stored
                    // value; getSZQX below gets the trimmed county the same way.
                    String city = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, name, value, entity, isEdit, this, city, flag);
                    views.add(tv_szs);
                    break;
                case SZQX:
                    String county = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, name, value, entity, isEdit, this, county, flag);
                    views.add(tv_szqx);
                    break;
                case SZZ:
                    tv_szz = getSZZ(lay_container, name, value, entity, isEdit, this, flag);
                    views.add(tv_szz);
                    break;
                case REMARK:
                case SINGLE: // 填报表单里的同一行
                    EditText editText = getEditText(lay_container, name, value, entity, isEdit, flag);
                    views.add(editText);
                    // Case-insensitive match of sfcgbr; only the exact value 是 sets the flag used
                    // by the TEXT and TEXTAREA cases that come after it.
                    if (id.equalsIgnoreCase("sfcgbr")) {
                        if ("是".equals(value)) {
                            flagLinShiHai = true;
                        }
                    }
                    break;
                case IMAGE:
                case PIC: // 填报表单里的同一行
                    // Builds a four-column image grid with 10dp spacing; the adapter gets the
                    // shared local image list, the filtered server files and the token, resource
                    // id and file_id.
                    fileView = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    if (flag != null && flag.equalsIgnoreCase("true")) {
                        fileView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    rv_images = (RecyclerView) fileView.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(gridLayoutManager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    // Counts the local images present when the grid is built, which is zero on
                    // first load since imgs is filled only by later results.
                    int total = imgs.size();
                    String[] paramsUp = new String[]{getToken(), resourceId, file_id};
                    // The cast holds because fileList was created as an ArrayList.
                    adapter = new AddGridImgsAdapter(mContext, imgs, (ArrayList<FileEntity>) fileList, paramsUp, total);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(fileView);
                    break;
                case TIME:
                    fileView = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (flag != null && flag.equalsIgnoreCase("true")) {
                        fileView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    TextView tv_title = (TextView) fileView.findViewById(R.id.tv_title);
                    tv_title.setText(name);
                    TextView tv_time = (TextView) fileView.findViewById(R.id.tv_content);
                    views.add(tv_time);
                    // The tag marks this view as a time field inside the views list.
                    tv_time.setTag(GatherConfigs.TIME);
                    if (!TextUtils.isEmpty(value)) {
                        tv_time.setText(value);
                    }
                    lay_container.addView(fileView);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // REQUEST_POINT is the one used by showPointMapActivity. The returned coordinates, names
        // and codes replace the current ones. Missing extras leave the codes null.
        if (requestCode == REQUEST_POINT) {
            if (data != null) {
                coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                if (coodinates != null) {
                    // Shows the coordinates as latitude, two spaces, longitude, the same format
                    // used by the geocoding callbacks.
                    tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());
                }
                String szs = data.getExtras().getString("szs");
                String szqx = data.getExtras().getString("szqx");
                String szz = data.getExtras().getString("szz");
                data.getStringExtra("address");
                tv_szs.setText(szs);
                tv_szqx.setText(szqx);
                tv_szz.setText(szz);
                cityCode = data.getExtras().getString("szsCode");
                countyCode = data.getExtras().getString("szqxCode");
                townCode = data.getExtras().getString("szzCode");
                // Lower-level caches are cleared so the next county or town picker reloads options
                // for the new codes.
                cacheCountyList.clear();
                cacheTownList.clear();
            }
        } else if (requestCode == 5002) {
            // Paths in the files extra are wrapped as file Uris and appended to imgs; an empty or
            // missing list changes nothing.
            ArrayList<String> images = data.getStringArrayListExtra("files");
            if (images == null || images.size() == 0) return;
            for (String path : images) {
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                imgs.add(uri);
                // The adapter is refreshed after every single append.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reverse-geocodes a position and compares the result with the user's own area before filling
     * the district fields.
     */
    private void getInverseGeocoding(final double lat, final double lon) {
        final ProgressDialog dialog = showDiaolog("正在获取行政区划...");
        dialog.show();
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String result) {
                super.onNext(result);
                dialog.dismiss();
                GeoEntity geoEntity = JsonUtil.jsonToBean(result, GeoEntity.class);
                if (geoEntity == null) return;
                // Joins city, district and town names from the geocoding result; the user's area
                // is city plus county, so for a user city "A" and county "B" a result "ABC" counts
                // as inside.
                String gps_area = geoEntity.getCity().getValue() + geoEntity.getDist().getValue() + geoEntity.getTown().getValue();
                String user_area = UserInfoKeeper.getCurrentUser().getCity() + UserInfoKeeper.getCurrentUser().getCounty();
                // The mismatch question appears only when the user area is non-blank and not found
                // inside the geocoded string.
                if (gps_area != null && gps_area.indexOf(user_area) < 0 && user_area.trim().length() != 0) {
                    MessageDialog messageDialog = new MessageDialog(mContext, "当前位置不在报送辖区内，是否采用当前位置?", new MessageDialog.OnCloseListener() {
                        @Override
                        public void onClick(AlertDialog dialog, Boolean confirm) {
                            if (confirm) {
                                // Confirming only updates the point text; the district fields and
                                // codes are left as they were.
                                tv_point.setText(lat + "  " + lon);
                                dialog.dismiss();
                            }
                        }
                    });
                    messageDialog.show();
                } else {
                    // Inside the user's area, the city and district names are written straight
                    // from the result and the town is looked up next.
                    tv_szs.setText(geoEntity.getCity().getValue());
                    tv_szqx.setText(geoEntity.getDist().getValue());
                    tv_point.setText(lat + "  " + lon);
                    getTown(lat, lon, geoEntity);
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
        final ProgressDialog dialog = showDiaolog("正在获取乡镇街道...");
        dialog.show();
        // The town service takes the position as longitude first, then latitude, joined by a
        // comma.
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String result) {
                super.onNext(result);
                dialog.dismiss();
                DistrictEntity districtEntity = JsonUtil.jsonToBean(result, DistrictEntity.class);
                if (districtEntity == null) return;
                // The town field is filled from the county value of the district result, then the
                // area codes are resolved from the names now shown.
                tv_szz.setText(districtEntity.getCounty());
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
     * Opens the picker for one level, reusing that level's cached list when non-empty; otherwise
     * it requests the children of areaCode, where an empty code is used for the city level.
     */
    private void getCity(String areaCode, final GatherConfigs code) {
        String tip = null;
        if (code == GatherConfigs.SZS) {
            tip = "请选择市";
            if (cacheCityList.size() > 0) {
                showDistrictDialog(code, cacheCityList, tip);
                return;
            }
        } else if (code == GatherConfigs.SZQX) {
            tip = "请选择县市区";
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(code, cacheCountyList, tip);
                return;
            }
        } else {
            tip = "请选择乡镇街道";
            if (cacheTownList.size() > 0) {
                showDistrictDialog(code, cacheTownList, tip);
                return;
            }
        }
        showProgressDialog();
        // Copied into a final local so the anonymous callback can use it.
        final String finalTip = tip;
        HttpRequest.getCity(areaCode, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse reponse, List<CityEntity> data) {
                dismissProgressDialog();
                switch (code) {
                    case SZS:
                        cacheCityList = data;
                        showDistrictDialog(code, data, finalTip);
                        break;
                    case SZQX:
                        cacheCountyList = data;
                        showDistrictDialog(code, data, finalTip);
                        break;
                    case SZZ:
                        // Town results pass through filterList before being cached and shown; city
                        // and county results are cached as returned.
                        cacheTownList = filterList(data);
                        showDistrictDialog(code, cacheTownList, finalTip);
                        break;
                }
            }

            @Override
            public void onFinish() {
                // Dismisses again on finish so the progress dialog also closes when the request
                // does not reach onSuccess.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 弹出行政区划选择对话框
     */
    private void showDistrictDialog(final GatherConfigs code, final List<CityEntity> data, final String tip) {
        // The dialog index which refers to the same data list the labels were made from, so
        // setDistrict reads the chosen entry by that index.
        final String items[] = getCityItems(code, data);
        SingleSelectedDialog singleSelectedDialog = new SingleSelectedDialog(mContext, items, tip, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int which, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(code, which, data);
            }
        });
        singleSelectedDialog.show();
    }

    private void setDistrict(GatherConfigs code, int which, List<CityEntity> data) {
        String tem_str;
        // Choosing a higher level clears every lower code, text and cache; for example a new city
        // empties the county and town so the town picker is blocked until a county is chosen
        // again.
        switch (code) {
            case SZS:
                tem_str = data.get(which).getCITY();
                cityCode = data.get(which).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(tem_str);
                tv_szqx.setText("");
                tv_szz.setText("");
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                tem_str = data.get(which).getCOUNTY();
                countyCode = data.get(which).getCODE();
                townCode = "";
                tv_szqx.setText(tem_str);
                tv_szz.setText("");
                cacheTownList.clear();
                break;
            case SZZ:
                tem_str = data.get(which).getNAME();
                townCode = data.get(which).getCODE();
                tv_szz.setText(tem_str);
                break;
        }
    }

    /**
     * gps上传过来，需手机搜索出行政区划区域码
     */
    private void setGpsDistrictAreacode() {
        // Starts at the deepest code already known: with a county code only the town is resolved,
        // with just a city code the county and then the town are resolved, and with neither the
        // chain starts at city level.
        if (countyCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
        } else if (cityCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
        } else {
            setSignleDistrictAreacode(GatherConfigs.SZS, "");
        }
    }

    /**
     * 根据区域编码和区域名称搜索出区域编码
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String areaCode) {
        String loadingMsg = "加载中...";
        // Only the waiting message depends on the level; the request itself is the same lookup of
        // children of areaCode.
        switch (config) {
            case SZS:
                loadingMsg = "正在获取 市级行政区划编码...";
                break;
            case SZQX:
                loadingMsg = "正在获取 县级行政区划编码...";
                break;
            case SZZ:
                loadingMsg = "正在获取 镇级行政区划编码...";
                break;
        }
        final ProgressDialog dialog = showDiaolog(loadingMsg);
        dialog.show();
        HttpRequest.getCity(areaCode, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse reponse, List<CityEntity> data) {
                dialog.dismiss();
                switch (config) {
                    case SZS:
                        // Each level finds its code by matching the displayed name in the returned
                        // list, then recurses one level down with that code; the town level ends
                        // the chain.
                        cityCode = getAreacode(config, data, tv_szs.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, data, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, data, tv_szz.getText().toString());
                        System.out.println("----------townCode->>"+townCode);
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

    private ProgressDialog showDiaolog(String msg) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(msg);
        // Back can cancel the dialog but touching outside cannot; callers must call show
        // themselves.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 获取点采集项
     */

    private void showPointMapActivity() {
        // Sends the current names, codes and coordinates to the map screen so it can start from
        // them; the result returns under REQUEST_POINT and is handled in onActivityResult.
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
     * 点击提交按钮，组装参数，发起网络请求，提交数据
     */
    private void submit() {
        // getParams gathers values from the views plus the location, codes, file id, record map
        // and gather_id; a null or empty map stops submission with no request.
        HashMap<String, String> params = getParams(false, token, resourceId, collectId, views, coodinates, imgs
                , townCode, cityCode, countyCode, file_id, values, gather_id);
        Logger.e(JsonUtil.toJson(params));
        if (params == null || params.size() == 0) {
            return;
        }
        showProgressDialog();
        // Local images in imgs are uploaded together with the parameters.
        HttpRequest.submitData(mContext, params, imgs, 1, new HttpCallback<Object>(this) {
            @Override
            public void onSuccess(BaseResponse reponse, Object data) {
                dismissProgressDialog();
                showToast(reponse.getMessage());
                // Only response code 1 posts the sticky SUBMIT event and closes the screen; other
                // codes just show the server message and keep the form.
                if (reponse.getCode() == 1) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_point:
                showPointMapActivity();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_szs:
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_szqx:
                // The county picker needs a city code and the town picker a county code, since
                // each loads the children of its parent level.
                if (cityCode.length() == 0) {
                    showToast("请先选择市");
                    return;
                }
                getCity(cityCode, GatherConfigs.SZQX);
                break;
            case R.id.tv_szz:
                if (countyCode.length() == 0) {
                    showToast("请先选择县");
                    return;
                }
                getCity(countyCode, GatherConfigs.SZZ);
                break;
        }
    }
}
