/*
 * Runs the sign-up form: the user picks a city, then optionally a county, then a unit, each from a
 * server list shown in a dialog, then fills in the text fields and submits. The three code fields
 * hold the current choices, and each pick clears the choices below it. getAreaCode feeds both the
 * unit list query and the registration request, so the unit list and the submitted area always
 * follow the most specific area chosen. submit validates locally and calls register only when
 * every check passes.
 */
package com.telriza.yjzs.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYMD5Utils;
import com.telriza.kit.tools.PasswrodUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.view.ValidateCodeUtils;
import com.telriza.yjzs.window.OrgEntity;

import java.util.List;

/**
 * 注册：选地市、区县和单位，填登录名、姓名、手机号、短信验证码和密码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The labels show the chosen names; the matching codes are kept separately because only codes
     * are sent to the server.
     */
    private TextView tvCity, tvCounty, tvOrg;
    private EditText etAccount, etTruename, etPhone, etCode, etPwd, etPwd2;
    private Button btnCode;
    /**
     * A null cityCode means no city has been picked yet. countyCode may stay null for the whole
     * flow, and orgCode must be set before submit will register.
     */
    private String cityCode, countyCode, orgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initBackTitle("注册");
        tvCity = findViewById(R.id.tv_city);
        tvCounty = findViewById(R.id.tv_county);
        tvOrg = findViewById(R.id.tv_org);
        etAccount = findViewById(R.id.et_account);
        etTruename = findViewById(R.id.et_truename);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etPwd = findViewById(R.id.et_pwd);
        etPwd2 = findViewById(R.id.et_pwd2);
        btnCode = findViewById(R.id.btn_code);
        tvCity.setOnClickListener(this);
        tvCounty.setOnClickListener(this);
        tvOrg.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                // With city set to true, the pick resets the county and the unit.
                chooseArea("330000000", true);
                break;
            case R.id.tv_county:
                if (cityCode == null) {
                    showToast("请先选择所在地市");
                } else {
                    // Counties are listed with the chosen city as their parent code.
                    chooseArea(cityCode, false);
                }
                break;
            case R.id.tv_org:
                // Only a city is required here; with no county chosen, getAreaCode falls back to
                // the city code.
                if (cityCode == null) {
                    showToast("请先选择所在地区");
                } else {
                    chooseOrg();
                }
                break;
            case R.id.btn_code:
                ValidateCodeUtils.requestValidateCode(this, etPhone, btnCode);
                break;
            case R.id.btn_register:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 地市（上级为省）或区县（上级为所选地市）列表，选中后清空下级的选择
     */
    private void chooseArea(String parent, final boolean city) {
        HttpRequest.getRegisterCity(parent, new HttpSubscriber<BaseResponse>(this) {
            @Override
            public void onSuccess(BaseResponse response) {
                // names is filled in list order, so the dialog's which index points back to the
                // same CityEntity.
                final List<CityEntity> list = JsonUtil.jsonToList(response.getResult().toString(), CityEntity.class);
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).getNAME();
                }
                choose(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new city makes any earlier county invalid, so the county code and
                        // label are cleared too.
                        if (city) {
                            cityCode = list.get(which).getCODE();
                            tvCity.setText(list.get(which).getNAME());
                            countyCode = null;
                            tvCounty.setText("");
                        } else {
                            countyCode = list.get(which).getCODE();
                            tvCounty.setText(list.get(which).getNAME());
                        }
                        // The unit list depends on getAreaCode, so any area pick, city or county,
                        // drops the chosen unit.
                        orgCode = null;
                        tvOrg.setText("");
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void chooseOrg() {
        HttpRequest.getMechanism(getAreaCode(), new HttpSubscriber<BaseResponse>(this) {
            @Override
            public void onSuccess(BaseResponse response) {
                // Unit names follow list order, so which maps straight back to its OrgEntity.
                final List<OrgEntity> list = JsonUtil.jsonToList(response.getResult().toString(), OrgEntity.class);
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).getOrgname();
                }
                choose(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        orgCode = list.get(which).getOrgcoding();
                        tvOrg.setText(list.get(which).getOrgname());
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void choose(String[] names, DialogInterface.OnClickListener listener) {
        // An empty list shows a toast instead of an empty dialog, and no selection changes.
        if (names.length == 0) {
            showToast("暂无数据");
            return;
        }
        new AlertDialog.Builder(this).setItems(names, listener).show();
    }

    /**
     * 所选区县，未选区县时为地市
     */
    private String getAreaCode() {
        // For example, with a city picked and no county this returns the city code; once a county
        // is picked it returns the county code.
        return countyCode != null ? countyCode : cityCode;
    }

    private void submit() {
        String account = etAccount.getText().toString().trim();
        String truename = etTruename.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // The checks run in order and only the first failure is shown. For example, an empty
        // account with mismatched passwords reports only the account.
        if (cityCode == null || orgCode == null) {
            showToast("请选择所在地区和单位");
        } else if (TextUtils.isEmpty(account)) {
            showToast("请输入登录名");
        } else if (TextUtils.isEmpty(truename)) {
            showToast("请输入真实姓名");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入短信验证码");
        } else if (!pwd.equals(etPwd2.getText().toString().trim())) {
            showToast("密码不一致");
        } else if (!PasswrodUtil.isPasswordAvailable(pwd)) {
            showToast("密码至少包含大写字母、小写字母、数字和特殊字符中的三种，长度至少8位");
        } else {
            register(account, truename, phone, code, pwd);
        }
    }

    private void register(String account, String truename, String phone, String code, String pwd) {
        // The dialog is dismissed in both onSuccess and onFinish, so it closes whichever callback
        // runs.
        showProgressDialog();
        // The plain password is not sent; HYMD5Utils.MD5For32 is applied to it first. The area
        // sent is the county when one was chosen and the city otherwise.
        HttpRequest.register(getAreaCode(), orgCode, account, truename, HYMD5Utils.MD5For32(pwd), code, phone,
                new HttpSubscriber<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        dismissProgressDialog();
                        // The server message is shown for every reply; the page closes only when
                        // getCode() is non-zero.
                        showToast(response.getMessage());
                        if (response.getCode() != 0) {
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
