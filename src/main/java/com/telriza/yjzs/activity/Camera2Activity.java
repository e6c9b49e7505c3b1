/*
 * Runs a full-screen, capture-only camera screen that returns one JPEG together with the device's
 * orientation angles at the moment of capture. While the screen is resumed, a sensor listener
 * keeps the static azimuth, pitch and roll fields current and shows them on screen. The capture
 * callback reads those fields, writes the bitmap into the cache directory and hands the caller a
 * PhotoEntitySimple in the "photo" extra with RESULT_OK. A camera open failure returns result code
 * 103, a write failure returns RESULT_CANCELED, and the left button just finishes.
 */
package com.telriza.yjzs.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.telriza.kit.constants.Constant;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.tools.HYSensorUtil;
import com.telriza.kit.tools.SensorUtil;
import com.telriza.yjzs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Camera2Activity extends Activity {

    /**
     * Set to the file Uri of the last saved photo; the result intent carries only the file name,
     * so a caller needing the full path reads this static field.
     */
    public static Uri imageUriFromCamera;
    private JCameraView jCameraView;

    String ph = "";
    private LinearLayout angles;
    private TextView tv_fwangle;
    private TextView tv_fyangle;
    private TextView hgangle;

    /**
     * Shared between the sensor callback registered in onResume, which writes them rounded to two
     * decimals, and captureSuccess, which copies them into the result. Being static, they keep the
     * last reading across instances.
     */
    public static double azimuth;
    public static double pitch;
    public static double roll;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SensorUtil.getInstance(this).updateCoordinate();
        setScreeonOrientation();
    }

    /**
     * Records the current orientation in Constant.isLANDSCAPE and turns the angle panel: unrotated
     * in landscape, 90 degrees for portrait or any other orientation value.
     */
    protected void setScreeonOrientation() {
        int displayOrientation = getResources().getConfiguration().orientation;
        if (displayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            Constant.isLANDSCAPE = true;
            angles.setRotation(0);

        } else {
            Constant.isLANDSCAPE = false;
            angles.setRotation(90);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera1);

        JCameraView.isPhotoing = true;
        //初始化CameraView
        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        tv_fwangle = findViewById(R.id.tv_fwangle);
        tv_fyangle = findViewById(R.id.tv_fyangle);
        hgangle = findViewById(R.id.hgangle);
        angles = findViewById(R.id.angles);
        // The sensor is started once per creation, the listener that receives readings is attached
        // in onResume, and the listener is dropped in onPause.
        HYSensorUtil.getInstance(this).startSensor();

        //设置只能录像或只能拍照或两种都可以
        jCameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
        //设置视频质量
        jCameraView.setMediaQuality(2000000);

        //jCameraView监听
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //打开Camera失败回调
                Intent intent = new Intent();
                // 103 is the result code the caller receives when the camera cannot be opened; no
                // extras are put in the intent.
                setResult(103, intent);
                finish();
            }

            @Override
            public void AudioPermissionError() {
                Toast.makeText(Camera2Activity.this, "需要录音权限!", Toast.LENGTH_SHORT).show();
            }
        });
        //jCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(final Bitmap bitmap) {
                //获取图片bitmap
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(getCacheDir() + File.separator + fileName);
                try {
                    OutputStream os = new FileOutputStream(file);
                    // Quality 100 is the maximum JPEG quality; the stream is closed before the Uri
                    // is published, so the file is flushed when the caller reads it.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.close();
                    imageUriFromCamera = Uri.fromFile(file);
                    Intent intent = new Intent();
                    PhotoEntitySimple simple = new PhotoEntitySimple();
                    // Angles are narrowed to float; e.g. a stored pitch of 12.35 goes into the
                    // entity as 12.35f.
                    simple.setAzimuth((float) azimuth);
                    simple.setName(fileName);
                    simple.setPitchAngle((float) pitch);
                    simple.setRollAngle((float) roll);
                    intent.putExtra("photo", simple);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }

            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
            }

            @Override
            public void takePic() {
                JCameraView.isPhotoing = false;

            }
        });

        //左边按钮点击事件
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        //右边按钮点击事件
        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * Builds "PH" plus the formatted current time on the first call and caches it in ph, so later
     * calls return the same value.
     */
    private String getPh() {
        if (!TextUtils.isEmpty(ph)) {
            return ph;
        } else {
            long date = System.currentTimeMillis();
            ph = "PH" + HYDateUtils.getLongToDate(date);
        }
        return ph;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Below API 19 only the status bar is hidden. From 19 on, the sticky immersive flags also
        // hide the navigation bar and lay content out behind both bars, which reappear only
        // briefly when swiped in.
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        jCameraView.onResume();
        // A new listener object is registered on every resume.
        SensorUtil.getInstance(this).registerSensorListener(new SensorUtil.SensorListener() {
            @Override
            public void onResult(double azimut, double pitc, double rol) {

                // Each angle is formatted to two decimals with Locale.US so the separator is
                // always a dot and parseDouble can read it back; e.g. 123.456 becomes "123.46" and
                // the field holds 123.46.
                String format = String.format(Locale.US, "%.2f", azimut);
                String format1 = String.format(Locale.US, "%.2f", pitc);
                String format2 = String.format(Locale.US, "%.2f", rol);
                azimuth = Double.parseDouble(format);
                pitch = Double.parseDouble(format1);
                roll = Double.parseDouble(format2);
                tv_fwangle.setText("方位角：" + format);
                tv_fyangle.setText("俯仰角：" + format1);
                hgangle.setText("横滚角：" + format2);
            }
        });
        SensorUtil.getInstance(this).updateCoordinate();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering goes through HYSensorUtil, the class whose sensor onCreate started.
        jCameraView.onPause();
        HYSensorUtil.getInstance(this).unRegisterListener();
    }
}
