/*
 * Loads a previously submitted gathering record and shows it as a form built from a server-side
 * field configuration, with resubmission allowed when editing is enabled. Loading runs as a chain:
 * init calls getData for the record's values, its onSuccess calls onFinish, which calls getImage
 * for the attached image files, whose onFinish calls getConfigForm, which ends in showConfigForm
 * building one view per configured field. The three district text views are kept in step with
 * cityCode, countyCode and townCode, either by dialog choices, by the map picker's result or by
 * the GPS lookup chain. submit hands the built views, the coordinates and those codes to getParams
 * and posts the result.
 */
package com.telriza.yjzs.modules.clfk;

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

/**
 * Screen for viewing and resubmitting a saved record; it also handles clicks on the point,
 * district and submit views it creates.
 */
public class NetDetailActivity extends BaseDetailAcitvity implements View.OnClickListener {

    private TextView tv_point, tv_szs, tv_szqx, tv_szz;
    private LinearLayout lay_container;
    private Button btn_submit, btn_save;

    private ZQSBDetailEntity detailEntity;
    private String resID;//采集配置表的ID
    private String resourceId;//数据库的ID
    /**
     * Read from the "isEdit" extra with default 0, so a missing extra gives a read-only screen
     * with the submit button hidden.
     */
    private int isEdit;//是否可编辑 0 不可编辑    1可编辑
    private TitleBuilder titleBuilder;
    private String token;
    private int id;//传递过来的ID
    /**
     * Null until getData succeeds; the title's right button and showConfigForm both check for this
     * before reading it.
     */
    private HashMap<String, Object> values;//根据ID获取到的value
    private EditText et_dz;
    /**
     * Built from the record's stored point in showConfigForm and replaced by the map picker's
     * result; it is handed to the map screen and to getParams.
     */
    private SimpleCoodinates coodinates;

