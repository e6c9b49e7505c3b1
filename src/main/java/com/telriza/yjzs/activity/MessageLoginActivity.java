/*
 * Signs a user in with a phone number and SMS code, then sends them to one of two main screens.
 * initView wires the buttons, builds the clickable agreement text and restores the agreement
 * checkbox from saved consent. If a phone number was saved earlier, initView immediately attempts
 * loginWithoutCode. submit validates the inputs and the checkbox before calling login; both login
 * paths parse the response into a UserEntity, record a per-user login time, set the current user,
 * optionally start video login and track recording, then open QZKCMainActivity or Main1Activity
 * and finish. The other two buttons save a preference and restart the task at a different login
 * screen.
 */
package com.telriza.yjzs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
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
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.tools.HYSoftInputUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.Main1Activity;
import com.telriza.yjzs.QZKCMainActivity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.modules.qxfxyb.privacyMainActivity;
import com.telriza.yjzs.modules.video.VideoInit;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.ValidateCodeUtils;

import java.util.Calendar;

/**
 * 手机号、验证码 登录界面
 */

public class MessageLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhone, etCaptcha;
    private Button btnVersion;
    private Button btnCaptcha, btnToggle;
    private Button btnLogin;
    private TextView btnPrivacy;
    /**
     * Agreement checkbox. Both login paths refuse to contact the server while it is unchecked, and
     * initView sets its starting state from the saved consent before any automatic login runs.
     */
    private CheckBox checkAllow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_login);
        initView();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCaptcha = (EditText) findViewById(R.id.et_captcha);
        etCaptcha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard's Done key only hides the
                // keyboard and consumes the event; it never submits the login.
                if (actionId == 6) {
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
        btnToggle = (Button) findViewById(R.id.btn_toggle);
        btnToggle.setOnClickListener(this);

        btnPrivacy = (TextView) findViewById(R.id.btn_private);
        // The span offsets below index into this exact text: 服 sits at 6 and 款 at 9, so 6..10
        // covers 服务条款, and 隐 at 13 through 策 at 16 gives 13..17 for 隐私政策. Any change to the
        // wording means recomputing all four ranges.
        SpannableString spanableInfo = new SpannableString("登录即同意 服务条款 及 隐私政策");
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                intent2Activity2(PdfActivity.class, "服务条款");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                intent2Activity(privacyMainActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spanableInfo.setSpan(span1, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(span2, 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3277FF")), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置部分文字的前景色
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3277FF")), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置部分文字的前景色
        btnPrivacy.setText(spanableInfo);
        // A transparent highlight stops the tapped link area from flashing a selection colour.
        btnPrivacy.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans at
        // all.
        btnPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        checkAllow = (CheckBox) findViewById(R.id.cb_allow);
        boolean bol = getAllowPrivacy();
        // The stored time is read before savePrivacyTime overwrites it, so dif is computed from
        // the previously saved value. When no time is stored, dif stays 0 and only the saved
        // consent flag decides.
        String time = getPrivacyTime();
        savePrivacyTime();
        int dif = 0;
        if (!time.equals("")) {
            dif = dDay(time);
        }
        // The box starts checked only when consent was saved and dDay returned less than 8; for
        // example 7 keeps it checked and 8 clears it.
        if (bol && dif < 8) {
            checkAllow.setChecked(true);
        } else {
            checkAllow.setChecked(false);
        }
        checkAllow.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is persisted at once, so the restore step in initView sees the
                // latest choice on the next launch.
                saveAllowPrivacy(isChecked);
                if (isChecked) {
                    saveAllowPrivacy(true);
                } else {
                    saveAllowPrivacy(false);
                }
            }
        });
        // This must run after checkAllow is set above, because loginWithoutCode only shows a toast
        // when the box is unchecked. A phone number stored by a successful login triggers this
        // automatic sign-in.
        String phone = getNormalData("phone");
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            loginWithoutCode(phone, "YOUR_MESSAGE_CODE");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_captcha:
                ValidateCodeUtils.requestPublicValidateCode(mContext, etPhone, btnCaptcha);
                break;
            case R.id.btn_login:
                submit();
                break;
            case R.id.btn_version:
                // Version switch. It stores the edition choice, then CLEAR_TASK with NEW_TASK
                // empties the back stack so the public login screen becomes the task's only
                // activity.
                saveNormalData("edition", "公众版");
                Intent intent1 = new Intent(this, PublicLoginActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                finish();
                break;
            case R.id.btn_toggle:
                // Switches to password login using the same task-clearing pattern, recording the
                // choice under loginType.
                saveNormalData("loginType", "密码");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * 登录操作前，判断手机号和验证码是否符合要求
     */
    private void submit() {
        // The checks run in a fixed order and stop at the first failure: empty phone, empty code,
        // a code whose trimmed length is not 4 (for example 12345 is rejected), then the unchecked
        // agreement box. Only after all of them pass does the network login start.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String code = etCaptcha.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.length() != 4) {
            Toast.makeText(this, "验证码长度不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        if (checkAllow.isChecked()) {
            login(phone, code);
        } else {
            Toast.makeText(this, "请先阅读并同意页面底部协议", Toast.LENGTH_SHORT).show();
        }
    }

    private void login(final String phone, String code) {
        // The progress dialog is dismissed both in onSuccess and again in onFinish.
        showProgressDialog();
        HttpRequest.loginWithMessage(phone, code, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                dismissProgressDialog();
                // A response code of 0 is treated as failure and its message is shown. Any other
                // code counts as success and is forwarded as the loginCode extra.
                if (baseResponse.getCode() == 0) {
                    showToast(baseResponse.getMessage());
                } else {
                    UserEntity userinfo = JsonUtil.jsonToBean(baseResponse.getResult().toString(), UserEntity.class);
                    if (null != userinfo) {
                        // lastTime is the previous login time stored for this user id, and it is
                        // overwritten just below, so the next screen receives the old time. On a
                        // first login it defaults to one month back; setting MONTH to minus one on
                        // the default lenient Calendar rolls January back to December of the
                        // previous year.
                        String lastTime = getNormalData(userinfo.getUserid() + "_lastTime");
                        if (HYStringUtils.isEmpty(lastTime)) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                            lastTime = HYDateUtils.getDateTimeToString(calendar.getTime());
                        }
                        // Storing the phone enables the automatic sign-in in initView on the next
                        // launch.
                        saveNormalData("phone", phone);
                        saveNormalData(userinfo.getUserid() + "_lastTime", HYDateUtils.getLongToDate2(System.currentTimeMillis()));
                        UserInfoKeeper.setCurrentUser(userinfo);
                        // Video login runs only when the user has a non-empty video user id, and
                        // it uses the phone and session id.
                        if (userinfo.getVideouserid() != null && !userinfo.getVideouserid().equals("")) {
                            VideoInit.videoLogin(userinfo.getPhone(), userinfo.getSessionid());
                        }
                        //启动记录GPS
                        if (getNormalData(userinfo.getPhone()).equals("已签到")) {
                            // Track recording restarts only when the value stored under the user's
                            // phone number equals 已签到.
                            application.startTrack();
                        }
                        Intent intent = null;
                        // An area code containing 330802 together with a non-empty town opens
                        // QZKCMainActivity; every other user opens Main1Activity.
                        if (userinfo.getAreacode().contains("330802") && !userinfo.getTown().equals("")) {//区县
                            intent = new Intent(MessageLoginActivity.this, QZKCMainActivity.class);
                        } else {//市级
                            intent = new Intent(MessageLoginActivity.this, Main1Activity.class);
                        }
                        intent.putExtra("lastTime", lastTime);
                        intent.putExtra("loginCode", baseResponse.getCode());
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Follows the same success handling as login, with three differences: it calls
     * loginWithoutMessage with a fixed code string, it is gated here by the agreement box, and it
     * does not store the phone again.
     */
    private void loginWithoutCode(final String phone, String code) {
        if (checkAllow.isChecked()) {
            showProgressDialog();
            HttpRequest.loginWithoutMessage(phone, code, new HttpSubscriber<BaseResponse>(mContext) {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    dismissProgressDialog();
                    if (baseResponse.getCode() == 0) {
                        showToast(baseResponse.getMessage());
                    } else {
                        UserEntity userinfo = JsonUtil.jsonToBean(baseResponse.getResult().toString(), UserEntity.class);
                        if (null != userinfo) {
                            String lastTime = getNormalData(userinfo.getUserid() + "_lastTime");
                            if (HYStringUtils.isEmpty(lastTime)) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                                lastTime = HYDateUtils.getDateTimeToString(calendar.getTime());
                            }
                            // Only the per-user time is written here, because the phone key
                            // already holds this number; it is what triggered this call.
                            saveNormalData(userinfo.getUserid() + "_lastTime", HYDateUtils.getLongToDate2(System.currentTimeMillis()));
                            UserInfoKeeper.setCurrentUser(userinfo);
                            if (userinfo.getVideouserid() != null && !userinfo.getVideouserid().equals("")) {
                                VideoInit.videoLogin(userinfo.getPhone(), userinfo.getSessionid());
                            }
                            //启动记录GPS
                            if (getNormalData(userinfo.getPhone()).equals("已签到")) {
                                application.startTrack();
                            }
                            Intent intent = null;
                            if (userinfo.getAreacode().contains("330802") && !userinfo.getTown().equals("")) {//区县
                                intent = new Intent(MessageLoginActivity.this, QZKCMainActivity.class);
                            } else {//市级
                                intent = new Intent(MessageLoginActivity.this, Main1Activity.class);
                            }
                            intent.putExtra("lastTime", lastTime);
                            intent.putExtra("loginCode", baseResponse.getCode());
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                }
            });
        } else {
            Toast.makeText(this, "请先阅读并同意页面底部协议", Toast.LENGTH_SHORT).show();
        }

    }

}
