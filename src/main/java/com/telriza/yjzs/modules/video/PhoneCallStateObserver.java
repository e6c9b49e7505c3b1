/*
 * Watches the device's own phone calls for the video module. getPhoneCallState() maps the
 * telephony call state to a three-value enum for a one-off check. Observers registered through
 * observeAutoHangUpForLocalPhone get the raw state int for every non-idle change. A
 * PhoneStateListener is attached only while at least one observer is registered. MyCache.context
 * must be set before any call.
 */
package com.telriza.yjzs.modules.video;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机电话状态：来电时判断是否正忙；视频通话中本机电话接通或响铃时通知观察者挂断视频
 */
public class PhoneCallStateObserver {

    public enum PhoneCallStateEnum {
        IDLE, INCOMING_CALL, DIALING_OUT
    }

    private static final PhoneCallStateObserver instance = new PhoneCallStateObserver();

    /**
     * Registration order is kept; an observer appears at most once because registering removes it
     * first.
     */
    private final List<Observer<Integer>> autoHangUpObservers = new ArrayList<>();

    private TelephonyManager telephonyManager;

    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                return;
            }
            // Iterating over a copy lets an observer unregister itself inside onEvent without a
            // ConcurrentModificationException.
            for (Observer<Integer> observer : new ArrayList<>(autoHangUpObservers)) {
                observer.onEvent(state);
            }
        }
    };

    public static PhoneCallStateObserver getInstance() {
        return instance;
    }

    public PhoneCallStateEnum getPhoneCallState() {
        // OFFHOOK means a call being dialled or in progress; both map to DIALING_OUT.
        switch (telephony().getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                return PhoneCallStateEnum.INCOMING_CALL;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return PhoneCallStateEnum.DIALING_OUT;
            default:
                return PhoneCallStateEnum.IDLE;
        }
    }

    /**
     * 第一个观察者注册时开始监听本机电话，最后一个注销时停止
     */
    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        // Removing first makes a double register keep one entry and an unregister of an unknown
        // observer a no-op.
        autoHangUpObservers.remove(observer);
        if (register) {
            autoHangUpObservers.add(observer);
        }
        // The listener is always detached and then re-attached if observers remain, so every call
        // leaves exactly zero or one active registration.
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
        if (!autoHangUpObservers.isEmpty()) {
            telephonyManager = telephony();
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) MyCache.context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
