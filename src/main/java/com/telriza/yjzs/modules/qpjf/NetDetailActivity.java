/*
 * Shows an editable collection form for one record: it fetches the record's saved values, then a
 * form configuration, and builds one input view per configured field inside a vertical container.
 * Each field starts from its saved value, or from the field's default when that is empty. The
 * city, county and town fields are filled by reverse geocoding the point passed in the intent.
 * Their area codes are then resolved level by level through chained getCity lookups. They can also
 * be picked by hand through cascading dialogs, or come back from a map screen. Submitting gathers
 * the views, images and codes into one upload request.
 */
package com.telriza.yjzs.modules.qpjf;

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

import com.alibaba.fastjson.JSON;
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
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.ObservableDecorator;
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
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.HttpSubscriber;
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
 * 切坡建房
 */
public class NetDetailActivity extends BaseDetailAcitvity implements View.OnClickListener {

    /**
     * Never assigned in this class, so it keeps its default 0 and is passed unchanged to every
     * getPointView call.
     */
    private int isEdit;
    private Button btn_save, btn_submit;
    private AddGridImgsAdapter adapter;
    private RecyclerView rv_images;
    /**
     * The map result, the geocoding callbacks and setDistrict write to these directly, so they
     * rely on the form holding a field of each matching type.
     */
    private TextView tv_point, tv_szs, tv_szqx, tv_szz;
    private EditText et_dz;
    /**
     * Latitude and longitude pair. It is built from a saved point (Y as latitude, X as longitude)
     * or taken from the map result, and is sent to both the map screen and getParams.
     */
    private SimpleCoodinates coodinates;
    private TitleBuilder titleBuilder;
    private String resID;
    /**
     * resID selects the form configuration, while resourceId is used to load the record detail and
     * again on submit.
     */
    private String resourceId;
    private int id ;
    /**
     * Request code for the map screen, matched in onActivityResult.
     */
    private final int REQUEST_POINT = 1;
    private String token;


    private LinearLayout lay_container;

    /**
     * Read once, when the activity instance is created, from the user logged in at that moment.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    /**
     * One entry per built field whose type the switch in showConfigForm handles, in the same order
     * as configEntities; submit hands the whole list to getParams.
     */
    private ArrayList<View> views = new ArrayList<>();
    ;
    /**
     * Shared by reference with the image grid adapter: camera and album results append here and
     * then notify the adapter. Submit refuses to run while it is empty.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();
    /**
     * The record's saved fields keyed by field id, parsed from the detail response; it stays null
     * until getData succeeds.
     */
    private HashMap<String, Object> values ;
    private Point pt;
    private ZQSBDetailEntity detailEntity;

