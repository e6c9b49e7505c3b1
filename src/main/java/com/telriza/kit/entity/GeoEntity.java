/*
 * fastjson bean for a reverse geocoding answer, where each administrative level is an object
 * holding its name under value, as in {"city":{"value":...}}.
 */
package com.telriza.kit.entity;

/**
 * 逆地理编码结果：city/dist/town/village 各带 value（名称），poi 为最近的地点名
 */
public class GeoEntity {

    private ValueBean city;
    private ValueBean dist;
    private ValueBean town;
    private ValueBean village;
    private String poi;

    /**
     * A level missing from the answer leaves its getter null, so check it before calling getValue.
     */
    public static class ValueBean {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public ValueBean getCity() {
        return city;
    }

    public void setCity(ValueBean city) {
        this.city = city;
    }

    public ValueBean getDist() {
        return dist;
    }

    public void setDist(ValueBean dist) {
        this.dist = dist;
    }

    public ValueBean getTown() {
        return town;
    }

    public void setTown(ValueBean town) {
        this.town = town;
    }

    public ValueBean getVillage() {
        return village;
    }

    public void setVillage(ValueBean village) {
        this.village = village;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }
}
