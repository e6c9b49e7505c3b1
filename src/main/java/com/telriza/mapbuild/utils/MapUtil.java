/*
 * Helpers for map screens: percent-encoding non-ASCII characters, loading full-size and half-size
 * drawables, dp conversion and screenshots. Both saveMapScreenshot overloads render through
 * drawMap; one saves the result to the system gallery and the other writes a PNG under the map
 * cache's image directory.
 */
package com.telriza.mapbuild.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.esri.android.map.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 地图通用工具
 */
public class MapUtil {

    /**
     * 非 ASCII 字符按 UTF-8 编码为 %XX，其余原样保留，所以地址的 ":/?&=" 不变
     */
    public static String toUtf8String(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // ASCII passes through unchanged, including space and '%'.
            if (c < 128) {
                sb.append(c);
            } else if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                sb.append(encode(s.substring(i, i + 2)));
                i++;
            } else {
                // For example, "中" becomes "%E4%B8%AD".
                sb.append(encode(String.valueOf(c)));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // URLEncoder's conversion of space to '+' never happens here, because only non-ASCII
            // characters reach this call.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 原尺寸图标
     */
    public static Drawable getDrawableRes(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * 缩小一半的图标，用于测量点、标注点等小标记；不是位图的图标原样返回
     */
    public static Drawable getDrawableLittleRes(Context context, int resId) {
        Drawable drawable = getDrawableRes(context, resId);
        if (!(drawable instanceof BitmapDrawable)) {
            return drawable;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Halves each side with a floor of 1 px and smooth filtering: 45×61 becomes 22×30.
        Bitmap little = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                Math.max(1, bitmap.getHeight() / 2), true);
        return new BitmapDrawable(context.getResources(), little);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel the same way as HYDisplayUtils.dp2px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 地图截图存入系统图库，失败时返回 null
     */
    public static Uri saveMapScreenshot(MapView mapView) {
        // insertImage returns the new row's Uri as a string, or null on failure.
        String uri = MediaStore.Images.Media.insertImage(mapView.getContext().getContentResolver(),
                drawMap(mapView, null), "map_" + System.currentTimeMillis(), null);
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * 地图截图叠加 screenView（如图例、比例尺）后存为地图缓存 image 目录下的 PNG，失败时返回 null
     */
    public static File saveMapScreenshot(MapView mapView, View screenView) {
        // The result of mkdirs is not checked; if the directory is missing, FileOutputStream
        // throws and null is returned.
        File dir = new File(MapFileUtil.MAP_PATH, MapFileUtil.MAP_IMAGE_PATH);
        dir.mkdirs();
        File file = new File(dir, "map_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            drawMap(mapView, screenView).compress(CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap drawMap(MapView mapView, View screenView) {
        // The floor of 1 px avoids createBitmap's error on zero sizes, for example before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()), Math.max(1, mapView.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mapView.draw(canvas);
        if (screenView != null) {
            // The overlay is drawn at the top-left of the map image, because the canvas is not
            // translated.
            screenView.draw(canvas);
        }
        return bitmap;
    }
}
