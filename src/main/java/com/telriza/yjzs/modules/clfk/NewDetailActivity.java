/*
 * Builds a configurable evacuation-feedback entry form, fills it from an existing record when one
 * matches, and either saves it as a local draft or submits it to the server. Startup runs strictly
 * in sequence: getList looks for a matching record, getData loads its values and area codes if one
 * is found, getConfigForm fetches the field configuration, and showConfigForm inflates the rows
 * before starting location. The lists realconfigEntities and views are built in lockstep, so
 * getParams2 can read each field's widget by index. The city, county and town codes are shared
 * state written by stored data, GPS lookups, the manual pickers and the map picker, and they are
 * read when the form is saved or submitted.
 */
package com.telriza.yjzs.modules.clfk;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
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
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.CLFKListEntity;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.DistrictEntity;
import com.telriza.kit.entity.FILESBean;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.entity.GeoEntity;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.ObservableDecorator;
import com.telriza.kit.rxjava.SimpleSubscriber;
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
import com.telriza.yjzs.tools.Config;
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.HttpSubscriber;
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

import org.greenrobot.eventbus.EventBus;

public class NewDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {

    /**
     * Read once when the activity object is created, so it holds the id of the user logged in at
     * that moment; it is sent as collector_id and stored as the local draft's collector.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    /**
     * Raw field configuration from the server, in display order; showConfigForm iterates it, and
     * only the types handled in its switch produce a widget.
     */
    private List<GatherConfigEntity> configEntities = new ArrayList<>();//独立表单的控件配置集合
    /**
     * Entries are appended in the same loop step as views, so index i of both lists describes the
     * same field; getParams2 relies on this pairing.
     */
    private List<GatherConfigEntity> realconfigEntities = new ArrayList<>(); // 页面显示的表单控件配置集合,与views一一对应
    /**
     * Holds the widget whose content is read for each field: an EditText for text fields, a
     * TextView for choices, regions, times and the point, and the RecyclerView for photos.
     */
    private ArrayList<View> views = new ArrayList<>();
    private Button btn_save, btn_submit;
    private SimpleCoodinates coodinates;
    /**
     * Shared with the photo grid adapter, so images added in onActivityResult appear after
     * notifyDataSetChanged; submit refuses to send while it is empty.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();
    private TitleBuilder titleBuilder;

    /**
     * Region codes for the chosen city, county and town; townCode is what gets sent as AREACODE,
     * and changing a parent level in setDistrict empties the lower codes.
     */
    private String cityCode = "", countyCode = "", townCode = "";
    private String file_id = null;
    private LinearLayout lay_container;
    private String token;
    private TextView tv_point;
    private TextView tv_szs; //所在市(区)
    private TextView tv_szqx; //所在区(县)
    private TextView tv_szz; //所在镇(街道)
    private String resID;
    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;
    private LocationManager locationManager = null;
    private boolean hasPositioned = false;
    /**
     * sdf formats date fields and parses text for the date picker; sdr formats time-of-day fields
     * whose id contains "cwsj".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdr = new SimpleDateFormat("HH:mm:ss");
    /**
     * Per-level caches of region lists, so repeated picker taps skip the request; a lower-level
     * cache is cleared whenever its parent choice changes, because its content depends on the
     * parent code.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();
    /**
     * Created on the first save and reused on later saves from the same screen, so the same entity
     * object is passed to createOrUpdate each time.
     */
    private GatherHisEntity hisEntity;

