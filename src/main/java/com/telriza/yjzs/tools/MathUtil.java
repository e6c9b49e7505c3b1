package com.telriza.yjzs.tools;

/**
 * 数学/坐标字符串工具
 */
public class MathUtil {

    /**
     * 解析 "POINT(lng lat)"（或 "lng lat"）为 {lng, lat}
     */
    public static double[] parsePoint(String point) {
        String s = point.replace("POINT", "").replace("(", "").replace(")", "").trim();
        String[] parts = s.split("\\s+");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }
}
