/*
 * Shows the launch screen with a clickable terms notice and decides which screen comes next. The
 * default-preferences flag isWarn chooses between showing the consent screen and routing straight
 * on. Routing then reads the edition and loginType strings through getNormalData. Accepting, by
 * the enter button or the dialog's positive button, stores isWarn and opens VersionSelectActivity.
 * Every path that leaves starts the next activity and then calls finish, so this screen is not
 * kept on the back stack.
 */
package com.telriza.yjzs.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.modules.qxfxyb.privacyMainActivity;

/**
 * 启动页
 */
public class SplashActivity extends AppCompatActivity {
    private AlertDialog dialog;// 确认对话框(弹窗)
    /**
     * Created lazily by getNormalData on the sp_config file; inside onCreate a SpannableString
     * local uses the same name and hides this field.
     */
    public SharedPreferences sp;// 声明 SharedPreferences 实例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置沉浸式
        //透明状态栏
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the layout draw under the transparent status
        // bar, and LIGHT_STATUS_BAR turns the status icons dark so they stay visible on a light
        // background.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_splash);

        // 隐私政策内容
        TextView content = findViewById(R.id.textContent);
        SpannableString sp = new SpannableString("《服务条款》和《隐私政策》，我们将按照政策和协议内容为您提供服务。我们会收集您的位置、手机相关、相册、摄像头、麦克风等信息，为您提供有关的服务协议，您可以在系统设置中关闭授权，但会影响部分功能的是用。特向您说明如下：");
        //设置文本点击事件
        ClickableSpan clickUser = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, PdfActivity.class);
                intent.putExtra("title", "服务条款");
                startActivity(intent);
            }

            // Not calling super skips ClickableSpan's default link colour as well as its
            // underline, so the colour comes only from the ForegroundColorSpan added on the same
            // range.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, privacyMainActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        //设置文本点击区域
        sp.setSpan(clickUser, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offsets count characters: 0 to 6 covers 《服务条款》 (six characters), index 6 is 和, and 7 to
        // 13 covers 《隐私政策》, so rewording the start of the notice means moving these bounds and the
        // colour bounds below.
        sp.setSpan(clickPrivacy, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文本颜色
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#3277FF")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#3277FF")), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //去掉点击后的灰色背景
        content.setHighlightColor(Color.TRANSPARENT);
        //开始响应点击事件
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.append(sp);

        boolean firstInto;
        // Read from the default preferences, not sp_config, and false when absent, so a fresh
        // install shows the consent screen; true means the user has already accepted.
        firstInto = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isWarn", false);
        // A missing key yields an empty string, so the equals checks below never see null and an
        // unset edition falls through to the loginType checks.
        String version = getNormalData("edition");
        String loginType = getNormalData("loginType");
        if (!firstInto) {
            // 初次进入APP，显示第一屏
            View rootView = findViewById(R.id.root);
            rootView.setVisibility(View.VISIBLE);
            // 立即进入
            findViewById(R.id.enter_map).setOnClickListener(v -> {
                // Storing the flag before leaving makes the next launch skip the consent screen;
                // apply is enough because nothing here reads it back.
                PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("isWarn", true).apply();
                startActivity(new Intent(this, VersionSelectActivity.class));
                finish();
            });
            // 退出应用
            findViewById(R.id.exit_map).setOnClickListener(v -> showAlertDialog());
        } else {
            // The public edition always goes to PublicLoginActivity whatever loginType holds;
            // otherwise 短信 opens MessageLoginActivity, 密码 opens LoginActivity, and any other
            // value, including empty, goes back to VersionSelectActivity.
            if (version.equals("公众版")) {
                startActivity(new Intent(this, PublicLoginActivity.class));
                finish();
            } else {
                if (loginType.equals("短信")) {
                    startActivity(new Intent(this, MessageLoginActivity.class));
                    finish();
                } else if (loginType.equals("密码")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, VersionSelectActivity.class));
                    finish();
                }
            }
        }
    }

    // 弹窗
    private void showAlertDialog() {
        // 标题
        TextView editText = new TextView(this);
        editText.setText("您需要同意协议\n才能体验完整功能哦");
        editText.setPadding(10, 30, 10, 10);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(20);
        editText.setTextColor(Color.parseColor("#000000"));
        editText.setTypeface(Typeface.DEFAULT_BOLD);

        TextView txtView = new TextView(this);
        txtView.setText("< 重新查看条款");
        txtView.setPadding(10, 30, 10, 10);
        txtView.setGravity(Gravity.CENTER);
        txtView.setTextSize(16);
        // Only closes the dialog, returning to the consent screen with isWarn unchanged.
        txtView.setOnClickListener((mView -> dialog.dismiss()));

        // 事件监听 DialogInterface.OnClickListener
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击事件
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // 同意
                    dialog.dismiss();
                    // 同意的话，就不再询问了
                    PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("isWarn", true).apply();
                    // 跳转
                    startActivity(new Intent(SplashActivity.this, VersionSelectActivity.class));
                    finish();
                } else {
                    // 拒绝（退出）
                    PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("isWarn", false).apply();
                    finish();
                }
            }
        };

        // 创建AlertDialog对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置标题
        builder.setCustomTitle(editText);
        // 设置个性视窗
        builder.setView(txtView);
        // 是否可以点击空白区域关闭页面
        builder.setCancelable(true);
        // 设置按钮
        builder.setPositiveButton("同意并继续", listener);
        // With setCancelable(true), back or an outside tap dismisses the dialog without reaching
        // the listener, so isWarn stays as it was and the consent screen remains.
        builder.setNegativeButton("退出应用", listener);
        // 显示
        dialog = builder.create();
        // getButton returns the buttons only after show has created them, so the colour and
        // typeface changes must follow this call.
        dialog.show();
        // 设置 确认按钮(蓝色)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3277FF"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD);
        // 设置 取消按钮(灰色)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#949494"));
    }

    /**
     * 获取SharePreference保存的值
     */
    public String getNormalData(String key) {
        // Opens the private sp_config preferences on first use and keeps them in the field for
        // later calls.
        if (sp == null) {
            sp = getSharedPreferences("sp_config", Context.MODE_PRIVATE);
        }
        return sp.getString(key, "");
    }
}
