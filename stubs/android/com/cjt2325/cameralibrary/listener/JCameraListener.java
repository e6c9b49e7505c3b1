// Stand-in for the camera library's result listener (the app's copy, with takePic).
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);

    /** Called as a photo is taken, before captureSuccess. */
    void takePic();
}
