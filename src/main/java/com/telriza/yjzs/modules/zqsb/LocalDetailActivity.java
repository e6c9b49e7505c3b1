/*
 * Builds a data-entry form from a field configuration fetched by the base class, and lets the user
 * either keep the form as a local draft or send it to the server. When the intent carries a
 * GatherHisEntity, its JSON is parsed into values, which prefills the widgets, the area codes, the
 * photo list and the static Config.angles list. showConfigForm picks a widget for each configured
 * field and records every input in views, which getParams later reads. Location can come from a
 * Baidu fix, the map screen or typed coordinates; a fix is reverse-geocoded, and the chain in
 * setSignleDistrictAreacode then resolves the city, county and town codes. Text watchers on the
 * loss and scale fields keep the derived disaterType and ZHGM fields up to date while the user
 * types.
 */
package com.telriza.yjzs.modules.zqsb;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.pickerview.TimePickerView;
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
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 现场速报主界面
 */
public class LocalDetailActivity extends BaseDetailAcitvity implements BDLocationListener, View.OnClickListener {

    /**
     * Draft record passed in the intent. save() overwrites its title, time and JSON and stores it
     * again, and a successful submit deletes its row.
     */
    private GatherHisEntity hisEntity;
    /**
     * The draft's dataJson as a map keyed by field id. It stays null when no draft was passed, so
     * showConfigForm then falls back to the configured default values only.
     */
    private HashMap<String, Object> values;
    private String resourceId, resID, token;
    private TitleBuilder titleBuilder;
    private Button btn_save, btn_submit;
    private RecyclerView rv_images;
    private EditText et_diePoeple;
    private EditText et_injuredPeopleTV;
    private EditText et_economicloss;
    private EditText et_ruinhouse;
    private EditText et_ruinfield;
    private SimpleCoodinates coodinates;
    private TextView tv_point;
    private TextView tv_szs;
    private TextView tv_szqx;
    private TextView tv_szz;
    private EditText et_szrk;
    private TextView et_dz;
    private EditText et_disaterType;
    private TextView tv_zhlx;
    private EditText et_zqgm;
    private EditText et_ZHGM;
    /**
     * REQUEST_POINT is the request code used when MapActivity is started, and onActivityResult
     * matches it to read the chosen coordinates back.
     */
    private final int REQUEST_POINT = 1, REQUEST_LINE = 2, REQUEST_AREA = 3;
    private LinearLayout lay_container;
    private final String xq = "险情";
    private final String zq = "灾情";
    private AddGridImgsAdapter adapter;
    /**
     * Read once, when the activity object is constructed, from the user who is logged in at that
     * moment.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    /**
     * Area codes sent with the form. They are filled from the draft, by the pickers in
     * setDistrict, or by the lookup chain that runs after a GPS fix.
     */
    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";
    private String file_id = null;
    /**
     * Dictionary lists for each level, kept so a picker can reopen without a new request.
     * setDistrict clears the lower levels whenever a higher level changes, so their children are
     * fetched again for the new parent.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private List<CityEntity> cacheTownList = new ArrayList<>();
    /**
     * Sent as "fid". It stays "-1" unless the draft supplies a value.
     */
    private String yhdId = "-1";
    private String fxqNum = "";
    /**
     * Widgets whose parent rows are shown only while the sfcgbr field reads "是". The sfcgbr select
     * handler toggles them all together.
     */
    private ArrayList<View> optionsView = new ArrayList<>();
    /**
     * Comes from the draft's sfcgbr value. It decides whether the optionsView rows start out
     * hidden.
     */
    private boolean isShowOtherData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location service, so no further fixes reach onReceiveLocation once the screen
        // has gone.
        HYLocationUtil.getInstance(this).closedLocation();
    }

    private void init() {
        titleBuilder = initTitle("灾险情速报填报");
        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Config.angles is a static list shared across screens. It is emptied here so photo
        // entries from an earlier form do not carry over, and getAngles may then replace it with
        // the draft's list.
        if (Config.angles != null) {
            Config.angles.clear();
        } else {
            Config.angles = new ArrayList<>();
        }
        if (intent.hasExtra("GatherHisEntity")) {
            hisEntity = (GatherHisEntity) intent.getSerializableExtra("GatherHisEntity");
            // The draft JSON is parsed into a plain map. The String casts below therefore rely on
            // the draft having stored those keys as strings.
            values = (HashMap<String, Object>) JSON.parseObject(hisEntity.getDataJson(), HashMap.class);
            file_id = (String) values.get("LAYER_FILES_ID");
            townCode = (String) values.get("AREACODE");
            cityCode = (String) values.get("cityCode");
            countyCode = (String) values.get("countyCode");
            yhdId = (String) values.get("fid");
            fxqNum = (String) values.get("fxqNum");
            String sfcgbr = (String) values.get("sfcgbr");
            // A draft saved with sfcgbr set to "是" starts with the optional rows visible.
            if (sfcgbr.equals("是")) {
                isShowOtherData = true;
            }
            // Runs only after values is set, because it reads the "angles" key from it.
            getAngles();
            // The "imgs" entry is a JSON array of objects, each with a "path". Each path becomes a
            // file Uri in imgs, so the photo grid shows the draft's pictures once the adapter is
            // built.
            JSONArray jsonArr = (JSONArray) JSON.parse(String.valueOf(values.get("imgs")));
            if (jsonArr != null) {
                for (ListIterator<Object> iterator = jsonArr.listIterator(); iterator.hasNext(); ) {
                    JSONObject jsonObj = (JSONObject) iterator.next();
                    String obj = jsonObj.getString("path");
                    imgs.add(Uri.fromFile(new File(obj)));
                }
            }
            Logger.json(hisEntity.getDataJson());
        }
        // Called after the draft is loaded, so that the form built in the callback can prefill its
        // widgets from values.
        getConfigForm();
    }

    /**
     * Replaces Config.angles with the draft's saved photo entries instead of appending to it. When
     * the draft has no "angles" key, the list stays as init left it.
     */
    private void getAngles() {
        Object object = values.get("angles");
        if (object != null) {
            Config.angles = JsonUtil.jsonToList(object.toString(), PhotoEntitySimple.class);
        }
    }

    private List<GatherConfigEntity> configEntities = new ArrayList<>();

    /**
     * The configuration arrives asynchronously. The widgets, and so views and the field
     * references, exist only after onFinsh has run showConfigForm.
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
     * views keeps every input widget in configuration order, for getParams to read. imgs is the
     * same list object given to AddGridImgsAdapter, so adding to it and calling
     * notifyDataSetChanged updates the grid.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<Uri> imgs = new ArrayList<>();
    /**
     * Rebuilds the whole form. It empties the container first, so a second call does not duplicate
     * rows, but views is not cleared here.
     */
    private void showConfigForm() {
        lay_container.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final GatherConfigEntity configEntity : configEntities) {
            GatherConfigs configs = getEnumByType(configEntity.getType());
            final String title = configEntity.getName();
            final String id = configEntity.getId();
            final String must = configEntity.getIsnotnull();
            String value = null;
            // A draft value takes precedence. String.valueOf turns numbers and other parsed JSON
            // values into text.
            if (values != null && values.get(id) != null) {
                value = String.valueOf(values.get(id));
            }
            String defaultvalue = configEntity.getDefaultX();
            // The default is used only when the draft gave no text. For example, with no draft
            // entry and defaultX "0" the field shows "0", while a draft value of "3" is kept over
            // that default.
            if (!TextUtils.isEmpty(value) == false && TextUtils.isEmpty(defaultvalue) == false) {
                value = defaultvalue;//配置项中的默认值
            }
            // the form widget is chosen by the position of the type in GatherConfigs
            switch (configs.ordinal()) {
                // Single-line text field. Selected ids are also kept in fields so the watchers and
                // calculators can reach them.
                case 0: {
                    final EditText et_content = getEditText(lay_container, title, value, configEntity, 1, must);
                    // These six ids are optional detail fields. They join optionsView and start
                    // hidden unless the draft had sfcgbr set to "是".
                    if (id.equals("fcybsj") || id.equals("yjsj") || id.equals("zyhs") || id.equals("zyrs") || id.equals("bmswrs") || id.equals("jsjjss")) {
                        optionsView.add(et_content);
                        if (isShowOtherData == false) {
                            hideParentView(et_content);
                        }
                        // The two time fields cannot take focus, so the keyboard never opens. A
                        // tap opens the wheel picker instead, which writes the formatted time into
                        // the field.
                        if (id.equals("fcybsj") || id.equals("yjsj")) {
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
                    // Keeps a reference for setZHLB and restricts input to digits. The same is
                    // done for the other count fields below.
                    if (id.equals("injuredpeople")) {
                        et_injuredPeopleTV = et_content;
                        et_injuredPeopleTV.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (id.equals("diepeople")) {
                        et_diePoeple = et_content;
                        et_diePoeple.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (id.equals("economicloss")) {
                        et_economicloss = et_content;
                    }
                    if (id.equals("ruinhouse")) {
                        et_ruinhouse = et_content;
                        et_ruinhouse.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (id.equals("ruinfield")) {
                        et_ruinfield = et_content;
                    }
                    if (id.equals("szrk")) {
                        et_szrk = et_content;
                        et_szrk.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (id.equals("ZQGM")) {
                        et_zqgm = et_content;
                    }
                    // ZHGM is filled by setZHGM from ZQGM and the hazard type, not typed by the
                    // user.
                    if (id.equals("ZHGM")) {
                        et_ZHGM = et_content;
                        setViewDisable(et_ZHGM, 0x0);
                    }
                    if (id.equals("disaterType")) {
                        et_disaterType = et_content;
                        // Starts at the draft's category (the xq value if it has none); setZHLB
                        // rewrites it whenever a watched loss field changes.
                        et_disaterType.setText(TextUtils.isEmpty(value) ? xq : value);
                        setViewDisable(et_disaterType, 0x0);
                    }
                    views.add(et_content);
                }
                break;
                // Multi-line text field. ybff is treated as one more optional detail row, like the
                // ids in case 0.
                case 1: {
                    EditText editText = getEditTextArea(lay_container, title, value, configEntity, 1, must);
                    if (id.equals("ybff")) {
                        optionsView.add(editText);
                        if (isShowOtherData == false) {
                            hideParentView(editText);
                        }
                    }
                    views.add(editText);
                }
                break;
                // Single-choice select. The row shows the current text, and tapping it opens
                // SelectItemDialog over the option labels.
                case 2: {
                    final List<GatherConfigEntity.OptionEntity> options = configEntity.getOptions();
                    View view = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (must != null && must.equalsIgnoreCase("true")) {
                        view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) view.findViewById(R.id.tv_title)).setText(title);
                    final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    views.add(tv_content);
                    tv_content.setText(value);
                    if (id.equals("zhType")) {
                        tv_zhlx = tv_content;
                    }
                    // Only the first option flagged as checked stays checked, because flag stops
                    // any further copying once one is true. For example, flags [false, true, true]
                    // give checks [false, true, false].
                    final boolean[] checks = new boolean[options.size()];
                    final String[] texts = new String[options.size()];
                    boolean flag = false;
                    for (int i = 0; i < options.size(); i++) {
                        texts[i] = options.get(i).getField();
                        if (flag == false) {
                            checks[i] = options.get(i).isChecked();
                            flag = checks[i];
                        }
                    }
                    // A choice writes its label into the row. Choosing on sfcgbr shows or hides
                    // every optionsView row, and choosing on zhType recomputes ZHGM, because the
                    // size thresholds depend on the type.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectItemDialog spinnerDialog = new SelectItemDialog(LocalDetailActivity.this, configEntity.getName(), texts, checks, true);
                            spinnerDialog.setOnClickListener(new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    tv_content.setText(texts[i]);
                                    if (id.equals("sfcgbr")) {
                                        for (View v : optionsView) {
                                            if (texts[i].equals("是")) {
                                                showParentView(v);
                                            } else {
                                                hideParentView(v);
                                            }
                                        }
                                    }
                                    if (id.equals("zhType")) {
                                        setZHGM();
                                    }
                                }
                            });
                            spinnerDialog.show();
                        }
                    });
                    lay_container.addView(view);
                }
                break;

                // Point field. The stored value is parsed into a Point, and its Y and X become the
                // latitude and longitude of coodinates, the same (lat, lon) order used in
                // showCoordianteInputDialog.
                case 5: {
                    Point point = null;
                    if (value != null) {
                        point = parsePoint(value);
                        coodinates = new SimpleCoodinates(point.getY(), point.getX());
                    }
                    tv_point = getPointView(lay_container, title, point, configEntity, 1, this, must);
                    views.add(tv_point);
                }
                break;

                // The city row is given the current user's city, trimmed, alongside the draft
                // value. The county row below gets the user's county in the same way.
                case 8: {
                    String city = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, title, value, configEntity, 1, this, city, must);
                    views.add(tv_szs);
                }
                break;
                case 9: {
                    String county = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, title, value, configEntity, 1, this, county, must);
                    views.add(tv_szqx);
                }
                break;
                case 10:  {
                    tv_szz = getSZZ(lay_container, title, value, configEntity, 1, this, must);
                    views.add(tv_szz);
                }
                break;
                // The address field is always titled "地理位置", whatever name the configuration gives
                // it.
                case 11: {
                    et_dz = getDZ(lay_container, "地理位置", value, configEntity, 1, must);
                    views.add((EditText) et_dz);
                }
                break;
                // Photo grid with four columns and 10dp spacing. Its adapter shares imgs, so
                // photos returned from the camera or file picker appear after
                // notifyDataSetChanged.
                case 12: {
                    View view = inflater.inflate(R.layout.layout_gatherconfig_pics, lay_container, false);
                    if (must != null && must.equalsIgnoreCase("true")) {
                        view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    rv_images = (RecyclerView) view.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(manager);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10.0F)));
                    adapter = new AddGridImgsAdapter(this, imgs, 4);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(view);
                }
                break;
                // Date or time select. The TIME tag marks the TextView so other code can recognise
                // it among views.
                case 13:  {
                    View view = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    if (must != null && must.equalsIgnoreCase("true")) {
                        view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) view.findViewById(R.id.tv_title)).setText(title);
                    final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    views.add(tv_content);
                    tv_content.setTag(GatherConfigs.TIME);
                    if (TextUtils.isEmpty(value) == false) {
                        tv_content.setText(value);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Calendar calendar = Calendar.getInstance();
                            // The picker opens on the date currently shown, parsed with sdf, or on
                            // today when the field is empty.
                            String s = tv_content.getText().toString().trim();
                            if (!TextUtils.isEmpty(s)) {
                                long timeMillis = getStringToDate(s);
                                calendar.setTimeInMillis(timeMillis);
                            }
                            int year = calendar.get(Calendar.YEAR);
                            int monthOfYear = calendar.get(Calendar.MONTH);
                            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                            // Field ids containing "time" get a 24-hour clock dialog that opens at
                            // 00:00 and writes text in the sdr pattern. All other ids get a date
                            // dialog that writes text in the sdf pattern.
                            if (id.indexOf("time") >= 0) {
                                new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        calendar.set(2019, 12, 12, hourOfDay, minute, 0);
                                        tv_content.setText(sdr.format(calendar.getTime()));
                                    }
                                }, 0, 0, true).show();
                            } else {
                                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                        calendar.set(year, month, dayOfMonth);
                                        tv_content.setText(sdf.format(calendar.getTime()));
                                    }
                                }, year, monthOfYear, dayOfMonth).show();
                            }
                        }
                    });
                    lay_container.addView(view);
                }
                break;
                default:
                    break;

            }

        }
        // Watchers are attached only after the loop, because the field references they need are
        // assigned inside it.
        initListen();
    }

    /**
     * Only fields present in the configuration get a watcher. Fields the server did not send stay
     * null and are skipped.
     */
    private void initListen() {
        if (et_ruinfield != null) {
            addTextChange(et_ruinfield);
        }
        if (et_ruinhouse != null) {
            addTextChange(et_ruinhouse);
        }
        if (et_economicloss != null) {
            addTextChange(et_economicloss);
        }
        if (et_diePoeple != null) {
            addTextChange(et_diePoeple);
        }
        if (et_injuredPeopleTV != null) {
            addTextChange(et_injuredPeopleTV);
        }
        if (et_szrk != null) {
            addTextChange(et_szrk);
        }
        if (et_zqgm != null) {
            addTextChange(et_zqgm);
        }
    }

    /**
     * Recalculates on every text change, so derived fields follow each keystroke. A change to ZQGM
     * recomputes ZHGM, and a change to any other watched field recomputes the disaster category.
     */
    private void addTextChange(final EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText == et_zqgm) {//事件导致的灾害规模的变化
                    setZHGM();
                } else {
                    setZHLB();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Hides or shows the row that contains the widget, not just the widget itself. The widget's
     * parent must be a ViewGroup.
     */
    private void hideParentView(View v) {
        ((ViewGroup) v.getParent()).setVisibility(View.GONE);
    }

    private void showParentView(View v) {
        ((ViewGroup) v.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Wheel picker for the fcybsj and yjsj fields. It opens at the current time and writes the
     * chosen date in HYDateUtils' format.
     */
    private void showTimeControl(final EditText et_content) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from 23 January 2013 (month 0) to 28
        // December 2029 (month 11).
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        // The type flags show year, month, day, hour and minute and hide seconds. The minute wheel
        // has an empty label.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = HYDateUtils.getDateTimeToString1(date);
                et_content.setText(time);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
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

    /**
     * sdf is used by the date dialog and by getStringToDate. sdr formats the time dialog's result
     * with literal Chinese unit markers.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdr = new SimpleDateFormat("HH点mm分ss秒");

    /**
     * Parses text in sdf's format into epoch milliseconds. Because date starts as the current
     * time, unparseable text returns "now" rather than throwing.
     */
    public long getStringToDate(String dateString) {
        Date date = new Date();
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that were cancelled or failed are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // The map screen returns a SimpleCoodinates under "location". The point row shows it
            // as latitude, two spaces, longitude.
            case REQUEST_POINT:
                if (data != null) {
                    coodinates = (SimpleCoodinates) data.getSerializableExtra("location");
                    if (coodinates != null) {
                        tv_point.setText(coodinates.getLat() + "  " + coodinates.getLon());
                    }
                }
                break;
            // A camera result adds the Uri held in Camera2Activity's static field to imgs, and
            // adds the "photo" extra to Config.angles.
            case 5001:
                Bundle extras = data.getExtras();
                PhotoEntitySimple photo = (PhotoEntitySimple) extras.getSerializable("photo");
                imgs.add(Camera2Activity.imageUriFromCamera);
                Config.angles.add(photo);
                adapter.notifyDataSetChanged();
                break;
            // A file-picker result returns a list of paths. An empty or missing list ends the
            // method, and each path otherwise becomes a file Uri in imgs.
            case 5002:
                ArrayList<String> headers = data.getStringArrayListExtra("files");
                if (headers == null || headers.size() == 0) {
                    return;
                }
                for (String file_path : headers) {
                    Uri fileUri = Uri.fromFile(new File(file_path));
                    imgs.add(fileUri);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Reverse-geocodes a fix. Inside the user's own area it fills the city, county and point rows
     * and goes on to look up the town; otherwise it asks before using the point.
     */
    private void getInverseGeocoding(final double latitude, final double longitude) {
        final ProgressDialog dialog = showDiaolog("正在获取行政区划...");
        dialog.show();
        HttpRequest.getInverseGeocoding(latitude, longitude, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String geoInfo) {
                super.onNext(geoInfo);
                dialog.dismiss();
                GeoEntity geoEntity = JsonUtil.jsonToBean(geoInfo, GeoEntity.class);
                if (geoEntity == null) {
                    return;
                }
                // City, district and town names are joined for the containment test below.
                String newAddress = geoEntity.getCity().getValue() + geoEntity.getDist().getValue() + geoEntity.getTown().getValue();
                String userAddress = UserInfoKeeper.getCurrentUser().getCity() + UserInfoKeeper.getCurrentUser().getCounty();
                if (newAddress != null) {
                    // The fix counts as in-area when the joined names contain the user's city and
                    // county text, or when the user has no city or county set at all.
                    if (newAddress.indexOf(userAddress) >= 0 || userAddress.trim().length() == 0) {//在同一城市
                        tv_szs.setText(geoEntity.getCity().getValue());
                        tv_szqx.setText(geoEntity.getDist().getValue());
                        tv_point.setText(latitude + "  " + longitude);
                        getTown(latitude, longitude, geoEntity);

                    } else {
                        // Outside the user's area, confirming only fills the point row. The region
                        // rows and codes are left unchanged, and coodinates already holds the fix
                        // either way.
                        new MessageDialog(mContext, "当前位置不在报送辖区内，是否采用当前位置?", new MessageDialog.OnCloseListener() {
                            @Override
                            public void onClick(AlertDialog dialog, Boolean confirm) {
                                if (confirm) {
                                    tv_point.setText(latitude + "  " + longitude);
                                    dialog.dismiss();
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
     * 获取乡镇街道
     *
     * @param geoEntity
     */
    private void getTown(final double latitude, final double longitude, final GeoEntity geoEntity) {
        final ProgressDialog dialog = showDiaolog("正在获取乡镇街道...");
        dialog.show();
        // This service takes one "lon,lat" string, which is the reverse of the order
        // getInverseGeocoding uses.
        HttpRequest.getTwon(longitude + "," + latitude, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String geoInfo) {
                super.onNext(geoInfo);
                dialog.dismiss();
                DistrictEntity districtEntity = JsonUtil.jsonToBean(geoInfo, DistrictEntity.class);
                if (districtEntity == null) {
                    return;
                }
                tv_szz.setText(districtEntity.getCounty());
                // Once the town name is shown, the area codes are worked out from the names now in
                // the region rows.
                setGpsDistrictAreacode();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }
        });
    }

    //字典表获取code
    private void getCity(String PARENTCODE, final GatherConfigs configs) {
        // Each level reuses its cached list when one exists. Only an empty cache triggers a
        // request for the children of PARENTCODE, where "" asks for the top-level city list.
        final String title;
        if (configs == GatherConfigs.SZS) {
            title = "请选择市";
            if (cacheCityList.size() > 0) {
                showDistrictDialog(configs, cacheCityList, title);
                return;
            }
        } else if (configs == GatherConfigs.SZQX) {
            title = "请选择县市区";
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(configs, cacheCountyList, title);
                return;
            }
        } else  {
            title = "请选择乡镇街道";
            if (cacheTownList.size() > 0) {
                showDistrictDialog(configs, cacheTownList, title);
                return;
            }
        }
        // The progress dialog is dismissed in both onSuccess and onFinish, so it closes whichever
        // of the two callbacks runs.
        showProgressDialog();
        HttpRequest.getCity(PARENTCODE, getToken(), new HttpCallback<List<CityEntity>>(mContext) {


            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> data) {
                dismissProgressDialog();
                switch (configs) {
                    case SZS:
                        cacheCityList = data;
                        showDistrictDialog(configs, data, title);
                        break;
                    case SZQX:
                        cacheCountyList = data;
                        showDistrictDialog(configs, data, title);
                        break;
                    case SZZ:
                        // Town lists pass through filterList before they are cached and shown. The
                        // city and county lists are cached as received.
                        cacheTownList = filterList(data);
                        showDistrictDialog(configs, cacheTownList, title);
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
     * The selected index refers to the same cityEntities list, so setDistrict reads the chosen
     * entry by position.
     */
    private void showDistrictDialog(final GatherConfigs configs, final List<CityEntity> cityEntities, String title) {
        String[] items = getCityItems(configs, cityEntities);
        SingleSelectedDialog singleSelectedDialog = new SingleSelectedDialog(mContext, items, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int which, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(configs, which, cityEntities);
            }
        });
        singleSelectedDialog.show();
    }

    /**
     * Choosing a higher level resets everything below it: the codes, the row texts and the cached
     * lists. This keeps a town from a previously chosen county out of the form.
     */
    private void setDistrict(GatherConfigs configs, int which, final List<CityEntity> cityEntities) {
        switch (configs) {
            case SZS:
                String city = cityEntities.get(which).getCITY();
                cityCode = cityEntities.get(which).getCODE();
                countyCode = "";
                townCode = "";
                tv_szs.setText(city);
                tv_szqx.setText("");
                tv_szz.setText("");
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                String county = cityEntities.get(which).getCOUNTY();
                countyCode = cityEntities.get(which).getCODE();
                townCode = "";
                tv_szqx.setText(county);
                tv_szz.setText("");//选择了县市区后 重新选择 需要重置乡镇街道数据
                cacheTownList.clear();
                break;
            case SZZ:
                String town = cityEntities.get(which).getNAME();
                townCode = cityEntities.get(which).getCODE();
                tv_szz.setText(town);
                break;
        }

    }

    /**
     * 递归获取cityCode
     */
    private void setGpsDistrictAreacode() {
        // Starts from the deepest code already known. With countyCode set, only the town code is
        // looked up; with only cityCode set, the county and then the town; with neither, the chain
        // starts from the top-level list.
        if (countyCode.length() > 0) {//乡镇街道 town
            setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
        } else if (cityCode.length() > 0) {//县市区 commutyCode

            setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
        } else {//市 cityCode
            setSignleDistrictAreacode(GatherConfigs.SZS, "");
        }
    }

    //递归获取areaCode
    private void setSignleDistrictAreacode(final GatherConfigs configs, final String PARENTCODE) {
        // Picks the progress message that matches the level being resolved.
        String tip;
        switch (configs) {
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
        }
        final ProgressDialog dialog = showDiaolog(tip);
        dialog.show();
        // Each success looks up the code for the name shown in that level's row, then requests the
        // next level using that code as the parent. The chain ends once townCode is set.
        HttpRequest.getCity(PARENTCODE, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> data) {
                dialog.dismiss();
                switch (configs) {
                    case SZS:
                        cityCode = getAreacode(configs, data, tv_szs.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(configs, data, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(configs, data, tv_szz.getText().toString());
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
     * The dialog can be cancelled with the back key but not by touching outside it. Callers must
     * call show() themselves.
     */
    private ProgressDialog showDiaolog(String message) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Opens the map picker, passing the current region names, codes and point. The result comes
     * back through REQUEST_POINT.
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
     * Stores the form as a local draft and closes the screen.
     */
    private void save() {
        String name = "";
        // When the form has a view tagged "NAME", an empty name blocks saving. Its text also
        // becomes the draft title.
        EditText ET_MC = (EditText) lay_container.findViewWithTag("NAME");
        if (ET_MC != null) {
            name = ET_MC.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入名称!");
                return;
            }

        }
        // The first argument true asks getParams for draft mode, while submit passes false. A null
        // or empty result ends the method without saving.
        HashMap<String, String> params = getParams(true, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (params == null || params.size() == 0) {
            return;
        }
        // Photo entries and the user's area code are stored with the draft, so init and getAngles
        // can restore them later.
        params.put("angles", JSON.toJSONString(Config.angles));
        params.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        params.put("fid", yhdId);
        params.put("fxqNum", fxqNum);
        // The draft's "tag" is carried forward, and "0" is used when it has none.
        Object object = values.get("tag");
        if (object == null) {
            params.put("tag", "0");
        }else {
            params.put("tag", (String) object);
        }
        // The draft's time is set to the current time on every save.
        hisEntity.setTitle(name);
        hisEntity.setCreateTime(System.currentTimeMillis());
        hisEntity.setDataJson(JsonUtil.toJson(params));
        GatherHisDao gatherHisDao = GatherHisDao.getInstance(mContext);
        gatherHisDao.createOrUpdate(hisEntity);

        showToast("保存成功");
        // Sticky, so a screen registered after this one finishes still receives the SAVE_NEW
        // event.
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SAVE_NEW));
        finish();
    }

    /**
     * Turns the ZQGM amount and the selected hazard type into a size class in ZHGM. Empty text or
     * a null ZQGM field leaves ZHGM unchanged.
     */
    private void setZHGM() {
        if (et_zqgm == null) {
            return;
        }
        String zqgm = et_zqgm.getText().toString();
        if (HYStringUtils.isEmpty(zqgm)) {
            return;
        }
        // "0" is accepted alongside positive numbers and falls into the smallest class. Anything
        // else shows a toast and leaves ZHGM as it was.
        if (!(HYStringUtils.isPositiveDecimal(zqgm) || HYStringUtils.isPositiveInteger(zqgm)) && (!zqgm.equals("0"))) {
            showToast("发生规模请填写正数");
            return;
        }
        double zq = Double.parseDouble(zqgm);
        String type = tv_zhlx.getText().toString();
        // Each type has its own three thresholds, checked from largest down. For example, 250000
        // under "滑坡" is at least 100000 but below 1000000, so ZHGM becomes "中型". A type not listed
        // here leaves ZHGM unchanged.
        if (type.equals("滑坡")) {
            if (zq >= 10000000) {
                et_ZHGM.setText("特大型");
            } else if (zq >= 1000000) {
                et_ZHGM.setText("大型");
            } else if (zq >= 100000) {
                et_ZHGM.setText("中型");
            } else {
                et_ZHGM.setText("小型");
            }
        } else if (type.equals("崩塌")) {
            if (zq >= 1000000) {
                et_ZHGM.setText("特大型");
            } else if (zq >= 100000) {
                et_ZHGM.setText("大型");
            } else if (zq >= 10000) {
                et_ZHGM.setText("中型");
            } else {
                et_ZHGM.setText("小型");
            }
        } else if (type.equals("泥石流")) {
            if (zq >= 500000) {
                et_ZHGM.setText("特大型");
            } else if (zq >= 200000) {
                et_ZHGM.setText("大型");
            } else if (zq >= 20000) {
                et_ZHGM.setText("中型");
            } else {
                et_ZHGM.setText("小型");
            }
        } else if (type.equals("地面塌陷")) {
            if (zq >= 10000000) {
                et_ZHGM.setText("特大型");
            } else if (zq >= 1000000) {
                et_ZHGM.setText("大型");
            } else if (zq >= 100000) {
                et_ZHGM.setText("中型");
            } else {
                et_ZHGM.setText("小型");
            }
        } else if (type.equals("地裂缝")) {
            // "地裂缝" uses much smaller thresholds. For example, 12 is at least 10 but below 20, so
            // ZHGM becomes "大型".
            if (zq >= 20) {
                et_ZHGM.setText("特大型");
            } else if (zq >= 10) {
                et_ZHGM.setText("大型");
            } else if (zq >= 3) {
                et_ZHGM.setText("中型");
            } else {
                et_ZHGM.setText("小型");
            }
        }
    }

    /**
     * Sets disaterType to the zq value as soon as any watched loss field holds a positive number
     * other than "0", and to the xq value when none does. For example, ruinhouse "0" and diepeople
     * "2" give zq.
     */
    private void setZHLB() {
        if (et_ruinfield != null) {
            boolean b = getETValue(et_ruinfield);
            if (b) {
                setetvalueDis(et_disaterType, this.zq);
                return;
            }
        }
        if (et_ruinhouse != null) {
            boolean b = getETValue(et_ruinhouse);
            if (b) {
                setetvalueDis(et_disaterType, this.zq);
                return;
            }
        }
        if (et_economicloss != null) {
            boolean b = getETValue(et_economicloss);
            if (b) {
                setetvalueDis(et_disaterType, this.zq);
                return;
            }
        }
        if (et_diePoeple != null) {
            boolean b = getETValue(et_diePoeple);
            if (b) {
                setetvalueDis(et_disaterType, this.zq);
                return;
            }
        }
        if (et_injuredPeopleTV != null) {
            boolean b = getETValue(et_injuredPeopleTV);
            if (b) {
                setetvalueDis(et_disaterType, this.zq);
                return;
            }
        }
        if (et_szrk != null) {
            boolean b = getETValue(et_szrk);
            if (b) {
                setetvalueDis(et_disaterType, this.zq);
                return;
            }
        }
        setetvalueDis(et_disaterType, this.xq);
    }

    /**
     * Does nothing when the form has no disaterType field.
     */
    private void setetvalueDis(EditText editText, String value) {
        if (editText != null) {
            editText.setText(value);
        }
    }

    /**
     * True only for a positive decimal or integer. Empty text, other text and exactly "0" give
     * false.
     */
    private boolean getETValue(EditText editText) {
        String str = editText.getText().toString();
        if (HYStringUtils.isEmpty(str)) {
            return false;
        }
        if (!(HYStringUtils.isPositiveDecimal(str) || HYStringUtils.isPositiveInteger(str))) {
            return false;
        }
        return !str.equals("0");
    }

    /**
     * Sends the form to the server after checks and a confirmation dialog.
     */
    private void submit() {

        final HashMap<String, String> params = getParams(false, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);
        if (params == null || params.size() == 0) {
            return;
        }
        // ZQGM must parse as a number before submitting, unlike save, which does not check it.
        if (!HYStringUtils.isNumber(params.get("ZQGM"))) {
            showToast("发生规模必须是小数或整数");
            return;
        }
        // At least one photo is required to submit.
        if (imgs.size() == 0) {
            showToast("请输入图片");
            return;
        }
        params.put("angles", JSON.toJSONString(Config.angles));
        params.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
        params.put("fid", yhdId);
        params.put("fxqNum", fxqNum);
        Object object = values.get("tag");
        if (object == null) {
            params.put("tag", "0");
        }else {
            params.put("tag", (String) object);
        }

        // Nothing is sent until the user confirms, because the message says submitted data cannot
        // be changed afterwards.
        new MessageDialog(mContext, "数据提交之后无法修改，是否确认提交？", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();
                    // The parameters are uploaded together with the photo Uris in imgs.
                    HttpRequest.submitData(mContext, params, imgs, 0, new HttpCallback<Object>(LocalDetailActivity.this) {
                        @Override
                        public void onSuccess(BaseResponse response, Object data) {
                            dismissProgressDialog();
                            showToast(response.getMessage());
                            // Only response code 1 counts as success. Then the local draft row is
                            // removed, SUBMIT is posted as a sticky event, and the screen closes.
                            // Any other code only shows the server's message.
                            if (response.getCode() == 1) {
                                if (hisEntity != null) {
                                    GatherHisDao gatherHisDao = GatherHisDao.getInstance(mContext);
                                    gatherHisDao.del(hisEntity.getSqlId());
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

    /**
     * 百度地图定位回调 并且 获取行政区划
     *
     * @param bdLocation
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null fix is ignored and location stays on.
        if (bdLocation == null) {
            return;
        }
        // Location is stopped after the first usable fix, so only one reverse-geocode runs for
        // each request.
        HYLocationUtil.getInstance(this).closedLocation();
        // The Baidu coordinates go through EvilTransform.gcj02ToWgs84, and the result is rounded
        // by getFormatDouble before being stored.
        SimpleCoodinates coodinates = EvilTransform.gcj02ToWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());
        this.coodinates = new SimpleCoodinates(getFormatDouble(coodinates.getLat()), getFormatDouble(coodinates.getLon()));
        getInverseGeocoding(this.coodinates.getLat(), this.coodinates.getLon());
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the save and submit buttons and the region and point rows.
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_submit:
                submit();
                break;
            // A TextView and an ImageView share the tv_point id. The text opens manual coordinate
            // entry, and the image opens the map picker.
            case R.id.tv_point:
                if (v instanceof TextView) {
                    showCoordianteInputDialog();
                } else if (v instanceof ImageView) {
                    showPointMapActivity();
                }
                break;
            // The county list is requested with cityCode as its parent, and the town list with
            // countyCode. An empty parent code sends an empty PARENTCODE to getCity.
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

    private void showCoordianteInputDialog() {
        new CoordinateInputDialog(this, new CoordinateInputDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String lon, String lat) {
                // The dialog returns longitude first, but SimpleCoodinates takes latitude first.
                // The row shows latitude, two spaces, longitude, as the other point setters do.
                coodinates = new SimpleCoodinates(Double.parseDouble(lat), Double.parseDouble(lon));

                tv_point.setText(lat + "  " + lon);

                dialog.dismiss();
            }
        }).show();

    }
}
