/*
 * Drives the password login screen: it builds the form, fetches a picture captcha keyed by a
 * random UUID, and sends the account, password, captcha and UUID to the server. At start it fills
 * the form from saved credentials and, if both exist, logs in at once without a captcha; otherwise
 * it only warns on a rooted device. Both login paths turn a non-zero response into a UserEntity,
 * store it, start the video login and tracking where needed, and open one of two main screens. The
 * captcha image is downloaded on a worker thread and handed to the UI through a Handler and the
 * shared codeDrawable field.
 */
package com.telriza.yjzs.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.httputil.Apis;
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
import com.telriza.yjzs.tools.CheckRoot;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Handles clicks for the version switch, login, register, forgot-password and login-type buttons
 * itself, and sets inline listeners for the editors, check boxes and agreement links.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etAccount;
    private EditText etPassword;
    private Button btnVersion, btnRegister, btnLogin, btnToggle;
    private TextView tv_forgetpwd, btnPrivacy;
    private CheckBox cbSavepwd, checkAllow;
    private ImageView iv_login_code;
    private EditText et_login_code;
    /**
     * Captcha key, made once in showVerificationCode and sent with every captcha image request and
     * every captcha login, so the server can match the typed code to the image it drew.
     */
    private String UUIDstr;
    /**
     * Written by the download thread in showcode and read on the UI thread in updateCodeHandler; a
     * later download overwrites it before the earlier message is handled.
     */
    private Drawable codeDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here reads the inflated
     * activity_login layout.
     */
    private void initView() {
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        etPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);//输入法显示动作 done
        // Pressing Done on the password field runs the same checks as the login button, so the
        // keyboard can submit the form.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //监听输入法动作回调，判断动作是否为 done
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    HYSoftInputUtils.hideKeyboard(etPassword);//点击完成后，自动隐藏键盘
                    submit();//done之后登录
                    return true;//返回true，不再向下进行点击执行
                }
                return false;
            }
        });
        // The captcha field also submits on Done, because it may be the last field the user fills
        // in.
        et_login_code.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_login_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    HYSoftInputUtils.hideKeyboard(et_login_code);
                    submit();
                    return true;
                }
                return false;
            }
        });
        cbSavepwd = (CheckBox) findViewById(R.id.cb_savepwd);
        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        tv_forgetpwd.setOnClickListener(this);

        btnVersion = (Button) findViewById(R.id.btn_version);
        btnVersion.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        btnPrivacy = (TextView) findViewById(R.id.btn_private);

        //登录即同意 服务条款 及 隐私政策设置颜色 点击事件
        String tips = "登录即同意 服务条款 及 隐私政策";
        // In the tips string, index 5 is a space, so the range 6 to 10 covers the four characters
        // of the terms of service, and 13 to 17 covers the four characters of the privacy policy;
        // the end index is exclusive, and changing the text means recounting both ranges.
        SpannableString spannableString = new SpannableString(tips);
        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                intent2Activity2(PdfActivity.class, "服务条款");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉超链接的下划线
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                intent2Activity(privacyMainActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(service, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//为不同的字段设置点击事件
        spannableString.setSpan(privacy, 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3277FF")), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//为不同的字段设置颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3277FF")), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnPrivacy.setText(spannableString);
        btnPrivacy.setHighlightColor(Color.TRANSPARENT);//去掉点击时的高亮背景
        btnPrivacy.setMovementMethod(LinkMovementMethod.getInstance());//激活点击

        btnToggle = (Button) findViewById(R.id.btn_toggle);
        btnToggle.setOnClickListener(this);

        // The check box starts from the stored remember-password flag, and its listener is added
        // only afterwards, so setting the initial state writes nothing back.
        boolean savePwd = getRemPw();
        cbSavepwd.setChecked(savePwd);
        cbSavepwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveRemPw(isChecked);
                if (isChecked) {
                    showToast("已开启记住密码");
                } else {
                    // Turning off remember-password also clears auto-login, so auto-login is never
                    // left on without a saved password.
                    saveAutoLogin(false);
                    showToast("已关闭记住密码");
                }
            }
        });
        checkAllow = findViewById(R.id.cb_allow);
        boolean allowSavePrivacy = getAllowPrivacy();
        // The stored agreement time is read before savePrivacyTime runs, so day is measured from
        // the value saved earlier, not from this start.
        String PrivacyTime = getPrivacyTime();
        savePrivacyTime();
        int day = 0;
        if (!PrivacyTime.equals("")) {
            day = dDay(PrivacyTime);
        }
        // The agreement box is pre-checked only if consent was stored and dDay gave less than 8
        // for the stored time; with no stored time, day stays 0 and only the stored flag decides.
        if (allowSavePrivacy && day < 8) {
            checkAllow.setChecked(true);
        } else {
            checkAllow.setChecked(false);
        }

        checkAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    saveAllowPrivacy(true);
                } else {
                    saveAllowPrivacy(false);
                }
            }
        });

        // A new captcha is requested even when auto-login follows, so the captcha field is ready
        // if the server rejects the saved credentials.
        String[] loginInfo = getLoginInfo();
        showVerificationCode();
        // Auto-login runs only when both the saved account and the saved password are non-empty;
        // it still needs the agreement box to be checked.
        if (!TextUtils.isEmpty(loginInfo[0]) && !TextUtils.isEmpty(loginInfo[1])) {
            etAccount.setText(loginInfo[0]);
            etPassword.setText(loginInfo[1]);
            //自动登录
            loginWithoutCode(loginInfo[0], loginInfo[1]);
        } else {
            //检查设备是否root
            if (CheckRoot.isDeviceRooted()) {
                // The root warning is only shown when there is no auto-login, and the dialog has
                // no buttons, so the user dismisses it by tapping outside or pressing back.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("注意！");
                builder.setMessage("您的设备已经Root!");
                builder.show();
            }
        }
    }

    // 获取验证码
    public void showVerificationCode(){
        // One UUID per screen instance; reloading the picture reuses it, so only the image changes
        // and not the key.
        UUIDstr = UUID.randomUUID().toString();
        iv_login_code = (ImageView) findViewById(R.id.iv_login_code);
        String codeUrl = Apis.HOST + "RSComplat/PictureCheckCode?icode="+UUIDstr;
        iv_login_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nocache timestamp changes the URL on every tap, for example
                // ...icode=<uuid>&nocache=1700000000000, so no cached copy of the old image is
                // shown.
                String codeUrl = Apis.HOST + "RSComplat/PictureCheckCode?icode="+UUIDstr+"&nocache="+new Date().getTime();
                showcode(codeUrl);
            }
        });
        showcode(codeUrl);
    }
    /**
     * 展示验证码
     * @param codeUrl 验证码图片地址
     */
    public void showcode(final String codeUrl) {
        // The old typed code is cleared on each reload because it belonged to the previous image.
        et_login_code.setText("");
        // URL.openStream is blocking network I/O, so it runs on a new thread; on an IOException
        // the error is only printed and the old image stays.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(codeUrl);
                    InputStream in = url.openStream();
                    try {
                        // createFromStream returns null if the bytes cannot be decoded, which the
                        // handler checks before showing the image.
                        codeDrawable = Drawable.createFromStream(in, "src");
                    } finally {
                        in.close();
                    }
                    // Views may only be touched on the UI thread, so the thread sends message 1
                    // and the handler applies codeDrawable.
                    Message message = new Message();
                    message.what = 1;
                    updateCodeHandler.sendMessage(message);

                } catch (
                        IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Created when the activity object is built on the main thread, so its messages run on the
     * main looper.
     */
    private Handler updateCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (codeDrawable != null) {
                    iv_login_code.setImageDrawable(codeDrawable);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        // Both the login-type switch and the version switch store the chosen mode, clear the task
        // and finish, so the new login screen becomes the only one in the stack.
        switch (v.getId()) {
            case R.id.btn_toggle:
                saveNormalData("loginType", "短信");
                Intent intent = new Intent(this, MessageLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_login:
                submit();
                break;
            case R.id.btn_register:
                intent2Activity(RegisterActivity.class);
                break;
            case R.id.tv_forgetpwd:
                intent2Activity(PwdActivity.class);
                break;
            case R.id.btn_version:
                saveNormalData("edition", "公众版");
                Intent intent0 = new Intent(this, PublicLoginActivity.class);
                intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent0);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Account and password are trimmed and must not be empty, but the captcha code is sent as
     * typed, even if empty.
     */
    private void submit() {
        // validate
        String account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String login_code = et_login_code.getText().toString().trim();
        // Nothing is sent until the agreement box is checked; the UUID passed is the one the
        // current image was requested with.
        if (checkAllow.isChecked()) {
            login(account, password, login_code, UUIDstr);
        } else {
            Toast.makeText(this, "请先阅读并同意页面底部协议", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress dialog is dismissed both in onSuccess and in onFinish, so it closes whichever
     * callback the subscriber calls.
     */
    private void login(final String account, final String pwd, String code, String uuStr) {
        showProgressDialog();
        HttpRequest.login(account, pwd, code, uuStr,
                new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        dismissProgressDialog();
                        // Code 0 is treated as a rejected login: the server message is shown and a
                        // fresh captcha image is loaded for the same UUID.
                        if ( response.getCode()==0){
                            String codeUrl = Apis.HOST + "RSComplat/PictureCheckCode?icode="+UUIDstr+"&nocache="+new Date().getTime();
                            showcode(codeUrl);
                            showToast(response.getMessage());
                        }else {
                            // Any other code is parsed as a user from the result; if parsing gives
                            // null, nothing more happens and the user stays on this screen.
                            UserEntity userEntity = JsonUtil.jsonToBean(response.getResult().toString(), UserEntity.class);
                            if (userEntity != null) {
                                String lastTime = getNormalData(userEntity.getUserid() + "_lastTime");
                                if (HYStringUtils.isEmpty(lastTime)) {
                                    Calendar calendar = Calendar.getInstance();
                                    // With no stored last login time, one month before now is
                                    // used; Calendar is lenient by default, so in January month 0
                                    // becomes -1 and rolls back to December of the previous year.
                                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                                    lastTime = HYDateUtils.getDateTimeToString(calendar.getTime());
                                }
                                // Credentials are saved only after a successful parse, so failed
                                // logins never overwrite the stored account.
                                saveLoginInfo(account, pwd);
                                saveNormalData(userEntity.getUserid() + "_lastTime", HYDateUtils.getLongToDate2(System.currentTimeMillis()));
                                UserInfoKeeper.setCurrentUser(userEntity);
                                //视频登录
                                if (userEntity.getVideouserid() != null && !userEntity.getVideouserid().isEmpty()){
                                    VideoInit.videoLogin(userEntity.getPhone(), userEntity.getSessionid());
                                }
                                //已签到则开启轨迹
                                if (getNormalData(userEntity.getPhone()).equals("已签到"))
                                    application.startTrack();

                                Intent welcomeIntent;
                                // The screen is chosen by area code and town: an area code
                                // containing 330802 with a non-empty town opens QZKCMainActivity,
                                // and every other user opens Main1Activity.
                                if (userEntity.getAreacode().contains("330802") && !userEntity.getTown().equals(""))
                                    welcomeIntent = new Intent(LoginActivity.this, QZKCMainActivity.class);
                                else
                                    welcomeIntent = new Intent(LoginActivity.this, Main1Activity.class);
                                // The previous login time is passed to the next screen before the
                                // new time is saved under the user id; the response code is passed
                                // along as well.
                                welcomeIntent.putExtra("lastTime", lastTime);
                                welcomeIntent.putExtra("loginCode", response.getCode());
                                startActivity(welcomeIntent);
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
     * Used only by auto-login with saved credentials; it follows the same success steps as login
     * but sends no captcha and does not save the credentials again.
     */
    private void loginWithoutCode(final String account, final String pwd) {
        // The agreement check happens here as well as in submit, because auto-login does not go
        // through submit.
        if (checkAllow.isChecked()) {
            showProgressDialog();
            HttpRequest.loginWithoutCode(account, pwd, new HttpSubscriber<BaseResponse>(mContext) {
                @Override
                public void onSuccess(BaseResponse response) {
                    dismissProgressDialog();
                    // On a code 0 rejection the saved password stays in the form, and a new
                    // captcha image is loaded so the user can retry with the login button.
                    if (response.getCode()==0){
                        showToast(response.getMessage());
                        String codeUrl = Apis.HOST + "RSComplat/PictureCheckCode?icode=" + UUIDstr + "&nocache=" + new Date().getTime();
                        showcode(codeUrl);
                        return;
                    }
                    // Same parsing and null guard as login; a null user leaves the form filled and
                    // the screen open.
                    UserEntity userEntity = JsonUtil.jsonToBean(response.getResult().toString(), UserEntity.class);
                    if (userEntity != null) {
                        String lastTime = getNormalData(userEntity.getUserid() + "_lastTime");
                        if (HYStringUtils.isEmpty(lastTime)) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                            lastTime = HYDateUtils.getDateTimeToString(calendar.getTime());
                        }
                        // Saving the current time makes the next login pass this time as lastTime,
                        // while this login still passes the older value read just above.
                        saveNormalData(userEntity.getUserid() + "_lastTime", HYDateUtils.getLongToDate2(System.currentTimeMillis()));
                        UserInfoKeeper.setCurrentUser(userEntity);
                        //视频登录
                        if (userEntity.getVideouserid() != null && !userEntity.getVideouserid().isEmpty()){
                            VideoInit.videoLogin(userEntity.getPhone(), userEntity.getSessionid());
                        }
                        //已签到则开启轨迹
                        if (getNormalData(userEntity.getPhone()).equals("已签到"))
                            application.startTrack();

                        Intent welcomeIntent;
                        if (userEntity.getAreacode().contains("330802") && !userEntity.getTown().equals(""))
                            welcomeIntent = new Intent(LoginActivity.this, QZKCMainActivity.class);
                        else
                            welcomeIntent = new Intent(LoginActivity.this, Main1Activity.class);
                        welcomeIntent.putExtra("lastTime", lastTime);
                        welcomeIntent.putExtra("loginCode", response.getCode());
                        startActivity(welcomeIntent);
                        finish();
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
