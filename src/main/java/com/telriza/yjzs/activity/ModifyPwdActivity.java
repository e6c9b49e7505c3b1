/*
 * Changes the signed-in user's password. submit validates the three fields in order and checks the
 * old password against the value stored in the shared preferences under password. It then confirms
 * that the two new entries match and pass PasswrodUtil's rule, and only then calls modifyPwd.
 * modifyPwd sends the new password as a 32-character MD5 hash with the token and, on the expected
 * success message, stores the plain new password back into the same preference.
 */
package com.telriza.yjzs.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.kit.rxjava.ObservableDecorator;
import com.telriza.kit.tools.HYMD5Utils;
import com.telriza.kit.tools.HYStatusBarUtil;
import com.telriza.kit.tools.PasswrodUtil;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.HttpSubscriber;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldpwd, etNewpwd, etNewpwd2;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initView();
    }

    private void initView() {
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        new TitleBuilder(this).setTitleText("修改密码");
        etOldpwd = (EditText) findViewById(R.id.et_oldpwd);
        etNewpwd = (EditText) findViewById(R.id.et_newpwd);
        etNewpwd2 = (EditText) findViewById(R.id.et_newpwd2);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:// 提交
                submit();
                break;
        }
    }

    private void submit() {

        String oldpwd = etOldpwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldpwd)) {
            Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String newpwd = etNewpwd.getText().toString().trim();
        if (TextUtils.isEmpty(newpwd)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String newpwd2 = etNewpwd2.getText().toString().trim();
        if (TextUtils.isEmpty(newpwd2)) {
            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The old password is checked locally against the stored string, not by the server. If
        // nothing is stored, the empty default makes every non-empty entry fail.
        if (!oldpwd.equals(sp.getString("password", ""))) {
            Toast.makeText(this, "旧密码输入错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The match check runs before the strength check, so a weak and mismatched pair reports
        // 密码不一致 first.
        if (!newpwd.equals(newpwd2)) {
            showToast("密码不一致");
            return;
        }
        //检验新密码
        if (!PasswrodUtil.isPasswordAvailable(newpwd2)) {
            Toast.makeText(this, "密码至少包含大写字母、小写字母、数字和特殊字符中的三种，长度至少8位", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only newpwd2 is passed on, which equals newpwd by this point.
        modifyPwd(newpwd2);
    }

    private void modifyPwd(final String pwd) {
        showProgressDialog();
        // The request carries getToken() and the MD5 hash of the new password; the plain value
        // stays in pwd for the local store.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().changePwd(getToken(), HYMD5Utils.MD5For32(pwd)))
                .subscribe(new HttpSubscriber<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        dismissProgressDialog();
                        showToast(baseResponse.getMessage());
                        // Success is recognised solely by this exact message text. Any other
                        // message is only shown as a toast and the screen stays open. Writing the
                        // new password keeps the local old-password check in submit in step, and
                        // commit writes synchronously before finish.
                        if (baseResponse.getMessage().equals("密码重置成功")) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("password", pwd);
                            editor.commit();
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
