/*
 * Holds app-wide static settings and shared mutable state, with storage paths built from the
 * external storage root when the class loads.
 */
package com.telriza.kit.constants;

import android.location.Location;
import android.os.Environment;

/**
 *
 * 常量，包常量，软件配置常量等
 *
 */
public class Constant {


    public static final String SP_NAME = "sp_config";

    public static final int PAGE_NUM = 20;

    public  static Location currentLocation;

    public static boolean isLANDSCAPE;  //是否是横屏

    public static final  String  taskRootPath = Environment.getExternalStorageDirectory().toString();//文件根目录


    /**
     * APKPath is computed once from taskRootPath at class load. It is not final, so any code may
     * reassign it.
     */
    public static String APKPath = Constant.taskRootPath + "/Download";


}
