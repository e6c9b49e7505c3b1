/*
 * Image helpers for upload and picking. getCompressImageBytes reads a content Uri twice, once for
 * its size and once for a downsampled decode, then encodes the result as JPEG.
 * getImageAbsolutePath19 resolves file, document-provider and plain content Uris to a path.
 * Media-backed Uris end in getDataColumn's DATA-column query. showImagePickDialog offers camera or
 * gallery.
 */
package com.telriza.kit.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片帮助类
 */
public class HYImageUtils {

    /**
     * 上传前压缩：长边缩到不超过 MAX_SIDE 像素，JPEG 质量 80
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Only the bounds pass and the sampled pass touch the image, so the full-resolution bitmap is
     * never held in memory.
     */
    public static byte[] getCompressImageBytes(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream only fills outWidth and outHeight and returns null
        // without allocating pixels.
        options.inJustDecodeBounds = true;
        // The stream used for bounds cannot be rewound, so a second stream is opened for the real
        // decode.
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            close(in);
        }
        int sample = 1;
        // Doubles the sample while the longest side divided by it still exceeds MAX_SIDE. For a
        // 4000×3000 photo, 4000/2 = 2000 is too big and 4000/4 = 1000 fits, so the decode is about
        // 1000×750. If the bounds could not be read, outWidth is -1, the loop does not run and the
        // decode below yields null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh Options drop inJustDecodeBounds, so this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = resolver.openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            close(in);
        }
        // decodeStream returns null for data it cannot decode, and this is reported as an
        // IOException.
        if (bitmap == null) {
            throw new IOException("无法读取图片：" + uri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The JPEG bytes are already in out, so the bitmap's memory is freed now; the bitmap must
        // not be used after this.
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Uri 对应的文件绝对路径（file、媒体库和文档 Uri）；找不到时为 null
     */
    public static String getImageAbsolutePath19(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document IDs have the form "type:rest"; split[0] holds the volume or type and split[1]
        // the rest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume is mapped, so "primary:DCIM/a.jpg" becomes the external
                // storage directory + "/DCIM/a.jpg"; other volumes fall through to null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Download IDs that begin with "raw:" already hold a path, and the four characters
                // of that prefix are cut off.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Any other download ID must be numeric to form a public_downloads content Uri; a
                // non-numeric ID returns null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // For an ID such as "image:42", row _ID 42 is looked up in the external images
                // table.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // Any other content Uri is asked directly for its DATA column.
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * 选择拍照（which=0）或相册（which=1）
     */
    public static void showImagePickDialog(Activity activity, DialogInterface.OnClickListener listener) {
        // The listener gets which = 0 for camera and 1 for gallery; cancel just dismisses with no
        // callback.
        new AlertDialog.Builder(activity)
                .setTitle("选择图片")
                .setItems(new String[]{"拍照", "从相册选择"}, listener)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Returns the DATA value of the first matching row, or null when there is no row or the query
     * fails; the cursor is closed on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Errors on close are ignored because the data has already been read.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
