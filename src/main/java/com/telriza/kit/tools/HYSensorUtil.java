/*
 * A process-wide singleton around the SensorUtil singleton; startSensor and unRegisterListener
 * call its start and stop. Only the Context from the first getInstance call is used.
 */
package com.telriza.kit.tools;

import android.content.Context;

/**
 * 开关方向传感器（SensorUtil 的硬件监听）
 */
public class HYSensorUtil {

    private static HYSensorUtil instance;

    private final SensorUtil sensorUtil;

    private HYSensorUtil(Context context) {
        sensorUtil = SensorUtil.getInstance(context);
    }

    public static synchronized HYSensorUtil getInstance(Context context) {
        if (instance == null) {
            instance = new HYSensorUtil(context);
        }
        return instance;
    }

    public void startSensor() {
        sensorUtil.start();
    }

    public void unRegisterListener() {
        sensorUtil.stop();
    }
}
