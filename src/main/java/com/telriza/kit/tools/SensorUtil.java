/*
 * Combines accelerometer and magnetometer readings into orientation angles. start registers this
 * object for both sensors. Each onSensorChanged stores the latest vector of its type. Once both
 * vectors exist and a listener is set, it builds a rotation matrix, remaps it with the axes chosen
 * by updateCoordinate and reports degrees. stop clears the listener and unregisters. The axes
 * change only when updateCoordinate is called, so callers call it after rotation changes.
 */
package com.telriza.kit.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 方向传感器：由加速度计和磁力计算出方位角、俯仰角、横滚角（度），按屏幕方向换算坐标系后交给监听者。
 * 只保留一个监听者，再次注册即替换；传感器由 HYSensorUtil 开关，关闭时一并移除监听者。
 */
public class SensorUtil implements SensorEventListener {

    public interface SensorListener {
        void onResult(double azimuth, double pitch, double roll);
    }

    /**
     * Built from the application context, so the singleton holds no activity.
     */
    private static SensorUtil instance;

    private final SensorManager sensorManager;
    private final WindowManager windowManager;
    private SensorListener listener;
    /**
     * Blocks a second registration while the sensors are already running.
     */
    private boolean started;
    /**
     * The default pair is the identity mapping used for ROTATION_0, until updateCoordinate runs.
     */
    private int axisX = SensorManager.AXIS_X;
    private int axisY = SensorManager.AXIS_Y;
    /**
     * The last raw vector from each sensor is copied, because the system may reuse an event's
     * values array.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;

    private SensorUtil(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized SensorUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SensorUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces any previous listener. If the sensors are already running, only the listener
     * changes.
     */
    public void registerSensorListener(SensorListener listener) {
        this.listener = listener;
        start();
    }

    /**
     * 按当前屏幕旋转方向选择坐标轴
     */
    public void updateCoordinate() {
        // Without a WindowManager the screen is treated as upright.
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            // Each case swaps or negates the device axes so that the screen's own X and Y drive
            // the angles; for example, at 90° screen X is device Y.
            case Surface.ROTATION_90:
                axisX = SensorManager.AXIS_Y;
                axisY = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_180:
                axisX = SensorManager.AXIS_MINUS_X;
                axisY = SensorManager.AXIS_MINUS_Y;
                break;
            case Surface.ROTATION_270:
                axisX = SensorManager.AXIS_MINUS_Y;
                axisY = SensorManager.AXIS_X;
                break;
            default:
                axisX = SensorManager.AXIS_X;
                axisY = SensorManager.AXIS_Y;
                break;
        }
    }

    void start() {
        // Returns early when already running or when the device has no sensor service.
        if (started || sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors must exist; if either is missing, started stays false and nothing is ever
        // reported.
        if (accelerometer != null && magnetic != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
            started = true;
        }
    }

    void stop() {
        // The listener is cleared even when not running, so a later start without
        // registerSensorListener reports nothing.
        listener = null;
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Both sensors deliver to this one callback, so the event's sensor type decides which
        // vector is updated.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        // One reading of each kind is needed before any angle can be computed.
        if (!hasGravity || !hasGeomagnetic || listener == null) {
            return;
        }
        float[] r = new float[9];
        // getRotationMatrix returns false when the readings cannot give a matrix, such as in free
        // fall; that event is dropped.
        if (!SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            return;
        }
        float[] remapped = new float[9];
        SensorManager.remapCoordinateSystem(r, axisX, axisY, remapped);
        float[] values = new float[3];
        // getOrientation fills radians: azimuth in [-π, π], pitch in [-π/2, π/2] and roll in [-π,
        // π].
        SensorManager.getOrientation(remapped, values);
        // Moves the azimuth into [0, 360): -90° becomes 270, and 45° gives 405 % 360 = 45.
        double azimuth = (Math.toDegrees(values[0]) + 360) % 360;
        listener.onResult(azimuth, Math.toDegrees(values[1]), Math.toDegrees(values[2]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