    private final int REQUEST_POINT = 1;
    private final int REQUEST_LINE = 2;
    private final int REQUEST_AREA = 3;
    /**
     * Read once from the current user when the activity object is constructed, so a user must
     * already be kept by UserInfoKeeper at that moment.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    /**
     * Holds the input views in the same order as configEntities; submit passes this list to
     * getParams.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<Uri> imgs = new ArrayList<>();  //本地图片的路径
    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;
    /**
     * The three area codes start empty; the county and town click handlers test for emptiness to
     * force choosing from the top level down.
     */
    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";
    /**
     * Taken from the record's LAYER_FILES_ID, or null when that key is missing; it is used to
     * fetch images, to build the adapter's upload parameters and in submit.
     */
    private String file_id = null;
    private List<FileEntity> fileList = new ArrayList<>();
    private String type = "0";
    /**
     * Stays -1 unless the record's ID is non-empty and parsed in getData.
     */
    private int gather_id = -1;
    /**
     * Per-level district lists cached by getCity so reopening the same dialog needs no request; a
     * choice at a higher level clears the lower caches.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    /**
     * Shuts down the shared HYLocationUtil location instance when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HYLocationUtil.getInstance(this).closedLocation();
    }

    /**
     * Sets the title bar, reads the launch extras, resets the shared angle list, wires the buttons
     * and starts the load chain.
     */
    private void init() {
        titleBuilder = initTitle("历史填报详情");
        // The right title action opens FHNewDetailActivity with the config ID, database ID, and
        // the record's own ID and AREACODE.
        titleBuilder.setRightText("返回填报").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record's ID and area code are known only once its values have loaded.
                if (values == null) return;
                Intent intent = new Intent(NetDetailActivity.this, FHNewDetailActivity.class);
                intent.putExtra("resId", resID);
                intent.putExtra("resourceId", resourceId);
                intent.putExtra("dataID", values.get("ID").toString());
                intent.putExtra("areacode", values.get("AREACODE").toString());
                startActivity(intent);
            }
        });

        // resId, resourceId, isEdit and Id are the extras this screen expects; Id defaults to -1
        // when absent.
        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        isEdit = intent.getIntExtra("isEdit", 0);
        id = intent.getIntExtra("Id", -1);

        token = UserInfoKeeper.getCurrentUser().getToken();

        // Config.angles is a shared static list; it is emptied here so angles from an earlier
        // record are not shown, and getAngles replaces it when this record has any.
        if (Config.angles != null) Config.angles.clear();
        else Config.angles = new ArrayList<>();

        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        // The save button is always hidden on this screen, and submit is hidden as well when
        // isEdit is 0.
        btn_save.setVisibility(View.GONE);
        if (isEdit == 0)
            btn_submit.setVisibility(View.GONE);
        btn_submit.setOnClickListener(this);

        getData(token, resourceId, id, type);
    }

    /**
     * 获取当前修改的详情
     */
    private void getData(String token, String resourceId, int id, String type) {
        // The title's left text doubles as a loading indicator and is cleared again in onFinish.
        titleBuilder.setLeftText("     获取数据中...");
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getGatherDetil(token, resourceId, id, type))
                .subscribe(new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                //获取数据
                System.out.println("-------->>" + response.getResult().toString());
                // The result is parsed into a plain map keyed by field ID; ID and AREACODE must be
                // present, since both are read with toString.
                values = JSON.parseObject(response.getResult().toString(), HashMap.class);
                if (!TextUtils.isEmpty(values.get("ID").toString())) {
                    gather_id = Integer.parseInt(values.get("ID").toString());
                }
                file_id = values.get("LAYER_FILES_ID") == null ? null : values.get("LAYER_FILES_ID").toString();
                townCode = values.get("AREACODE").toString();
                getAngles(values);
                // Parent codes are cut from the town code by prefix, skipping one excluded code.
                // For example "330106001" gives countyCode "330106" from its first six characters
                // and cityCode "330100" from its first four plus "00".
                if (townCode.length() > 6 && !townCode.equals("330000000")) {
                    countyCode = townCode.substring(0, 6 );
                }
                if (townCode.length() > 4 && !townCode.equals("330000000")) {
                    cityCode = townCode.substring(0, 4) + "00";
                }
                // onFinish is called directly so the image request starts only after values,
                // file_id and the codes are set.
                onFinish();
            }

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
                getImage(file_id);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 获取关联角度
     */
    private void getAngles(HashMap<String, Object> values) {
        Object angles = values.get("angles");
        if (angles != null) {
            Config.angles = JsonUtil.jsonToList(angles.toString(), PhotoEntitySimple.class);
        }
    }

    /**
     * 获取图片
     */
    private void getImage(String file_id) {
        titleBuilder.setLeftText("     获取图片中...");
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getImages(token, file_id))
                .subscribe(new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                // A null result still calls onFinish, so the form is built even when the record
                // has no attachments.
                if (response.getResult() == null) {
                    onFinish();
                    return;
                }
                List<FileEntity> list = JsonUtil.jsonToList(response.getResult().toString(), FileEntity.class);
                for (int i = 0; i < list.size(); i++) {
                    FileEntity file = list.get(i);
                    String name = file.getNAME();
                    // The check is a substring match on four spellings only: "a.Jpg" is dropped,
                    // while "a.png.txt" is kept because it contains ".png".
                    if (name.indexOf(".png") >= 0
                            || name.indexOf(".jpg") >= 0
                            || name.indexOf(".JPG") >= 0
                            || name.indexOf(".PNG") >= 0) {
                        fileList.add(file);
                    }
                }
                onFinish();
            }

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
                getConfigForm();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 重新获取配置表 获取GatherConfigEntity
     */
    private void getConfigForm() {
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> list) {
                configEntities = list;
                showConfigForm();
            }
        });
    }

    /**
     * 显示配置表
     */
    private void showConfigForm() {
        // Old child views are removed first so a rebuilt form does not repeat fields on screen.
        lay_container.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        for (GatherConfigEntity config : configEntities) {
            GatherConfigs configType = getEnumByType(config.getType());
            String title = config.getName();
            String configId = config.getId();
            String isnotnull = config.getIsnotnull();
            String showstr = null;
            // values.get returns Object, so String.valueOf turns a number such as 12 into "12" for
            // display.
            if (values != null && values.get(configId) != null) {
                showstr = String.valueOf(values.get(configId));
            }
            String defaultX = config.getDefaultX();
            // The default is used only when the stored value is null or empty: a stored null with
            // default "0" shows "0", while a stored "5" stays "5".
            if (TextUtils.isEmpty(showstr) && !TextUtils.isEmpty(defaultX))
                showstr = defaultX;
            // Several field types share one builder: TEXTVIEW, INT_TYPE, SINGLE and STR_TYPE use
            // getEditText, while TEXTAREA and DECIMALS_TYPE use getEditTextArea.
            switch (configType) {
                case TEXTVIEW:
                case INT_TYPE://整形
                    EditText et_int = getEditText(lay_container, title, showstr, config, isEdit, isnotnull);
                    views.add(et_int);
                    break;
                case TEXTAREA:
                case DECIMALS_TYPE://小数
                    EditText et_area = getEditTextArea(lay_container, title, showstr, config, isEdit, isnotnull);
                    views.add(et_area);
                    break;
                case SINGLE:
                case STR_TYPE://字符串
                    EditText et_str = getEditText(lay_container, title, showstr, config, isEdit, isnotnull);
                    views.add(et_str);
                    break;
                case POINT:
                case POINT_TYPE:
                    Point point = parsePoint(showstr);
                    tv_point = getPointView(lay_container, title, point, config, isEdit, this, isnotnull);
                    // SimpleCoodinates takes the point's Y first and X second; onActivityResult
                    // and the map screen then work with these coordinates.
                    coodinates = new SimpleCoodinates(point.getY(), point.getX());
                    views.add(tv_point);
                    break;
                case SZS:
                    // The city and county fields receive the current user's own city and county
                    // names, trimmed, alongside the stored value.
                    String city = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, title, showstr, config, isEdit, this, city,isnotnull);
                    views.add(tv_szs);
                    break;
                case SZQX:
                    String county = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, title, showstr, config, isEdit, this, county,isnotnull);
                    views.add(tv_szqx);
                    break;
                case SZZ:
                    tv_szz = getSZZ(lay_container, title, showstr, config, isEdit, this,isnotnull);
                    views.add(tv_szz);
                    break;
                case DZ:
                case DZMS:
                    et_dz = getDZ(lay_container, title, showstr, config, isEdit,isnotnull);
                    views.add(et_dz);
                    break;
                case PIC:
                case PHOTO:
                    // The photo block always shows its flag marker, unlike the time field where
                    // the flag depends on isnotnull.
                    View layout_images = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    layout_images.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    ((TextView) layout_images.findViewById(R.id.title)).setText(title);
                    rv_images = (RecyclerView) layout_images.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(layoutManager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    String[] uploadPathParams = new String[]{getToken(), resourceId, file_id};
                    // The adapter is given the imgs list for newly added local pictures and
                    // fileList for pictures already on the server, so appending to imgs and
                    // notifying the adapter updates the grid.
                    adapter = new AddGridImgsAdapter(mContext, imgs, (ArrayList) fileList, uploadPathParams, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(layout_images);
                    break;
                // A time field is shown as a selectable text view and tagged with
                // GatherConfigs.TIME; its text is filled only when a value or default exists.
                case TIME:
                    View select_item = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        select_item.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) select_item.findViewById(R.id.tv_title)).setText(title);
                    TextView tv_select = (TextView) select_item.findViewById(R.id.tv_content);
                    views.add(tv_select);
                    tv_select.setTag(GatherConfigs.TIME);
                    if (!TextUtils.isEmpty(showstr)) {
                        tv_select.setText(showstr);
                    }
                    lay_container.addView(select_item);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The map picker returns coordinates, district names, address and district codes; all
            // three codes are overwritten, so the county and town caches are cleared to stop lists
            // from a previous parent being reused.
            case REQUEST_POINT:
                if (data != null) {
                    coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                    if (coodinates != null) {
                        // The point is shown as latitude, two spaces, longitude, matching the
                        // format used by the GPS lookup.
                        tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());
                    }
                    String szs = data.getExtras().getString("szs");
                    String szqx = data.getExtras().getString("szqx");
                    String szz = data.getExtras().getString("szz");
                    String dz = data.getStringExtra("address");

                    tv_szs.setText(szs);
                    tv_szqx.setText(szqx);
                    tv_szz.setText(szz);
                    et_dz.setText(dz);

                    cityCode = data.getExtras().getString("szsCode");
                    countyCode = data.getExtras().getString("szqxCode");
                    townCode = data.getExtras().getString("szzCode");
                    cacheCountyList.clear();
                    cacheTownList.clear();
                }
                break;
            // Each returned path becomes a file Uri appended to imgs, which the adapter shares, so
            // new pictures appear in the grid; a null or empty list leaves the form unchanged.
            case 5002:
                ArrayList<String> uris = data.getStringArrayListExtra("files");
                if (uris == null || uris.size() == 0)
                    return;
                for (String uri : uris) {
                    Uri localpath = Uri.fromFile(new File(uri));
                    imgs.add(localpath);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 根据GPS定位解析行政区划
     */
    private void getInverseGeocoding(double latitude, double longitude) {
        ProgressDialog dialog = showDiaolog("正在获取行政区划...");
        dialog.show();
        HttpRequest.getInverseGeocoding(latitude, longitude, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String str) {
                super.onNext(str);
                dialog.dismiss();

                final GeoEntity geo = JsonUtil.jsonToBean(str, GeoEntity.class);
                if (geo == null) return;
                // The located region string joins city, district and town names; userCity joins
                // the user's city and county. With user city "A" and county "B", a located "AB"
                // plus a town name matches and fills the fields, while "CD" plus a town name
                // triggers the dialog.
                String szs = geo.getCity().getValue() + geo.getDist().getValue() + geo.getTown().getValue();

                String userCity = UserInfoKeeper.getCurrentUser().getCity() + UserInfoKeeper.getCurrentUser().getCounty();

                if ((szs != null && szs.indexOf(userCity) < 0) && userCity.trim().length() != 0) {
                    MessageDialog messageDialog = new MessageDialog(mContext, "当前位置不在报送辖区内，是否采用当前位置?",
                            new MessageDialog.OnCloseListener() {
                                @Override
                                public void onClick(AlertDialog dialog, Boolean confirm) {
                                    // Confirming only sets the point text; the district fields and
                                    // address are left as they were.
                                    if (confirm) {
                                        tv_point.setText(latitude + "  " + longitude);
                                        dialog.dismiss();
                                    }
                                }
                            });
                    messageDialog.show();
                } else {
                    // Inside the user's area, the city and district names are filled, the address
                    // is set to their concatenation, and the town is looked up next.
                    tv_szs.setText(geo.getCity().getValue());
                    tv_szqx.setText(geo.getDist().getValue());
                    String adress = tv_szs.getText().toString() + tv_szqx.getText().toString();
                    et_dz.setText(adress);
                    tv_point.setText(latitude + "  " + longitude);
                    getTown(latitude, longitude, geo);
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
     * 根据经纬度获取乡镇
     */
    private void getTown(double lat, double lng, GeoEntity geo) {
        ProgressDialog dialog = showDiaolog("正在获取乡镇街道...");
        dialog.show();
        // The lookup string puts longitude before latitude, separated by a comma.
        HttpRequest.getTwon(lng + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                DistrictEntity district = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (district == null) return;
                tv_szz.setText(district.getCounty());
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
     * 获取行政区划节点
     */
    private void getCity(String parentId, final GatherConfigs config) {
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
        // Only reached on a cache miss; the fetched list is stored in that level's cache before
        // the dialog opens.
        showProgressDialog();
        HttpRequest.getCity(parentId, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> data) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = data;
                        showDistrictDialog(config, data, title);
                        break;
                    case SZQX:
                        cacheCountyList = data;
                        showDistrictDialog(config, data, title);
                        break;
                    case SZZ:
                        // Town lists pass through filterList before being cached and shown, so the
                        // cache holds the filtered list.
                        cacheTownList = filterList(data);
                        showDistrictDialog(config, cacheTownList, title);
                        break;
                }
            }
        });
    }

    /**
     * 显示弹窗
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> cityEntities, String title) {
        String[] items = getCityItems(config, cityEntities);
        SingleSelectedDialog dialog = new SingleSelectedDialog(mContext, items, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int pos, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, pos, cityEntities);
            }
        });
        dialog.show();
    }

    /**
     * 设置当前点击选择的行政区划
     */
    private void setDistrict(GatherConfigs config, int pos, List<CityEntity> cityEntities) {
        String name;
        switch (config) {
            case SZS:
                // Each level reads its label from a different getter: getCITY for cities,
                // getCOUNTY for counties and getNAME for towns.
                name = cityEntities.get(pos).getCITY();
                cityCode = cityEntities.get(pos).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(name);
                tv_szqx.setText("");
                tv_szz.setText("");
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                name = cityEntities.get(pos).getCOUNTY();
                countyCode = cityEntities.get(pos).getCODE();
                townCode = "";
                tv_szqx.setText(name);
                tv_szz.setText("");
                cacheTownList.clear();
                break;
            case SZZ:
                name = cityEntities.get(pos).getNAME();
                townCode = cityEntities.get(pos).getCODE();
                tv_szz.setText(name);
                break;
        }
    }

    /**
     * 获取当前定位后的所属区划的行政区代码:
     * 先从镇区开始解析  如果没有 继续从县市区解析 如果没有 继续从市解析
     */
    private void setGpsDistrictAreacode() {
        if (countyCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
        } else if (cityCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
        } else {
            setSignleDistrictAreacode(GatherConfigs.SZS, "");
        }
    }

    /**
     * 需要获取到市  县市区  镇级行政区划编码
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
        }
        final ProgressDialog dialog = showDiaolog(msg);
        dialog.show();
        HttpRequest.getCity(code, token, new HttpCallback<List<CityEntity>>(mContext) {

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> data) {
                dialog.dismiss();
                switch (config) {
                    case SZS:
                        // Each level's result is the parent code for the next request, so these
                        // steps run strictly in order and a failed request stops the chain at that
                        // level.
                        cityCode = getAreacode(config, data, tv_szs.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, data, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, data, tv_szz.getText().toString());
                        System.out.println("----------townCode->>" + townCode);
                        break;
                }
            }
        });
    }

    /**
     * 加载中...
     */
    private ProgressDialog showDiaolog(String money) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(money);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 打开地图选点
     */
    private void showPointMapActivity() {
        Intent mapIntent = new Intent(mContext, MapActivity.class);
        mapIntent.putExtra("type", 1);
        mapIntent.putExtra("szs", tv_szs.getText().toString());
        mapIntent.putExtra("szqx", tv_szqx.getText().toString());
        mapIntent.putExtra("szz", tv_szz.getText().toString());
        mapIntent.putExtra("formCityCode", cityCode);
        mapIntent.putExtra("formCountyCode", countyCode);
        mapIntent.putExtra("formTownCode", townCode);
        mapIntent.putExtra("SimpleCoodinates", coodinates);
        startActivityForResult(mapIntent, REQUEST_POINT);
    }

    /**
     * 提交数据
     */
    private void submit() {
        HashMap<String, String> params = getParams(false, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, values, gather_id);
        Logger.e(JsonUtil.toJson(params));
        // When getParams yields null or an empty map, nothing is sent.
        if (params == null || params.size() == 0)
            return;
        showProgressDialog();
        HttpRequest.submitData(mContext, params, imgs, 1, new HttpCallback<Object>(this) {
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponse response, Object data) {
                dismissProgressDialog();
                showToast(response.getMessage());
                // Only response code 1 posts the sticky SUBMIT event and closes the screen; any
                // other code shows the server message and leaves the form open for another try.
                if (response.getCode() == 1) {
                    EventBus.getDefault().postSticky(new EventMessage(EventCode.SUBMIT));
                    finish();
                }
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
                // Cities are the top level, so they are fetched with an empty parent ID.
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_szqx:
                // A county list needs a city code and a town list needs a county code, so each
                // level must be chosen after the one above it.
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
