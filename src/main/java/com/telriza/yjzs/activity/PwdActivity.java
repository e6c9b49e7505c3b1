/*
 * Runs a three-step password reset on one screen, with the step field choosing which layout is
 * shown and what the next button does. Step 1 sends the phone and an image captcha to the server
 * and keeps the returned account. Step 2 checks the SMS code. Step 3 validates the new password
 * and its confirmation, then sends its MD5 hash with the account. A single random uuid, created on
 * entry, is sent with the captcha image URL and with each request, which ties them together on the
 * server. The back key steps back one stage before it leaves the screen.
 */
package com.telriza.yjzs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telriza.kit.entity.PwdAccount;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYMD5Utils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.kit.tools.PasswrodUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.view.ValidateCodeUtils;

import java.util.UUID;

/**
 * 修改密码
 */
public class PwdActivity extends BaseActivity implements View.OnClickListener {
    private View line1;
    private View line2;
    private View line3;
    private LinearLayout ll_step1;
    private LinearLayout ll_step2;
    private LinearLayout ll_step3;
    private EditText et_phone;
    private EditText et_code;
    private ImageView iv_code;
    private EditText et_verifycode;
    private Button btn_verifycode;
    private EditText et_content;
    private EditText et_pwd;
    private Button btn_next;
    private Button btn_return;

    /**
     * Holds 1, 2 or 3. It is set before each viewStep method is called, and next and onBackPressed
     * both switch on it.
     */
    private int step = 1;
    /**
     * Created once per screen and reused by every request, so the captcha image, SMS code and
     * password change all share one server-side session.
     */
    private String uuid;
    /**
     * Set only after step 1 succeeds with a non-null account; later steps read its account from
     * here.
     */
    private PwdAccount accountEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);

        initView();
    }

    private void initView() {
        initBackTitle("找回密码");
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        btn_verifycode = (Button) findViewById(R.id.btn_verifycode);
        et_content = (EditText) findViewById(R.id.et_content);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_return = (Button) findViewById(R.id.btn_return);

        ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
        ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
        ll_step3 = (LinearLayout) findViewById(R.id.ll_step3);

        btn_verifycode.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_return.setOnClickListener(this);
        iv_code.setOnClickListener(this);

        // A new lowercase random UUID is made for each opening of this screen.
        uuid = UUID.randomUUID().toString().toLowerCase();

        setCodeImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                next();
                break;
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_verifycode:
                String phone = et_phone.getText().toString().trim();
                // The SMS code request sends the account resolved in step 1, along with the uuid.
                ValidateCodeUtils.requestValidateCode(mContext, phone, btn_verifycode, uuid, accountEntity.getACCOUNT());
                break;
            case R.id.iv_code:
                setCodeImage();
                break;
        }
    }


    /**
     * Clears the typed captcha and reloads the image. The URL depends only on the uuid, so both
     * caches are disabled to force a fresh image instead of a cached copy.
     */
    private void setCodeImage() {
        et_code.setText("");
        Glide.with(mContext).load(HYStringUtils.getCodeUrl(uuid))
                .skipMemoryCache(true) //禁用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE) //禁用磁盘缓存
                .into(iv_code);
    }

    /**
     * Steps 1 and 2 advance only from their server callbacks, so a failed or pending request
     * leaves step unchanged.
     */
    private void next() {
        String phone;
        String code;
        String verifyCode;
        switch (step) {
            case 1:
                phone = et_phone.getText().toString().trim();
                code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(PwdActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(PwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The uuid field is passed explicitly, so the server can check the captcha that
                // was drawn for this session.
                checkAccountAndcode(phone, code, uuid);
                break;
            case 2:
                verifyCode = et_verifycode.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(PwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog();
                HttpRequest.checkECode(verifyCode, uuid, new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        dismissProgressDialog();
                        // The server signals success by a result whose text is exactly "true";
                        // anything else shows the server message.
                        if (response.getResult().toString().equals("true")) {
                            step = 3;
                            viewsetp3();
                        } else {
                            showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
                break;
            case 3:
                // Step 3 sends the SMS code still held in the step 2 field, so that field must
                // keep its value.
                verifyCode = et_verifycode.getText().toString().trim();
                String str = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(PwdActivity.this, "请设置密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password is checked for complexity before the confirmation is compared, so a
                // weak password is reported even when both entries match.
                if (!PasswrodUtil.isPasswordAvailable(str)) {
                    Toast.makeText(PwdActivity.this, "密码至少包含大写字母、小写字母、数字和特殊字符中的三种，长度至少8位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!et_pwd.getText().toString().trim().equals(str)) {
                    Toast.makeText(PwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog();
                // Only the 32-character MD5 hash of the new password is sent, together with the
                // uuid, SMS code and account.
                HttpRequest.changePwd(uuid, verifyCode, accountEntity.getACCOUNT(), HYMD5Utils.MD5For32(str), new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        dismissProgressDialog();
                        if (response.getResult().toString().equals("true")) {
                            showToast("修改成功");
                            finish();
                        } else {
                            showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
                break;
        }
    }

    private void checkAccountAndcode(String phone, String code, String uuid) {
        showProgressDialog();
        HttpRequest.checkAccountAndCode(phone, code, uuid, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgressDialog();
                // Success is signalled by the message being exactly "无". Any other message is
                // shown, and a new captcha image is loaded because the old one should not be
                // reused.
                if (!response.getMessage().equals("无")) {
                    showToast(response.getMessage());
                    setCodeImage();
                    return;
                }
                String str = response.getResult().toString();
                accountEntity = JsonUtil.jsonToBean(str, PwdAccount.class);
                // An account object without an ACCOUNT value counts as a failure, which keeps step
                // at 1 and loads a new captcha.
                if (accountEntity != null && accountEntity.getACCOUNT() != null) {
                    step = 2;
                    viewStep2();
                } else {
                    showToast("账号有误");
                    setCodeImage();
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Each view method highlights one progress line and shows one panel. The phone field can be
     * edited only in step 1.
     */
    private void viewStep1() {
        line1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        line2.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        line3.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        ll_step1.setVisibility(View.VISIBLE);
        ll_step2.setVisibility(View.GONE);
        ll_step3.setVisibility(View.GONE);
        et_phone.setFocusableInTouchMode(true);
        et_phone.setFocusable(true);
        et_phone.requestFocus();
        btn_next.setText("下一步");
    }

    private void viewStep2() {
        line1.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        line2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        line3.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        ll_step1.setVisibility(View.GONE);
        ll_step2.setVisibility(View.VISIBLE);
        ll_step3.setVisibility(View.GONE);
        et_phone.setFocusable(false);
        et_phone.setFocusableInTouchMode(false);
        btn_next.setText("下一步");
    }

    private void viewsetp3() {
        line1.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        line2.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        line3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        ll_step1.setVisibility(View.GONE);
        ll_step2.setVisibility(View.GONE);
        ll_step3.setVisibility(View.VISIBLE);
        et_phone.setFocusable(false);
        et_phone.setFocusableInTouchMode(false);
        btn_next.setText("完成");
    }

    @Override
    public void onBackPressed() {
        // Back moves one step back and keeps the entered data and account, leaving the screen only
        // from step 1.
        switch (step) {
            case 1:
                finish();
                break;
            case 2:
                step = 1;
                viewStep1();
                break;
            case 3:
                step = 2;
                viewStep2();
                break;
        }
    }
}
