// Stand-in for the camera library's JCameraView (the app's copy): a dark preview with capture and back buttons.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

/**
 * There is no camera: a capture hands a solid grey 640x480 Bitmap to captureSuccess. The camera
 * is open between onResume and onPause.
 */
public class JCameraView extends FrameLayout {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;

    /** Set by the app before taking a photo and cleared in takePic, so one press takes one photo. */
    public static boolean isPhotoing;

    private final Button capture;
    private JCameraListener cameraListener;
    private ClickListener leftListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        capture = new Button(context);
        capture.setText("拍照");
        capture.setEnabled(false);
        capture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        addView(capture, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick();
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));
    }

    private void capture() {
        if (!isPhotoing || cameraListener == null) {
            return;
        }
        cameraListener.takePic();
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        cameraListener.captureSuccess(bitmap);
    }

    /** Only photos are taken here, so the button features and the video quality change nothing. */
    public void setFeatures(int state) {
    }

    public void setMediaQuality(int quality) {
    }

    /** The stand-in camera always opens, so no error is reported. */
    public void setErrorLisenter(ErrorListener errorListener) {
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftListener = listener;
    }

    /** The stand-in shows no right-hand button. */
    public void setRightClickListener(ClickListener listener) {
    }

    public void onResume() {
        capture.setEnabled(true);
    }

    public void onPause() {
        capture.setEnabled(false);
    }
}
