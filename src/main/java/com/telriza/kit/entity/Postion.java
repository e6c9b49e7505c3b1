/*
 * Holds one position report of six values: geo, speed, tel, timelong, deviceId and direction. They
 * are set together through the only constructor and can be changed afterwards through setters.
 * toString prints all six in a fixed bracketed form.
 */
package com.telriza.kit.entity;

public class Postion {

    /**
     * The "" and 0.0 initializers run before the constructor body, which then overwrites every
     * field, so none of them survive construction. A null argument is stored as null.
     */
    private String geo = "";

    private double speed = 0.0;

    private String tel = "";

    private String timelong = "";

    private String deviceId = "";

    private double direction = 0.0;

    public Postion(String geo, double speed, String tel, String timelong,
                   String deviceId, double direction) {
        super();
        this.geo = geo;
        this.speed = speed;
        this.tel = tel;
        this.timelong = timelong;
        this.deviceId = deviceId;
        this.direction = direction;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTimelong() {
        return timelong;
    }

    public void setTimelong(String timelong) {
        this.timelong = timelong;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    /**
     * Example: geo "A", speed 3.5, tel "x", timelong "t", deviceId "d" and direction 90.0 give
     * Postion [geo=A, speed=3.5, tel=x, timelong=t, deviceId=d, direction=90.0].
     */
    @Override
    public String toString() {
        return "Postion [geo=" + geo + ", speed=" + speed + ", tel=" + tel
                + ", timelong=" + timelong + ", deviceId=" + deviceId
                + ", direction=" + direction + "]";
    }
}