    private String resourceId;
    /**
     * Request code for the map point picker; onActivityResult also handles the literal codes 5001
     * and 5002 for photos.
     */
    private final int REQUEST_POINT = 1;
    private final int REQUEST_LINE = 2;
    private final int REQUEST_AREA = 3;
    private final int WHAT_STOPGPSLOCATION = 1;
    private String NAME;
    private boolean hasData;
    /**
     * Stored values of an existing record, keyed by field id and filled by getData; it stays null
     * for a new record, in which case showConfigForm starts the fields empty.
     */
    private HashMap<String, Object> values;
    /**
     * 1 for a new record and 0 once getList finds an existing one; it is passed to several field
     * builders, greys the region fields when 0, and gives the submit type as 1 - isEdit.
     */
    private int isEdit = 1;
    private List<FILESBean> fileList;
    /**
     * ID of the loaded record; it is sent as ID on save or submit only when hasData is true.
     */
    private String dataID;
    private String fxqid;
    private String tag;
    private static boolean isSubmit;
    private String affected_people;
    private String affected_family;
    private String fxqNum;
    private String fxqName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_clfk_newdetail);
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the location client in case no fix has arrived yet; onReceiveLocation stops it
        // itself after the first fix.
        super.onDestroy();
        HYLocationUtil.getInstance(this).closedLocation();
    }

    private void init() {
        titleBuilder = initTitle("撤离反馈填报");
        // Config.angles is a shared static list of photo entities filled by onActivityResult; it
        // is emptied or created here so that it starts empty for this screen.
        if (Config.angles != null) {
            Config.angles.clear();
        } else {
            Config.angles = new ArrayList<>();
        }
        // Any of these extras may be absent. Missing affected_people and affected_family are
        // replaced by "0" when the form is built, while the others are shown or sent as they are.
        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        NAME = intent.getStringExtra("NAME");
        affected_people = intent.getStringExtra("affected_people");
        affected_family = intent.getStringExtra("affected_family");
        
        fxqNum=intent.getStringExtra("fxqNum");
        fxqName=intent.getStringExtra("fxqName");
        
        fxqid=intent.getStringExtra("fxqid");
        tag=intent.getStringExtra("tag");
        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = findViewById(R.id.lay_container);
        btn_submit = findViewById(R.id.btn_submit);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Starts the asynchronous chain that ends with the form being built; no field views exist
        // until showConfigForm runs.
        getList();
    }



    /**
     * Looks up whether a record for this danger zone already exists and picks edit or new mode
     * before the form is built, so that showConfigForm knows whether to prefill values and grey
     * fields.
     */
    public void getList() {
        showProgressDialog();
        // The query sends the resource, a fixed comma list, the user's area code, OPERATION_DATE
        // DESC ordering, and fxqName as the value for the NAME column.
        HttpRequest.getNormalList(token, resourceId, "0,1,2,3,4,5,11,13,16,17,18", UserInfoKeeper.getCurrentUser().getAreacode(), "OPERATION_DATE", "DESC", "NAME", fxqName, 1, 10, "0", new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // A null result is treated the same as no match: the form is built empty in new
                // mode.
                if (baseResponse.getResult() == null) {
                    hasData = false;
                    isEdit = 1;
                    getConfigForm();
                    return;
                }
                String response = baseResponse.getResult().toString();
                // The literal text false marks a server-side failure; the form is not built, and
                // the container stays empty.
                if (response.equals("false")) {
                    Toast.makeText(mContext, "服务器错误!", Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                    return;
                }
                dismissProgressDialog();
                // When several records match, the newest (first by OPERATION_DATE DESC) is loaded. Loading it
                // switches the form into edit mode (isEdit 0) and fetches its stored values before
                // the form is built.
                if (baseResponse.getCount() >= 1) {
                    List<CLFKListEntity> result = JsonUtil.jsonToList(response, CLFKListEntity.class);
                    CLFKListEntity entity = result.get(0);
                    getData(token, resourceId, entity.getID(), "0");  //SUPPORT
                    // dataID and the flags are set right after getData starts its request, before
                    // its callback runs, so they are ready when the form is built and when
                    // getParams2 reads them later.
                    dataID = String.valueOf(entity.getID());
                    hasData = true;
                    isEdit = 0;
                } else {
                    hasData = false;
                    isEdit = 1;
                    getConfigForm();
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Fetches the full stored record, keeps its fields in values, and derives the region codes
     * from its AREACODE before building the form. Example: AREACODE 330106001 (9 digits) gives
     * countyCode 330106 and cityCode 330100; a 6-digit code sets only cityCode; 330000000 sets
     * neither, and townCode always takes the full code.
     */
    private void getData(String token, String resourceId, int ID, String SUPPORT) {
        showProgressDialog();
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getGatherDetil(token, resourceId, ID, SUPPORT)).subscribe(new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                //拿到数据
                System.out.println("-------->>" + baseResponse.getResult().toString());
                // The result is parsed into a plain map; AREACODE must be present, since toString
                // is called on it directly.
                values = JSON.parseObject(baseResponse.getResult().toString(), HashMap.class);
                townCode = values.get("AREACODE").toString(); //所在区划代码
                if (townCode.length() > 6 && !townCode.equals("330000000")) {
                    countyCode = townCode.substring(0, 6);
                }
                if (townCode.length() > 4 && !townCode.equals("330000000")) {
                    cityCode = townCode.substring(0, 4) + "00";
                }
                dismissProgressDialog();
                // The form is built only after values is set, so showConfigForm can prefill from
                // it.
                getConfigForm();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads the field configuration for resID through the base class and builds the form from it
     * when it arrives.
     */
    private void getConfigForm() {
        showProgressDialog();
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> response) {
                configEntities = response;
                dismissProgressDialog();
                showConfigForm(); // 显示动态表单
            }
        });
    }

    /**
     * 显示动态表单
     */
    private void showConfigForm() {
        // Inflates a row for each configured field of a handled type into lay_container,
        // prefilling from values when a record was loaded, and appends each field's config and
        // value widget to realconfigEntities and views in the same step. The container is cleared
        // here, but the two lists are only appended to, so the method is meant to run once per
        // screen. Location starts only after all rows exist, because onReceiveLocation writes into
        // tv_point.
        lay_container.removeAllViews();

        LayoutInflater mInflater = getLayoutInflater();
        for (final GatherConfigEntity configEntity : configEntities) {
            View v;
            GatherConfigs enumByType = getEnumByType(configEntity.getType());
            final String name = configEntity.getName();
            String isnotnull = configEntity.getIsnotnull(); // 字段是否必填
            final String id = configEntity.getId();
            String value = "";
            // Values from a loaded record are turned into text with String.valueOf; fields missing
            // from the record start as an empty string.
            if (values != null && values.get(id) != null) {
                value = String.valueOf(values.get(id));
            }
            switch (enumByType) {
                case TEXTVIEW:
                	 EditText textView;
                   // NAME, fxqNum and fxqName are filled from the intent, and affected_people and
                   // affected_family from the intent with a default of "0", never from the loaded
                   // record. All five are greyed, and they pass isEdit while the other text fields
                   // pass 1.
                   if(id.equals("NAME")){
                   	textView = getEditText(lay_container, name, NAME, configEntity,isEdit,isnotnull);
                       textView.setBackgroundColor(Color.parseColor("#dddddd"));
                       realconfigEntities.add(configEntity);
                	   
                   }else if(id.equals("affected_people")){
                	   if(HYStringUtils.isEmpty(affected_people)){
                		   affected_people="0";
                	   }
                	   textView = getEditText(lay_container, name, affected_people, configEntity,isEdit,isnotnull);
                       textView.setBackgroundColor(Color.parseColor("#dddddd"));
                       realconfigEntities.add(configEntity);
                	   
                   }else if(id.equals("affected_family")){
                	   if(HYStringUtils.isEmpty(affected_family)){
                		   affected_family="0";
                	   }
                	   textView = getEditText(lay_container, name, affected_family, configEntity,isEdit,isnotnull);
                       realconfigEntities.add(configEntity);
                       textView.setBackgroundColor(Color.parseColor("#dddddd"));
                   }else if(id.equals("fxqNum")){
                	   textView = getEditText(lay_container, name, fxqNum, configEntity,isEdit,isnotnull);
                       textView.setBackgroundColor(Color.parseColor("#dddddd"));
                       realconfigEntities.add(configEntity);
                   }else if(id.equals("fxqName")){
                	   textView = getEditText(lay_container, name, fxqName, configEntity,isEdit,isnotnull);
                       textView.setBackgroundColor(Color.parseColor("#dddddd"));
                       realconfigEntities.add(configEntity);
                   }else{
                	   // The count fields listed here start at "0" when the loaded record has no
                	   // value for them or no record exists, so they do not start blank.
                	   if((id.equals("xzrs")||id.equals("clrs")||id.equals("yfhrs")||id.equals("swfhrs")||id.equals("yzwfhrs"))){
                		   if(HYStringUtils.isEmpty(value)){
                			   value="0";
                		   }
                	   }
                	   textView = getEditText(lay_container, name, value, configEntity,1,isnotnull);
                       realconfigEntities.add(configEntity);
                   }
                   views.add(textView);
                    break;
                case TEXTAREA:
                    EditText textArea = getEditTextArea(lay_container, name, value, configEntity,1,isnotnull);
                    views.add(textArea);
                    realconfigEntities.add(configEntity);
                    break;
                case SINGLE:
                    // Builds a read-only display row; tapping it opens a selection dialog over the
                    // option labels, and the chosen label becomes the field's text.
                    List<GatherConfigEntity.OptionEntity> optionEntities = configEntity.getOptions();
                    v = mInflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        v.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    TextView tv_title = v.findViewById(R.id.tv_title);
                    tv_title.setText(name);
                    TextView tv_content = v.findViewById(R.id.tv_content);
                    views.add(tv_content);

                    // checks marks at most one preselected option for the dialog. With no stored
                    // value, it marks the first option flagged checked; with a stored value, it
                    // marks the first option whose label equals it. Example: labels [A, B, C] and
                    // value B give checks [false, true, false].
                    final String[] options = new String[optionEntities.size()];
                    final boolean[] checks = new boolean[optionEntities.size()];
                    boolean hasFirstBoolean = false;
                    for (int i = 0; i < optionEntities.size(); i++) {
                        GatherConfigEntity.OptionEntity optionEntity = optionEntities.get(i);
                        options[i] = optionEntity.getField();
                        // Without a stored value, the displayed text ends up as the last option
                        // flagged checked, while checks marks the first one.
                        if (optionEntity.isChecked()) {
                            tv_content.setText(optionEntity.getField());
                        }
                        boolean isChosen = TextUtils.isEmpty(value) ? optionEntity.isChecked() : value.equals(optionEntity.getField());
                        if (!hasFirstBoolean && isChosen) {
                            checks[i] = true; //取第一个选中值
                            hasFirstBoolean = true;
                        }
                    }
                    if (!TextUtils.isEmpty(value)) tv_content.setText(value); // a loaded record's choice wins
                    // A selection only changes the row's text, and getParams2 reads that text as
                    // the field value.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SelectItemDialog dialog = new SelectItemDialog(NewDetailActivity.this, configEntity.getName(), options, checks, true);
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    tv_content.setText(options[which]);
                                }
                            });
                            dialog.show();
                        }
                    });
                    realconfigEntities.add(configEntity);
                    lay_container.addView(v);
                    break;
                
                case SZS:
                    // The city name from the logged-in user is passed to getSZS and, when it is
                    // non-empty, replaces the displayed value.
                    String szs = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, name, value, configEntity,isEdit, this, szs,isnotnull);
                    if(isEdit==0){
                    	tv_szs.setBackgroundColor(Color.parseColor("#dddddd"));
                    }
                    views.add(tv_szs);
                    // When the login info carries a city, that name is shown and the city part of
                    // the user's area code becomes cityCode.
                    if (szs.length() != 0) { // 如果登录信息不为空
                        // This runs after getData, so a city code taken from the login area code
                        // replaces the one derived from the loaded record; the area code needs at
                        // least four characters. Example: 330102 gives cityCode 330100.
                        tv_szs.setText(szs);
                        cityCode = UserInfoKeeper.getCurrentUser().getAreacode().substring(0, 4) + "00";
                    }
                    realconfigEntities.add(configEntity);
                    break;
                case SZQX:
                    // Unlike the city field, the county name from the login info is only passed to
                    // getSZQX; countyCode is not changed here.
                    String szqx = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, name, value, configEntity,isEdit, this, szqx,isnotnull);
                    if(isEdit==0){
                    	tv_szqx.setBackgroundColor(Color.parseColor("#dddddd"));
                    }
                    views.add(tv_szqx);
                    realconfigEntities.add(configEntity);
                    break;
                case SZZ:
                    // The town field gets no login default; its code comes from a loaded record,
                    // the GPS lookup, the map or the town picker.
                    tv_szz = getSZZ(lay_container, name, value, configEntity,isEdit, this,isnotnull);
                    views.add(tv_szz);
                    if(isEdit==0){
                    	tv_szz.setBackgroundColor(Color.parseColor("#dddddd"));
                    }
                    realconfigEntities.add(configEntity);
                    break;

                case TIME:
                    v = mInflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        v.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    TextView tv_title2 = v.findViewById(R.id.tv_title);
                    tv_title2.setText(name);
                    TextView tv_content2 = v.findViewById(R.id.tv_content);
                    // Field ids containing "cwsj" hold a time of day (HH:mm:ss); all other TIME
                    // fields hold a date (yyyy-MM-dd). Both show a loaded record's value, else now.
                    tv_content2.setText(!TextUtils.isEmpty(value)?value:id.indexOf("cwsj")>=0?sdr.format(new Date()):sdf.format(new Date()));
                    views.add(tv_content2);

                    tv_content2.setTag(GatherConfigs.TIME);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker opens at the date shown in the field. getStringToDate
                            // falls back to the current time when the text does not parse as
                            // yyyy-MM-dd, which is the case for HH:mm:ss values.
                            Calendar calendar = Calendar.getInstance();
                            String strTime = tv_content2.getText().toString().trim();
                            if (!TextUtils.isEmpty(strTime)) {
                                calendar.setTimeInMillis(getStringToDate(strTime));
                            }
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            // Time-of-day fields use a 24-hour TimePickerDialog and store only
                            // hour and minute with zero seconds; the date part set on the calendar
                            // never reaches the text, because sdr prints only HH:mm:ss.
                            if(id.indexOf("cwsj")>=0){
                            	 new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                                     @Override
                                     public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                         calendar.set(2019, 12, 12, hourOfDay, minute, 0);
                                         tv_content2.setText(sdr.format(calendar.getTime()).toString());
                                     }
                                 }, 0, 0, true).show();
                            }else{
                            	DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                                        // DatePicker and Calendar both count months from zero, so
                                        // m is passed straight through; sdf then formats the
                                        // result as yyyy-MM-dd.
                                        calendar.set(y, m, d);
                                        tv_content2.setText(sdf.format(calendar.getTime()).toString());
                                    }
                                }, year, month, day);
                                datePickerDialog.show();
                            }
                            
                        }
                    });

                    realconfigEntities.add(configEntity);
                    lay_container.addView(v);
                    break;
                case POINT:
                    // The point field always starts empty, even for a loaded record; it is filled
                    // by the first location fix or by the map picker.
                    tv_point = getPointView(lay_container, name, null, configEntity,1, this,isnotnull);
                    views.add(tv_point);
                    realconfigEntities.add(configEntity);
                    break;

                case PIC:
                    // 照片
                    v = mInflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    // Photos are always marked required, which matches submit's refusal to send
                    // without images.
                    v.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    TextView tv_title4 = v.findViewById(R.id.title);
                    tv_title4.setText(name);
                    rv_images = v.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    // Four columns in vertical orientation (1 is the vertical constant), with 10dp
                    // spacing between cells.
                    GridLayoutManager manager = new GridLayoutManager(this, 4, 1, false);
                    rv_images.setLayoutManager(manager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    // The adapter gets the imgs list itself, so additions made in onActivityResult
                    // appear after notifyDataSetChanged.
                    adapter = new AddGridImgsAdapter(this, imgs, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(v);
                    realconfigEntities.add(configEntity);
                    break;
            }
        }
        // Location starts only now that tv_point exists, because onReceiveLocation writes to it.
        HYLocationUtil.getInstance(this).startLocation(this);
    }

    /**
     * Parses yyyy-MM-dd text to epoch milliseconds. On a ParseException the date stays as the
     * current time, so unparseable text yields now instead of failing.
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
        // Cancelled or failed results are ignored for every request code, and no view is updated.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_POINT:
                if (data == null) {
                    return;
                }
                // Only a non-null SimpleCoodinates result updates the form; it is kept in
                // coodinates, which getParams2 requires for the point field.
                coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                if (coodinates == null) {
                    return;
                }
                tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());
                // The map also returns the point's region names and codes, which replace the form's.
                tv_szs.setText(data.getStringExtra("szs"));
                tv_szqx.setText(data.getStringExtra("szqx"));
                tv_szz.setText(data.getStringExtra("szz"));
                cityCode = data.getStringExtra("szsCode");
                countyCode = data.getStringExtra("szqxCode");
                townCode = data.getStringExtra("szzCode");
                // The county and town caches depend on the old parent codes, so they are cleared
                // to force fresh lists on the next picker tap; the city cache stays valid.
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            // Camera result: the captured image's URI comes from Camera2Activity's static field,
            // and its photo entity is appended to Config.angles.
            case 5001:
                Bundle bun = data.getExtras();
                PhotoEntitySimple userInfo = (PhotoEntitySimple) bun.getSerializable("photo");
                imgs.add(Camera2Activity.imageUriFromCamera);
                Config.angles.add(userInfo);
                adapter.notifyDataSetChanged();
                break;
            // Gallery result: each returned path becomes a file URI appended to imgs; an empty or
            // missing list leaves the grid unchanged.
            case 5002:
                ArrayList<String> strings = data.getStringArrayListExtra("files");
                if (strings == null || strings.size() == 0) {
                    return;
                }
                for (String result : strings) {
                    Uri uri = Uri.fromFile(new File(result));
                    imgs.add(uri);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 获取经纬度的区划
     *
     * @param lat
     * @param lon
     */
    private void getInverseGeocoding(final double lat, final double lon) {
        // Reverse-geocodes the point to city and district names, showing progress in the title
        // bar's left text, then continues to the town lookup. A null entity, or an empty city or
        // district name, stops here before either field is written, and the fields keep their
        // current text.
        titleBuilder.setLeftText("     区划加载中...");
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String response) {
                titleBuilder.setLeftText("");
                GeoEntity entity = JsonUtil.jsonToBean(response, GeoEntity.class);
                if (entity == null) {
                    return;
                }
                if (!TextUtils.isEmpty(entity.getCity().getValue()) && !TextUtils.isEmpty(entity.getDist().getValue())) {
                    tv_szs.setText(entity.getCity().getValue());
                    tv_szqx.setText(entity.getDist().getValue());
                    getTown(lat, lon, entity);
                }

            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                titleBuilder.setLeftText("");
            }
        });
    }

    private void getTown(double lat, double lon, final GeoEntity entity) {

        titleBuilder.setLeftText("     镇加载中...");
        // The town request takes the point as "lon,lat", the reverse of this method's parameter
        // order.
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String response) {
                super.onNext(response);
                titleBuilder.setLeftText("");
                DistrictEntity districtEntity = JsonUtil.jsonToBean(response, DistrictEntity.class);
                if (districtEntity == null) {
                    return; // 获取镇信息失败
                }
                // Once the town name is shown, the codes are resolved by name from the city level
                // down, so cityCode, countyCode and townCode follow the GPS names.
                tv_szz.setText(districtEntity.getCounty());
                setGpsDistrictAreacode();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                titleBuilder.setLeftText("");
            }
        });
    }

    /**
     * 选择地址(区划编码)
     *
     * @param areaCode
     * @param config   市-区-镇街
     */
    private void getCity(String areaCode, final GatherConfigs config) {
        // Opens the region picker for one level. A cached list for that level is shown without a
        // request; otherwise the list is fetched for areaCode (onClick passes "" for cities,
        // cityCode for counties and countyCode for towns) and cached before being shown.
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
        HttpRequest.getCity(areaCode, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse, final List<CityEntity> response) {
                dismissProgressDialog();
                switch (config) {
                    case SZS://市
                        cacheCityList = response;
                        showDistrictDialog(config, cacheCityList, title);
                        break;
                    case SZQX://县市区
                        cacheCountyList = response;
                        showDistrictDialog(config, cacheCountyList, title);
                        break;
                    case SZZ://乡镇街道
                        // Only the town list passes through filterList before caching, so the
                        // picker shows and indexes the filtered list.
                        cacheTownList = filterList(response);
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
     * 选择区划列表
     *
     * @param config
     * @param cityList
     * @param title
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> cityList, String title) {
        // setDistrict uses the chosen position as an index into the same cityList, so the item
        // labels from getCityItems must follow the list's order.
        String[] cityItems = getCityItems(config, cityList);
        new SingleSelectedDialog(mContext, cityItems, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int position, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, position, cityList);
            }
        }).show();
    }

    /**
     * 设置区划
     *
     * @param config
     * @param position
     * @param cityList
     */
    private void setDistrict(GatherConfigs config, int position, List<CityEntity> cityList) {
        // Applies a picked region and keeps the hierarchy consistent: picking a city clears the
        // county and town, and picking a county clears the town. Each clear also drops the
        // matching cache, so the next picker fetches children of the new parent. Example: a new
        // city sets cityCode and leaves countyCode and townCode empty until they are chosen again.
        String value;
        switch (config) {
            case SZS: //市
                value = cityList.get(position).getCITY();
                cityCode = cityList.get(position).getCODE(); //设置默认值
                countyCode = "";
                townCode = "";
                tv_szs.setText(value);
                tv_szqx.setText(""); //切换,下级清空
                tv_szz.setText(""); //切换,下级清空
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX://县
                value = cityList.get(position).getCOUNTY();
                countyCode = cityList.get(position).getCODE();
                townCode = "";
                tv_szqx.setText(value);
                tv_szz.setText(""); //切换,下级清空
                cacheTownList.clear();
                break;
            case SZZ://镇
                value = cityList.get(position).getNAME();
                townCode = cityList.get(position).getCODE();
                tv_szz.setText(value);
                break;
        }
    }

    /**
     * Starts the name-to-code chain at the city level; the empty area code requests the top-level
     * list.
     */
    private void setGpsDistrictAreacode() {
        setSignleDistrictAreacode(GatherConfigs.SZS, ""); //从市开始逐级请求
    }

    /**
     * 设置GPS得到的区划
     *
     * @param areaCode 区划
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String areaCode) {
        // Resolves one level's code by matching the displayed name in the fetched list through
        // getAreacode, then requests the next level with that code, going from city to county to
        // town. Each step runs only after the previous one succeeds, so a failed request stops the
        // chain and leaves the lower codes as they were.
        final String title;
        switch (config) {
            case SZS:
                title = "市区划编码...";
                break;
            case SZQX:
                title = "县区划编码...";
                break;
            case SZZ:
                title = "镇区划编码...";
                break;
            default:
                title = "加载中...";
                break;
        }
        titleBuilder.setLeftText("     " + title);
        // This request shows no progress dialog and leaves the picker caches untouched.
        HttpRequest.getCity(areaCode, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse, final List<CityEntity> response) {
                titleBuilder.setLeftText("");
                String areaCode;
                switch (config) {
                    case SZS://市
                        areaCode = getAreacode(config, response, tv_szs.getText().toString());
                        cityCode = areaCode; //设置默认值
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX://县
                        areaCode = getAreacode(config, response, tv_szqx.getText().toString());
                        countyCode = areaCode; //设置默认值
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ://镇
                        areaCode = getAreacode(config, response, tv_szz.getText().toString());
                        townCode = areaCode; //设置默认值
                        System.out.println("----------townCode->>" + townCode);
                        break;
                }

            }

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                titleBuilder.setLeftText("");
            }
        });
    }

    /**
     * 显示地图选点
     */
    private void showPointMapActivity() {
        // Opens the map picker with the current names, codes and coordinates so it can start from
        // them; the result comes back through REQUEST_POINT in onActivityResult.
        Intent intent = new Intent(mContext, MapActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra(GatherConfigs.DZ.getValue(), ""); //点地址
        intent.putExtra("szs", tv_szs.getText().toString());
        intent.putExtra("szqx", tv_szqx.getText().toString());
        intent.putExtra("szz", tv_szz.getText().toString());
        intent.putExtra("formCityCode", cityCode);
        intent.putExtra("formCountyCode", countyCode);
        intent.putExtra("formTownCode", townCode);
        intent.putExtra("SimpleCoodinates", coodinates);
        startActivityForResult(intent, REQUEST_POINT); //选点
    }

  

    

    /**
     * 保存
     */
    private void save() {
        // Stores the form as a local draft without enforcing required fields, except that it needs
        // a non-empty name when a view tagged NAME exists and a set point when the form has a
        // point field.
        String name = "";
        // findViewWithTag returns null when no view carries the NAME tag; in that case the draft
        // is saved with an empty title.
        EditText editText = (EditText)lay_container.findViewWithTag("NAME");
        if(editText!=null){
              name=editText .getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入名称!");
                return;
            }
        }


        // Passing true skips most required checks and adds the image paths, cityCode and
        // countyCode to the params; a null or empty result means validation already failed with a
        // toast, or the form has no fields.
        HashMap<String, String> params = getParams2(true, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null,-1);
        if (params == null || params.size() == 0) {
            return;
        }
        if (hisEntity == null) {
            hisEntity = new GatherHisEntity();
        }
        hisEntity.setTitle(name);
        hisEntity.setCreateTime(System.currentTimeMillis());
        hisEntity.setCollector_id(collectId);
        hisEntity.setLayerId(resourceId);
        // The whole parameter map is kept in the draft as JSON.
        hisEntity.setDataJson(JsonUtil.toJson(params));
        GatherHisDao.getInstance(mContext).createOrUpdate(hisEntity);
        showToast("保存成功");
        // A sticky SAVE_NEW event lets a screen that subscribes later still receive it.
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();

    }

    /**
     * Validates the form and sends it to the server once the user confirms the evacuation reminder
     * dialog.
     */
    private void submit() {

        HashMap<String, String> params = getParams2(false, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null,-1);
        // type is 1 - isEdit: 0 for a new record and 1 when getList loaded an existing record.
        int type=1-isEdit;
        // getParams2 has already run and may have shown its own toast; the image check comes next,
        // then the generic required-field message for any other failure.
        if(imgs.size() == 0){
            Toast.makeText(mContext, "请输入图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (params == null || params.size() == 0) {
            Toast.makeText(mContext, "带*的必须填写", Toast.LENGTH_SHORT).show();
            return;
        }
        // status is already set to "2" inside getParams2; putting it again leaves the same value.
        params.put("status", "2");
        new MessageDialog(mContext, "请按照地质灾害应急防治指南，做好危险区内人员撤离，并及时更新上报", new MessageDialog.OnCloseListener() {

            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) { // 回调
                    dialog.dismiss();
                    showProgressDialog();
                    // Images are sent from imgs together with params. The screen closes and SUBMIT
                    // is posted only when the response code is 1; otherwise the server message is
                    // shown and the user can try again.
                    HttpRequest.submitData(mContext, params, imgs ,type,new HttpCallback<Object>(NewDetailActivity.this) {
                        @Override
                        public void onSuccess(BaseResponse baseResponse, Object response) {
                            dismissProgressDialog();
                            showToast(baseResponse.getMessage());
                            if (baseResponse.getCode() == 1) {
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

    /**
     * 组装表单数据
     *
     * @param isSave 是否为本地保存,本地保存时不校验必填项
     * @param views
     */
    protected HashMap<String, String> getParams2(boolean isSave, String token, String resourceId, String collectorId, ArrayList<View> views, SimpleCoodinates coodinates, ArrayList<Uri> imgs, String townCode, String cityCode, String countyCode, String file_id, HashMap<String, Object> extraMap ,int whcih) {
        // Collects each field's value in display order by pairing realconfigEntities with views at
        // the same index. With isSave false, an empty required field shows its title as a toast
        // and returns null at the first failure; with isSave true, those checks are skipped. An
        // empty configuration returns null.
        if (realconfigEntities.size() == 0) {
            return null;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("resourceid", resourceId);
        params.put("collector_id", collectorId);
        params.put("latest_version", "1.0");
        // Values are keyed by the field id; empty text values are left out rather than sent as
        // empty strings.
        for (int i = 0; i < realconfigEntities.size(); i++) {
            GatherConfigEntity config = realconfigEntities.get(i);
            View view = views.get(i);
            GatherConfigs enumByType = getEnumByType(config.getType());
            String id = config.getId();
            String isnotnull = config.getIsnotnull(); //字段是否必填
            String title = config.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = "请输入" + config.getName();
            }
            // 非必填字段或本地保存时允许为空
            boolean force = isSave | (TextUtils.isEmpty(isnotnull) ? true : !(isnotnull.equals("true") || isnotnull.equals("1")));
            // force is true when saving locally or when the field is not required. Example:
            // isnotnull "1" with isSave false gives force false, so empty text is rejected;
            // isnotnull "false" or empty gives true.
            switch (enumByType) {
                case TEXTVIEW:
                case TEXTAREA:
                    String txt = ((EditText) view).getText().toString().trim();
                    if (TextUtils.isEmpty(txt) && !force) {
                        showToast(title);
                        return null;
                    }
                    if(!TextUtils.isEmpty(txt)){
                        params.put(id, txt);
                    }
                    break;
                // Choice fields are always put, even when nothing was selected and the text is
                // empty.
                case SINGLE:
                    String szNumTxt = ((TextView) view).getText().toString();
                    params.put(id, szNumTxt);
                    break;
                case MULTIPLE:
                    String szNum = ((TextView) view).getText().toString();
                    params.put(id, szNum);
                    break;
                // The point check ignores force, so a missing point blocks local saving as well as
                // submitting.
                case POINT:
                    if (coodinates == null) {
                        showToast(title);
                        return null;
                    }
                    String coodinatesStr = getCoodinatesStr1(coodinates);
                    if(!TextUtils.isEmpty(coodinatesStr)){
                        params.put(id, coodinatesStr);
                    }
                    break;
                case SZS:
                    String SZStxt = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(SZStxt) && !force) {
                        showToast(title);
                        return null;
                    }
                    if(!TextUtils.isEmpty(SZStxt)){
                        params.put(id, SZStxt);
                    }
                    break;
                case SZQX:
                case SZZ://街道
                    String AddressTxt = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(AddressTxt) && !force) {
                        showToast(title);
                        return null;
                    }
                    if(!TextUtils.isEmpty(AddressTxt)){
                        params.put(id, AddressTxt);
                    }
                    break;
                case DZ://地址
                    String DZtxt = ((EditText) view).getText().toString().trim();
                    if (TextUtils.isEmpty(DZtxt) && !force) {
                        showToast(title);
                        return null;
                    }
                    if(!TextUtils.isEmpty(DZtxt)){
                        params.put(id, DZtxt);
                    }
                    break;
                case TIME:
                    String Timetxt = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(Timetxt) && !force) {
                        showToast(title);
                        return null;
                    }
                    if(!TextUtils.isEmpty(Timetxt)){
                        params.put(id, Timetxt);
                    }
                    break;
                // Photos go into params only for local saves, as a JSON array of absolute file
                // paths under imgs; on submit, submitData receives the images separately.
                case PIC:
                    if (isSave) {
                        JSONArray dataList = new JSONArray();
                        for (Uri uri : imgs) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("path", HYImageUtils.getImageAbsolutePath19(mContext, uri));
                            dataList.add(jsonObject);
                        }
                        params.put("imgs", dataList.toJSONString());
                        if (!TextUtils.isEmpty(file_id)) {
                            params.put("LAYER_FILES_ID", file_id);
                        }
                    }
                    break;
            }
        }

        //行政区划编码(地址必填)
        if (TextUtils.isEmpty(townCode) && !isSave) {
            // A missing town code blocks submitting but not local saving; it is still put as
            // AREACODE in both cases.
            showToast("行政区划编码获取失败,请手动选择行政区划");
            return null;
        }
        params.put("AREACODE", townCode);
        // fid and tag come straight from the intent and may be null.
        params.put("fid", fxqid);
        params.put("tag", tag);
        params.put("status", "2");
        if (isSave) {
            params.put("cityCode", cityCode);
            params.put("countyCode", countyCode);
        }
        // For an existing record the ID is added, and picsavetype reports whether any images are
        // attached: 0 for none, 1 otherwise.
        if (hasData) { //是否存在数据
            params.put("ID", dataID);

            if(imgs.size() == 0){
                params.put("picsavetype", "0");
            }else {
                params.put("picsavetype", "1");
            }
        }
        return params;
    }

    /**
     * Uses only the first location fix. The client is closed at once, the coordinates are
     * converted with EvilTransform.gcj02ToWgs84 and passed through getFormatDouble, and the point
     * field shows them as longitude then latitude. The GPS region lookup runs only for a new
     * record, so a loaded record's region names and codes are kept.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            return;
        }
        HYLocationUtil.getInstance(this).closedLocation();
        SimpleCoodinates simpleCoodinates = EvilTransform.gcj02ToWgs84(bdLocation.getLatitude(),
                bdLocation.getLongitude());
        coodinates = new SimpleCoodinates(getFormatDouble(simpleCoodinates.getLat()),
                getFormatDouble(simpleCoodinates.getLon()));
        tv_point.setText(coodinates.getLon() + "  " + coodinates.getLat());
        if (!hasData) { // 已经存在数据时不请求区划
            getInverseGeocoding(coodinates.getLat(), coodinates.getLon());
        }
    }


    /**
     * The save and submit buttons are registered in init; the point and region views reach this
     * handler because showConfigForm passes this activity to their builders.
     */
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
            // The county picker is scoped by cityCode and the town picker by countyCode, so an
            // empty parent code requests the list for an empty area code.
            case R.id.tv_szqx:
                getCity(cityCode, GatherConfigs.SZQX);
                break;
            case R.id.tv_szs:
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_szz:
                getCity(countyCode, GatherConfigs.SZZ);
                break;
        }
    }

}
