/*
 * Asks the media scanner to index one file path; the null MIME type and callback leave typing to
 * the scanner and request no completion notice.
 */
package com.telriza.yjzs.tools;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 通知系统扫描新文件，使其在文件管理/相册中可见
 */
public class FileScanner {

    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
