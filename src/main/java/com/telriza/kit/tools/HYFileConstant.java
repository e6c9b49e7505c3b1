/*
 * Holds app-wide directory paths and request-code constants as public static fields. The path
 * fields stay empty or null until the constructor runs; it derives each path from the folder name
 * it is given, the package name and the app_name string resource. Creating a second instance
 * overwrites these shared values for the whole process. setSD_data can later replace SD_PATH and
 * records on that instance whether an SD card exists.
 */
package com.telriza.kit.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.telriza.kit.R;

/**
 * 本类提供一些App常用的项目常量
 *
 */
public class HYFileConstant {

    /**
     * 项目包位置
     **/
    public static String RES_FIRST_DATA = "";
    /**
     * SD卡路径
     **/
    public static String SD_PATH;
    /**
     * 应用主文件夹
     **/
    public static String APP_PATH = "";
    /**
     * 内存sd卡下载文件保存
     **/
    public static String DOWNLOAD_PATH = "";
    /**
     * 图像路径 用于存放拍摄的照片等
     **/
    public static String IMG_PATH = "";
    /**
     * app 内部私有目录保存图片的路径
     **/
    public static String IMG_APP_PATH = "";
    /**
     * 图像路径 用于存放拍摄的照片
     **/
    public static String UPLOAD_PHOTO_PATH = "";
    /**
     * 音频路径 用于存放拍摄的音频
     **/
    public static String UPLOAD_AUDIO_PATH = "";
    /**
     * 视频路径 用于存放拍摄的视频
     **/
    public static String UPLOAD_VIDEO_PATH = "";

    /**
     * 错误日志保存目录
     **/
    public static String CRASH_PATH;

    /**
     * 下载Apk 文件保存目录
     **/
    public static String DWONLOAD_PATH;
    /**
     * 地图离线包文件夹
     **/
    public static String MAP_PATH;
    /**
     * 第一次打开应用指示标示
     */
    public static boolean isFirstStartUp = true;

    /**
     * 调用系统拍照
     */
    public static final int PHOTOCAPTURE = 1;
    /**
     * 调用系统相册
     */
    public static final int PHOTOALBUM = 2;
    /**
     * 返回拍照或相册后的结果
     */
    public static final int PHOTORESOULT = 3;
    /**
     * 调用系统录像
     */
    public static final int VIDEORECORD = 4;
    /**
     * 观看录像
     */
    public static final int VIDEOSHOW = 5;

    /**
     * Fixed content URI for the telephony provider's preferred-APN entry.
     */
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * This flag is per instance, unlike the static paths, and stays false until setSD_data is
     * called.
     */
    public boolean sdCardIsExist; // SD卡是否存在

    public HYFileConstant(Context ctx, String mfile_name) {
        String app_name = ctx.getResources().getString(R.string.app_name);
        RES_FIRST_DATA = "/data/data/" + ctx.getPackageName() + "/"
                + "first" + "/";
        // With mfile_name "demo", APP_PATH becomes "/demo/", IMG_PATH "/demo/temp/" and CRASH_PATH
        // "/demo/crash/"; these paths are not joined to SD_PATH here.
        APP_PATH = "/" + mfile_name + "/";
        DOWNLOAD_PATH = APP_PATH + app_name + "/";
        IMG_PATH = APP_PATH + "temp" + "/";
        // Unlike IMG_PATH, this path lies inside the app's own data folder, built from the package
        // name.
        IMG_APP_PATH = "/data/data/" + ctx.getPackageName() + "/temp/";
        UPLOAD_PHOTO_PATH = APP_PATH + "uploadPhoto" + "/";
        UPLOAD_AUDIO_PATH = APP_PATH + "uploadAudio" + "/";
        UPLOAD_VIDEO_PATH = APP_PATH + "uploadVideo" + "/";
        SD_PATH = Environment.getExternalStorageDirectory().toString();
        CRASH_PATH = APP_PATH + "crash" + "/";
        DWONLOAD_PATH = APP_PATH + "downloadApk" + "/";
        MAP_PATH = APP_PATH + "map" + "/";
    }

    /**
     * Call this after the constructor, since constructing again resets SD_PATH to the external
     * storage path.
     */
    public void setSD_data(boolean sdCardIsExist, String sdPath) {
        this.sdCardIsExist = sdCardIsExist;
        SD_PATH = sdPath;
    }

}
