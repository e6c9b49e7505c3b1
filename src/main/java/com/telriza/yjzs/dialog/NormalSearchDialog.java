/*
 * Shows a dialog for choosing a city and a county and typing a search key, then hands the chosen
 * area code and the key to the caller's OnCloseListener. Callers build it through getInstance with
 * a preset city, county and area code. An empty city or county leaves that label clickable so the
 * user can pick from a list. A pick fetches the districts over HTTP once per list, caches them
 * with a leading 全部 entry, and shows them in a SingleSelectedDialog. Choosing an entry updates the
 * labels and the cityCode and countyCode state. Choosing a new city resets the county to 全部 and
 * clears the county cache, so the next county list is fetched for that city.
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
import android.widget.EditText;
import android.widget.TextView;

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

public class NormalSearchDialog extends Dialog implements View.OnClickListener {

    private BaseActivity mContext;
    protected Dialog progressDialog;
    private Button btn_cancel;
    private Button btn_ok;
    private TextView tv_city;
    private TextView tv_county;
    private EditText et_key;

    private String city;
    private String county;
    private String areacode;
    /**
     * Filled after the first fetch; getCity shows these instead of requesting again while they
     * hold entries.
     */
    private List<CityEntity> cacheCityList = new ArrayList<CityEntity>();
    private List<CityEntity> cacheCountyList = new ArrayList<CityEntity>();

    /**
     * Codes for the current city and county level; countyCode is what the confirm button reports,
     * so it tracks the narrowest area chosen so far.
     */
    private String cityCode = "";
    private String countyCode = "";
    private OnCloseListener onCloseListener;

    protected NormalSearchDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected NormalSearchDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected NormalSearchDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Only constructor that sets mContext, the preset texts, areacode and the listener, which
     * initView, the HTTP calls and dialogOk all read; getInstance goes through it.
     */
    private NormalSearchDialog(BaseActivity context, String city, String county, String areacode, OnCloseListener onCloseListener) {
        super(context);
        this.mContext = context;
        this.city = city;
        this.county = county;
        this.areacode = areacode;
        this.onCloseListener=onCloseListener;
    }

    public static NormalSearchDialog getInstance(BaseActivity context, String city, String county, String areacode, OnCloseListener onCloseListener){
        return new NormalSearchDialog(context,city,county,areacode,onCloseListener);
    }

    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_search);

        initView();
    }

    private void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_county = (TextView) findViewById(R.id.tv_county);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_key = (EditText) findViewById(R.id.et_key);
        progressDialog = HYDialogUtils.createProgressDialog(mContext);
        // city and county must be non-null because isEmpty is called on them. A preset city gets
        // no click listener, so only the county can still be changed.
        if (city.isEmpty())
        {
            tv_city.setText("全部");
            tv_city.setOnClickListener(this);
        }
        else
        {
            tv_city.setText(city);
            // cityCode is the parent code for the county request, so with a preset city the county
            // list is fetched under areacode.
            cityCode=areacode;
        }
        if (county.isEmpty())
        {
            tv_county.setText("全部");
            tv_county.setOnClickListener(this);
        }
        else
        {
            tv_county.setText(county);
        }
        // Runs whether or not a county was preset, so confirming without any pick reports
        // areacode.
        countyCode=areacode;
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }


    /**
     * A tap dismisses the list and passes the tapped index, with this same list, to setDistrict,
     * so the index always matches a list entry.
     */
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> cityList, String message) {
        String[] items = getCityItems(config, cityList);
        final SingleSelectedDialog selectedDialog = new SingleSelectedDialog(mContext, items
                , message
                , new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int id, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, id, cityList);
            }
        });
        selectedDialog.show();
    }

    /**
     * Builds the display names in list order, reading the name field that fits the level; for any
     * other config the slot stays null.
     */
    private String[] getCityItems(GatherConfigs config, List<CityEntity> cityList) {
        String[] strings = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            CityEntity entity = cityList.get(i);
            switch (config) {
                case SZS:
                    strings[i] = entity.getCITY();
                    break;
                case SZQX:
                    strings[i] = entity.getCOUNTY();
                    break;
                case SZZ:
                    strings[i] = entity.getNAME();
                    break;
                default:
                    break;
            }
        }
        return strings;
    }

    /**
     * Uses the cached list for the level when it has entries; otherwise it requests the districts
     * under code, shows the progress dialog until onFinish, caches the result and shows it.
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
        HttpRequest.getCity(code, UserInfoKeeper.getCurrentUser().getToken(),
                new HttpCallback<List<CityEntity>>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response, List<CityEntity> data) {
                        dismissProgressDialog();
                        // Puts a 全部 entry at index 0 so the first row means no narrower choice.
                        // For cities it carries a fixed code; for counties it carries the parent
                        // city code. Example: after picking a city with code X, picking county 全部
                        // sets countyCode back to X.
                        CityEntity entity = new CityEntity();
                        switch (config) {
                            case SZS:
                                entity.setCITY("全部");
                                entity.setCODE("330000");
                                data.add(0, entity);
                                cacheCityList = data;
                                showDistrictDialog(config, data, "请选择行政区划");
                                break;
                            case SZQX:
                                entity.setCOUNTY("全部");
                                entity.setCODE(code);
                                data.add(0, entity);
                                cacheCountyList = data;
                                showDistrictDialog(config, data, "请选择行政区划");
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                }
        );

    }

    /**
     * A city pick sets cityCode, resets the county label and sets countyCode to the city code. It
     * also empties the county cache so the next county tap fetches that city's counties. A county
     * pick only changes countyCode and its label.
     */
    private void setDistrict(GatherConfigs config, int id, List<CityEntity> list) {
        switch (config) {
            case SZS:
                String city = list.get(id).getCITY();
                cityCode = list.get(id).getCODE();
                tv_city.setText(city);
                tv_county.setText("全部");
                countyCode = cityCode;
                cacheCountyList.clear();
                break;
            case SZQX:
                String county = list.get(id).getCOUNTY();
                countyCode = list.get(id).getCODE();
                tv_county.setText(county);
                break;
        }
    }



    /**
     * 显示日期选择对话框
     */
    public void showDateDialog(final TextView message) {
        // Opens the picker on today's date and writes the chosen date into the given TextView.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(new Date());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so one is added before padding; month 0 and
                // day 5 become 01 and 05, giving year-01-05.
                String mm = month + 1 + "";

                if (mm.length() == 1) {
                    mm = "0" + mm;
                }
                String dd = day + "";
                if (dd.length() == 1) {
                    dd = "0" + dd;
                }
                String date = year + "-" + mm + "-" + dd;
                message.setText(date);
            }
        }, year, month, day);
        dialog.setMessage("请选择日期");
        dialog.show();
    }

    /**
     * progressDialog is created in initView, so these calls need onCreate to have run first; the
     * isShowing checks make repeated show or dismiss calls do nothing.
     */
    public void showProgressDialog() {
        if (progressDialog.isShowing()) return;
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reports countyCode, not cityCode, together with the typed key and confirm set to true. This
     * method does not dismiss the dialog; the listener receives it as the first argument.
     */
    private void dialogOk(){
        String key=et_key.getText().toString();
        onCloseListener.onClick(this,countyCode,key,true);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                dialogOk();
                break;
            case R.id.tv_city:
                // The city list is requested with an empty code; the county list uses the current
                // cityCode.
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_county:
                getCity(cityCode, GatherConfigs.SZQX);
                break;
        }
    }


    /**
     * Confirm callback; locationcode receives countyCode.
     */
    public  interface  OnCloseListener{
        void onClick(Dialog dialog,String locationcode,String key, Boolean confirm);
    }


}
