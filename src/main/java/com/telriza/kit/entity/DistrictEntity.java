/*
 * JSON holder for a district lookup result, carrying only the county name.
 */
package com.telriza.kit.entity;

/**
 * 坐标所在区划（getDistrict）：county 为乡镇（街道）名
 */
public class DistrictEntity {

    private String county;

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
