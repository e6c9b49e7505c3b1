/*
 * Builds a data-entry form from a field configuration fetched by the base class, lets the user
 * fill it in, fix a location and district, attach photos, and submits the result. init reads the
 * intent extras and the user's token, then asks for the configuration. The callback adjusts two
 * required flags and renders each field into lay_container, collecting the input views in form
 * order. After rendering, a one-shot location fix is reverse geocoded to fill the city, county and
 * town names, and a chain of district-list requests then resolves their codes by matching those
 * names. The district pickers, the map screen, the photo results and submit all read and write the
 * shared code fields, caches, image list and point.
 */
package com.telriza.yjzs.modules.qpjf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.pickerview.TimePickerView;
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
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.kit.tools.HYDateUtils;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the listener for the one-shot location fix started after the form is drawn, and as the
 * click handler that onClick routes by view id among the point field, the submit button and the
 * three district fields.
 */
public class NewDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {

    private TitleBuilder titleBuilder;
    /**
     * Resource id sent with the token to fetch the form configuration.
     */
    private String resID;
    /**
     * Resource id passed into getParams when the form is submitted.
     */
    private String resourceId;
    private EditText et_dz;
    private TextView tv_point;
    private TextView tv_szs;
    private TextView tv_szqx;
    private TextView tv_szz;
    /**
     * Current point as latitude and longitude. It is set from a saved POINT value, from the
     * location fix or from the map screen, sent to the map screen and used in submit.
     */
    private SimpleCoodinates coodinates;
    private Point pt;
    /**
     * Request code for the map screen; onActivityResult matches on it to read back the chosen
     * point and district.
     */
    private final int REQUEST_POINT = 1;

    private Button btn_submit;
    private Button btn_save;

    private LinearLayout lay_container;
    /**
     * Progress dialog shown while the first location fix is awaited; onReceiveLocation dismisses
     * it.
     */
    private ProgressDialog posDialog;

    private ZQSBDetailEntity detailEntity;
    /**
     * When non-null, holds prefill values keyed by field id. When null, each field falls back to
     * its configured default.
     */
    private HashMap<String, Object> values;
    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;

    /**
     * Read when the activity is constructed, so a current user must already be set by then.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    /**
     * Input views in the order their fields were rendered; getParams reads the form values from
     * this list.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Image URIs shared with the grid adapter and uploaded on submit. Submit refuses to send while
     * this list is empty.
     */
    private ArrayList<Uri> imgs = new ArrayList<Uri>();
    /**
     * An empty code means that level is not chosen yet. onClick blocks the county and town pickers
     * until their parent code is set, and setGpsDistrictAreacode picks its starting level from
     * these codes.
     */
    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";
    private String token;
    private int id;
    private int isEdit;
    private String file_id = null;
    private List<FileEntity> fileList = new ArrayList<>();
    private String type = "0";
    /**
     * Passed unchanged to getParams on submit.
     */
    private int gather_id = -1;

    /**
     * District lists per level, reused so a picker need not refetch. A child cache is cleared
     * whenever its parent code changes, because the list depends on that parent.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();

    /**
     * Content views of the QPGD and ZHQK select fields, whose rows are shown or hidden by the
     * answer chosen for CZQPJF.
     */
    private ArrayList<View> optionsView = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    /**
     * The token and resource id must be read before getConfigForm runs, because that request uses
     * them. Only the submit button is offered; the save button is hidden.
     */
    private void init() {

        titleBuilder = initTitle("切坡建房填报");

        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        pt = (Point) intent.getExtras().getSerializable("pt");
        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setVisibility(View.GONE);

        btn_submit.setOnClickListener(this);
        getConfigForm();
    }

