/*
 * Drives the terms and privacy viewers, registration, the three-step password reset and the
 * password change screen under Robolectric by setting fields, clicking views and checking toasts,
 * finishing and a later login. Codes the screens ask for (SMS and picture captcha) are read back
 * by code() from files the stub server leaves under target/stub-server; reading deletes the file,
 * so each later call waits for a freshly issued code. pick() opens a choice dialog and clicks one
 * row, and loginWithoutCode() checks each new password by a real login request, pumping the main
 * looper until the answer arrives.
 */
package com.telriza.yjzs.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.qxfxyb.privacyMainActivity;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Terms PDF, registration, forgotten password and password change against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Blocks until the file named after the key (a phone number or a captcha uuid) exists in the
     * given folder, up to TestUtil's 20 s limit. It then reads the file as UTF-8 and deletes it,
     * so asking again for the same key waits for the next code instead of returning the old one.
     */
    static String code(String dir, String name) throws Exception {
        File f = new File("target/stub-server/" + dir + "/" + name + ".txt");
        TestUtil.waitUntil(dir + " code", f::exists);
        String code = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        f.delete();
        return code;
    }

    static void set(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The latest dialog is remembered before the click, so the wait ends only once the click has
     * shown a new dialog; if none appears it times out with "choices".
     */
    static void pick(View root, int id, int which) throws Exception {
        Object before = ShadowDialog.getLatestDialog();
        root.findViewById(id).performClick();
        TestUtil.waitUntil("choices", () -> ShadowDialog.getLatestDialog() != before);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /**
     * Sends a login request without a captcha and blocks until onSuccess stores the response;
     * onFinish is left empty and the subscriber gets a null context. If onSuccess is never called
     * the wait times out, so the method never returns null.
     */
    static BaseResponse loginWithoutCode(String account, String pwd) throws Exception {
        AtomicReference<BaseResponse> got = new AtomicReference<>();
        HttpRequest.loginWithoutCode(account, pwd, new HttpSubscriber<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse response) {
                got.set(response);
            }

            @Override
            public void onFinish() {
            }
        });
        TestUtil.waitUntil("login", () -> got.get() != null);
        return got.get();
    }

    @Test
    public void termsAndPrivacyBeforeLogin() {
        // No user is logged in, so this shows both viewers open before login.
        UserInfoKeeper.setCurrentUser(null);
        Intent intent = new Intent().putExtra("title", "服务条款");
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        PDFView view = pdf.findViewById(R.id.pdfview);
        // The check reads the PDF view's first child and expects its text to begin with the title
        // extra followed by .pdf.
        assertTrue(((TextView) view.getChildAt(0)).getText().toString().startsWith("服务条款.pdf"));
        privacyMainActivity privacy = Robolectric.buildActivity(privacyMainActivity.class).setup().get();
        // The Robolectric shadow records the last URL given to the WebView, here the privacy page
        // bundled in the assets.
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.wv_yhd)).getLastLoadedUrl());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        View root = activity.getWindow().getDecorView();
        // Submitting an empty form is stopped at once with the region and unit message, before any
        // field is checked.
        root.findViewById(R.id.btn_register).performClick();
        assertEquals("请选择所在地区和单位", ShadowToast.getTextOfLatestToast());

        // Picks row 1 of the city list, row 1 of the county list and row 0 of the unit list, in
        // that order; the next line confirms which county row 1 is.
        pick(root, R.id.tv_city, 1);
        pick(root, R.id.tv_county, 1);
        pick(root, R.id.tv_org, 0);
        assertEquals("衢江区", ((TextView) root.findViewById(R.id.tv_county)).getText().toString());
        set(root, R.id.et_account, "reg01");
        set(root, R.id.et_truename, "赵注册");
        set(root, R.id.et_phone, "15*00000011");
        // A phone number containing a non-digit fails the format check, so no SMS is requested.
        root.findViewById(R.id.btn_code).performClick();
        assertEquals("手机号格式不符合要求，请检查", ShadowToast.getTextOfLatestToast());
        set(root, R.id.et_phone, "13900000011");
        // The valid number requests an SMS, whose code is then read back from the stub server's
        // sms file for that number.
        root.findViewById(R.id.btn_code).performClick();
        set(root, R.id.et_code, code("sms", "13900000011"));
        set(root, R.id.et_pwd, "Reg@12345");
        set(root, R.id.et_pwd2, "Reg@1234");
        // Passwords that differ only in the last digit are rejected with the mismatch toast,
        // checked right away without waiting.
        root.findViewById(R.id.btn_register).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        set(root, R.id.et_pwd2, "Reg@12345");
        root.findViewById(R.id.btn_register).performClick();
        // Registration ends by finishing the activity once the server answers, so the test waits
        // for that instead of asserting immediately.
        TestUtil.waitUntil("registered", activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        BaseResponse login = loginWithoutCode("reg01", "Reg@12345");
        assertEquals(1, login.getCode());
        // The login result names the unit picked above, which shows the chosen unit was stored
        // with the new account.
        assertTrue(login.getResult().toString().contains("衢江区自然资源局"));
    }

    @Test
    public void forgottenPasswordInThreeSteps() throws Exception {
        PwdActivity activity = Robolectric.buildActivity(PwdActivity.class, new Intent()).setup().get();
        View root = activity.getWindow().getDecorView();
        // The screen keeps its captcha key in a private field named uuid, read by reflection; the
        // stub server files the captcha code under it.
        String uuid = ReflectionHelpers.getField(activity, "uuid");
        code("captcha", uuid); // the first image's code: the wrong answer below voids it and a new image is fetched
        set(root, R.id.et_phone, "zhangsan");
        set(root, R.id.et_code, "x");
        root.findViewById(R.id.btn_next).performClick();
        // The wrong captcha is reported only after the server answers, so the toast is awaited
        // rather than asserted.
        TestUtil.waitUntil("wrong captcha", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        set(root, R.id.et_code, code("captcha", uuid));
        root.findViewById(R.id.btn_next).performClick();
        // One btn_next moves through all steps; each step is detected by its panel becoming
        // visible.
        TestUtil.waitUntil("step 2", () -> root.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.btn_verifycode).performClick();
        set(root, R.id.et_verifycode, code("sms", "13800000002"));
        root.findViewById(R.id.btn_next).performClick();
        TestUtil.waitUntil("step 3", () -> root.findViewById(R.id.ll_step3).getVisibility() == View.VISIBLE);
        set(root, R.id.et_content, "abcdefgh");
        root.findViewById(R.id.btn_next).performClick();
        // A password with letters only fails the password rule before anything is sent.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("密码至少包含"));
        set(root, R.id.et_content, "New@12345");
        set(root, R.id.et_pwd, "New@12345");
        root.findViewById(R.id.btn_next).performClick();
        TestUtil.waitUntil("changed", activity::isFinishing);
        // The reset is confirmed by logging in with the new password.
        assertEquals(1, loginWithoutCode("zhangsan", "New@12345").getCode());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheRule() throws Exception {
        // Logs in the user with phone 13800000004 so the change screen has a current user.
        TestLogin.login("13800000004");
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class, new Intent()).setup().get();
        View root = activity.getWindow().getDecorView();
        // Seeds the saved password the old password is compared with; the wrong old one is
        // rejected at once, with no request.
        activity.sp.edit().putString("password", "Admin@123").commit();
        set(root, R.id.et_oldpwd, "Wrong@123");
        set(root, R.id.et_newpwd, "Adm@45678");
        set(root, R.id.et_newpwd2, "Adm@45678");
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("旧密码输入错误", ShadowToast.getTextOfLatestToast());
        set(root, R.id.et_oldpwd, "Admin@123");
        root.findViewById(R.id.btn_submit).performClick();
        TestUtil.waitUntil("changed", activity::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // A successful change also replaces the saved password.
        assertEquals("Adm@45678", activity.sp.getString("password", ""));
        // The server then accepts the new password for admin, so the change reached it.
        assertEquals(1, loginWithoutCode("admin", "Adm@45678").getCode());
    }
}
