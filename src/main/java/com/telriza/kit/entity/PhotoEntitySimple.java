/*
 * Serializable record of one photo's file name and its three orientation angles, so a list of them
 * can travel in the angles extra read by ImageBrowserUriActivity. Angles are floats, and an unset
 * one reads as 0.
 */
package com.telriza.kit.entity;

import java.io.Serializable;

/**
 * 一张照片的拍摄角度（度）：文件名、方位角、俯仰角、横滚角
 */
public class PhotoEntitySimple implements Serializable {

    private String name;
    private float azimuth;
    private float pitchAngle;
    private float rollAngle;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public float getPitchAngle() {
        return pitchAngle;
    }

    public void setPitchAngle(float pitchAngle) {
        this.pitchAngle = pitchAngle;
    }

    public float getRollAngle() {
        return rollAngle;
    }

    public void setRollAngle(float rollAngle) {
        this.rollAngle = rollAngle;
    }
}
