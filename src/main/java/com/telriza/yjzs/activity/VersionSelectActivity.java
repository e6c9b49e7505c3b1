/*
 * Lets the user pick the public or the professional edition, stores the choice and opens the
 * matching login screen. The edition and loginType keys written here are the ones SplashActivity
 * reads from its sp_config preferences to route later launches.
 */
package com.telriza.yjzs.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telriza.kit.tools.PermissionUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;

/**
 * 选择使用哪个版本
 */

public class VersionSelectActivity extends BaseActivity implements View.OnClickListener {
    private Button btnPublic, btnProfessional;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vsrsion_select);
        initView();
    }

    private void initView() {
        // 权限检查
        PermissionUtil permissionUtil = new PermissionUtil(this);
        // Permission setup runs before the buttons are wired, each time this screen is created.
        permissionUtil.setPermissions();

        btnPublic = (Button) findViewById(R.id.btn_public);
        btnPublic.setOnClickListener(this);
        btnProfessional = (Button) findViewById(R.id.btn_professional);
        btnProfessional.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_public:
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isUsed", true);
                editor.putString("edition", "公众版");
                // commit writes synchronously, so the edition is stored before this activity
                // finishes and the next screen starts.
                editor.commit();
                startActivity(new Intent(this, PublicLoginActivity.class));
                finish();
                break;
            case R.id.btn_professional:
                SharedPreferences.Editor editor1 = sp.edit();
                editor1.putBoolean("isUsed", true);
                editor1.putString("edition", "专业版");
                // The professional choice also fixes loginType to 密码, which on the next launch
                // sends SplashActivity's routing straight to LoginActivity.
                editor1.putString("loginType", "密码");
                editor1.commit();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

}
