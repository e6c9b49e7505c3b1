/*
 * Lets the user pick a two-level region, a city and then one of its counties, and reports the
 * chosen code to an OnCloseListener. Tapping a label runs getCity, which shows that level's cached
 * list or fetches one through HttpRequest.getCity, puts a "全部" entry first and opens a
 * SingleSelectedDialog. The pick comes back through setDistrict, which updates cityCode and
 * countyCode. countyCode holds the deepest code chosen so far and is what confirm sends; the
 * county label asks for a city first while cityCode is empty.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import java.util.List;

public class DisSearchDialog extends AlertDialog implements View.OnClickListener {
    private BaseActivity mContext;
    private Button btn_cancel, btn_ok;
    private OnCloseListener onCloseListener;
    protected Dialog progressDialog;
    private TextView tv_city, tv_county;
    /**
     * Filled by the first successful city fetch and reused while non-empty; cacheCountyList works
     * the same way but is cleared whenever a new city is picked.
     */
    private List<CityEntity> cacheCityList = new ArrayList<>();
    private String city, county, areacode;
    private List<CityEntity> cacheCountyList = new ArrayList<>();
    /**
     * Empty means nothing is chosen; the county tap checks cityCode before making a request.
     */
    private String cityCode = "";
    private String countyCode = "";

    protected DisSearchDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected DisSearchDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected DisSearchDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * The only constructor that stores the activity, preset names, area code and listener that
     * initView and the callbacks read, so instances come from getInstance.
     */
    private DisSearchDialog(BaseActivity context, String city, String county, String areacode, final OnCloseListener onCloseListener) {
        super(context);
        this.mContext = context;
        this.city = city;
        this.county = county;
        this.areacode = areacode;
        this.onCloseListener = onCloseListener;
    }

    public static DisSearchDialog getInstance(BaseActivity context, String city, String county, String areacode, final OnCloseListener onCloseListener) {
        return new DisSearchDialog(context, city, county, areacode, onCloseListener);
    }

    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dis_search);
        initView();
    }

    private void initView() {
        this.btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        this.btn_ok = (Button) this.findViewById(R.id.btn_ok);
        tv_county = (TextView) findViewById(R.id.tv_county);
        tv_city = (TextView) findViewById(R.id.tv_city);
        // A single progress dialog, reused across all region requests.
        this.progressDialog = HYDialogUtils.createProgressDialog(mContext);
        if (city.isEmpty()) {
            tv_city.setText("全部");
            tv_city.setOnClickListener(DisSearchDialog.this);
        } else {
            tv_city.setText(city);
            // A preset city leaves its label without a listener and keeps the whole areacode as
            // cityCode.
            cityCode = areacode;
        }
        if (county.isEmpty()) {
            tv_county.setText("全部");
            tv_county.setOnClickListener(DisSearchDialog.this);
        } else {
            tv_county.setText(county);
        }
        // Set from the whole areacode whatever the presets, so confirming with no change sends the
        // preset region.
        countyCode = areacode;
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Shows one level's labels and hands the picked position, with the same list, to setDistrict
     * so the index matches the list.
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
     * Takes CITY for SZS, COUNTY for SZQX and NAME for SZZ, in list order.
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
     * Returns a non-empty cache at once for either level; otherwise it requests the children of
     * code with the progress dialog shown.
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
                // The added first entry stands for the whole parent: the fixed "330000" for cities
                // and the requested code for counties, so picking it sets countyCode back to the
                // parent's code.
                CityEntity data = new CityEntity();
                switch (config) {
                    case SZS:
                        data.setCITY("全部");
                        data.setCODE("330000");
                        results.add(0, data);
                        // The response list, with the added entry, is kept as the cache.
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
                }
            }

            @Override
            public void onFinish() {
                // Guarded by isShowing, so this second dismiss after onSuccess does nothing.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Picking a city resets the county label and makes countyCode equal to the city code, so a
     * city coded "123400" is sent as "123400" until a county is picked.
     */
    private void setDistrict(GatherConfigs config, int position, List<CityEntity> cityList) {
        switch (config) {
            case SZS:
                String CITY = cityList.get(position).getCITY();
                cityCode = cityList.get(position).getCODE();
                tv_city.setText(CITY);
                tv_county.setText("全部");
                countyCode = cityCode;
                // The cached counties belong to the previous city, so the next county tap fetches
                // again.
                cacheCountyList.clear();
                break;
            case SZQX:
                String COUNTY = cityList.get(position).getCOUNTY();
                countyCode = cityList.get(position).getCODE();
                tv_county.setText(COUNTY);
                break;
        }
    }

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

    private void dialogOk() {
        // Sends countyCode with confirm true and leaves the dialog open; the listener receives the
        // dialog to close it.
        onCloseListener.onClick(DisSearchDialog.this, countyCode, true);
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
            case R.id.tv_city:
                getCity("", GatherConfigs.SZS);
                break;
            case R.id.tv_county:
                // Only the first six characters of cityCode are sent; with no city chosen yet the
                // user is asked to pick one first. The "全部" city entry's "330000" has six.
                if (cityCode.isEmpty())
                    Toast.makeText(mContext, "请先选择地市", Toast.LENGTH_SHORT).show();
                else
                    getCity(cityCode.substring(0, 6), GatherConfigs.SZQX);
                break;
        }
    }

    /**
     * Receives the dialog, the chosen area code and a confirm flag, which this class only ever
     * passes as true.
     */
    public interface OnCloseListener {
        void onClick(AlertDialog dialog, String areacode, Boolean confirm);
    }
}
