/*
 * Holds app-wide constants: identical status filter strings for each module, resource id pairs, a
 * list-count label prefix, the location update interval, and one shared mutable photo list.
 */
package com.telriza.yjzs.tools;

import com.telriza.kit.entity.PhotoEntitySimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 配置
 */
public class Config {

    /**
     * All eight status strings are the same comma-separated list of codes.
     */
    public static final String FXQStatus = "0,1,2,3,4,5,11,13,16,17,18";
    public static final String ZXJXStatus = "0,1,2,3,4,5,11,13,16,17,18";
    public static final String DZXCStatus = "0,1,2,3,4,5,11,13,16,17,18";
    public static final String CLFKStatus = "0,1,2,3,4,5,11,13,16,17,18";
    public static final String YJBJStatus = "0,1,2,3,4,5,11,13,16,17,18";
    public static final String YRLBStatus = "0,1,2,3,4,5,11,13,16,17,18";
    public static final String ZQSBCStatus = "0,1,2,3,4,5,11,13,16,17,18";
    public static final String QPJFStatus = "0,1,2,3,4,5,11,13,16,17,18";


    /**
     * Each ResourceID is "CH0000" followed by the digits of its matching RscID, so a pair must
     * change together.
     */
    public static final String ZQSBResourceID = "CH0000243";
    public static final String ZQSBRscID = "243";//债券
    public static final String DZXCResourceID = "CH0000224";
    public static final String DZXCRscID = "224";//电子巡场
    public static final String FXQResourceID = "CH0000351";
    public static final String FXQRscID = "351";//风险域.
    //疑似补缴
    public static final String YJBJRscID = "357";
    public static final String YJBJResourceID = "CH0000357";
    //已入类别
    public static final String YRLBResourceID = "CH0000368";
    public static final String YRLBRscID = "368";
    //问题反馈
    public static final String CLFKResourceID = "CH0000355";
    public static final String CLFKRscID = "355";
    //迁破件反馈
    public static final String QPJFResourceID = "CH0000369";
    public static final String QPJFRscID = "369";

    /**
     * Label prefix; the count is appended after the trailing space.
     */
    public static final String LIST_COUNT_MESSAGE = "当前数据共 ";

    /**
     * 1000 × 60 × 5 = 300000 ms, the minimum time between updates that MPositionService asks of
     * each provider.
     */
    public static final int GPS_TIME_OUT = 1000 * 60 * 5;

    /**
     * A static list, so its contents last for the life of the process and any class can change
     * them.
     */
    public static List<PhotoEntitySimple> angles = new ArrayList<PhotoEntitySimple>();

}
