/*
 * Shows one patrol record as a form that can be edited and submitted again. Loading runs as a
 * chain of callbacks: init reads the intent and calls getData, which fills the shared values map
 * and the area codes. Its completion then calls getImage, whose completion calls getConfigForm,
 * and that finally builds the form in showConfigForm. The record data and image list therefore
 * exist before any form view is created. The district pickers, the point picker result and the
 * reverse-geocoding path all write to the same text views and the cityCode, countyCode and
 * townCode fields. submit reads those fields together with the views list.
 */
package com.telriza.yjzs.modules.dzxc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.adapter.AddGridImgsAdapter;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.dialog.SingleSelectedDialog;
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
    private String resourceId;
    private ZQSBDetailEntity detailEntity;
    private LinearLayout lay_container;
    private Button btn_save;
    private Button btn_submit;
    private TextView tv_point;
    private EditText et_dz;
    private TextView tv_szs;
    private TextView tv_szqx;
    private TextView tv_szz;
    private RecyclerView rv_images;
    private String resID;
    private String phone;
    private String token;
    private int id;
    private String yhdGeo;//用户点的gps位置
    private SimpleCoodinates coodinates;
    private final int REQUEST_POINT = 1;
    private final int REQUEST_LINE = 2;
    private final int REQUEST_AREA = 3;
    /**
     * Read once, when the activity object is constructed, so it reflects whichever user is current
     * at that moment; submit sends it as the collector id.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    /**
     * Input views in the order of the config entities that produced them; submit passes this list
     * to getParams, so its order follows configEntities.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Newly picked local images only; the adapter shares this list and submit uploads it, while
     * images already on the server are held in fileList.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();
    private AddGridImgsAdapter adapter;

    private int isEdit;
    private String cityCode = "";//所属市的areacode
    private String countyCode = "";//所属区县的areacode
    private String townCode = "";//所属镇的areacode
    private String file_id = null;//文件上传后返回的id 用于获取文件流用
    private HashMap<String, Object> values;//用于显示数据用的map
    /**
     * Server-side image files for file_id, filtered by extension in getImage and handed to the
     * image adapter.
     */
    private List<FileEntity> fileList = new ArrayList<>();

    /**
     * Sent as the last argument of both getGatherDetil requests.
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates tied to this activity so they do not run after it is gone.
        HYLocationUtil.getInstance(NetDetailActivity.this).closedLocation();

    }

    /**
     * 初始化.
     */

    private void init() {
        titleBuilder = initTitle("巡查详情");
        //获取查看人员的坐标，查看巡查轨迹
        titleBuilder.setRightText("轨迹").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_point exists only after showConfigForm built a POINT field, and values only
                // after getData succeeded, so the button does nothing until loading has finished.
                if (tv_point == null || values == null) return;
                Intent intent = new Intent(NetDetailActivity.this, DZXCWebMapActivity.class);
                // Strips the WKT wrapper from the user point, e.g. "POINT(120.1 30.2)" becomes
                // "120.1 30.2".
                intent.putExtra("yhd_geo", yhdGeo.replace("POINT(", "").replace(")", ""));
                intent.putExtra("XC_EndDate", values.get("XC_EndDate").toString());
                intent.putExtra("xc_geo", tv_point.getText().toString().trim());
                intent.putExtra("phone", phone);
                startActivity(intent);
            }
        });

        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        phone = intent.getStringExtra("phone");
        // isEdit defaults to 0 when absent, and 0 hides the submit button below, so the screen is
        // read-only unless the caller passes a non-zero value.
        isEdit = intent.getIntExtra("isEdit",0);
        id = intent.getIntExtra("Id", -1);
        token = UserInfoKeeper.getCurrentUser().getToken();
        // Empties the shared photo-angle list so angles from a previously opened record do not
        // carry over; getAngles may replace it with this record's list.
        if (Config.angles != null) {
            Config.angles.clear();
        } else {
            Config.angles = new ArrayList<>();
        }
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setVisibility(View.GONE);
        if (isEdit == 0) {
            btn_submit.setVisibility(View.GONE);
        }
        btn_submit.setOnClickListener(this);

        // Starts the loading chain; nothing else in the form is built until its callbacks
        // complete.
        getData(token, resourceId, id, type);


    }

    /**
     * getParams receives this value: -1 means the record has no existing ID.
     */
    private int gather_id = -1;//已有采集记录时为其ID，否则为-1  添加修改采集信息的时候用

    /**
     * 获取数据.
     */
    private void getData(String token, String resourceId, int id, String type) {
        titleBuilder.setLeftText("     获取数据中...");
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getGatherDetil(token, resourceId, id, type)).subscribe(new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                System.out.println("-------->>" + response.getResult().toString());
                // Parses the whole result into a generic map, which showConfigForm later reads
                // using each config entity's id as the key.
                values = JSON.parseObject(response.getResult().toString(), HashMap.class);
                //获取有无返回的ID 有的时候重新编辑，没有的时候新加
                if (!TextUtils.isEmpty(values.get("ID").toString())) {
                    gather_id = Integer.parseInt(values.get("ID").toString());
                }

                file_id = values.get("LAYER_FILES_ID") == null ? null : values.get("LAYER_FILES_ID").toString();
                townCode = values.get("AREACODE").toString();
                yhdGeo = values.get("yhdGEO").toString();
                getAngles(values);
                // Area codes are derived by prefix; e.g. townCode "330102001" gives countyCode
                // "330102" and cityCode "330100" (first four digits plus "00"). The value
                // 330000000 is excluded, as is any code too short, and those cases leave both
                // codes empty.
                if (townCode.length() > 6 && !townCode.equals("330000000")) {
                    countyCode = townCode.substring(0, 6);//区县代码
                }
                if (townCode.length() > 4 && !townCode.equals("330000000")) {
                    cityCode = townCode.substring(0, 4) + "00";//城市代码
                }
                // onSuccess invokes onFinish itself, so the next step of the chain runs as soon as
                // the record has been parsed.
                onFinish();
            }

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
                // The phone is fetched only when the caller did not pass one; getImage is started
                // right away without waiting for that request.
                if (phone == null) {
                    getXC_phone();
                }
                getImage(file_id);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 获取巡查数据的联系电话.
     */
    private void getXC_phone() {
        // The cast needs the map value to be an Integer; it is the id of the related record whose
        // phone is looked up.
        int id = (int) values.get("yhdId");
        // Uses the same detail endpoint, but with a fixed resource id in place of resourceId.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getGatherDetil(token, "CH0000351", id, type))
                .subscribe(new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        System.out.println("-------->>" + response.getResult().toString());
                        HashMap<String, Object> values2 = JSON.parseObject(response.getResult().toString(), HashMap.class);
                        // Assigned asynchronously; the track button reads phone at click time, so
                        // a click before this response arrives passes whatever value phone holds
                        // then.
                        phone = values2.get("grass_roots_tel").toString();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 解析 angles 字段到 Config.angles
     */
    private void getAngles(HashMap<String, Object> map) {
        // A missing angles entry leaves Config.angles as the empty list that init prepared.
        Object obj = map.get("angles");
        if (obj != null) {
            Config.angles = JsonUtil.jsonToList(obj.toString(), PhotoEntitySimple.class);
        }
    }

    /**
     * 获取图片
     */
    private void getImage(String file_id) {
        titleBuilder.setLeftText("     获取图片中...");

        // file_id may be null when the record has no LAYER_FILES_ID; the request is sent
        // regardless.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getImages(token, file_id)).subscribe(new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                // A null result skips filtering but still moves on to the form, leaving fileList
                // empty.
                if (response.getResult() == null) {
                    onFinish();
                    return;
                }
                List<FileEntity> newList = JsonUtil.jsonToList(response.getResult().toString(), FileEntity.class);
                for (int i = 0; i < newList.size(); i++) {
                    FileEntity fileEntity = newList.get(i);
                    String name = fileEntity.getNAME();
                    // Keeps names that contain .png or .jpg in all-lowercase or all-uppercase form
                    // anywhere in the name; mixed case such as ".Jpg" is dropped.
                    if (name.indexOf(".png") >= 0 || name.indexOf(".jpg") >= 0 || name.indexOf(".JPG") >= 0 || name.indexOf(".PNG") >= 0) {
                        fileList.add(fileEntity);
                    }
                }
                onFinish();
            }

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
                // The form is requested only after the images step ends, so the PIC adapter is
                // created with fileList already filled.
                getConfigForm();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * 获取配置表单.
     */
    private void getConfigForm() {
        // Loads the field definitions for resID through the base class; the callback stores them
        // and builds the form.
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> configEntities) {
                NetDetailActivity.this.configEntities = configEntities;
                showConfigForm();
            }
        });


    }

    /**
     * 显示数据.
     */
    private void showConfigForm() {
        // Clears the container before adding views, because each field's helper adds its own row
        // to lay_container.
        lay_container.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (GatherConfigEntity entity : configEntities) {
            GatherConfigs gatherConfig = getEnumByType(entity.getType());
            String keyName = entity.getName();
            String key = entity.getId();
            String isNotNull = entity.getIsnotnull();
            // A missing required flag is treated as "false".
            if (isNotNull == null) {
                isNotNull = "false";
            }
            String defValue = null;
            // The prefill comes from the record, keyed by the field id; e.g. a record without that
            // key whose config default is "abc" shows "abc", while a record value always wins over
            // the default.
            if (values != null && values.get(key) != null) {
                defValue = String.valueOf(values.get(key));
            }


            String defaultValue = entity.getDefaultX();
            if (TextUtils.isEmpty(defValue) && !TextUtils.isEmpty(defaultValue)) {
                defValue = defaultValue;
            }
            // Each case creates the row for one field and appends its input view to views, keeping
            // views parallel to configEntities.
            switch (gatherConfig) {
                case SINGLE:
                    EditText editText = getEditText(lay_container, keyName, defValue, entity, isEdit, isNotNull);
                    views.add(editText);

                    break;
                case TEXTVIEW:
                    // The user-point field is normalised by parsePoint2, and that result also
                    // replaces yhdGeo, which the track button and map later use.
                    if (key.equals("yhdGEO")) {
                        yhdGeo = parsePoint2(defValue);
                        defValue = yhdGeo;
                    }
                    EditText tv = getEditText(lay_container, keyName, defValue, entity, isEdit, isNotNull);
                    views.add(tv);

                    break;
                case TEXTAREA:
                    EditText textArea = getEditTextArea(lay_container, keyName, defValue, entity, isEdit, isNotNull);
                    views.add(textArea);
                    break;
                case MULTIPLE:
                    List<GatherConfigEntity.OptionEntity> optionsList = entity.getOptions();
                    View view_select = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    TextView tv_title = (TextView) view_select.findViewById(R.id.tv_title);
                    tv_title.setText(keyName);
                    TextView tv_content = (TextView) view_select.findViewById(R.id.tv_content);
                    // The selection view shows the stored text; this screen attaches no click
                    // handler to it here.
                    views.add(tv_content);

                    tv_content.setText(defValue);
                    final String[] items = new String[optionsList.size()];
                    boolean[] itemBool = new boolean[optionsList.size()];
                    for (int i = 0; i < optionsList.size(); i++) {
                        items[i] = optionsList.get(i).getField();
                        itemBool[i] = optionsList.get(i).isChecked();
                    }
                    lay_container.addView(view_select);
                    break;
                case POINT:

                    // Uses a fixed label instead of keyName; coodinates is built from the parsed
                    // point with Y as latitude and X as longitude, and submit sends it unless the
                    // point picker replaces it.
                    Point point = parsePoint(defValue);
                    tv_point = getPointView(lay_container, "巡查点坐标", point, entity, isEdit, this, isNotNull);
                    coodinates = new SimpleCoodinates(point.getY(), point.getX());
                    views.add(tv_point);
                    break;
                case SZS:
                    // The current user's city is passed to the helper as the reference value for
                    // this field.
                    String currentSZSName = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, keyName, defValue, entity, isEdit, this, currentSZSName, isNotNull);
                    views.add(tv_szs);
                    break;
                case SZQX:
                    String currentSZQXName = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, keyName, defValue, entity, isEdit, this, currentSZQXName, isNotNull);
                    views.add(tv_szqx);
                    break;
                case SZZ:
                    tv_szz = getSZZ(lay_container, keyName, defValue, entity, isEdit, this, isNotNull);
                    views.add(tv_szz);

                    break;
                case DZ:
                    //巡查点地址
                    et_dz = getDZ(lay_container, "巡查地点", defValue, entity, isEdit, isNotNull);
                    views.add(et_dz);

                    break;
                case PIC:
                    View view_imgs = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    // The required-marker is shown only for a case-insensitive "true".
                    if (isNotNull != null && isNotNull.equalsIgnoreCase("true")) {

                        view_imgs.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);

                    }
                    rv_images = (RecyclerView) view_imgs.findViewById(R.id.rv_images);

                    views.add(rv_images);
                    GridLayoutManager linearLayoutManager = new GridLayoutManager
                            (this, 4, OrientationHelper.VERTICAL, false);
                    rv_images.setLayoutManager(linearLayoutManager);
                    // A 4-column grid with 10dp spacing, matching the 4 spans of the layout
                    // manager.
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    // The number of local images at build time is passed to the adapter together
                    // with the token, resource id and file id it uses to load server images.
                    int index = imgs.size();
                    String[] strs = {getToken(), resourceId, file_id};

                    adapter = new AddGridImgsAdapter(mContext, imgs, (ArrayList<FileEntity>) fileList, strs,index);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(view_imgs);
                    break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case REQUEST_POINT:
                if (data != null) {
                    // The picker result replaces the coordinates that submit will send; the text
                    // format "lat  lon" (two spaces) matches what init and getInverseGeocoding
                    // write.
                    coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                    if (coodinates != null) {
                        tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());
                    }
                    String szs = data.getExtras().getString("szs");
                    String szqx = data.getExtras().getString("szqx");
                    String szz = data.getExtras().getString("szz");
                    String address = data.getStringExtra("address");
                    tv_szs.setText(szs);
                    tv_szqx.setText(szqx);
                    tv_szz.setText(szz);
                    et_dz.setText(address);
                    // The picker's codes overwrite all three levels together, keeping them
                    // consistent with the district names just shown.
                    cityCode = data.getExtras().getString("szsCode");
                    countyCode = data.getExtras().getString("szqxCode");
                    townCode = data.getExtras().getString("szzCode");
                }
                break;

            // Each returned path becomes a file Uri appended to imgs; since the adapter holds the
            // same list, notifying it shows the new images.
            case 5002:
                //选择图片
                ArrayList<String> paths = data.getStringArrayListExtra("files");
                if (paths == null || paths.size() == 0) {
                    return;
                }

                for (String path : paths) {
                    Uri uri = Uri.fromFile(new File(path));
                    imgs.add(uri);
                    adapter.notifyDataSetChanged();
                }


                break;
        }
    }


    /**
     * 获取反向地址.
     *
     * @param latitude  纬度.
     * @param longitude 经度.
     */
    private void getInverseGeocoding(final double latitude, final double longitude) {
        // Resolves a coordinate to city, district and town names, then resolves the matching area
        // codes through getTown and setGpsDistrictAreacode.
        final ProgressDialog dialog = showDiaolog("正在获取行政区划...");
        dialog.show();
        HttpRequest.getInverseGeocoding(latitude, longitude, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                GeoEntity entity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (entity == null) {
                    return;
                }
                // The located region names are joined and compared with the user's own city plus
                // county; e.g. user region "AB" against located "ABC" matches and fills the fields
                // directly.
                String address = entity.getCity().getValue()
                        + entity.getDist().getValue()
                        + entity.getTown().getValue();
                String szs = UserInfoKeeper.getCurrentUser().getCity();
                String szqx = UserInfoKeeper.getCurrentUser().getCounty();
                String region = szs + szqx;
                if (address != null) {
                    // A blank user region skips the check; otherwise a mismatch asks for
                    // confirmation, and confirming sets only the point text, leaving the district
                    // fields and codes unchanged.
                    if (address.indexOf(region) < 0 && region.trim().length() != 0) {
                        new MessageDialog(mContext,
                                "当前位置不在报送辖区内，是否采用当前位置?",
                                new MessageDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(AlertDialog dialog, Boolean confirm) {
                                        if (confirm) {
                                            tv_point.setText(latitude + "  " + longitude);
                                            dialog.dismiss();
                                        }
                                    }
                                }).show();
                    } else {
                        tv_szs.setText(entity.getCity().getValue());
                        tv_szqx.setText(entity.getDist().getValue());
                        et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString());
                        tv_point.setText(latitude + "  " + longitude);
                        getTown(latitude, longitude, entity);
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
     * 获取街道乡镇.
     */

    private void getTown(double latitude, double longitude, final GeoEntity entity) {
        final ProgressDialog dialog = showDiaolog("正在获取乡镇街道...");
        dialog.show();
        // This service takes the coordinate as "longitude,latitude", the reverse of the field
        // order used elsewhere here.
        HttpRequest.getTwon(longitude + "," + latitude, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (districtEntity == null) {
                    return;
                }
                tv_szz.setText(districtEntity.getCounty());
                // The address is the three district names followed by the POI from the
                // reverse-geocode result.
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + tv_szz.getText().toString() + entity.getPoi());

                // Only names are known at this point, so the codes are looked up from them.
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
     * Per-level caches of district lists so reopening a picker skips the request; setDistrict
     * clears the lower levels when a higher one changes, because their parent code has changed.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();

    /**
     * 根据信息得到各市信息areacode.
     */
    private void getCity(String parent, final GatherConfigs config) {
        // A non-empty cache for the requested level is shown directly; an empty list is treated as
        // not cached and fetched again.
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
        final String dialogTitle = title;
        // Fetches the children of the parent code ("" for the city level); town lists are passed
        // through filterList before they are cached and shown.
        HttpRequest.getCity(parent, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> result) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = result;
                        showDistrictDialog(config, result, dialogTitle);
                        break;
                    case SZQX:
                        cacheCountyList = result;
                        showDistrictDialog(config, result, dialogTitle);
                        break;
                    case SZZ:
                        cacheTownList = filterList(result);
                        showDistrictDialog(config, cacheTownList, dialogTitle);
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
     * 显示行政区划对话框.
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> result, String title) {
        // The dialog returns an index into result, which setDistrict uses to read the chosen
        // entry.
        String[] items = getCityItems(config, result);
        new SingleSelectedDialog(mContext
                , items
                , title
                , new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int temp, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, temp, result);
            }
        }).show();
    }

    /**
     * 根据得到的地址 赋值给控件。.
     *
     * @param config 市 区县 镇
     * @param temp   顺序
     * @param result 地址list
     */
    private void setDistrict(GatherConfigs config, int temp, List<CityEntity> result) {
        // Picking a level resets every level below it (names, codes and cached lists) and rebuilds
        // the address from the levels above, so a stale town can't remain under a new county.
        switch (config) {
            case SZS:
                String szs = result.get(temp).getCITY();
                cityCode = result.get(temp).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(szs);
                tv_szqx.setText("");
                tv_szz.setText("");
                et_dz.setText(szs);

                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                String szqx = result.get(temp).getCOUNTY();
                countyCode = result.get(temp).getCODE();
                townCode = "";
                tv_szqx.setText(szqx);
                tv_szz.setText("");
                et_dz.setText(tv_szs.getText().toString() + szqx);
                cacheTownList.clear();

                break;
            case SZZ:
                String szz = result.get(temp).getNAME();
                townCode = result.get(temp).getCODE();
                tv_szz.setText(szz);
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + szz);

                break;
        }
    }

    /**
     * 获取唯一的市县区areacode.
     */
    private void setGpsDistrictAreacode() {
        // Resolution starts below the deepest code already known: with countyCode only the town is
        // resolved, with only cityCode the county and then the town, otherwise the whole chain
        // from the city level.
        if (countyCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
        } else if (cityCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
        } else {
            setSignleDistrictAreacode(GatherConfigs.SZS, "");
        }
    }

    /**
     * 获取唯一的市县区areacode.
     *
     * @param config 配置
     * @param code   父节点代码
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String code) {
        // Chooses the progress message from the level being resolved.
        String msg = null;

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
        }
        final ProgressDialog dialog = showDiaolog(msg);
        dialog.show();
        HttpRequest.getCity(code, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> result) {
                dialog.dismiss();
                switch (config) {
                    case SZS:
                        // Each level matches the displayed name against the fetched list to get
                        // its code, then recurses one level down with that code as parent; the
                        // chain ends at the town level.
                        cityCode = getAreacode(config, result, tv_szs.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, result, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, result, tv_szz.getText().toString());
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
     * Builds the dialog without showing it, so callers call show(); it can be cancelled with back
     * but not by touching outside.
     */
    private ProgressDialog showDiaolog(String msg) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Opens the map in type 1 without the track, with the user point and the current point text;
     * tv_point must already exist.
     */
    private void showPointMapActivity() {
        //显示轨迹地图
        Intent intent = new Intent(this, DZXCMapActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("yhdGeo", yhdGeo);//用户点gps
        intent.putExtra("isShowGJ", false);
        intent.putExtra("currentGeo", tv_point.getText().toString().trim());
        startActivity(intent);
    }

    private void submit() {
        // getParams collects the form values with the codes, coordinates and record ids; a null or
        // empty result returns before any progress dialog or request.
        HashMap<String, String> params = getParams(false, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, values,gather_id);
        Logger.e(JsonUtil.toJson(params));
        if (params == null || params.size() == 0) {
            return;
        }
        showProgressDialog();
        // Uploads the params together with the newly picked images.
        HttpRequest.submitData(mContext, params, imgs, 1, new HttpCallback<Object>(this) {
            @Override
            public void onSuccess(BaseResponse response, Object result) {
                dismissProgressDialog();
                showToast(response.getMessage());
                // Only code 1 counts as success: a sticky SUBMIT event is posted so a later
                // subscriber still receives it, and the screen closes. Any other code shows the
                // message and keeps the form open.
                if (response.getCode() == 1) {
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
        // The activity is passed as click listener to the district and point helpers, so their
        // views' ids arrive here; the county picker needs a city code and the town picker needs a
        // county code first.
        switch (v.getId()) {
            case R.id.tv_szs:
                getCity("", GatherConfigs.SZS);//获取市级行政区划
                break;
            case R.id.tv_szqx:
                if (cityCode.length() == 0) {
                    showToast("请先选择市");
                    return;
                }
                getCity(cityCode, GatherConfigs.SZQX);//获取县级行政区划
                break;
            case R.id.tv_szz:
                if (countyCode.length() == 0) {
                    showToast("请先选择县");
                    return;
                }
                getCity(countyCode, GatherConfigs.SZZ);//获取镇级行政区划
                break;
            case R.id.tv_point:
                showPointMapActivity();
                break;

            case R.id.btn_submit:
                submit();
                break;

        }
    }
}
