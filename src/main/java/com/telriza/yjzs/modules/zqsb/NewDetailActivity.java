/*
 * Builds a new hazard or disaster report form from a server-supplied field configuration, fills
 * its location fields, and then either stores the entered data locally or submits it. init reads
 * the intent extras and requests the configuration, and showConfigForm inflates one control per
 * configured field in configuration order. It keeps every input in views and keeps the fields that
 * later logic needs in named members, then starts GPS and attaches the text watchers. A location
 * fix is converted and rounded, then resolved into city, county and town names, and
 * setSignleDistrictAreacode looks up their codes level by level. cityCode, countyCode, townCode,
 * coodinates, imgs and the static Config.angles are shared by all of these paths and are read back
 * by save and submit.
 */
package com.telriza.yjzs.modules.zqsb;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.pickerview.TimePickerView;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.DistrictEntity;
import com.telriza.kit.entity.FXFFQEntity;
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
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.adapter.AddGridImgsAdapter;
import com.telriza.yjzs.dialog.CoordinateInputDialog;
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

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 新建
 *
 */

public class NewDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {

    /**
     * Request code for MapActivity. onActivityResult reads a SimpleCoodinates extra named
     * "location" under this code.
     */
    private final int REQUEST_POINT = 1;
    private final int REQUEST_LINE = 2;
    private final int REQUEST_AREA = 3;
    /**
     * Passed as the same int argument to every base-class field builder in showConfigForm.
     */
    private final int WHAT_STOPGPSLOCATION = 1;

    /**
     * The two values the disaster-type field can hold: xq is the initial value, and setZHLB
     * switches to zq once any loss or affected-people field holds a positive number.
     */
    private final String xq = "险情";
    private final String zq = "灾情";

    /**
     * Local history record. It stays null until the first save creates it, and it is written with
     * createOrUpdate.
     */
    private GatherHisEntity hisEntity;

    private TitleBuilder titleBuilder;
    /**
     * resID selects the form configuration to fetch. resourceId is passed to getParams and stored
     * as the layer id of the history record.
     */
    private String resID;
    private String resourceId;
    private String token;
    /**
     * Evaluated when the activity is constructed, before onCreate, so a current user must already
     * be set by then.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();

    private TextView et_dz;

    /**
     * Holds every generated field row. showConfigForm empties it before rebuilding the form.
     */
    private LinearLayout lay_container;
    private TextView tv_point;
    private TextView tv_szs;
    private TextView tv_szqx;
    private TextView tv_szz;
    private Button btn_save;
    private Button btn_submit;
    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    /**
     * Inputs in configuration order, handed to getParams so it can collect the values. Rows
     * inflated directly here add only their inner text or RecyclerView.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * The same list object is handed to AddGridImgsAdapter, so appending a URI and calling
     * notifyDataSetChanged updates the grid.
     */
    private ArrayList<Uri> imgs = new ArrayList<>();
    /**
     * The constructor takes latitude first and longitude second, as in onReceiveLocation and
     * showCoordianteInputDialog. The point text shows longitude, then latitude.
     */
    private SimpleCoodinates coodinates;

    /**
     * Area codes start empty and are filled from the risk-point entity, a district dialog, or the
     * GPS lookup chain. Choosing a higher level blanks the lower codes.
     */
    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";

    private String file_id = null;

    /**
     * sdf formats dates picked in the date dialog and parses them back in getStringToDate, so both
     * ends use yyyy-MM-dd. sdr formats times picked in the time dialog as hour, minute and second
     * with Chinese unit marks.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdr = new SimpleDateFormat("HH点mm分ss秒");

    /**
     * Sent as "fid" and "fxqNum". Without a risk-point entity they stay at "-1" and an empty
     * string.
     */
    private String yhdId = "-1";
    private String fxqNum = "";

    /**
     * Each of these is assigned only when the configuration contains the matching field id, and
     * stays null otherwise. initListen and setZHLB check for null before using them.
     */
    private EditText et_injuredPeopleTV;
    private EditText et_diePoeple;
    private EditText et_economicloss;
    private EditText et_ruinhouse;
    private EditText et_ruinfield;
    private EditText et_szrk;
    private EditText et_disaterType;
    private EditText et_zqgm;
    private EditText et_ZHGM;

