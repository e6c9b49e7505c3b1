/*
 * Base for the app's activities: onCreate lets the window show over the lock screen and wake the
 * display, locks portrait, then init fills mContext, application, sp and progressDialog. Most
 * helpers read and write the private "sp_config" preference file through sp, so they need onCreate
 * to have run first; only the saveNormalData and saveNormalData1 pairs open the file themselves
 * when sp is still null. It also keeps login, privacy-consent, per-user message-count and map-type
 * entries, and an optional press-back-twice-to-exit mode.
 */
package com.telriza.yjzs.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYDialogUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.kit.tools.HYToastUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.mapbuild.mapenum.BaseMapType;
import com.telriza.yjzs.BaseApplication;
import com.telriza.yjzs.R;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class BaseActivity extends AppCompatActivity {

    /**
     * Points to this activity itself, set in init so subclasses can pass it where a context is
     * needed.
     */
    protected BaseActivity mContext;
    protected Dialog progressDialog;

    public BaseApplication application;
    public SharedPreferences sp;

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // setToDefaults also resets fontScale, and because this runs on every call to
        // getResources, lookups through it use the default scale.
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 锁屏时也可显示，并点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // 固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init();
    }

    private void init() {
        mContext = this;
        application = (BaseApplication) getApplication();
        sp = getSharedPreferences("sp_config", Activity.MODE_PRIVATE);
        progressDialog = HYDialogUtils.createProgressDialog(this);
    }

    public TitleBuilder initBackTitle(String titleStr) {
        // Tapping the left icon calls finish directly rather than onBackPressed, so the
        // double-back exit check does not apply here.
        return new TitleBuilder(this).setTitleText(titleStr)
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    public void intent2Activity(Class<? extends Activity> c) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }

    public void intent2Activity2(Class<? extends Activity> c, String title) {
        Intent intent = new Intent(this, c);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void showToast(String msg) {
        System.out.println("------->>showToast");
        HYToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    public void showToastLong(String msg) {
        HYToastUtils.showToast(this, msg, Toast.LENGTH_LONG);
    }

    public void showProgressDialog() {
        // Returns early when the dialog is already visible, so a second call does nothing.
        if (progressDialog.isShowing())
            return;
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * 保存密码
     */
    public void saveLoginInfo(String username, String psw) {
        Editor edit = sp.edit();
        edit.putString("account", username);
        edit.putString("password", psw);
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is ignored here and in the other setters.
        edit.commit();
    }

    public void saveNormalData(String key, String value) {
        // Opens the same file when sp is still null, so this pair works even if called before init
        // has run.
        if (sp == null) {
            sp = getSharedPreferences("sp_config", Activity.MODE_PRIVATE);
        }
        Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public String getNormalData(String key) {
        if (sp == null) {
            sp = getSharedPreferences("sp_config", Activity.MODE_PRIVATE);
        }
        return sp.getString(key, "");
    }

    /**
     * Same as saveNormalData, but when sp is null the file is opened through the given context
     * instead of this activity.
     */
    public void saveNormalData1(String key, String value, Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("sp_config", Activity.MODE_PRIVATE);
        }
        Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public String getNormalData1(String key, Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("sp_config", Activity.MODE_PRIVATE);
        }
        return sp.getString(key, "");
    }

    /**
     * 保存消息的各种数目，存到userid+_MessageCount中
     */
    public void saveMessageCount(HashMap<String, Integer> MessageMap) {
        Editor e = sp.edit();
        // The whole map is stored as one JSON string under a key that begins with the current
        // user's id, so each user keeps separate counts.
        String strSP = JsonUtil.toJson(MessageMap);
        e.putString(UserInfoKeeper.getCurrentUser().getUserid() + "_MessageCount", strSP);
        e.commit();
    }

    /**
     * 获取消息的各种数目，从userid+_MessageCount中获取
     */
    @SuppressWarnings({"unchecked"})
    public HashMap<String, Integer> getMessageCount() {
        String strMap = sp.getString(UserInfoKeeper.getCurrentUser().getUserid() + "_MessageCount", "");
        HashMap<String, Integer> map = null;
        // With nothing stored the result stays null, so callers must handle a null map.
        if (!HYStringUtils.isEmpty(strMap)) {
            map = JsonUtil.jsonToBean(strMap, HashMap.class);
        }
        return map;
    }

    /**
     * 获取保存的密码
     */
    public String[] getLoginInfo() {
        String username = sp.getString("account", "");
        String psw = sp.getString("password", "");
        String last = sp.getString("lastTime", "");
        // Always three entries in this order: account, password, lastTime; missing entries come
        // back as "".
        return new String[]{username, psw, last};
    }

    /**
     * 清空保存的密码
     */
    public void clearLoginInfo(String lastTime) {
        // The argument is the key being cleared: an empty string is stored under the name passed
        // in, not under "account" or "password".
        this.sp.edit().putString(lastTime, "").commit();
    }

    /**
     * 获取登录后的userId
     */
    public String getUserId_2() {
        String userId = "";
        UserEntity user = UserInfoKeeper.getCurrentUser();
        if (user != null) {
            userId = user.getUserid();
        }
        return userId;
    }

    /**
     * 获取登录后的userToken
     */
    public String getToken() {
        String token = "";
        UserEntity user = UserInfoKeeper.getCurrentUser();
        if (user != null) {
            token = user.getToken();
        }
        return token;
    }

    /**
     * 保存“自动登录”
     */
    public void saveAutoLogin(Boolean _bo) {
        this.sp.edit().putBoolean("isAuto", _bo).commit();
    }

    /**
     * 获取“自动登录”
     */
    public Boolean getAutoLogin() {
        return this.sp.getBoolean("isAuto", false);
    }

    /**
     * 保存“是否自动记住密码”
     */
    public void saveRemPw(Boolean _bo) {
        this.sp.edit().putBoolean("isRemeber", _bo).commit();
    }

    /**
     * 获取 “是否自动记住密码”
     */
    public Boolean getRemPw() {
        // Defaults to true, unlike the other flags here, so remembering the password is on until
        // saveRemPw(false) is called.
        return this.sp.getBoolean("isRemeber", true);
    }

    /**
     * 是否同意隐私协议
     */
    public void saveAllowPrivacy(Boolean _bo) {
        this.sp.edit().putBoolean("allowPrivacy", _bo).commit();
    }

    /**
     * 是否同意隐私协议
     */
    public Boolean getAllowPrivacy() {
        return this.sp.getBoolean("allowPrivacy", false);
    }

    /**
     * 保存当前时间
     */
    public void savePrivacyTime() {
        Date dNow = new Date();   //当前时间
        SimpleDateFormat formatter = new SimpleDateFormat
                ("yyyyMMdd");
        // Stored as eight digits in yyyyMMdd form, the format dDay expects when it parses this
        // value back.
        String format = formatter.format(dNow);
        this.sp.edit().putString("PrivacyTime", format).commit();
    }

    /**
     * 获取保存时间
     */
    public String getPrivacyTime() {
        return this.sp.getString("PrivacyTime", "");
    }

    /**
     * dDay 用于相差的天数
     */
    public int dDay(String spDate) {
        Date dNow = new Date();   //当前时间
        SimpleDateFormat formatter = new SimpleDateFormat
                ("yyyyMMdd");
        String formatNow = formatter.format(dNow);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date oldTime = null;
        try {
            // Both dates are reparsed from yyyyMMdd, so each becomes midnight local time and the
            // time of day drops out.
            oldTime = format.parse(spDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentTime = null;
        try {
            currentTime = format.parse(formatNow);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = new GregorianCalendar();
        Calendar cal2 = new GregorianCalendar();
        cal.setTime(oldTime);
        cal2.setTime(currentTime);
        long oldseconds = cal2.getTimeInMillis();
        long newseconds = cal.getTimeInMillis();
        // Later date minus earlier, divided by the milliseconds in a day and truncated; a value
        // saved yesterday gives 1, today gives 0, and a future date gives a negative number.
        return (int) ((oldseconds - newseconds) / (1000 * 3600 * 24));
    }

    public void saveMapType(BaseMapType type) {
        Editor editor = sp.edit();
        // Stores the enum ordinal under "maptype" plus the user id; with no current user the id is
        // "", so the key is just "maptype".
        editor.putInt("maptype" + getUserId_2(), type.ordinal());
        editor.commit();
    }

    public BaseMapType getMapType() {
        int ordinal = sp.getInt("maptype" + getUserId_2(), 0);
        // An unsaved entry gives ordinal 0, the first BaseMapType constant; the stored ordinal is
        // used directly as an index into values().
        return BaseMapType.values()[ordinal];
    }


    /**
     * Set through setCouldDoubleBackExit; while false, back behaves normally.
     */
    private boolean couldDoubleBackExit;
    /**
     * True for two seconds after a first back press, during which a second press exits.
     */
    private boolean doubleBackExitPressedOnce;

    public void setCouldDoubleBackExit(boolean bool) {
        couldDoubleBackExit = bool;
    }

    @Override
    public void onBackPressed() {
        if (!couldDoubleBackExit) {
            super.onBackPressed();
            return;
        }

        if (doubleBackExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackExitPressedOnce = true;
        showToast("再按一次返回键关闭程序");

        // Clears the flag two seconds later on RxJava's delay scheduler, so a press after that
        // window starts the cycle again.
        Observable.just(null)
                .delay(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        doubleBackExitPressedOnce = false;
                    }
                });
    }
}
