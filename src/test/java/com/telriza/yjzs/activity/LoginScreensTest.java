/*
 * Drives password login with the picture captcha, automatic login from saved values, SMS login and
 * the public login, each until its home screen is started. Saved values live in the sp_config
 * preferences, which tests read to check what a login stored and write to start an automatic
 * login. home() waits for the screen to start its next activity and takes that intent; code() and
 * set() are shared with AccountScreensTest.
 */
package com.telriza.yjzs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telriza.yjzs.Main1Activity;
import com.telriza.yjzs.QZKCMainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.qxfxyb.privacyMainActivity;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.telriza.yjzs.activity.AccountScreensTest.code;
import static com.telriza.yjzs.activity.AccountScreensTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password login with the picture captcha, SMS login and the public login, each through to its home.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * The preferences file the login screens read and write: account, password, phone and
     * allowPrivacy.
     */
    static SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_config", Context.MODE_PRIVATE);
    }

    /**
     * Waits until the activity has started another one, then takes that intent off the queue, so
     * the next call sees only later starts.
     */
    static Intent home(android.app.Activity activity) throws Exception {
        TestUtil.waitUntil("home", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void passwordLoginWithCaptcha() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        // The captcha key sits in a private field named UUIDstr; code() reads the first image's
        // code under it and deletes it, so the later call waits for the replacement.
        String uuid = ReflectionHelpers.getField(login, "UUIDstr");
        code("captcha", uuid);
        set(root, R.id.et_account, "xcy01");
        set(root, R.id.et_password, "Xcy@12345");
        set(root, R.id.et_login_code, "abcd");
        root.findViewById(R.id.btn_login).performClick();
        // Without the privacy checkbox, login is refused before any request is made.
        assertEquals("请先阅读并同意页面底部协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) root.findViewById(R.id.cb_allow)).setChecked(true);
        root.findViewById(R.id.btn_login).performClick();
        // The wrong captcha is reported only after the server answers, so the toast is awaited.
        TestUtil.waitUntil("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        set(root, R.id.et_login_code, code("captcha", uuid));
        root.findViewById(R.id.btn_login).performClick();
        Intent home = home(login);
        assertEquals(Main1Activity.class.getName(), home.getComponent().getClassName());
        // The home intent carries loginCode 1 and a lastTime extra.
        assertEquals(1, home.getIntExtra("loginCode", 0));
        assertNotNull(home.getStringExtra("lastTime"));
        // A successful login saves the account name.
        assertEquals("xcy01", config().getString("account", ""));
        assertEquals("李巡查", UserInfoKeeper.getCurrentUser().getTruename());
        // a user with a video account is signed in to the calling service at login
        assertEquals(StatusCode.LOGINED, NIMClient.getService(AuthServiceObserver.class).getStatus());

        // Each click starts one activity; getNextStartedActivity removes it, so the two checks
        // read their own starts.
        root.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.tv_forgetpwd).performClick();
        assertEquals(PwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginWithTheSavedAccountAndDefaultPassword() throws Exception {
        // Seeded account, password and privacy consent make the screen log in by itself, with no
        // input.
        config().edit().putString("account", "kc01").putString("password", "Kc@123456").putBoolean("allowPrivacy", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent home = home(login);
        assertEquals(QZKCMainActivity.class.getName(), home.getComponent().getClassName());
        // This account's home is QZKCMainActivity, with loginCode -1 instead of 1.
        assertEquals(-1, home.getIntExtra("loginCode", 0));
    }

    @Test
    public void smsLoginThenAutoLoginByPhone() throws Exception {
        config().edit().putBoolean("allowPrivacy", true).commit();
        MessageLoginActivity login = Robolectric.buildActivity(MessageLoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        // Tapping the link in the privacy text opens the privacy screen.
        StartScreensTest.tapLink((TextView) root.findViewById(R.id.btn_private), "隐私政策");
        assertEquals(privacyMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        set(root, R.id.et_phone, "1380000");
        root.findViewById(R.id.btn_captcha).performClick();
        // Seven digits fail the length check first.
        assertEquals("手机号长度不符合要求，请检查", ShadowToast.getTextOfLatestToast());
        set(root, R.id.et_phone, "18,00000002");
        root.findViewById(R.id.btn_captcha).performClick();
        // A number of the right length with a comma fails the format check.
        assertEquals("手机号格式不符合要求，请检查", ShadowToast.getTextOfLatestToast());
        // A code file left by an earlier request is removed, so code() waits for the one this
        // request produces.
        new File("target/stub-server/sms/13800000002.txt").delete();
        set(root, R.id.et_phone, "13800000002");
        root.findViewById(R.id.btn_captcha).performClick();
        set(root, R.id.et_captcha, code("sms", "13800000002"));
        Button captcha = root.findViewById(R.id.btn_captcha);
        // The send button's text reads 60秒 before the login is tapped.
        TestUtil.waitUntil("the countdown", () -> "60秒".equals(captcha.getText().toString()));
        root.findViewById(R.id.btn_login).performClick();
        assertEquals(Main1Activity.class.getName(), home(login).getComponent().getClassName());
        // SMS login saves the phone number, which the next line's fresh screen uses to log in by
        // itself.
        assertEquals("13800000002", config().getString("phone", ""));

        login = Robolectric.buildActivity(MessageLoginActivity.class).setup().get();
        assertEquals(Main1Activity.class.getName(), home(login).getComponent().getClassName());
    }

    @Test
    public void publicLoginOpensThePublicHome() throws Exception {
        config().edit().putBoolean("allowPrivacy", true).commit();
        PublicLoginActivity login = Robolectric.buildActivity(PublicLoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        set(root, R.id.et_phone, "13900000021");
        set(root, R.id.et_captcha, "12");
        root.findViewById(R.id.btn_login).performClick();
        // A two-character code is rejected for length before any request.
        assertEquals("验证码长度不正确", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.btn_captcha).performClick();
        set(root, R.id.et_captcha, code("sms", "13900000021"));
        root.findViewById(R.id.btn_login).performClick();
        assertEquals(Main1Activity.class.getName(), home(login).getComponent().getClassName());
        assertEquals("13900000021", config().getString("phone", ""));

        Main1Activity publicHome = Robolectric.buildActivity(Main1Activity.class).setup().get();
        // The check passes once the grid gets an item click listener; the wait fails if it never
        // does.
        TestUtil.waitUntil("roles", () -> ((android.widget.GridView) publicHome.findViewById(R.id.gl_main1_two)).getOnItemClickListener() != null);
    }
}