    /**
     * The callback forces BDCDYH to be optional and DZ to be required, whatever the server sent.
     * It then hands the list to changeConfigEntities before rendering, so the rendered form
     * reflects both adjustments.
     */
    private void getConfigForm() {
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> _configEntities) {
                for (int i = 0; i < _configEntities.size(); i++) {
                    GatherConfigEntity config = _configEntities.get(i);
                    if (config.getId() != null && config.getId().equals("BDCDYH")) {
                        config.setIsnotnull("false");
                    }
                    if (config.getId() != null && config.getId().equals("DZ")) {
                        config.setIsnotnull("true");
                    }
                    configEntities.add(config);
                }
                changeConfigEntities(configEntities);
                showConfigForm();
            }
        });
    }

    /**
     * Each field's value is taken from values first and falls back to defaultX when that is empty.
     * For example, if values has no DZ entry and defaultX is "x", the field starts as "x". An
     * empty string stored in values also falls back, because TextUtils.isEmpty treats it as empty.
     */
    private void showConfigForm() {
        lay_container.removeAllViews();
        optionsView.clear();
        LayoutInflater inflater = getLayoutInflater();
        for (final GatherConfigEntity configEntity : configEntities) {
            GatherConfigs type = getEnumByType(configEntity.getType());
            String title = configEntity.getName();
            String fieldName = configEntity.getId();
            String isnotnull = configEntity.getIsnotnull();
            String value = null;
            if (null != values && values.get(fieldName) != null) {
                value = String.valueOf(values.get(fieldName));
            }
            String defaultX = configEntity.getDefaultX();
            if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(defaultX)) {
                value = defaultX;
            }
            switch (type) {
                case SELECT: // 下拉选择
                    List<GatherConfigEntity.OptionEntity> optionEntities = configEntity.getOptions();
                    View select = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    // The required marker appears only when isnotnull equals "true", ignoring
                    // case; a null flag is treated as optional.
                    if (null != isnotnull && isnotnull.equalsIgnoreCase("true")) {
                        select.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    TextView tv_title = (TextView) select.findViewById(R.id.tv_title);
                    tv_title.setText(title);
                    TextView tv_content = (TextView) select.findViewById(R.id.tv_content);
                    // 默认隐藏，选择切坡建房为“是”时显示
                    if (fieldName.equals("QPGD") || fieldName.equals("ZHQK")) {
                        // hideParentView hides the row that contains the view, so the content
                        // view's parent must be a ViewGroup.
                        optionsView.add(tv_content);
                        hideParentView(tv_content);
                    }
                    views.add(tv_content);
                    // options and checkeds run parallel to optionEntities. A stored value that
                    // matches an option marks that option checked and shows it as the text. Only
                    // the first checked option is flagged in checkeds. For example, with options
                    // [A, B] and value B, the text becomes B and checkeds becomes [false, true].
                    String[] options = new String[optionEntities.size()];
                    boolean[] checkeds = new boolean[optionEntities.size()];
                    boolean isSetCheck = false;
                    for (int i = 0; i < optionEntities.size(); i++) {
                        GatherConfigEntity.OptionEntity option = optionEntities.get(i);
                        options[i] = option.getField();
                        if (option.getField().equals(value)) {
                            tv_content.setText(option.getField());
                            optionEntities.get(i).setChecked(true);
                        }
                        if (!isSetCheck && optionEntities.get(i).isChecked()) {
                            checkeds[i] = optionEntities.get(i).isChecked();
                            isSetCheck = true;
                        }
                    }
                    select.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The dialog receives the option labels and the preselection built
                            // above. Its which index therefore points into options.
                            SelectItemDialog dialog = new SelectItemDialog(NewDetailActivity.this, configEntity.getName(), options, checkeds, true);
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_content.setText(options[which]);

                                    // 切坡建房判断
                                    if (fieldName.equals("CZQPJF")) {
                                        for (View optionView : optionsView) {
                                            // Any answer other than 是 hides the QPGD and ZHQK
                                            // rows. The loop covers every view collected in
                                            // optionsView while the form was built.
                                            if (options[which].equals("是")) {
                                                showParentView(optionView);
                                            } else {
                                                hideParentView(optionView);
                                            }
                                        }

                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                    lay_container.addView(select);
                    break;
                case TEXT:
                    final EditText et_content = getEditText(lay_container, title, value, configEntity, 1, isnotnull);
                    if (fieldName.equals("JGRQ")) {// 竣工时间
                        // The date field is made non-focusable, so tapping it opens the date
                        // picker instead of the keyboard.
                        et_content.setFocusable(false);
                        et_content.setFocusableInTouchMode(false);
                        et_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTimeControl(et_content);
                            }
                        });
                    }
                    if (fieldName.equals("DSCS")) {
                        et_content.setInputType(InputType.TYPE_CLASS_NUMBER);//只让输入数字
                    }
                    views.add(et_content);
                    break;
                case DZ:
                    et_dz = getDZ(lay_container, "地理位置", value, configEntity, 1, isnotnull);
                    views.add(et_dz);
                    break;
                case SZS:
                    // The user's city value is trimmed and passed to getSZS, together with this
                    // activity as the click listener for the field.
                    String szsCode = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, title, value, configEntity, 1, this, szsCode, isnotnull);
                    views.add(tv_szs);
                    break;
                case SZQX:
                    String szqxCode = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, title, value, configEntity, 1, this, szqxCode, isnotnull);
                    views.add(tv_szqx);
                    break;
                case PERSON:

                    break;
                case TEL:

                    break;
                case SLIDER:

                    break;
                case NUM:

                    break;
                case CAMERA:

                    break;
                case MONEY:

                    break;
                case TEXTAREA:
                    EditText etArea = getEditTextArea(lay_container, title, value, configEntity, 1, isnotnull);
                    views.add(etArea);
                    break;
                case SZZ:
                    TextView szz = getSZZ(lay_container, title, value, configEntity, 1, this, isnotnull);
                    tv_szz = szz;
                    views.add(szz);
                    break;
                case POINT:
                    if (!HYStringUtils.isEmpty(value)) {
                        // The saved text is parsed into a point. SimpleCoodinates takes latitude
                        // first, so Y becomes the latitude and X the longitude.
                        Point point = parsePoint(value);
                        tv_point = getPointView(lay_container, title, point, configEntity, 1, this, isnotnull);
                        coodinates = new SimpleCoodinates(point.getY(), point.getX());
                        views.add(tv_point);
                    } else {
                        tv_point = getPointView(lay_container, title, null, configEntity, 1, this, isnotnull);
                        views.add(tv_point);
                    }

                    break;
                case PICTURES:
                    View picView = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    if (null != isnotnull && isnotnull.equalsIgnoreCase("true")) {
                        picView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    rv_images = (RecyclerView) picView.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    // Images are laid out in a four-column grid with 10dp spacing. The adapter
                    // shares imgs, so items added in onActivityResult appear once it is notified.
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(layoutManager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    adapter = new AddGridImgsAdapter(NewDetailActivity.this, imgs, 1);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(picView);
                    break;
                case PICTURE:

                    break;
                case RADIO:

                    break;
                case DZBDW:

                    break;
                default:

                    break;
            }
        }
        // The location request starts only after every field is built, because its geocoding
        // results are written into the point and district views created above.
        posDialog = showDiaolog("获取位置中...");
        posDialog.show();
        HYLocationUtil.getInstance(this).startLocation(this);

    }

    /**
     * Hides the whole row that contains the view, not just the view itself.
     */
    private void hideParentView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.setVisibility(View.GONE);
    }

    private void showParentView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.setVisibility(View.VISIBLE);
    }

    /**
     * Calendar months are zero-based, so the selectable range runs from the 23rd of January 2013
     * to the 28th of December 2029, with today preselected.
     */
    private void showTimeControl(final EditText editText) {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        TimePickerView pvTime = new TimePickerView.Builder(NewDetailActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is formatted by HYDateUtils and written into the field,
                // replacing any text it held.
                String time = HYDateUtils.getDateTimeToString1(date);
                editText.setText(time);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        pvTime.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch is on the result code, so any result other than RESULT_OK is ignored,
        // whatever the request.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_POINT:
                        if (null != data) {
                            coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                            if (null != coodinates) {
                                // The point is shown as latitude and longitude separated by two
                                // spaces, the same format getInverseGeocoding uses.
                                tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());

                            }
                            String szs = data.getExtras().getString("szs");
                            String szqx = data.getExtras().getString("szqx");
                            String szz = data.getExtras().getString("szz");
                            data.getStringExtra("address");
                            tv_szs.setText(szs);
                            tv_szqx.setText(szqx);
                            tv_szz.setText(szz);

                            // The codes are replaced from the extras. The county and town caches
                            // are then cleared, because they were built for the previous parent
                            // codes.
                            cityCode = data.getExtras().getString("szsCode");
                            countyCode = data.getExtras().getString("szqxCode");
                            townCode = data.getExtras().getString("szzCode");
                            cacheCountyList.clear();
                            cacheTownList.clear();
                            // the drawing map hands back only the point: the district is worked out for it
                            if (!data.hasExtra("szs") && null != coodinates) {
                                // Clearing the city and county codes makes setGpsDistrictAreacode,
                                // reached later through getTown, start again from the city level
                                // for the new point.
                                cityCode = countyCode = "";
                                getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
                            }

                        }
                        break;
                    case 5001: // 拍照
                        // Requires data to be non-null. The image URI is read from the static
                        // field Camera2Activity.imageUriFromCamera, and its angle record goes into
                        // Config.angles, so the two lists grow in step.
                        PhotoEntitySimple angle = (PhotoEntitySimple) data.getExtras().getSerializable("photo");
                        imgs.add(Camera2Activity.imageUriFromCamera);
                        Config.angles.add(angle);
                        adapter.notifyDataSetChanged();
                        break;
                    case 5002: // 相册
                        ArrayList<String> photos = data.getStringArrayListExtra("files");
                        // A gallery result with a missing or empty list returns without changes.
                        // Otherwise each path is wrapped as a file URI and appended.
                        if (photos == null || photos.size() == 0) {
                            return;
                        }
                        for (String path : photos) {
                            Uri uri = Uri.fromFile(new File(path));
                            imgs.add(uri);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
            default:

                break;
        }
    }

    /**
     * 获取逆地理编码
     */
    private void getInverseGeocoding(final double lat, final double lon) {
        final ProgressDialog dialog = showDiaolog("正在获取行政区划...");
        dialog.show();
        // On a response, the city, district and town names are joined and tested for containing
        // the user's city and county joined together. A blank user value accepts any location. For
        // example, user values "A" and "B" give "AB", and a response of A, B and C gives "ABC",
        // which contains "AB", so the fields are filled at once.
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String jsonStr) {
                super.onNext(jsonStr);
                dialog.dismiss();
                GeoEntity geo = JsonUtil.jsonToBean(jsonStr, GeoEntity.class);
                // A reply that does not parse to a GeoEntity ends the flow silently; the progress
                // dialog was already dismissed.
                if (null == geo) {
                    return;
                }
                String gpsDistrict = geo.getCity().getValue()
                        + geo.getDist().getValue()
                        + geo.getTown().getValue();
                String userDistrict = UserInfoKeeper.getCurrentUser().getCity()
                        + UserInfoKeeper.getCurrentUser().getCounty();
                if (null != gpsDistrict) {
                    if (gpsDistrict.indexOf(userDistrict) >= 0 || userDistrict.trim().length() == 0) {
                        tv_szs.setText(geo.getCity().getValue());
                        tv_szqx.setText(geo.getDist().getValue());
                        tv_point.setText(lat + "  " + lon);
                        //获取乡镇信息，设置Area Code...
                        getTown(lat, lon, geo);
                    } else {
                        // Outside the user's area, a prompt is shown; the district fields and the
                        // point text change only if the user confirms.
                        new MessageDialog(mContext, "当前位置不在报送辖区内，是否采用当前位置?",
                                new MessageDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(AlertDialog dialog, Boolean confirm) {
                                        dialog.dismiss();
                                        if (confirm) {
                                            tv_szs.setText(geo.getCity().getValue());
                                            tv_szqx.setText(geo.getDist().getValue());
                                            tv_point.setText(lat + "  " + lon);
                                            getTown(lat, lon, geo);
                                        }
                                    }
                                }).show();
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
     * 获取镇信息
     */
    private void getTown(final double lat, final double lon, final GeoEntity geo) {
        final ProgressDialog dialog = showDiaolog("正在获取乡镇街道...");
        dialog.show();
        // The request sends longitude first, as "lon,lat".
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String jsonStr) {
                super.onNext(jsonStr);
                dialog.dismiss();
                DistrictEntity district = JsonUtil.jsonToBean(jsonStr, DistrictEntity.class);
                if (null == district) {
                    return;
                }
                // The town text comes from the response's county value. setGpsDistrictAreacode
                // then resolves the codes by matching the displayed names.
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
    //*****************设置所在行政区划****************

    /**
     * 获取市、县/市/区、乡/镇/街道
     */
    private void getCity(String parentCode, final GatherConfigs config) {
        // The level is chosen from config: SZS for the city, SZQX for the county, and anything
        // else for the town. A cached list for that level is shown at once without a request.
        String title = "";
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
        final String finalTitle = title;
        HttpRequest.getCity(parentCode, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> list) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = list;
                        showDistrictDialog(config, list, finalTitle);
                        break;
                    case SZQX:
                        cacheCountyList = list;
                        showDistrictDialog(config, list, finalTitle);
                        break;
                    case SZZ:
                        // The town list is passed through filterList before it is cached and
                        // shown. An empty response leaves an empty cache, so the next tap fetches
                        // again.
                        cacheTownList = filterList(list);
                        showDistrictDialog(config, cacheTownList, finalTitle);
                        break;
                    default:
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
     * 显示地区选择Dialog
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> cityList, String tip) {
        // getCityItems builds the labels from cityList, so the index the dialog returns points
        // into the same list passed on to setDistrict.
        String[] cityArray = getCityItems(config, cityList);
        SingleSelectedDialog dialog = new SingleSelectedDialog(mContext, cityArray, tip,
                new SingleSelectedDialog.OnSingleSelectedClickListener() {
                    @Override
                    public void onClick(int index, AlertDialog dialog) {
                        dialog.dismiss();
                        setDistrict(config, index, cityList);
                    }
                });
        dialog.show();
    }

    private void setDistrict(GatherConfigs config, int index, List<CityEntity> cityList) {
        // Choosing a higher level clears the codes, texts and caches of every level below it, so a
        // county or town never stays paired with a different parent. Each level reads its label
        // from a different getter: getCITY, getCOUNTY or getNAME.
        switch (config) {
            case SZS:
                String szs = cityList.get(index).getCITY();
                cityCode = cityList.get(index).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(szs);
                tv_szqx.setText("");
                tv_szz.setText("");
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                String szqx = cityList.get(index).getCOUNTY();
                countyCode = cityList.get(index).getCODE();
                townCode = "";
                tv_szqx.setText(szqx);
                tv_szz.setText("");
                cacheTownList.clear();
                break;
            case SZZ:
                String szz = cityList.get(index).getNAME();
                townCode = cityList.get(index).getCODE();
                tv_szz.setText(szz);
                break;
            default:
                break;
        }
    }

    /**
     * 更新地址编码
     */
    private void setGpsDistrictAreacode() {

        // Starts at the deepest level whose parent code is known. If both codes are empty it
        // starts at the city level with an empty parent, then resolves the county and the town in
        // turn. If countyCode is already set, only the town is resolved.
        if (countyCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
        } else if (cityCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
        } else {
            setSignleDistrictAreacode(GatherConfigs.SZS, "");
        }
    }

    /**
     * 更新单级地址编码
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String parentCode) {
        // Each level's success resolves its code by matching the displayed name with getAreacode,
        // then requests the next level with that code. The chain makes at most three requests and
        // ends at the town.
        String tip;
        switch (config) {
            case SZS:
                tip = "正在获取 市级行政区划编码...";
                break;
            case SZQX:
                tip = "正在获取 县级行政区划编码...";
                break;
            case SZZ:
                tip = "正在获取 镇级行政区划编码...";
                break;
            default:
                tip = "加载中...";
                break;

        }
        final ProgressDialog dialog = showDiaolog(tip);
        dialog.show();
        HttpRequest.getCity(parentCode, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> list) {
                dialog.dismiss();
                switch (config) {
                    case SZS:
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
                    default:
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
    //*****************设置所在行政区划**************

    private ProgressDialog showDiaolog(String tip) {
        // The dialog can be cancelled with Back but not by touching outside it. Callers must call
        // show themselves.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(tip);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void showPointMapActivity() {
        // Passes the current names, codes and point so the map screen can start from them. Its
        // answer comes back through onActivityResult under REQUEST_POINT.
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

    //提交数据
    private void submit() {
        // getParams builds the request from the collected views and the current point, codes and
        // images. A null or empty map stops the submission before the image check.
        HashMap<String, String> params = super.getParams(false, token, resourceId, collectId,
                views, coodinates, imgs, townCode, cityCode, countyCode, file_id, values, gather_id);
        if (null == params || params.size() == 0) return;

        if (imgs.size() == 0) {
            showToast("请输入图片");
            return;
        }
        String geo = params.get("GEO");
        // The geometry value is moved from the GEO key to fwGEO. A status of 1, the user's name
        // and organisation, and today's date as year-month-day are then added.
        params.remove("GEO");
        params.put("fwGEO", geo);
        params.put("STATUS", "1");
        params.put("DCR", UserInfoKeeper.getCurrentUser().getTruename());
        params.put("DCDW", UserInfoKeeper.getCurrentUser().getOrgname());
        Date day = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        params.put("TBRQ", df.format(day));
        Logger.e(JsonUtil.toJson(params));
        showProgressDialog();
        HttpRequest.submitData(mContext, params, imgs, 0, new HttpCallback<Object>(this) {

            @Override
            public void onSuccess(BaseResponse response, Object data) {
                dismissProgressDialog();
                showToast(response.getMessage());
                // Only a response code of 1 posts the sticky SUBMIT event and closes the screen.
                // Any other code leaves the form open with the server's message shown.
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
        switch (v.getId()) {
            case R.id.tv_point://点位
                showPointMapActivity();
                break;
            case R.id.btn_submit://提交
                submit();
                break;
            //行政区划
            case R.id.tv_szs:
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_szqx:
                // The county picker needs a city code and the town picker needs a county code,
                // because each list is fetched with its parent's code. The city picker uses an
                // empty parent.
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
            default:
                break;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The progress dialog is dismissed before the null check, so it closes even when no
        // location arrives. Location updates stop after the first non-null fix, so reverse
        // geocoding runs once.
        posDialog.dismiss();
        if (bdLocation == null)
            return;
        HYLocationUtil.getInstance(this).closedLocation();
        // The fix is converted from GCJ-02 to WGS-84 and rounded by getFormatDouble before it is
        // stored and geocoded.
        SimpleCoodinates crs = EvilTransform.gcj02ToWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());
        //纠偏并格式化坐标
        coodinates = new SimpleCoodinates(getFormatDouble(crs.getLat()), getFormatDouble(crs.getLon()));
        getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
    }

    @Override
    protected void onDestroy() {
        // Stops location updates in case the screen closes before any fix arrives.
        HYLocationUtil.getInstance(this).closedLocation();
        super.onDestroy();
    }

}