    /**
     * Displays the chosen hazard type, and setZHGM picks its threshold table from this text.
     */
    private TextView tv_zhlx;

    /**
     * Optional field inputs whose rows stay hidden until the "sfcgbr" option is answered with 是.
     */
    private ArrayList<View> optionsView = new ArrayList<>();

    /**
     * Options already fetched for each district level, so the dialog reopens without a request.
     * setDistrict clears the lower-level caches when a higher level changes.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();    //市
    private List<CityEntity> cacheCountyList = new ArrayList<>();  //县
    private List<CityEntity> cacheTownList = new ArrayList<>();    //乡镇

    /**
     * Risk-point entity from the "FFQENTITY" extra. When it is present, it supplies the address,
     * the district names and codes, fid and fxqNum, and the reverse geocoding lookup is skipped.
     */
    private FXFFQEntity fxffqEntity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views by id.
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates that showConfigForm started with this activity as the
        // listener.
        HYLocationUtil.getInstance(this).closedLocation();
    }

    private void init() {
        titleBuilder = initTitle("灾险情速报填报");
        // Config.angles is a static list that camera results append to. It is reset so that
        // entries from an earlier form do not reach this form's "angles" parameter.
        if(Config.angles != null){
            Config.angles.clear();
        }else{
            Config.angles = new ArrayList<>();
        }

        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        //风险点传递过来的市县信息
        Bundle m = intent.getExtras();
        // The extra may be absent, in which case fxffqEntity stays null and location comes from
        // GPS alone.
        fxffqEntity = (FXFFQEntity) m.getSerializable("FFQENTITY");
        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // The form is built only in the callback, once the configuration entities arrive.
        getConfigForm();
    }

    private void getConfigForm() {
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> entities) {
                configEntities = entities;
                showConfigForm();
            }
        });
    }

    /**
     * Rebuilds the whole form from configEntities. It clears the container, views and optionsView
     * first, so running it again does not duplicate rows. After the loop it applies the risk-point
     * data, starts location and attaches the watchers. That order matters, because the watchers
     * and the location callback use field references that the loop assigns.
     */
    private void showConfigForm() {
        lay_container.removeAllViews();
        views.clear();
        optionsView.clear();
        LayoutInflater inflater = getLayoutInflater();

        for (final GatherConfigEntity configEntity : configEntities) {
            // The switch below uses the enum's ordinal, so each case number depends on the
            // declaration order in GatherConfigs. Reordering that enum would hand fields to the
            // wrong builder.
            GatherConfigs configEnum = getEnumByType(configEntity.getType());
            String name = configEntity.getName();
            String isnotnull = configEntity.getIsnotnull();
            final EditText et_content;
            final String id = configEntity.getId();

            String defaultX = configEntity.getDefaultX();
            // Empty or missing defaults become "", so the builders receive a non-null value.
            if (HYStringUtils.isEmpty(defaultX)) {
                defaultX = "";
            }

            // 按配置类型在枚举中的序号生成对应的表单控件
            switch (configEnum.ordinal()) {
                case 0: // 单行输入
                    et_content = getEditText(lay_container, name, defaultX, configEntity, WHAT_STOPGPSLOCATION, isnotnull);
                    //可选字段，默认隐藏
                    if (id.equals("fcybsj") || id.equals("yjsj")
                            || id.equals("zyhs") || id.equals("zyrs") || id.equals("bmswrs") || id.equals("jsjjss")
                            ) {
                        optionsView.add(et_content);
                        hideParentView(et_content);
                        if (id.equals("fcybsj") || id.equals("yjsj")) {
                            // The two time fields cannot take focus, so tapping them opens the
                            // wheel picker in showTimeControl instead of the keyboard.
                            et_content.setFocusable(false);
                            et_content.setFocusableInTouchMode(false);
                            et_content.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showTimeControl(et_content);
                                }
                            });
                        }
                    }
                    if (id.equals("injuredpeople")) {
                        et_injuredPeopleTV = et_content;
                        // The people, house and population counts get a numeric keyboard.
                        et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (id.equals("diepeople")) {
                        et_diePoeple = et_content;
                        et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (id.equals("economicloss")) {
                        et_economicloss = et_content;
                    }
                    if (id.equals("ruinhouse")) {
                        et_ruinhouse = et_content;
                        et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (id.equals("ruinfield")) {
                        et_ruinfield = et_content;
                    }
                    if (id.equals("szrk")) {
                        et_szrk = et_content;
                        et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (id.equals("ZQGM")) {
                        et_zqgm = et_content;
                    }
                    if (id.equals("ZHGM")) {
                        et_ZHGM = et_content;
                        // The scale field is filled by setZHGM from the entered size and the
                        // hazard type.
                        setViewDisable(et_content, 0);
                    }
                    if (id.equals("disaterType")) {
                        et_disaterType = et_content;
                        // The category starts as 险情 and is then rewritten by setZHLB from the loss
                        // fields.
                        et_content.setText(xq);
                        setViewDisable(et_content, 0);
                    }

                    views.add(et_content);
                    break;
                case 1: // 多行输入
                    et_content = getEditTextArea(lay_container, name, "", configEntity, WHAT_STOPGPSLOCATION, isnotnull);
                    //可选字段，默认隐藏
                    if (id.equals("ybff")) {
                        optionsView.add(et_content);
                        hideParentView(et_content);
                    }
                    views.add(et_content);
                    break;
                // The builder receives this activity as its click listener. onClick tells the text
                // view and the image view apart by type.
                case 5: // 坐标点
                    tv_point = getPointView(lay_container, name, null, configEntity, WHAT_STOPGPSLOCATION, this, isnotnull);
                    views.add(tv_point);
                    break;
                case 2: // 单选
                    final List<GatherConfigEntity.OptionEntity> options = configEntity.getOptions();
                    View v = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    // The required-field marker shows only when isnotnull equals "true", ignoring
                    // case. Null or any other value leaves it hidden.
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        v.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                    tv_title.setText(name);
                    final TextView tv_content1 = (TextView) v.findViewById(R.id.tv_content);
                    views.add(tv_content1);
                    //灾害类型
                    if (id.equals("zhType")) {
                        tv_zhlx = tv_content1;
                    }
                    // The option labels and preselected flags are built once per field. The
                    // selection dialog reuses them on every open.
                    final String[] options_str = new String[options.size()];
                    final boolean[] checks = new boolean[options.size()];
                    boolean isFirst = false;
                    for (int i = 0; i < options.size(); i++) {
                        GatherConfigEntity.OptionEntity optionEntity = options.get(i);
                        options_str[i] = optionEntity.getField();
                        if (optionEntity.isChecked()) {
                            tv_content1.setText(optionEntity.getField());
                        }
                        // Every option's checked flag is copied into checks, so the dialog
                        // preselects the checked option whose text is shown.
                        checks[i] = options.get(i).isChecked();
                        if (!isFirst) {
                            isFirst = true;
                        }
                    }
                    // The whole row is clickable, not just the value text.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectItemDialog optionsDialog = new SelectItemDialog(NewDetailActivity.this, configEntity.getName(), options_str, checks, true);
                            optionsDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_content1.setText(options_str[which]);
                                    // Answering 是 shows every optional row, and any other answer
                                    // hides them all again. A different answer therefore re-hides
                                    // rows that were shown earlier.
                                    if (id.equals("sfcgbr")) {
                                        for (View view : optionsView) {
                                            if (options_str[which].equals("是")) {
                                                showParentView(view);
                                            } else {
                                                hideParentView(view);
                                            }
                                        }
                                    }
                                    //灾害类型
                                    if (id.equals("zhType")) {
                                        setZHGM();
                                    }

                                }
                            });
                            optionsDialog.show();
                        }
                    });
                    lay_container.addView(v);
                    break;
                case 8: // 所在市
                    // The default city and county come from the logged-in user, with whitespace
                    // trimmed.
                    String city = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, name, "", configEntity, WHAT_STOPGPSLOCATION, this, city, isnotnull);
                    views.add(tv_szs);
                    break;
                case 9: // 所在区县
                    String county = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, name, "", configEntity, WHAT_STOPGPSLOCATION, this, county, isnotnull);
                    views.add(tv_szqx);
                    break;
                case 10: // 所在乡镇
                    tv_szz = getSZZ(lay_container, name, "", configEntity, WHAT_STOPGPSLOCATION, this, isnotnull);
                    views.add(tv_szz);
                    break;
                case 11: // 地理位置
                    // The risk point's address, when there is one, becomes the initial address
                    // text.
                    if (fxffqEntity != null) {
                        et_dz = getDZ(lay_container, "地理位置", fxffqEntity.getDZ(), configEntity, WHAT_STOPGPSLOCATION, isnotnull);
                    } else {
                        et_dz = getDZ(lay_container, "地理位置", "", configEntity, WHAT_STOPGPSLOCATION, isnotnull);
                    }
                    views.add(et_dz);
                    break;
                case 12: // 图片
                    v = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        v.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    rv_images = (RecyclerView) v.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    // The images grid has four columns with 10dp spacing. onActivityResult adds
                    // photos to imgs and refreshes this adapter.
                    GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(manager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
                    adapter = new AddGridImgsAdapter(this, imgs, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(v);
                    break;
                case 13: // 日期/时间
                    v = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (isnotnull != null && isnotnull.equalsIgnoreCase("true")) {
                        v.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    TextView tv_title1 = (TextView) v.findViewById(R.id.tv_title);
                    tv_title1.setText(name);
                    final TextView tv_content2 = (TextView) v.findViewById(R.id.tv_content);
                    views.add(tv_content2);
                    tv_content2.setTag(GatherConfigs.TIME);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Calendar calendar = Calendar.getInstance();
                            String curr_time = tv_content2.getText().toString().trim();
                            // The picker opens on the date already shown, or on today when the
                            // field is empty. Text that does not parse also falls back to now,
                            // through getStringToDate.
                            if (!TextUtils.isEmpty(curr_time)) {
                                calendar.setTimeInMillis(getStringToDate(curr_time));
                            }
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            // Any field id containing "time" anywhere gets an hour and minute
                            // picker, and every other field gets a date picker.
                            if (id.indexOf("time") >= 0) {
                                new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // Only the hour, minute and seconds reach the text,
                                        // because sdr formats nothing else. The date fields set
                                        // here therefore do not show.
                                        calendar.set(2019, 12, 12, hourOfDay, minute, 0);
                                        tv_content2.setText(sdr.format(calendar.getTime()));
                                    }
                                }, 0, 0, true).show();
                            } else {
                                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                        // DatePicker months and Calendar months are both
                                        // zero-based, so the value passes straight through. For
                                        // example, picking March gives month 2, which sdf prints
                                        // as "03".
                                        calendar.set(year, month, dayOfMonth);
                                        tv_content2.setText(sdf.format(calendar.getTime()));
                                    }
                                }, year, month, day).show();
                            }
                        }
                    });
                    lay_container.addView(v);
                    break;
                default:
                    break;
            }
        }
        // This relies on the city, county and town fields having been built by the loop above.
        if (fxffqEntity != null) {
            tv_szqx.setText(fxffqEntity.getSZQX());
            tv_szs.setText(fxffqEntity.getSZS());
            tv_szz.setText(fxffqEntity.getSZZ());
            this.townCode = fxffqEntity.getAREACODE();
            this.yhdId = String.valueOf(fxffqEntity.getID());
            this.fxqNum = fxffqEntity.getNum();
            // Codes are derived by prefix. For a nine-digit code "123456789", countyCode becomes
            // "123456" and cityCode becomes "1234" + "00" = "123400". A code of five or six
            // characters sets only cityCode. The excluded code sets neither.
            if (townCode.length() > 6 && !townCode.equals("330000000")) {
                this.countyCode = townCode.substring(0, 6);
            }
            if (townCode.length() > 4 && !townCode.equals("330000000")) {
                this.cityCode = townCode.substring(0, 4) + "00";
            }
        }
        // Location starts only after the form exists, because onReceiveLocation writes into the
        // point and district views.
        HYLocationUtil.getInstance(this).startLocation(this);
        initListen();
    }

    /**
     * Attaches a watcher to each captured numeric field that the configuration produced, and skips
     * the fields that are absent.
     */
    private void initListen() {
        if (this.et_ruinfield != null) {
            addTextChange(this.et_ruinfield);
        }
        if (this.et_ruinhouse != null) {
            addTextChange(this.et_ruinhouse);
        }
        if (this.et_economicloss != null) {
            addTextChange(this.et_economicloss);
        }
        if (this.et_diePoeple != null) {
            addTextChange(this.et_diePoeple);
        }
        if (this.et_injuredPeopleTV != null) {
            addTextChange(this.et_injuredPeopleTV);
        }
        if (this.et_szrk != null) {
            addTextChange(this.et_szrk);
        }
        if (this.et_zqgm != null) {
            addTextChange(this.et_zqgm);
        }
    }

    /**
     * On every text change, the size field recomputes the scale and every other watched field
     * recomputes the category.
     */
    private void addTextChange(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editText == et_zqgm) {
                    setZHGM();
                } else {
                    setZHLB();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Hides or shows the input's parent, so the label and the input of the row go together. The
     * parent must be a ViewGroup.
     */
    private void hideParentView(View view) {
        ((ViewGroup) view.getParent()).setVisibility(View.GONE);
    }

    private void showParentView(View view) {
        ((ViewGroup) view.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Wheel picker for year, month, day and hour, with minutes and seconds turned off. It opens on
     * the current time, and the chosen value is formatted by HYDateUtils.getDateTimeToString1.
     */
    private void showTimeControl(EditText et_content) {
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        // The Calendar month argument is zero-based, so 0 is the first month and 11 the last.
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        Calendar selectedDate = Calendar.getInstance();
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String now = HYDateUtils.getDateTimeToString1(date);
                et_content.setText(now);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true) //是否显示为对齐样式
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)//滚轮文字大小
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        pvTime.show();
    }

    /**
     * 解析日期字符串，返回时间戳
     */
    public long getStringToDate(String date) {
        // The value starts as now, so a ParseException logs the error and returns the current time
        // instead of failing.
        Date parsed = new Date();
        try {
            parsed = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed.getTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_POINT:
                if (data != null) {
                    coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                    if (coodinates != null) {
                        // The map result replaces the coordinates and is shown as longitude, then
                        // latitude.
                        tv_point.setText(coodinates.getLon() + " " + coodinates.getLat());
                    }
                }
                break;
            case 5001: // 拍照
                PhotoEntitySimple photoEntitySimple = (PhotoEntitySimple) data.getExtras().getSerializable("photo");
                // The camera result's URI is read from Camera2Activity's static
                // imageUriFromCamera, and its photo entity is appended to Config.angles. Gallery
                // picks below add URIs only, so angles holds entries for camera shots alone.
                imgs.add(Camera2Activity.imageUriFromCamera);
                Config.angles.add(photoEntitySimple);
                adapter.notifyDataSetChanged();
                break;
            case 5002: // 相册选图
                if (data != null) {
                    for (String path : data.getStringArrayListExtra("files")) {
                        // Each returned file path is wrapped as a file URI.
                        imgs.add(Uri.fromFile(new File(path)));
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 反向解析地址
     */
    private void getInverseGeocoding(final double latitude, final double longitude) {
        // The title bar shows a loading note while the request runs. It is cleared on response and
        // on error.
        titleBuilder.setLeftText("     区划加载中...");
        HttpRequest.getInverseGeocoding(latitude, longitude, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                titleBuilder.setLeftText("");
                final GeoEntity geoEntity = JsonUtil.jsonToBean(s, GeoEntity.class);
                // An unparsable response stops the chain here, so the point text and districts
                // stay unchanged.
                if (geoEntity == null) {
                    return;
                }
                String currCity = geoEntity.getCity().getValue() + geoEntity.getDist().getValue() + geoEntity.getTown().getValue();
                String city = UserInfoKeeper.getCurrentUser().getCity();
                String county = UserInfoKeeper.getCurrentUser().getCounty();
                if (null != currCity) {
                    tv_point.setText(longitude + " " + latitude);
                    // On success, the rounded coordinates are shown and the town lookup follows.
                    getTown(latitude, longitude, geoEntity);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }
        });
    }

    private void getTown(final double latitude, final double longitude, final GeoEntity geoEntity) {
        titleBuilder.setLeftText("     镇加载中...");
        // The query string puts longitude first, as "lon,lat".
        HttpRequest.getTwon(longitude + "," + latitude, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                titleBuilder.setLeftText("");
                DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (districtEntity == null) {
                    return;
                }
                // The city and district names come from the earlier geocoding result and the town
                // name from this response. Codes are then resolved from these names.
                tv_szs.setText(geoEntity.getCity().getValue());
                tv_szqx.setText(geoEntity.getDist().getValue());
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
     * Shows the choices for one district level. It uses the cache for that level when it is
     * non-empty, and otherwise fetches the children of areacode. onClick passes "" for cities,
     * cityCode for counties and countyCode for towns.
     */
    private void getCity(final String areacode, final GatherConfigs config) {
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
        HttpRequest.getCity(areacode, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, final List<CityEntity> data) {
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
                        // Town results pass through filterList before caching, and the filtered
                        // list is what the dialog indexes into.
                        cacheTownList = filterList(data);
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
     * The dialog labels come from getCityItems, and the selected index is looked up in the same
     * data list. The labels and the list must therefore stay aligned.
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> data, String title) {
        String[] citys_str = getCityItems(config, data);
        SingleSelectedDialog selectedDialog = new SingleSelectedDialog(mContext, citys_str, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int which, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, which, data);
            }
        });
        selectedDialog.show();
    }

    /**
     * Each level reads its own name column (CITY, COUNTY or NAME) and takes the CODE column as the
     * area code.
     */
    private void setDistrict(GatherConfigs config, int which, List<CityEntity> data) {
        switch (config) {
            case SZS:
                String city = data.get(which).getCITY();
                cityCode = data.get(which).getCODE();
                tv_szs.setText(city);
                tv_szqx.setText("");
                tv_szz.setText("");
                countyCode = "";
                townCode = "";
                // A new city makes the cached county and town lists stale, so they are cleared and
                // the next dialog refetches them under the new code. The county and town text and
                // codes are blanked for the same reason.
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            // A new county blanks the town text and code and drops the cached towns, which
            // belonged to the old county.
            case SZQX:
                String county = data.get(which).getCOUNTY();
                countyCode = data.get(which).getCODE();
                tv_szqx.setText(county);
                tv_szz.setText("");
                townCode = "";
                cacheTownList.clear();
                break;
            case SZZ:
                String town = data.get(which).getNAME();
                townCode = data.get(which).getCODE();
                tv_szz.setText(town);
                break;
        }
    }

    /**
     * Starts the code lookup chain at the city level with an empty parent code.
     */
    private void setGpsDistrictAreacode() {
        setSignleDistrictAreacode(GatherConfigs.SZS, "");
    }

    /**
     * Resolves area codes for names filled in by GPS. Each level fetches the children of the
     * previous code, and getAreacode matches them against the displayed name. The result is used
     * to fetch the next level, and the chain stops after the town. An error ends the chain, so the
     * later codes keep their earlier values.
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String areacode) {
        String title = "";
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
        HttpRequest.getCity(areacode, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> data) {
                titleBuilder.setLeftText("");
                switch (config) {
                    case SZS:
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

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                titleBuilder.setLeftText("");
            }
        });
    }

    private void showPointMapActivity() {
        Intent intent = new Intent(mContext, MapActivity.class);
        // Opens the map in point mode, passing the current names, codes and coordinates. The
        // chosen point returns under REQUEST_POINT.
        intent.putExtra("type", 1);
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
     * 设置灾害规模-->专灾害类型自动进行相关变化~
     */
    private void setZHGM() {
        if (et_zqgm == null) {
            return;
        }
        String zqgm = et_zqgm.getText().toString();
        if (HYStringUtils.isEmpty(zqgm)) {
            return;
        }
        // "0" is allowed on its own because the positive checks reject it. It then falls through
        // to 小型.
        if (!HYStringUtils.isPositiveDecimal(zqgm) && !HYStringUtils.isPositiveInteger(zqgm) && !zqgm.equals("0")) {
            showToast("发生规模请填写正数");
            return;
        }
        double hvalue = Double.parseDouble(zqgm);
        String curlx = tv_zhlx.getText().toString();
        if (curlx.equals("滑坡")) {
            if (hvalue >= 10000000) {
                et_ZHGM.setText("特大型");
            } else if (hvalue >= 1000000) {
                et_ZHGM.setText("大型");
            } else if (hvalue >= 100000) {
                et_ZHGM.setText("中型");
            } else {
                et_ZHGM.setText("小型");
            }
        } else if (curlx.equals("崩塌")) {
            if (hvalue >= 1000000) {
                et_ZHGM.setText("特大型");
            } else if (hvalue >= 100000) {
                et_ZHGM.setText("大型");
            } else if (hvalue >= 10000) {
                et_ZHGM.setText("中型");
            } else {
                et_ZHGM.setText("小型");
            }
        } else if (curlx.equals("泥石流")) {
            if (hvalue >= 500000) {
                et_ZHGM.setText("特大型");
            } else if (hvalue >= 200000) {
                et_ZHGM.setText("大型");
            } else if (hvalue >= 20000) {
                et_ZHGM.setText("中型");
            } else {
                et_ZHGM.setText("小型");
            }
        } else if (curlx.equals("地面塌陷")) {
            if (hvalue >= 10000000) {
                et_ZHGM.setText("特大型");
            } else if (hvalue >= 1000000) {
                et_ZHGM.setText("大型");
            } else if (hvalue >= 100000) {
                et_ZHGM.setText("中型");
            } else {
                et_ZHGM.setText("小型");
            }
        } else if (curlx.equals("地裂缝")) {
            if (hvalue >= 20) {
                et_ZHGM.setText("特大型");
            } else if (hvalue >= 10) {
                et_ZHGM.setText("大型");
            } else if (hvalue >= 3) {
                et_ZHGM.setText("中型");
            } else {
                et_ZHGM.setText("小型");
            }
        }
    }

    /**
     * 根据损失情况设置灾害类别：有损失为灾情，否则为险情
     */
    private void setZHLB() {
        if (et_ruinfield != null) {
            boolean isHas = getETValue(et_ruinfield);
            if (isHas) {
                setetvalueDis(et_disaterType, zq);
                return;
            }
        }
        if (et_ruinhouse != null) {
            boolean isHas = getETValue(et_ruinhouse);
            if (isHas) {
                setetvalueDis(et_disaterType, zq);
                return;
            }
        }
        if (et_economicloss != null) {
            boolean isHas = getETValue(et_economicloss);
            if (isHas) {
                setetvalueDis(et_disaterType, zq);
                return;
            }
        }
        if (et_diePoeple != null) {
            boolean isHas = getETValue(et_diePoeple);
            if (isHas) {
                setetvalueDis(et_disaterType, zq);
                return;
            }
        }
        if (et_injuredPeopleTV != null) {
            boolean isHas = getETValue(et_injuredPeopleTV);
            if (isHas) {
                setetvalueDis(et_disaterType, zq);
                return;
            }
        }
        if (et_szrk != null) {
            boolean isHas = getETValue(et_szrk);
            if (isHas) {
                setetvalueDis(et_disaterType, zq);
                return;
            }
        }
        setetvalueDis(et_disaterType, xq);
    }

    private void setetvalueDis(EditText editText, String value) {
        if (editText != null) {
            editText.setText(value);
        }
    }

    /**
     * Returns true only for text that is a positive decimal or a positive integer and is not
     * exactly "0". Empty, negative or non-numeric text gives false.
     */
    private boolean getETValue(EditText editText) {
        String str = editText.getText().toString();
        if (HYStringUtils.isEmpty(str)) {
            return false;
        }
        if (!HYStringUtils.isPositiveDecimal(str) && !HYStringUtils.isPositiveInteger(str)) {
            return false;
        }
        if (str.equals("0")) {
            return false;
        } else {
            return true;
        }
    }

    private void save() {
        String title = "";
        // A NAME field, when the form has one, must not be blank and becomes the history title.
        // Without one, the title stays "".
        EditText et_NAME = (EditText) lay_container.findViewWithTag("NAME");
        if (et_NAME != null) {
            title = et_NAME.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                showToast("请输入名称!");
                return;
            }
        }
        // The first argument is true here and false in submit. An empty or null map stops the
        // save.
        HashMap<String, String> params = getParams(true, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (params == null || params.size() == 0) {
            return;
        }
        params.put("angles", JSON.toJSONString(Config.angles));
        params.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        params.put("fid", yhdId);
        params.put("fxqNum", fxqNum);
        // "tag" defaults to "0" unless the risk-point entity carries a non-empty tag.
        if (fxffqEntity == null) {
            params.put("tag", "0");
        } else if (HYStringUtils.isEmpty(fxffqEntity.getTag())) {
            params.put("tag", "0");
        } else {
            params.put("tag", fxffqEntity.getTag());
        }

        if (hisEntity == null) {
            hisEntity = new GatherHisEntity();
        }
        hisEntity.setTitle(title);
        hisEntity.setCreateTime(System.currentTimeMillis());
        hisEntity.setCollector_id(collectId);
        hisEntity.setLayerId(resourceId);
        // The parameters are stored as JSON in the local history. The sticky SAVE_NEW event is
        // posted before finishing, so a subscriber registering later still receives it.
        hisEntity.setDataJson(JsonUtil.toJson(params));
        GatherHisDao.getInstance(mContext).createOrUpdate(hisEntity);
        showToast("保存成功");
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();
    }

    private void submit() {
        final HashMap<String, String> params = getParams(false, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (params == null || params.size() == 0) {
            return;
        }
        String ZQGM = params.get("ZQGM");
        // The size value must be numeric, and at least one image must be attached before the
        // confirmation dialog appears.
        if (!HYStringUtils.isNumber(ZQGM)) {
            showToast("发生规模必须是小数或整数");
            return;
        }

        if (imgs.size() == 0) {
            showToast("请输入图片");
            return;
        }

        params.put("angles", JSON.toJSONString(Config.angles));
        params.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        params.put("fid", yhdId);
        params.put("fxqNum", fxqNum);

        if (fxffqEntity == null) {
            params.put("tag", "0");
        } else if (HYStringUtils.isEmpty(fxffqEntity.getTag())) {
            params.put("tag", "0");
        } else {
            params.put("tag", fxffqEntity.getTag());
        }
        // Nothing is sent until the user confirms. Declining leaves the form open.
        new MessageDialog(mContext, "数据提交之后无法修改，是否确认提交？", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();
                    HttpRequest.submitData(mContext, params, imgs, 0, new HttpCallback<Object>(NewDetailActivity.this) {
                        @Override
                        public void onSuccess(BaseResponse response, Object data) {
                            dismissProgressDialog();
                            showToast(response.getMessage());
                            // Only response code 1 posts the sticky SUBMIT event and closes the
                            // form. Any other code just shows the server message.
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
            }
        }).show();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A fix with any of the listed location types is rejected with a toast. Updates stay on,
        // because closedLocation runs only after a usable fix.
        if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError ||
                bdLocation.getLocType() == 67 || bdLocation.getLocType() == 62 || bdLocation.getLocType() == 162 || bdLocation.getLocType() == 505) {
            showToast("定位失败");
            return;
        }
        HYLocationUtil.getInstance(this).closedLocation();
        double lat = bdLocation.getLatitude();
        double lng = bdLocation.getLongitude();
        // The converted latitude and longitude are rounded with getFormatDouble and then stored,
        // latitude first.
        SimpleCoodinates coodinates = EvilTransform.gcj02ToWgs84(lat, lng); //GCJ-02 转 WGS-84

        double coodX = getFormatDouble(coodinates.getLat());
        double coodY = getFormatDouble(coodinates.getLon());
        this.coodinates = new SimpleCoodinates(coodX, coodY);
        //没有风险点信息时，根据坐标反查行政区划
        if (fxffqEntity == null) {
            getInverseGeocoding(this.coodinates.getLat(), this.coodinates.getLon());
        } else {
            tv_point.setText(this.coodinates.getLon() + " " + this.coodinates.getLat());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The point field's text and its image share this id. The text opens manual coordinate
            // entry, and the image opens the map picker.
            case R.id.tv_point:
                if (view instanceof TextView) {
                    showCoordianteInputDialog();
                } else if (view instanceof ImageView) {
                    showPointMapActivity();
                }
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
            case R.id.tv_szqx:
                getCity(cityCode, GatherConfigs.SZQX);
                break;
            case R.id.tv_szz:
                getCity(countyCode, GatherConfigs.SZZ);
                break;
            default:
                break;
        }
    }

    private void showCoordianteInputDialog() {
        CoordinateInputDialog dialog = new CoordinateInputDialog(this, new CoordinateInputDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String lon, String lat) {
                // The dialog returns longitude, then latitude, as strings. They are parsed and
                // passed latitude first, while the text shows longitude first.
                coodinates = new SimpleCoodinates(Double.parseDouble(lat), Double.parseDouble(lon));
                tv_point.setText(lon + " " + lat);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
