/*
 * Lets the user narrow a search by a three-level region (city, county and town), a start date, an
 * end date and a keyword, then hands the result to an OnCloseListener without closing itself.
 * Tapping a region label runs getCity. It shows a cached list or fetches one through
 * HttpRequest.getCity, puts a "全部" entry first and opens a SingleSelectedDialog. The picked
 * position comes back through setDistrict, which rewrites the shared code fields and resets the
 * levels below. townCode holds the deepest code chosen so far and is what confirm sends; a county
 * needs cityCode first, and a town needs countyCode.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.tools.HYDialogUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DZXCSearchDialog extends AlertDialog implements View.OnClickListener {
    private BaseActivity mContext;
    private Button btn_cancel, btn_ok;
    private OnCloseListener onCloseListener;
    protected Dialog progressDialog;
    private TextView tv_city, tv_county, tv_endDate, tv_startDate, tv_town;
    private EditText et_key;
    /**
     * Filled by the first successful city fetch, with "全部" at index 0; while it is non-empty,
     * later city taps reuse it without a request.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private String city, county, town;
    /**
     * Reused like the city cache, but setDistrict clears it whenever a new city is picked, so the
     * next county tap fetches that city's counties.
     */
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    /**
     * Rebuilt on every town fetch; getCity never checks it before requesting, so town lists are
     * fetched again on each tap.
     */
    private List<CityEntity> cacheTownList = new ArrayList<>();
    /**
     * Empty rather than null means nothing is chosen; onClick tests isEmpty on cityCode and
     * countyCode to gate the lower levels.
     */
    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";
    /**
     * Code of the preset region; initView takes the city and county codes from its leading
     * characters and starts townCode with the whole value.
     */
    private String areacode;

    protected DZXCSearchDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected DZXCSearchDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected DZXCSearchDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * The only constructor that stores the activity, preset names, area code and listener;
     * initView and the request callbacks read these, so instances come from getInstance.
     */
    private DZXCSearchDialog(BaseActivity context, String city, String county, String town, String areacode, final OnCloseListener onCloseListener) {
        super(context);
        this.mContext = context;
        this.city = city;
        this.county = county;
        this.town = town;
        this.areacode = areacode;
        this.onCloseListener = onCloseListener;
    }

    public static DZXCSearchDialog getInstance(BaseActivity context, String city, String county, String town, String areacode, final OnCloseListener onCloseListener) {
        return new DZXCSearchDialog(context, city, county, town, areacode, onCloseListener);
    }

    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dzxc_search);
        // let the EditText inside the AlertDialog take focus and show the soft keyboard
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Runs after setContentView, because the findViewById calls inside need the inflated
        // layout.
        initView();
    }

    private void initView() {
        this.btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        this.btn_ok = (Button) this.findViewById(R.id.btn_ok);
        tv_county = (TextView) findViewById(R.id.tv_county);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_endDate = (TextView) findViewById(R.id.tv_endDate);
        tv_startDate = (TextView) findViewById(R.id.tv_startDate);
        tv_town = (TextView) findViewById(R.id.tv_town);
        et_key = (EditText) findViewById(R.id.et_key);
        // Created once here and reused by showProgressDialog and dismissProgressDialog for every
        // region request.
        this.progressDialog = HYDialogUtils.createProgressDialog(mContext);
        tv_startDate.setOnClickListener(this);
        tv_endDate.setOnClickListener(this);
        // The town label gets a listener whatever its preset, so a preset town can still be
        // changed; the city and county labels below become clickable only when their preset is
        // empty.
        tv_town.setOnClickListener(this);
        if (city.isEmpty()) {
            tv_city.setText("全部");
            tv_city.setOnClickListener(DZXCSearchDialog.this);
        } else {
            tv_city.setText(city);
            // A preset city stays fixed and its code is the first four characters of areacode
            // padded with "00", e.g. "12345678" gives "123400".
            cityCode = areacode.substring(0, 4) + "00";
        }
        if (county.isEmpty()) {
            tv_county.setText("全部");
            tv_county.setOnClickListener(DZXCSearchDialog.this);
        } else {
            tv_county.setText(county);
            // A preset county's code is the first six characters of areacode, e.g. "12345678"
            // gives "123456"; without a preset it stays empty and the town label asks for a county
            // first.
            countyCode = areacode.substring(0, 6);
        }
        if (town.isEmpty()) {
            tv_town.setText("全部");
            tv_town.setOnClickListener(DZXCSearchDialog.this);
        } else {
            tv_town.setText(town);
        }
        // Starting from the whole areacode means confirming without touching any level sends the
        // preset region as it came in.
        townCode = areacode;
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Labels the list for one level, shows a single-choice dialog, and on a pick dismisses it and
     * passes the position with the same list to setDistrict, so the index always matches the list
     * it came from.
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> cityList, String title) {
        String[] cityArr = getCityItems(config, cityList);
        SingleSelectedDialog singleSelectedDialog = new SingleSelectedDialog(mContext, cityArr, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int position, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, position, cityList);
            }
        });
        singleSelectedDialog.show();
    }

    /**
     * Reads CITY for SZS, COUNTY for SZQX and NAME for SZZ, keeping list order so each array index
     * equals the list index.
     */
    private String[] getCityItems(GatherConfigs config, List<CityEntity> cityList) {
        String[] cityArr = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            CityEntity city = cityList.get(i);
            switch (config) {
                case SZS:
                    cityArr[i] = city.getCITY();
                    break;
                case SZQX:
                    cityArr[i] = city.getCOUNTY();
                    break;
                case SZZ:
                    cityArr[i] = city.getNAME();
                    break;
            }
        }
        return cityArr;
    }

    /**
     * City and county taps reuse a non-empty cache and return at once; town taps and empty caches
     * fall through to a request for the children of code, with the progress dialog shown
     * meanwhile.
     */
    private void getCity(final String code, final GatherConfigs config) {
        if (config == GatherConfigs.SZS) {
            if (cacheCityList.size() > 0) {
                showDistrictDialog(config, cacheCityList, "请选择市");
                return;
            }
        } else if (config == GatherConfigs.SZQX) {
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(config, cacheCountyList, "请选择县市区");
                return;
            }
        }
        showProgressDialog();
        HttpRequest.getCity(code, UserInfoKeeper.getCurrentUser().getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> results) {
                dismissProgressDialog();
                // Each fetched list gets a "全部" entry at index 0. For cities its code is the fixed
                // "330000"; for counties and towns it is the parent code that was requested, so
                // picking it sets that level's code back to the parent's.
                CityEntity data = new CityEntity();
                switch (config) {
                    case SZS:
                        data.setCITY("全部");
                        data.setCODE("330000");
                        results.add(0, data);
                        // The response list itself, now with the extra entry, becomes the cache,
                        // so later taps show the same labels at the same positions.
                        cacheCityList = results;
                        showDistrictDialog(config, cacheCityList, "请选择行政区划");
                        break;
                    case SZQX:
                        data.setCOUNTY("全部");
                        data.setCODE(code);
                        results.add(0, data);
                        cacheCountyList = results;
                        showDistrictDialog(config, cacheCountyList, "请选择行政区划");
                        break;
                    case SZZ:
                        data.setNAME("全部");
                        data.setCODE(code);
                        results.add(0, data);
                        // Cleared and refilled rather than assigned, so entries whose NAME is
                        // empty are dropped; the "全部" entry stays because its name was just set.
                        cacheTownList.clear();
                        for (int i = 0; i < results.size(); i++) {
                            if (HYStringUtils.isEmpty(results.get(i).getNAME())) {
                                continue;
                            } else {
                                cacheTownList.add(results.get(i));
                            }
                        }
                        showDistrictDialog(config, cacheTownList, "请选择行政区划");
                        break;
                }
            }

            @Override
            public void onFinish() {
                // dismissProgressDialog checks isShowing, so dismissing again after onSuccess has
                // done so does nothing.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Applies a pick at one level, resets each level below it and keeps townCode equal to the
     * deepest chosen code.
     */
    private void setDistrict(GatherConfigs config, int position, List<CityEntity> cityList) {
        switch (config) {
            case SZS:
                String CITY = cityList.get(position).getCITY();
                cityCode = cityList.get(position).getCODE();
                tv_city.setText(CITY);
                tv_county.setText("全部");
                tv_town.setText("全部");
                // With county and town reset to "全部", confirm now sends the city itself, e.g. a
                // city coded "123400" is sent as "123400".
                townCode = cityCode;
                countyCode = "";
                // The cached counties belong to the previous city, so clearing them forces the
                // next county tap to fetch the new city's list.
                cacheCountyList.clear();
                break;
            case SZQX:
                String COUNTY = cityList.get(position).getCOUNTY();
                countyCode = cityList.get(position).getCODE();
                tv_town.setText("全部");
                // Until a town is picked, the chosen county's code is the one confirm sends.
                townCode = countyCode;
                tv_county.setText(COUNTY);
                break;
            case SZZ:
                String NAME = cityList.get(position).getNAME();
                townCode = cityList.get(position).getCODE();
                tv_town.setText(NAME);
                break;
        }
    }

    /**
     * Opens a date picker set to today and writes the chosen date into tv_date as year-month-day;
     * that text is read back only when confirm is pressed.
     */
    public void showDateDialog(final TextView tv_date) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        Date myDate = new Date();
        c.setTime(myDate);
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, so 1 is added, and month and day are
                        // padded to two digits, e.g. month 2 and day 5 become "03" and "05".
                        String month_Str = month + 1 + "";
                        if (month_Str.length() == 1)
                            month_Str = "0" + month_Str;
                        String day = dayOfMonth + "";
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        String date = year + "-" + month_Str + "-" + day;
                        tv_date.setText(date);
                    }
                }, mYear, mMonth, mDay
        );
        dialog.setMessage("请选择日期");
        dialog.show();
    }

    /**
     * Returns early when the dialog is already visible, so a second request while one is running
     * leaves it as it is.
     */
    public void showProgressDialog() {
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Passes townCode, the current text of both date labels and the keyword with confirm true; the
     * dialog stays open, and closing it is left to the listener, which receives it.
     */
    private void dialogOk() {
        String startData = tv_startDate.getText().toString();
        String endDate = tv_endDate.getText().toString();
        onCloseListener.onClick(this, townCode, startData, endDate, et_key.getText().toString(), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dialogOk();
                break;
            case R.id.btn_cancel:
                this.dismiss();
                break;
            case R.id.tv_endDate:
                showDateDialog(tv_endDate);
                break;
            case R.id.tv_startDate:
                showDateDialog(tv_startDate);
                break;
            case R.id.tv_city:
                // Cities are requested with an empty code.
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_county:
                if (cityCode.isEmpty())
                    Toast.makeText(mContext, "请先选择地市", Toast.LENGTH_SHORT).show();
                else
                    getCity(cityCode, GatherConfigs.SZQX);
                break;
            case R.id.tv_town:
                if (countyCode.isEmpty())
                    Toast.makeText(mContext, "请先选择区县", Toast.LENGTH_SHORT).show();
                else
                    getCity(countyCode, GatherConfigs.SZZ);
                break;
        }
    }

    /**
     * Receives the dialog, the chosen area code, the start and end date text, the keyword and a
     * confirm flag, which this class only ever passes as true.
     */
    public interface OnCloseListener {
        void onClick(AlertDialog dialog, String areacode, String startData, String endDate, String condtion, Boolean confirm);
    }
}
