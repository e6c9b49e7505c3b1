/*
 * Collects a region (city, then county) and an optional date range, builds an SQL WHERE fragment
 * from the dates, and hands it to OnCloseListener together with the chosen area code. Region lists
 * come from HttpRequest.getCity and are cached per level, each with a "全部" entry inserted at the
 * top. Picking a city resets the county to "全部" and clears the county cache, so the next county
 * tap fetches the list under the new city. getInstance is the path that fills mContext, the preset
 * names, the area code and the listener, and initView and dialogOk read all of these.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.tools.HYDialogUtils;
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

@SuppressWarnings({"FieldCanBeLocal", "unused", "MismatchedReadAndWriteOfArray", "SameParameterValue"})
public class CGBRSearchDialog extends AlertDialog implements View.OnClickListener {
    protected Dialog progressDialog;

    // The activity used for the progress dialog, the pickers, the toasts and the HTTP callback.
    // Only the private constructor sets it.
    private BaseActivity mContext;
    private Context context;
    private TextView tv_city, tv_county, tv_startDate, tv_endDate;
    private Button btn_ok, btn_cancel;
    // An empty cache means the list has not been loaded yet, and getCity fetches it from the
    // server in that case.
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    private String city, county;
    // cityCode is the parent code used for county lookups. countyCode is the area code finally
    // passed to the listener.
    private String cityCode = "";
    private String countyCode = "";
    private OnCloseListener onCloseListener;
    private String areacode;

    protected CGBRSearchDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected CGBRSearchDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected CGBRSearchDialog(Context context, boolean flag,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, flag, cancelListener);
        this.context = context;
    }

    private CGBRSearchDialog(BaseActivity context, String city,
                             String county, String areacode, OnCloseListener onCloseListener) {
        super(context);
        this.mContext = context;
        this.city = city;
        this.county = county;
        this.areacode = areacode;
        this.onCloseListener = onCloseListener;

    }

    // city and county must be non-null, because initView calls isEmpty on both. Pass an empty
    // string to leave a level open for selection.
    public static
    CGBRSearchDialog getInstance(BaseActivity context, String city,
                                 String county, String areacode, OnCloseListener onCloseListener) {
        return new CGBRSearchDialog(context, city, county, areacode, onCloseListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cgbr_search);
        initView();
    }

    private void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_county = (TextView) findViewById(R.id.tv_county);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_endDate = (TextView) findViewById(R.id.tv_endDate);
        tv_startDate = (TextView) findViewById(R.id.tv_startDate);

        // Built once per onCreate. showProgressDialog and dismissProgressDialog dereference it, so
        // they must not run before the dialog is created.
        progressDialog = HYDialogUtils.createProgressDialog(mContext);
        tv_startDate.setOnClickListener(this);
        tv_endDate.setOnClickListener(this);

        // An empty preset shows "全部" and makes the row clickable. A preset city is fixed (it gets
        // no click listener), and its areacode becomes cityCode, the parent used for county
        // lookups.
        if (city.isEmpty()) {
            tv_city.setText("全部");
            tv_city.setOnClickListener(this);
        } else {
            tv_city.setText(city);
            cityCode = areacode;
        }

        if (county.isEmpty()) {
            tv_county.setText("全部");
            tv_county.setOnClickListener(this);
        } else {
            tv_county.setText(county);
        }
        // countyCode always starts as areacode, whether or not a county is preset. Pressing OK
        // without picking anything therefore returns the preset area code.
        countyCode = areacode;

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void showDistrictDialog(final GatherConfigs configs, final List<CityEntity> cityList, String title) {

        // The labels are built from the same list that setDistrict indexes, so the tapped position
        // maps back to the matching entity.
        String[] items = getCityItems(configs, cityList);
        SingleSelectedDialog.OnSingleSelectedClickListener listener = new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int item, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(configs, item, cityList);
            }
        };
        new SingleSelectedDialog(mContext, items, title, listener).show();

    }

    /*获取地区类型对应dialog中的列表项数组*/
    private String[] getCityItems(GatherConfigs configs, List<CityEntity> cityList) {
        // Produces one label per entity. A configs value outside the three cases leaves its slot
        // null.
        String[] items = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            CityEntity entity = cityList.get(i);
            switch (configs) {
                case SZZ:
                    items[i] = entity.getNAME();
                    break;
                case SZS:
                    items[i] = entity.getCITY();
                    break;
                case SZQX:
                    items[i] = entity.getCOUNTY();
                    break;
            }
        }
        return items;
    }

    /*获取缓存的地区列表，没有缓存的话从服务器查询*/
    private void getCity(final String code, final GatherConfigs configs) {
        // A non-empty cache is reused only for SZS and SZQX. Any other level, or an empty cache,
        // falls through to a server request.
        if (configs == GatherConfigs.SZS) {
            if (cacheCityList.size() > 0) {
                showDistrictDialog(configs, cacheCityList, "请选择市");
                return;
            }
        } else if (configs == GatherConfigs.SZQX) {
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(configs, cacheCountyList, "请选择县市区");
                return;
            }
        }
        // The progress dialog is dismissed in both onSuccess and onFinish. The isShowing check in
        // dismissProgressDialog makes the second dismissal harmless.
        showProgressDialog();
        HttpRequest.getCity(code, UserInfoKeeper.getCurrentUser().getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> cityList) {
                dismissProgressDialog();
                // A "全部" entry is inserted at index 0. For cities it carries code 330000; for
                // counties it carries the parent code. Choosing it therefore keeps the search at
                // the wider level: under city code X, the county list's "全部" has code X.
                CityEntity entity = new CityEntity();
                switch (configs) {
                    case SZS: {
                        entity.setCITY("全部");
                        entity.setCODE("330000");
                        cityList.add(0, entity);
                        // The returned list, with its inserted entry, becomes the cache. Later
                        // taps show the same list without refetching and without inserting the
                        // entry again.
                        cacheCityList = cityList;
                        showDistrictDialog(configs, cityList, "请选择行政区划");
                        break;
                    }
                    case SZQX: {
                        entity.setCOUNTY("全部");
                        entity.setCODE(code);
                        cityList.add(0, entity);
                        cacheCountyList = cityList;
                        showDistrictDialog(configs, cityList, "请选择行政区划");
                        break;
                    }
                }
            }
        });

    }

    private void setDistrict(GatherConfigs configs, int position, List<CityEntity> cityList) {
        switch (configs) {
            case SZS: {//选择市以后，1：全部则县市区也全部，2：具体某城市则要查询下一级县市区
                String city = cityList.get(position).getCITY();
                cityCode = cityList.get(position).getCODE();
                tv_city.setText(city);
                tv_county.setText("全部");
                // Picking a city sets countyCode to that city's code, so pressing OK without a
                // county pick searches the whole city. Picking the city-level "全部" sets both codes
                // to 330000.
                countyCode = cityCode;
                // Without this clear, the next county tap would reuse the previous city's
                // counties, because getCity returns the cache whenever it is non-empty.
                cacheCountyList.clear();//市选择别的以后，要把原来缓存的县市区列表清空，否则查询的还是原来的
                break;
            }
            case SZQX: {//选择县市区
                String county = cityList.get(position).getCOUNTY();
                // Only countyCode changes; cityCode stays the parent for any later county lookup.
                countyCode = cityList.get(position).getCODE();
                tv_county.setText(county);
                break;
            }
        }
    }

    public void showDateDialog(final TextView textView) {
        // The picker opens on the current date, read from a Calendar.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDateDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date;
                // monthOfYear is zero-based, so one is added before padding. For example,
                // monthOfYear 2 and dayOfMonth 5 give "03" and "05". The padding matters because
                // dialogOk compares dates as strings.
                String month = (monthOfYear + 1) + "";
                month = month.length() == 1 ? "0" + month : month;
                String day = dayOfMonth + "";
                day = day.length() == 1 ? "0" + day : day;
                date = year + "-" + month + "-" + day;
                textView.setText(date);
            }
        }, year, month, day);
        mDateDialog.setMessage("请选择日期");
        mDateDialog.show();
    }

    /*显示进度条dialog*/
    public void showProgressDialog() {
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    /*取消进度条dialog*/
    public void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void dialogOk() {
        String startDate, endDate;
        startDate = tv_startDate.getText().toString();
        endDate = tv_endDate.getText().toString();
        String sql_where;


        // Four cases. With neither date, only ISNULLDATA=0 is applied. An end date without a start
        // date shows a toast and keeps the dialog open. A start date alone gives a lower bound.
        // Both dates give a closed range, which is rejected if the start is later.
        if (startDate.isEmpty() && endDate.isEmpty()) {
            sql_where = "a.ISNULLDATA=0";
        } else if (!endDate.isEmpty() && startDate.isEmpty()) {
            Toast.makeText(mContext, "需要输入起始时间", Toast.LENGTH_LONG).show();
            return;
        } else if (!startDate.isEmpty() && endDate.isEmpty()) {
            sql_where = "1=1 and a.ISNULLDATA=0  and str_to_date(a.predate,'%Y-%m-%d') >= '" + startDate + "'";
        } else {//两个日期都有
            // The equal and earlier branches build the same string. compareTo is lexicographic,
            // and it orders correctly only because the dates are zero-padded: "09" sorts before
            // "10", whereas an unpadded "9" would sort after it.
            if (startDate.equals(endDate)) {
                sql_where = "1=1 and a.ISNULLDATA=0  and str_to_date(a.predate,'%Y-%m-%d') <= '" + endDate
                        + "' and str_to_date(a.predate,'%Y-%m-%d') >= '" + startDate + "'";
            } else if (startDate.compareTo(endDate) < 0) {
                sql_where = "1=1 and a.ISNULLDATA=0  and str_to_date(a.predate,'%Y-%m-%d') <= '" + endDate
                        + "' and str_to_date(a.predate,'%Y-%m-%d') >= '" + startDate + "'";
            } else {
                Toast.makeText(mContext, "起始时间不能大于结束时间", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The dialog is not dismissed here. The listener receives it and decides whether to close
        // it, and hasRecord is always passed as true.
        onCloseListener.onClick(this, countyCode, sql_where, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                dismiss();
                break;
            }
            case R.id.btn_ok: {
                dialogOk();
                break;
            }
            case R.id.tv_startDate: {
                showDateDialog(tv_startDate);
                break;
            }
            case R.id.tv_endDate: {
                showDateDialog(tv_endDate);
                break;
            }
            case R.id.tv_city: {
                // The city list is requested with an empty parent code.
                getCity("", GatherConfigs.SZS);
                break;
            }
            case R.id.tv_county: {
                // The county list is requested under cityCode. That code is the preset areacode,
                // the code of the picked city, or empty if no city is known yet.
                getCity(cityCode, GatherConfigs.SZQX);
                break;
            }
        }
    }

    public interface OnCloseListener {
        void onClick(AlertDialog dialog, String areacode, String sql_where, Boolean hasRecord);
    }
}
