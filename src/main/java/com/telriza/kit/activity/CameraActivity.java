/*
 * Has the system camera app take one photo straight into a MediaStore row that is reserved
 * beforehand, then hands that row back to the caller. onCreate reserves the row and launches the
 * capture, and onSaveInstanceState keeps the Uri if the activity is recreated. onActivityResult
 * then either returns the Uri with the path from HYImageUtils.getImageAbsolutePath19, or deletes
 * the unused row.
 */
package com.telriza.kit.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.telriza.kit.tools.HYImageUtils;
import com.telriza.kit.tools.HYToastUtils;

import java.util.ArrayList;

/**
 * 用系统相机拍一张照片存进媒体库。成功时 RESULT_OK，data 为照片 Uri，
 * "files" 为其路径列表（与 ImgFileListActivity 的结果相同）；取消时删除预留的媒体库记录。
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    /**
     * MediaStore row the camera writes into; it is null until onCreate inserts it, and it is
     * restored from saved state after recreation.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is already waiting for the camera result, so it must not insert a
        // second row or launch the camera again.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checked before inserting, so no empty MediaStore row is left behind when no camera app
        // can handle the request.
        if (intent.resolveActivity(getPackageManager()) == null) {
            HYToastUtils.showSHORTToast(this, "没有可用的相机");
            finish();
            return;
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps display names distinct between captures.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // A null photoUri means the insert gave no row; setResult is then never called, and the
        // caller receives the default RESULT_CANCELED.
        if (resultCode == RESULT_OK && photoUri != null) {
            ArrayList<String> files = new ArrayList<>();
            files.add(HYImageUtils.getImageAbsolutePath19(this, photoUri));
            Intent result = new Intent();
            result.setData(photoUri);
            result.putStringArrayListExtra("files", files);
            setResult(RESULT_OK, result);
        } else if (photoUri != null) {
            getContentResolver().delete(photoUri, null, null);
        }
        finish();
    }
}
