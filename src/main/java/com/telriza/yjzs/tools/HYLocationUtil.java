/*
 * Wraps one Baidu LocationClient configured for GPS with repeat fixes every SCAN_SPAN ms. The
 * listeners list mirrors what was registered on the client, so closedLocation() can unregister
 * each one. getInstance keeps a single instance per application context.
 */
package com.telriza.yjzs.tools;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位封装：结果为 GCJ-02 坐标，使用方用 EvilTransform 转换
 */
public class HYLocationUtil {

    /** 连续定位间隔（毫秒） */
    private static final int SCAN_SPAN = 3000;

    private static HYLocationUtil instance;

    private final Context context;
    private final LocationClient client;
    private final List<BDLocationListener> listeners = new ArrayList<>();

    private HYLocationUtil(Context context) {
        this.context = context;
        // A non-zero scan span makes the client report repeatedly until stop().
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setScanSpan(SCAN_SPAN);
        client.setLocOption(option);
    }

    public static synchronized HYLocationUtil getInstance(Context context) {
        // Only the application context is kept, so callers may pass an Activity without it being
        // held.
        Context app = context.getApplicationContext();
        // 同一进程内 Application 不变，实例只建一次
        if (instance == null || instance.context != app) {
            if (instance != null) {
                // The old client is stopped and its listeners removed before being replaced, so no
                // stale client keeps reporting.
                instance.closedLocation();
            }
            instance = new HYLocationUtil(app);
        }
        return instance;
    }

    /**
     * 注册监听并开始定位
     */
    public void startLocation(BDLocationListener listener) {
        // Registered before start so the first fix reaches this listener; a null or already-known
        // listener is skipped, but start still runs.
        registerLocationListener(listener);
        client.start();
    }

    /**
     * 停止定位并移除所有监听
     */
    public void closedLocation() {
        client.stop();
        // Only listeners tracked in the list are unregistered; any added to the client by other
        // means stay.
        for (BDLocationListener listener : listeners) {
            client.unRegisterLocationListener(listener);
        }
        listeners.clear();
    }

    public void registerLocationListener(BDLocationListener listener) {
        // Null and duplicate listeners are ignored, keeping one client registration per listener.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            client.registerLocationListener(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
        // Unregisters from the client even if the listener was not in the list.
        client.unRegisterLocationListener(listener);
    }
}
