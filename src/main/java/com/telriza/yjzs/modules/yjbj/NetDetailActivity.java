/*
 * Shows the detail of one reported alarm record and, when editing is allowed, lets the user change
 * and resubmit it. Loading runs as a chain: getData fetches the record into values and derives the
 * area codes, getImage fetches its image files, getConfigForm fetches the form configuration, and
 * showConfigForm builds one view per configuration entry, filled from values. Each view built is
 * appended to views in configuration order, and submit later passes that list to getParams. The
 * city, county and town pickers share cityCode, countyCode and townCode, and choosing a higher
 * level clears the lower levels and their cached lists.
 */
package com.telriza.yjzs.modules.yjbj;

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
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.adapter.AddGridImgsAdapter;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.dialog.SingleSelectedDialog;
import com.telriza.yjzs.modules.dzxc.DZXCMapActivity;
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
    /**
     * Taken from the "resId" extra and passed to the base form-configuration request, while
     * resourceId goes to the record, image and submit requests.
     */
    private String resID;
    private String resourceId;
    /**
     * Raw record returned by getGatherDetil, keyed by field id; showConfigForm reads each entry's
     * value from it by the configuration id.
     */
    private ZQSBDetailEntity detailEntity;

    private HashMap<String, Object> values;
    /**
     * Value of the "yhdGEO" field, kept so the map screen can be opened with it.
     */
    private String yhdGeo;
    private TextView tv_point;
    private TextView tv_szs, tv_szqx, tv_szz;
    private EditText et_dz;
    private LinearLayout lay_container;
    private Button btn_submit, btn_save;
    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;
    /**
     * Current point with latitude and longitude; starts from the parsed POINT field and can be
     * replaced by a map result, then goes into getParams.
     */
    private SimpleCoodinates coodinates;
    private final int REQUEST_POINT = 1;
    private final int REQUEST_LINE = 2;
    private final int REQUEST_AREA = 3;
    /**
     * Read once when the activity is constructed, so a current user must already be stored at that
     * point.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();

    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    private ArrayList<View> views = new ArrayList<>();

    /**
     * 0 means read-only: the submit button stays hidden, and the value is passed to every field
     * builder.
     */
    private int isEdit;
    private String token;
    /**
     * Local pictures picked during this session, as opposed to fileList, which holds image files
     * already stored on the server.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();
    /**
     * Area codes for the three district levels; an empty string means the level is unknown, and
     * onClick and setGpsDistrictAreacode both test for that.
     */
    private String cityCode = "", countyCode = "", townCode = "";
    private String file_id = null;
    private List<FileEntity> fileList = new ArrayList<>();
    private int id;// 数据id
    /**
     * Sent as the last argument of getGatherDetil.
     */
    private String type = "0";
    /**
     * Stays -1 unless the record carries a non-empty "ID".
     */
    private int gather_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location helper is a shared instance, so it is closed here to stop location work
        // once this screen is gone.
        HYLocationUtil.getInstance(this).closedLocation();
    }

    private void init() {
        titleBuilder = initTitle("报警详情");

        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        // Any value other than 0 keeps the submit button visible.
        isEdit = intent.getIntExtra("isEdit", 0);
        id = intent.getIntExtra("Id", -1);

        token = UserInfoKeeper.getCurrentUser().getToken();
        // Config.angles is static and shared, so it is emptied first; a record without "angles"
        // then cannot show angles left over from an earlier screen.
        if (Config.angles != null) {
            Config.angles.clear();
        } else {
            Config.angles = new ArrayList<>();
        }

        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        // Saving a draft is not offered here; only submit can be shown.
        btn_save.setVisibility(View.GONE);
        if (isEdit == 0) {
            btn_submit.setVisibility(View.GONE);
        }
        btn_submit.setOnClickListener(this);
        // Starts the load chain; the form is only built after the record and its images have been
        // fetched.
        getData(token, resourceId, id, type);
    }

    private void getData(String token, String resourceId, int id, String type) {
        titleBuilder.setLeftText("     获取数据中...");
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getGatherDetil(token, resourceId, id, type))
                .subscribe(new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response) {

                        System.out.println("-------->>"+response.getResult().toString());
                        // The whole result is parsed into a plain map, so every field value is
                        // read later by key with String.valueOf.
                        values = JSON.parseObject(response.getResult().toString(), HashMap.class);
                        if(!TextUtils.isEmpty(values.get("ID").toString()))
                            gather_id = Integer.parseInt(values.get("ID").toString());
                        // A missing "LAYER_FILES_ID" leaves file_id null, and that null is passed
                        // on to getImage and to the picture adapter.
                        file_id = values.get("LAYER_FILES_ID") == null ? null : values.get("LAYER_FILES_ID").toString();
                        townCode = values.get("AREACODE").toString();
                        getAngles(values);
                        // The county code is the first six characters of the stored area code.
                        // Example: "123456789" gives county "123456". The exact value "330000000"
                        // is excluded and leaves the county code empty.
                        if (townCode.length() > 6 && !townCode.equals("330000000")) {
                            countyCode = townCode.substring(0, 6);
                        }
                        // The city code keeps the first four characters and pads them with "00",
                        // so "123456789" gives "123400". A code of five or six characters sets
                        // only the city code, and one of four characters or fewer sets neither.
                        if (townCode.length() > 4 && !townCode.equals("330000000")) {
                            cityCode = townCode.substring(0, 4) + "00";// 设置市就写00
                        }

                        // Calls onFinish directly so the next step of the chain, getImage, starts
                        // once the record is parsed.
                        onFinish();
                    }

                    @Override
                    public void onFinish() {
                        titleBuilder.setLeftText("");
                        // Chains to the image request even when the record had no file id.
                        getImage(file_id);//image
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Replaces the shared angle list with the record's "angles" JSON; when the key is absent, the
     * list emptied in init stays in place.
     */
    private void getAngles(HashMap<String, Object> values) {
        Object angles1 = values.get("angles");
        if (angles1 != null) {
            List<PhotoEntitySimple> photoEntitySimples = JsonUtil.jsonToList(angles1.toString(), PhotoEntitySimple.class);
            Config.angles = photoEntitySimples;
        }
    }

    private void getImage(String file_id) {
        titleBuilder.setLeftText("     获取图片中...");
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getImages(token, file_id))
                .subscribe(new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // A null result skips filtering and goes straight on to building the form,
                        // leaving fileList as it was.
                        if (response.getResult() == null) {
                            onFinish();
                            return;
                        }
                        List<FileEntity> fileEntities = JsonUtil.jsonToList(response.getResult().toString(), FileEntity.class);
                        for (int i = 0; i < fileEntities.size(); i++) {
                            FileEntity fileEntity = fileEntities.get(i);
                            String NAME = fileEntity.getNAME();
                            // The name is matched as a substring with four fixed spellings, so
                            // "a.jpg" and "b.PNG" are kept while "c.Jpg" or "d.pdf" are dropped.
                            // Matches are appended to fileList, which is not cleared first.
                            if (NAME.indexOf(".png") >= 0 || NAME.indexOf(".jpg") >= 0 || NAME.indexOf(".JPG") >= 0 || NAME.indexOf(".PNG") >= 0) {
                                fileList.add(fileEntity);
                            }

                        }

                        onFinish();
                    }

                    @Override
                    public void onFinish() {
                        titleBuilder.setLeftText("");
                        // Building the form is the last step of the load chain and runs after the
                        // image list is settled.
                        getConfigForm();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getConfigForm() {
        // The base class fetches the configuration for resID, and the callback stores the entries
        // before the form is drawn from them.
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> configEntities) {
                NetDetailActivity.this.configEntities = configEntities;
                showConfigForm();
            }
        });
    }

    private void showConfigForm() {
        // Clears the container so that redrawing the form does not stack a second copy of the
        // fields.
        lay_container.removeAllViews();
        LayoutInflater from = getLayoutInflater();

        for (GatherConfigEntity entity : configEntities) {
            GatherConfigs configs = getEnumByType(entity.getType());
            String name = entity.getName();
            String mid = entity.getId();
            String checkNnull = entity.getIsnotnull();
            String value = null;
            if (values != null && values.get(mid) != null) {
                value = String.valueOf(values.get(mid));
            }
            String dfV = entity.getDefaultX();
            // A configured default is used only when the record has no value or an empty one.
            // Example: if the record lacks the key and the default is "0", the field shows "0".
            if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(dfV)) {
                value = dfV;
            }
            EditText et;
            switch (configs) {
                // TEXTVIEW, SINGLE and MULTIPLE are all drawn with the same plain edit text
                // builder; only TEXTAREA uses the multi-line one.
                case TEXTVIEW:
                    et = getEditText(lay_container, name, value, entity, isEdit, checkNnull);

                    if (mid.equals("yhdGEO")) {
                        yhdGeo = value;
                    }
                    views.add(et);
                    break;
                case TEXTAREA:
                    et = getEditTextArea(lay_container, name, value, entity, isEdit, checkNnull);
                    views.add(et);
                    break;
                case SINGLE:
                    et = getEditText(lay_container, name, value, entity, isEdit, checkNnull);
                    views.add(et);
                    break;
                case MULTIPLE:
                    et = getEditText(lay_container, name, value, entity, isEdit, checkNnull);
                    views.add(et);
                    break;
                case POINT:
                    Point point = parsePoint(value);
                    // The activity is passed as the click listener, so tapping the point, city,
                    // county or town views arrives in onClick.
                    tv_point = getPointView(lay_container, name, point, entity, isEdit, this, checkNnull);
                    // The parsed point's Y goes in as latitude and its X as longitude, matching
                    // the order the SimpleCoodinates constructor takes.
                    coodinates = new SimpleCoodinates(point.getY(), point.getX());
                    views.add(tv_point);
                    break;
                case SZS:
                    String city = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, name, value, entity, isEdit, this, city, checkNnull);
                    views.add(tv_szs);
                    break;
                case SZQX:
                    String county = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, name, value, entity, isEdit, this, county, checkNnull);
                    views.add(tv_szqx);
                    break;
                case SZZ:
                    tv_szz = getSZZ(lay_container, name, value, entity, isEdit, this, checkNnull);
                    views.add(tv_szz);
                    break;
                case DZ:
                    et_dz = getDZ(lay_container, name, value, entity, isEdit, checkNnull);
                    views.add(et_dz);
                    break;
                case PIC:
                    View pic = from.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    // The required-field marker appears only when isnotnull equals "true",
                    // ignoring case; a null or other value hides it.
                    if (checkNnull != null) {
                        if (checkNnull.equalsIgnoreCase("true")) {
                            View tv_flag = pic.findViewById(R.id.tv_flag);
                            tv_flag.setVisibility(View.VISIBLE);
                        }
                    }
                    rv_images = (RecyclerView) pic.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    // A four-column vertical grid with 10 dp spacing between cells.
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
                    layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    rv_images.setLayoutManager(layoutManager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10.0F)));
                    String[] strings = {getToken(),
                            resourceId,
                            file_id};
                    // The adapter shares the imgs list itself, so pictures appended in
                    // onActivityResult appear after notifyDataSetChanged. Server files come in
                    // through fileList, and token, resourceId and file_id through strings.
                    adapter = new AddGridImgsAdapter(mContext, imgs, (ArrayList<FileEntity>) fileList, strings, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(pic);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored, so a picker that is closed without a choice
        // changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_POINT:
                if (data != null) {
                    // 地图选点返回
                    coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                    if (coodinates != null) {
                        // The point text has the form "lat  lon", with two spaces between the
                        // numbers.
                        tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());// 用于最后提交
                    }
                    String tv_szsText = data.getExtras().getString("szs");
                    String tv_szqxText = data.getExtras().getString("szqx");
                    String tv_szzText = data.getExtras().getString("szz");
                    String etText = data.getStringExtra("address");
                    tv_szs.setText(tv_szsText);
                    tv_szqx.setText(tv_szqxText);
                    tv_szz.setText(tv_szzText);
                    et_dz.setText(etText);
                    // The area codes are replaced together with the labels, so both stay in step
                    // with the chosen place.
                    cityCode = data.getExtras().getString("szsCode");
                    countyCode = data.getExtras().getString("szqxCode");
                    townCode = data.getExtras().getString("szzCode");
                }
                break;
            case 5002:
                // 相册选取返回
                ArrayList<String> files = data.getStringArrayListExtra("files");
                if (files == null || files.size() == 0) {
                    return;
                }
                for (String file : files) {
                    // Each path is turned into a file Uri and added to the list that is shared
                    // with the adapter.
                    Uri fileUri = Uri.fromFile(new File(file));
                    imgs.add(fileUri);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据经纬度获取 行政区划
     *
     * @param lat
     * @param lon
     */
    private void getInverseGeocoding(double lat, double lon) {
        final ProgressDialog dialog = showDiaolog("正在获取行政区划...");
        dialog.show();
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String json) {
                super.onNext(json);
                dialog.dismiss();
                GeoEntity geoEntity = JsonUtil.jsonToBean(json, GeoEntity.class);
                if (geoEntity == null)
                    return;
                // The region from reverse geocoding is built as city + district + town, to be
                // compared with the user's own city + county.
                String geoAddress = geoEntity.getCity().getValue() + geoEntity.getDist().getValue() + geoEntity.getTown().getValue();
                String myAddress = UserInfoKeeper.getCurrentUser().getCity() + UserInfoKeeper.getCurrentUser().getCounty();
                if (geoAddress != null) {
                    // The location is treated as outside the user's area when the joined geocoded
                    // names do not contain the user's city + county and that text is not blank.
                    // Example: user "A市" + "B区" and geocode "A市B区C街道" contains it, so the in-area
                    // branch runs.
                    if (geoAddress.indexOf(myAddress) < 0 && myAddress.trim().length() != 0) {// 不在辖区内
                        MessageDialog messageDialog = new MessageDialog(mContext, "当前位置不在报送辖区内，是否采用当前位置?", new MessageDialog.OnCloseListener() {
                            @Override
                            public void onClick(AlertDialog dialog, Boolean confirm) {
                                if (confirm) {
                                    // When the user confirms an out-of-area location, only the
                                    // point text is set; the district labels and codes stay
                                    // unchanged.
                                    tv_point.setText(lat + "  " + lon);
                                    dialog.dismiss();
                                }
                            }
                        });
                        messageDialog.show();
                    } else {// 在辖区内
                        tv_szs.setText(geoEntity.getCity().getValue());
                        tv_szqx.setText(geoEntity.getDist().getValue());
                        et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString());
                        tv_point.setText(lat + "  " + lon);
                        // A second request fills in the town and the area codes after city and
                        // county are set from the geocode.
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

    private void getTown(double lat, double lon, final GeoEntity geoEntity) {
        final ProgressDialog dialog = showDiaolog("正在获取乡镇街道...");
        dialog.show();
        // The town lookup takes the point as "lon,lat", with longitude first, unlike the point
        // text.
        String point = lon + "," + lat;
        HttpRequest.getTwon(point, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String json) {
                super.onNext(json);
                dialog.dismiss();
                DistrictEntity entity = JsonUtil.jsonToBean(json, DistrictEntity.class);
                if (entity == null)
                    return;
                tv_szz.setText(entity.getCounty());
                // The address becomes city + county + town followed by the geocoded point of
                // interest.
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + tv_szz.getText().toString() + geoEntity.getPoi());
                // The codes for the names just written are looked up afterwards, because the
                // labels are filled from text and carry no codes.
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
     * One cache per district level; a non-empty cache is shown without a request, and setDistrict
     * clears the lower caches when a higher level changes.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();

    /**
     * 根据行政区划代码获取区划列表
     *
     * @param townCode
     * @param config
     */
    private void getCity(String townCode, final GatherConfigs config) {
        String title = "";
        if (config == GatherConfigs.SZS) {
            title = "请选择市";
            // A cache hit shows the dialog at once and skips both the request and the progress
            // dialog.
            if (cacheCityList.size() > 0) {// 有缓存
                showDistrictDialog(config, cacheCityList, title);
                return;
            }
        } else if (config == GatherConfigs.SZQX) {
            title = "请选择县市区";
            if (cacheCountyList.size() > 0) {// 有缓存
                showDistrictDialog(config, cacheCountyList, title);
                return;
            }
        } else {
            title = "请选择乡镇街道";
            if (cacheTownList.size() > 0) {// 有缓存
                showDistrictDialog(config, cacheTownList, title);
                return;
            }
        }

        final String finalTitle = title;
        showProgressDialog();
        // Fetches the children of townCode; onClick passes an empty code for the city level, the
        // city code for counties and the county code for towns.
        HttpRequest.getCity(townCode, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> data) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = data;
                        showDistrictDialog(config, data, finalTitle);
                        break;
                    case SZQX:
                        cacheCountyList = data;
                        showDistrictDialog(config, data, finalTitle);
                        break;
                    case SZZ:
                        // Only the town list passes through filterList, and the filtered list is
                        // both cached and shown.
                        cacheTownList = filterList(data);// 过滤
                        showDistrictDialog(config, cacheTownList, finalTitle);
                        break;

                }

            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> mList, String title) {
        String[] mStrings = getCityItems(config, mList);
        SingleSelectedDialog dialog = new SingleSelectedDialog(mContext, mStrings, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int position, AlertDialog dialog) {
                dialog.dismiss();
                // The same list that built the labels is passed on, so the clicked position
                // indexes the matching entry.
                setDistrict(config, position, mList);
            }
        });
        dialog.show();
    }

    private void setDistrict(GatherConfigs config, int position, List<CityEntity> mList) {
        switch (config) {
            case SZS:
                // Each level reads a different name field from the entry: getCITY for cities,
                // getCOUNTY for counties and getNAME for towns.
                String city = mList.get(position).getCITY();
                cityCode = mList.get(position).getCODE();
                // Choosing a city clears the county and town codes, labels and caches, and resets
                // the address to the city name alone.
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

                String county = mList.get(position).getCOUNTY();
                countyCode = mList.get(position).getCODE();
                // Choosing a county clears the town code, label and cache, and sets the address to
                // city + county.
                townCode = "";
                tv_szqx.setText(county);
                tv_szz.setText("");
                et_dz.setText(tv_szs.getText().toString() + county);

                cacheTownList.clear();
                break;
            case SZZ:
                String town = mList.get(position).getNAME();
                townCode = mList.get(position).getCODE();
                tv_szz.setText(town);
                // Choosing a town keeps the higher levels and sets the address to city + county +
                // town.
                et_dz.setText(tv_szs.getText().toString() + tv_szqx.getText().toString() + town);
                break;
            default:
                break;
        }
    }

    private void setGpsDistrictAreacode() {
        // The code cascade starts at the lowest level whose parent code is already known: with a
        // county code only the town is resolved, with only a city code the county and then the
        // town, and with neither all three levels in turn.
        if (countyCode.length() > 0) {// 最后一级
            setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
        } else if (cityCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
        } else {
            setSignleDistrictAreacode(GatherConfigs.SZS, "");
        }
    }

    private void setSignleDistrictAreacode(final GatherConfigs configs, String areaCode) {

        String message = "加载中...";
        switch (configs) {
            case SZS:
                message = "正在获取 市级行政区划编码...";
                break;
            case SZQX:
                message = "正在获取 县级行政区划编码...";
                break;
            case SZZ:
                message = "正在获取 镇级行政区划编码...";
                break;
            default:
                break;
        }
        final ProgressDialog dialog = showDiaolog(message);
        dialog.show();

        // Lists the children of areaCode and finds the entry whose name matches the current label
        // text through getAreacode.
        HttpRequest.getCity(areaCode, token, new HttpCallback<List<CityEntity>>(mContext) {


            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> data) {
                dialog.dismiss();
                switch (configs) {
                    case SZS:
                        cityCode = getAreacode(configs, data, tv_szs.getText().toString());
                        // Each success starts the next lower level with the code just found, so
                        // the levels resolve one after another and the town level ends the chain.
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(configs, data, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(configs, data, tv_szz.getText().toString());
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

    /**
     * Returns the dialog without showing it, so callers must call show. The back key can cancel
     * it, but a touch outside cannot.
     */
    private ProgressDialog showDiaolog(String message) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void showPointMapActivity() {
        Intent intent = new Intent(this, DZXCMapActivity.class);
        // The map screen receives type 1, the stored yhdGeo value, isShowGJ set to false, and the
        // current point text as currentGeo.
        intent.putExtra("type", 1);
        intent.putExtra("yhdGeo", yhdGeo);
        intent.putExtra("isShowGJ", false);
        intent.putExtra("currentGeo", tv_point.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * 提交数据
     */
    private void submit() {
        // The views, the point, the local pictures, the three area codes, file_id, the raw record
        // and gather_id all go to the base class to build the request fields.
        HashMap<String, String> params = getParams(false, token, resourceId, collectId,
                views, coodinates, imgs, townCode, cityCode, countyCode, file_id,values,gather_id);
        Logger.e(JsonUtil.toJson(params));
        // When getParams returns null or an empty map, nothing is sent and no progress dialog is
        // shown.
        if (params == null || params.size() == 0) {
            return;
        }

        showProgressDialog();
        HttpRequest.submitData(mContext, params, imgs, 1, new HttpCallback<Object>(this) {
            @Override
            public void onSuccess(BaseResponse response, Object data) {
                dismissProgressDialog();
                showToast(response.getMessage());
                // Only code 1 counts as success. The event is posted sticky so that a screen
                // registering later still receives the refresh, and then this screen closes; any
                // other code shows the message and keeps the form open.
                if (response.getCode() == 1) {
                    EventBus.getDefault().postSticky(new EventMessage(EventCode.SUBMIT));//提醒刷新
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
            case R.id.tv_szs:
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_szqx:
                // The county picker needs a city code first, and the town picker below needs a
                // county code, since each list is fetched with its parent's code.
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
            case R.id.btn_submit:
                submit();
                break;
        }
    }
}