    /**
     * An empty string means the level is not resolved yet. onClick requires cityCode before a
     * county can be picked, and countyCode before a town can be picked.
     */
    private String cityCode="",
            countyCode="",
            townCode="";
    private String file_id =null;
    List<FileEntity> fileList = new ArrayList<>();
    /**
     * Sent as the isMobile argument of the detail request.
     */
    private String type = "0";
    /**
     * Stays -1 unless the detail response carries a non-empty ID.
     */
    private int gather_id = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }


    /**
     * Reads the intent extras, wires the submit button and starts the load chain: detail, then
     * config, then form, then geocoding.
     */
    private void init() {
        titleBuilder = initTitle("切坡建房填报");
        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        id = intent.getIntExtra("Id",-1);
        // The extras must hold a Serializable point; showConfigForm later reads its Y and X for
        // the reverse geocode.
        pt = (Point) intent.getExtras().getSerializable("pt");
        token = UserInfoKeeper.getCurrentUser().getToken();

        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);

        // Only the submit button stays reachable on this screen.
        btn_save.setVisibility(View.GONE);

        btn_submit.setOnClickListener(this);
        getData(token, resourceId,id,type);
    }

    private void getData(String token, String resourceId, int id,String isMobile) {
        // The title's left text acts as a loading indicator until the configuration arrives and
        // clears it.
        titleBuilder.setLeftText("获取数据中...");
        HttpSubscriber<BaseResponse> subscriber = new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                // The detail result is parsed into a plain map, so each form field looks up its
                // saved value by field id.
                values=JSON.parseObject(response.getResult().toString(), HashMap.class);
                // Example: an ID of "57" sets gather_id to 57, while an empty ID leaves it at -1.
                if(!TextUtils.isEmpty(values.get("ID").toString())){
                    gather_id = Integer.parseInt(values.get("ID").toString());
                }
                // Calling onFinish here means the configuration is requested only after values has
                // been filled.
                onFinish();
            }
            @Override
            public void onFinish() {
                getConfigForm();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        ObservableDecorator.decorateHttp(
                RetrofitUtil.getApiService()
                        .getGatherDetil(token, resourceId, id,isMobile)
        ).subscribe(subscriber);
    }
    private void getConfigForm() {
        // The base class fetches the configuration for resID and passes the list to onFinsh.
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> gatherconfig) {
                titleBuilder.setLeftText("");
                for (int i = 0; i < gatherconfig.size(); i++) {
                    GatherConfigEntity entity = gatherconfig.get(i);
                    // Entries whose id is GEO are skipped, so no form row is built for them. Every
                    // other entry is appended to configEntities, which is not cleared first.
                    if (entity.getId() != null && entity.getId().equals("GEO")) continue;
                    configEntities.add(entity);
                }
                // The collected list goes through the base class adjustment before any view is
                // built from it.
                changeConfigEntities(configEntities);
                showConfigForm();
            }
        });
    }

    /**
     * Builds the form rows in configEntities order. Rows are added to lay_container either by the
     * base helpers or by addView here, and each input view is collected into views.
     */
    private void showConfigForm() {
        lay_container.removeAllViews();
        optionsView.clear();
        LayoutInflater inflater = getLayoutInflater();
        for (final GatherConfigEntity configEntity : configEntities) {
            // This local type is the control kind from the configuration, and it shadows the
            // string field of the same name.
            final GatherConfigs type = getEnumByType(configEntity.getType());
            String title = configEntity.getName();
            final String field = configEntity.getId();
            String isnotnull = configEntity.getIsnotnull();
            String content = null;
            if(values != null && values.get(field) != null){
                content = String.valueOf(values.get(field));
            }
            String defaultValue = configEntity.getDefaultX();
            // Precedence is saved value, then default, then the empty content. Example: a null
            // saved value with default "A" shows "A", while a saved "B" shows "B" whatever the
            // default is.
            content = TextUtils.isEmpty(content) ? (!TextUtils.isEmpty(defaultValue) ? defaultValue : content) : content;
            switch (type) {
                case TEXT: // 填报表单里的同一行
                case BT: {//========================文本控件
                    final EditText et_content = getEditText(lay_container, title, content, configEntity,1,isnotnull);
                    // This date field is made non-focusable so tapping it opens the picker instead
                    // of the keyboard.
                    if (field.equals("JGRQ")) {
                        et_content.setFocusable(false);
                        et_content.setFocusableInTouchMode(false);
                        et_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTimeControl(et_content);
                            }
                        });

                    }
                    if (field.equals("DSCS")) {
                        //设置为数字
                        et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    views.add(et_content);
                    break;
                }
                case TEXTAREA: // 填报表单里的同一行
                case CS: {//=========================长数据控件
                    EditText et_content = getEditTextArea(lay_container, title, content, configEntity,1,isnotnull);
                    views.add(et_content);
                    break;
                }
                case SELECT: // 填报表单里的同一行
                case DS: {//=============================单选控件
                    final List<GatherConfigEntity.OptionEntity> options = configEntity.getOptions();
                    View view = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    tv_title.setText(title);
                    final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    // The QPGD and ZHQK rows start hidden. They are kept in optionsView so a later
                    // CZQPJF choice can show or hide them.
                    if(field.equals("QPGD") || field.equals("ZHQK")){
                        optionsView.add(tv_content);
                        hideParentView(tv_content);
                    }
                    views.add(tv_content);
                    // The option labels and flags are captured by the click listener, so the
                    // dialog always offers the same array built here.
                    final String[] selectItems = new String[options.size()];
                    final boolean[] selectItemsFlags = new boolean[options.size()];
                    // Only the first checked option gets its flag set; every other flag stays
                    // false. Example: options a, b, c with content "b" gives the flags [false,
                    // true, false].
                    boolean flag = false;//只取第一个选中项的选中状态
                    for (int i = 0; i < options.size(); i++) {
                        GatherConfigEntity.OptionEntity op = options.get(i);
                        selectItems[i] = op.getField();
                        // An option whose label equals the current content is shown in the row and
                        // marked checked on the entity itself.
                        if(op.getField().equals(content)){
                            tv_content.setText(op.getField());
                            options.get(i).setChecked(true);
                        }
                        if (!flag && options.get(i).isChecked()) {
                            selectItemsFlags[i] = true;
                            flag = true;
                        }
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectItemDialog dialog = new SelectItemDialog(NetDetailActivity.this, configEntity.getName(), selectItems, selectItemsFlags, true);
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_content.setText(selectItems[which]);
                                    // Choosing "是" for CZQPJF shows the parent rows of every view
                                    // in optionsView; any other choice hides them again.
                                    if(field.equals("CZQPJF")){
                                        for(View vie : optionsView){
                                            if(selectItems[which].equals("是")){
                                                showParentView(vie);
                                            }else{
                                                hideParentView(vie);
                                            }
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                    lay_container.addView(view);
                    break;
                }
                case DZ: {//============================地址控件
                    // This row always uses a fixed title instead of the configured name.
                    et_dz = getDZ(lay_container, "地理位置", content, configEntity,1,isnotnull);
                    views.add(et_dz);
                    break;
                }
                case SZQX: {//============================地址控件
                    // The user's county is trimmed before being handed to getSZQX; the city and
                    // town rows below follow the same pattern.
                    String county = UserInfoKeeper.getCurrentUser().getCounty();
                    county = county.trim();
                    tv_szqx = getSZQX(lay_container, title, content, configEntity,1, this, county,isnotnull);
                    views.add(tv_szqx);
                    break;
                }
                case SZS: {//============================地址控件
                    String city = UserInfoKeeper.getCurrentUser().getCity();
                    city = city.trim();
                    tv_szs = getSZS(lay_container, title, content, configEntity,1, this, city,isnotnull);
                    views.add(tv_szs);
                    break;
                }
                case SZZ: {//============================地址控件
                    tv_szz = getSZZ(lay_container, title, content, configEntity,1, this,isnotnull);
                    views.add(tv_szz);
                    break;
                }
                case POINT: // 填报表单里的同一行
                case GEO: {//============================GPS控件
                    // A saved point string is parsed, shown in the row, and also seeds coodinates.
                    // An empty value gives a blank point row and leaves coodinates unchanged.
                    if (!HYStringUtils.isEmpty(content)) {
                        Point pt = parsePoint(content);
                        tv_point = getPointView(lay_container, title, pt, configEntity,isEdit, this,isnotnull);
                        coodinates = new SimpleCoodinates(pt.getY(), pt.getX());
                        views.add(tv_point);
                    } else {
                        tv_point = getPointView(lay_container, title, null, configEntity,isEdit, this,isnotnull);
                        views.add(tv_point);
                    }
                    break;
                }
                case PICTURES: // 填报表单里的同一行
                case IMGS: {//================================图片控件
                    View view = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    rv_images = (RecyclerView) view.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    // Images are laid out in a vertical grid of 4 columns with 10 dp spacing.
                    GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(mGridLayoutManager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    // The adapter receives imgs itself, so items appended in onActivityResult
                    // appear after notifyDataSetChanged.
                    adapter = new AddGridImgsAdapter(this, imgs, 1);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(view);
                    break;
                }
            }
        }
        // Runs after every build and geocodes the intent point (Y as latitude, X as longitude).
        // This can replace the district text that came from saved values.
        getInverseGeocoding(pt.getY(), pt.getX());
    }

    /**
     * Hides the whole row by acting on the view's parent, not just the value text.
     */
    private void hideParentView(View vie) {
        ((ViewGroup)vie.getParent()).setVisibility(View.GONE);
    }

    private void showParentView(View vie) {
        ((ViewGroup)vie.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Value views of the rows whose visibility follows the CZQPJF choice; it is cleared at the
     * start of each form build.
     */
    ArrayList<View> optionsView = new ArrayList<>();
    /**
     * 弹出时间选择器
     *
     * @param et_content
     */
    private void showTimeControl(final EditText et_content) {
        // The picker opens on today and lets the user choose only within startDate and endDate.
        // Calendar months are zero-based, and the picker shows only year, month and day.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is formatted by HYDateUtils and written straight into the field.
                String tTime = HYDateUtils.getDateTimeToString1(date);
                et_content.setText(tTime);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_POINT:
                if(intent==null) return;
                coodinates =(SimpleCoodinates) intent.getSerializableExtra("location");
                if (coodinates != null) {
                    // The point row shows latitude, two spaces, then longitude.
                    tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());
                }
                String szs = intent.getExtras().getString("szs");
                String szqx = intent.getExtras().getString("szqx");
                String szz = intent.getExtras().getString("szz");
                String address = intent.getStringExtra("address");
                tv_szs.setText(szs);
                tv_szqx.setText(szqx);
                tv_szz.setText(szz);

                // Bundle.getString returns null for a missing key, so these codes can become null
                // when the map screen sends no district.
                cityCode = intent.getExtras().getString("szsCode");
                countyCode=intent.getExtras().getString("szqxCode");
                townCode = intent.getExtras().getString("szzCode");
                // Both caches were filled for the previous parent codes, so they are dropped to
                // force fresh lists.
                cacheCountyList.clear();
                cacheTownList.clear();
                // the drawing map hands back only the point: the district is worked out for it
                if (!intent.hasExtra("szs") && coodinates != null) {
                    // Resetting to empty strings also replaces any null read above.
                    // setGpsDistrictAreacode calls length() on these codes and should start again
                    // from the city level.
                    cityCode = countyCode = "";
                    getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
                }
                break;
            case 5001://拍照
                // The photo's metadata is appended to Config.angles, and its image URI is read
                // from Camera2Activity.
                PhotoEntitySimple photo = (PhotoEntitySimple) intent.getExtras().getSerializable("photo");
                imgs.add(Camera2Activity.imageUriFromCamera);
                Config.angles.add(photo);
                adapter.notifyDataSetChanged();
                break;
            case 5002://相册
                // Each returned path is turned into a file URI and appended to imgs; an empty or
                // missing list ends handling early.
                ArrayList<String> list = intent.getStringArrayListExtra("files");
                if(list==null || list.size()==0) return;
                for (String path : list) {
                    Uri uri = Uri.fromFile(new File(path));
                    imgs.add(uri);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 根据经纬度获取属地
     *
     * @param lat
     * @param lon
     */
    private void getInverseGeocoding(final double lat, final double lon) {
        String msg = "正在获取行政区划...";
        final ProgressDialog dialog = showDiaolog(msg);
        dialog.show();
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                final GeoEntity entity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (entity == null) return;
                // The geocoded city, district and town names are joined into one string to test
                // whether it contains the user's city plus county.
                String address = entity.getCity().getValue() + entity.getDist().getValue() + entity.getTown().getValue();
                String szs_szqx = UserInfoKeeper.getCurrentUser().getCity() + UserInfoKeeper.getCurrentUser().getCounty();
                if (address != null) {
                    // Example: a user whose city plus county is "XY" accepts an address "XYZ"
                    // without asking. A user with an empty or blank city and county accepts any
                    // address.
                    if (address.indexOf(szs_szqx) >= 0 || szs_szqx.trim().length() == 0) {
                        tv_szs.setText(entity.getCity().getValue());
                        tv_szqx.setText(entity.getDist().getValue());
                        // Unlike the confirm path below, cityCode and countyCode are kept here, so
                        // code resolution resumes from the deepest code already known.
                        getTown(lat, lon, entity);
                    } else {
                        new MessageDialog(mContext, "当前位置不在报送辖区内，是否采用当前位置?",
                                new MessageDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(AlertDialog dialog, Boolean confirm) {
                                        // A confirm applies the geocoded district and resolves its
                                        // codes; otherwise the district views and codes are left
                                        // as they were.
                                        if (confirm) {
                                            dialog.dismiss();
                                            tv_szs.setText(entity.getCity().getValue());
                                            tv_szqx.setText(entity.getDist().getValue());
                                            // Clearing the codes and caches makes resolution start
                                            // again from the city level for the newly applied
                                            // district.
                                            cityCode = countyCode = "";
                                            cacheCountyList.clear();
                                            cacheTownList.clear();
                                            getTown(lat, lon, entity);
                                        }
                                    }
                                }).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The progress dialog is dismissed on both success and error, so a failed request
                // does not leave it on screen.
                dialog.dismiss();
            }
        });
    }

    /**
     * 根据经纬度获取乡镇街道
     *
     * @param lat
     * @param lon
     */
    private void getTown(double lat, double lon, GeoEntity entity) {
        String msg = "正在获取乡镇街道...";
        final ProgressDialog dialog = showDiaolog(msg);
        dialog.show();
        // The service expects the coordinates as "longitude,latitude".
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (districtEntity == null) return;
                tv_szz.setText(districtEntity.getCounty());
                // This must run after the town text is set, because setGpsDistrictAreacode matches
                // each level by its displayed name.
                setGpsDistrictAreacode();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }
        });
    }


    List<CityEntity> cacheCityList = new ArrayList<>();
    List<CityEntity> cacheCountyList = new ArrayList<>();
    List<CityEntity> cacheTownList = new ArrayList<>();

    /**
     * Offers the child districts of parentcode for one level. A cached list is reused when it is
     * non-empty; otherwise the list is fetched and cached. Any config other than SZS or SZQX is
     * treated as the town level.
     */
    private void getCity(String parentcode, final GatherConfigs config) {
        final String title;
        if(config==GatherConfigs.SZS){
            title = "请选择市";
            if (cacheCityList.size() > 0) {
                showDistrictDialog(config, cacheCityList, title);
                return;
            }
        }else if(config==GatherConfigs.SZQX){
            title = "请选择县市区";
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(config, cacheCountyList, title);
                return;
            }
        }else{
            title  ="请选择乡镇街道";
            if (cacheTownList.size()>0) {
                showDistrictDialog(config, cacheTownList, title);
                return;
            }
        }
        showProgressDialog();
        HttpRequest.getCity(parentcode, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> list) {
                dismissProgressDialog();
                switch (config) {
                    case SZS:
                        cacheCityList = list;
                        showDistrictDialog(config, list, title);
                        break;
                    case SZQX:
                        cacheCountyList =list;
                        showDistrictDialog(config, list,title);
                        break;
                    case SZZ:
                        // Town lists pass through filterList before being cached and shown.
                        cacheTownList = filterList(list);
                        showDistrictDialog(config, cacheTownList,title);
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
     * 显示选择市、县市区、乡镇街道列表
     * @param config
     * @param list
     * @param title
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> list , String title) {
        // The dialog shows labels built from the list, and the chosen index is applied to that
        // same list in setDistrict.
        String[] items = getCityItems(config, list);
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
     * 选中了行政区划的item，设置该区划到UI，在选行政区划时若先前有上级区划选中项，则级联清空下一级的所有已选项
     * @param config
     * @param position
     * @param list
     */
    private void setDistrict(GatherConfigs config, int position , List<CityEntity> list) {
        // Picking a level clears every lower level's text, code and cache. Example: choosing a new
        // city empties the county and town, while choosing a county empties only the town.
        switch (config) {
            case SZS:
                String city = list.get(position).getCITY();
                cityCode =list.get(position).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(city);
                tv_szqx.setText("");
                tv_szz.setText("");
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                String county = list.get(position).getCOUNTY();
                countyCode =list.get(position).getCODE();
                townCode = "";
                tv_szqx.setText(county);
                tv_szz.setText("");
                cacheTownList.clear();
                break;
            case SZZ:
                String townstr = list.get(position).getNAME();
                townCode =list.get(position).getCODE();
                tv_szz.setText(townstr);
                break;

        }
    }

    /**
     * 根据已显示的行政区划文本获取各级行政区划的areacode
     */
    private void setGpsDistrictAreacode() {
        // Resolution starts at the deepest known code. A county code fetches its towns, a city
        // code fetches its counties, and neither fetches the cities under an empty parent.
        if (countyCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
        } else if (cityCode.length() > 0) {
            setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
        } else {
            setSignleDistrictAreacode(GatherConfigs.SZS, "");
        }
    }

    /**
     * 获取单级行政区划areacode
     *
     * @param config
     * @param code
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
                        cityCode = getAreacode(config, list, tv_szs.getText().toString());
                        // Each level's result becomes the parent code for the next request, so the
                        // three calls run strictly in sequence.
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, list, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        // The town level ends the chain.
                        townCode = getAreacode(config, list, tv_szz.getText().toString());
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
     * 生成进度对话框
     *
     * @param message
     * @return
     */
    private ProgressDialog showDiaolog(String message) {
        // The dialog is returned unshown, and callers call show themselves. Back can cancel it,
        // but touching outside cannot.
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**启动地图界面*/
    private void showPointMapActivity(){
        // Hands the current district text, codes and coordinates to the map screen, whose result
        // returns through REQUEST_POINT.
        Intent i = new Intent(mContext, MapActivity.class);
        i.putExtra("type", 1);
        i.putExtra(GatherConfigs.DZ.getValue(), "");
        i.putExtra("szs", tv_szs.getText().toString());
        i.putExtra("szqx", tv_szqx.getText().toString());
        i.putExtra("szz", tv_szz.getText().toString());
        i.putExtra("formCityCode", cityCode);
        i.putExtra("formCountyCode", countyCode);
        i.putExtra("formTownCode", townCode);
        i.putExtra("SimpleCoodinates", coodinates);//传入已有的经纬度坐标封装对象
        startActivityForResult(i, REQUEST_POINT);
    }

    /**提交数据*/
    private void submit(){
        // The base class builds the request from views, images, codes and the saved values. A null
        // or empty result stops the submit before anything is sent.
        HashMap<String,String> params = getParams(false,
                token, resourceId, collectId, views,
                coodinates, imgs,
                townCode, cityCode,
                countyCode, file_id ,
                values, gather_id);
        if(params == null || params.size() == 0) return;
        // At least one image is required, even when every form field is valid.
        if(imgs.size() == 0){
            showToast("请输入图片");
            return;
        }
        // Fixed fields added on every submit: status "1", the user's real name and organisation,
        // and today's date as year-month-day with zero padding.
        params.put("STATUS", "1");
        params.put("DCR",UserInfoKeeper.getCurrentUser().getTruename());
        params.put("DCDW",UserInfoKeeper.getCurrentUser().getOrgname());
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        params.put("TBRQ",sdf.format(date));
        Logger.e(JsonUtil.toJson(params));

        showProgressDialog();

        // The parameters and image URIs go up in one request, and the progress dialog is dismissed
        // in both callbacks.
        HttpRequest.submitData(mContext, params, imgs, 1, new HttpCallback<Object>(this) {
            @Override
            public void onSuccess(BaseResponse response, Object result) {
                dismissProgressDialog();
                showToast(response.getMessage());
                // Success posts a sticky SUBMIT event for later subscribers and closes the screen;
                // otherwise the server message is shown and the form stays open.
                if (response.getCode() == 1) {//code==1表示执行成功，否则为失败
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
            case R.id.tv_point://打点
                showPointMapActivity();
                break;
            case R.id.tv_szs://市州
                // An empty parent code requests the top-level city list.
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_szqx://县市区
                if (cityCode.length() == 0) {
                    showToast("请先选择市");
                    return;
                }
                getCity(cityCode, GatherConfigs.SZQX);
                break;
            case R.id.tv_szz://乡镇街道
                if (countyCode.length() == 0) {
                    showToast("请先选择县");
                    return;
                }
                getCity(countyCode, GatherConfigs.SZZ);
                break;
            case R.id.btn_submit://提交
                submit();
                break;
        }
    }



}
