/*
 * Plain bean for one monitoring station entry, with snake_case fields matching the server's JSON
 * keys as sent. All four values are strings, including station_id, so ids are compared as text
 * rather than numbers.
 */
package com.telriza.kit.entity;

/**
 * 专业监测台站
 */
public class ZyjcListEntity {

    private String station_name;
    private String disaster_location;
    private String station_id;
    private String dataSources;

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getDisaster_location() {
        return disaster_location;
    }

    public void setDisaster_location(String disaster_location) {
        this.disaster_location = disaster_location;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getDataSources() {
        return dataSources;
    }

    public void setDataSources(String dataSources) {
        this.dataSources = dataSources;
    }
}
