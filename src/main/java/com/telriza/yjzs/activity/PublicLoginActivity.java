/*
 * Logs in members of the public with a phone number and an SMS verification code, then opens
 * Main1Activity with the returned user stored in UserInfoKeeper. Login depends on a
 * privacy-agreement checkbox. Its checked state is restored from stored preferences together with
 * the saved agreement time, and every change is saved back. A phone number kept from an earlier
 * successful login triggers an automatic login attempt with an empty code. Without one, a warning
 * is shown on rooted devices. A button stores the edition and login type and switches to
 * LoginActivity.
 */
package com.telriza.yjzs.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYSoftInputUtils;
import com.telriza.yjzs.Main1Activity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.modules.qxfxyb.privacyMainActivity;
import com.telriza.yjzs.tools.CheckRoot;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.ValidateCodeUtils;

/**
 * 社会公众登录
 */

public class PublicLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhone;
    private EditText etCaptcha;
    private Button btnCaptcha;
    private Button btnLogin;
    private Button btnVersion;

    private TextView btnPrivacy;
    /**
     * Its checked state gates every login attempt, including the automatic one.
     */
    private CheckBox checkAllow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_login);
        initView();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);

        etCaptcha = (EditText) findViewById(R.id.et_captcha);
        // Pressing the keyboard's done action only hides the keyboard; it does not submit the
        // form.
        etCaptcha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    HYSoftInputUtils.hideKeyboard(etCaptcha);
                    return true;
                }
                return false;
            }
        });
        btnVersion = (Button) findViewById(R.id.btn_version);
        btnVersion.setOnClickListener(this);
        btnCaptcha = (Button) findViewById(R.id.btn_captcha);
        btnCaptcha.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);


        btnPrivacy = (TextView) findViewById(R.id.btn_private);
        // Characters 6 to 9 ("服务条款") and 13 to 16 ("隐私政策") become tappable links. The span ends 10
        // and 17 are exclusive, and they follow from the single spaces in this exact text, so
        // editing the wording means recomputing all four offsets.
        SpannableString spannableString = new SpannableString("登录即同意 服务条款 及 隐私政策");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The terms link opens PdfActivity with the title "服务条款", while the privacy link
                // opens privacyMainActivity.
                intent2Activity2(PdfActivity.class, "服务条款");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                intent2Activity(privacyMainActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan1, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3277FF")), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3277FF")), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnPrivacy.setText(spannableString);
        // A transparent highlight stops the link from flashing a background color when tapped.
        btnPrivacy.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what lets the ClickableSpans receive taps inside a TextView.
        btnPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        checkAllow = (CheckBox) findViewById(R.id.cb_allow);

        // The previously stored time is read before savePrivacyTime overwrites it, so days is
        // measured from the last visit rather than from now.
        boolean isAllow = getAllowPrivacy();
        String time1 = getPrivacyTime();
        savePrivacyTime();
        int days = 0;
        // With no stored time, days stays 0 and only the stored agreement flag decides the
        // checkbox.
        if (!time1.equals("")) {
            days = dDay(time1);
        }
        // The box is pre-ticked only when agreement was stored and dDay returns less than 8 for
        // the earlier time; for example, 7 keeps it ticked and 8 clears it.
        if (isAllow && days < 8) {
            checkAllow.setChecked(true);
        } else {
            checkAllow.setChecked(false);
        }
        checkAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is persisted at once, so the restored state on the next visit
                // matches the last choice.
                saveAllowPrivacy(isChecked);
                if (isChecked) {
                    saveAllowPrivacy(true);
                } else {
                    saveAllowPrivacy(false);
                }
            }
        });


        // The phone is saved only after a successful login, so its presence means an automatic
        // login is attempted with an empty verification code. That attempt still stops at the
        // checkbox gate in login.
        String phone = getNormalData("phone");
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            login(phone, "");
        } else {
            //判断是否root
            if (CheckRoot.isDeviceRooted()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("注意！");
                builder.setMessage("您的设备已经Root!");
                builder.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_version:
                // The edition and the password login are stored before switching to the professional login screen.
                saveNormalData("edition", "专业版");
                saveNormalData("loginType", "密码");
                startActivity(new Intent(PublicLoginActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.btn_captcha:
                // The code request receives the phone field itself and the captcha button.
                ValidateCodeUtils.requestPublicValidateCode(mContext, etPhone, btnCaptcha);
                break;
            case R.id.btn_login:
                submit();
                break;
        }
    }


    /**
     * 提交
     */
    private void submit() {
        // Checks run in order and stop at the first failure: phone present, code present, then
        // code length exactly 4.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String verifyCode = etCaptcha.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (verifyCode.length() != 4) {
            Toast.makeText(this, "验证码长度不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        login(phone, verifyCode);
    }

    /**
     * @param phone    手机号
     * @param verifyCode  验证码
     */
    private void login(final String phone, String verifyCode) {
        // Both manual and automatic logins stop here with a toast unless the agreement box is
        // ticked.
        if (!checkAllow.isChecked()) {
            Toast.makeText(PublicLoginActivity.this, "请先阅读并同意页面底部协议", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();
        HttpRequest.publicLogin(phone, verifyCode, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgressDialog();

                // A response code of 0 is treated as a failed login, and the server's message is
                // shown.
                if (response.getCode() == 0) {
                    showToast(response.getMessage());
                    return;
                }
                String str = response.getResult().toString();
                UserEntity user = JsonUtil.jsonToBean(str, UserEntity.class);
                // If the result does not parse into a user, nothing happens and the user stays on
                // this screen.
                if (user != null) {
                    // Saving the phone enables the automatic login on the next launch of this
                    // screen.
                    saveNormalData("phone", phone);
                    UserInfoKeeper.setCurrentUser(user);
                    Intent mainIntent = new Intent(PublicLoginActivity.this, Main1Activity.class);
                    startActivity(mainIntent);
                    // finish removes this screen so that back from the main screen does not return
                    // to login.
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
