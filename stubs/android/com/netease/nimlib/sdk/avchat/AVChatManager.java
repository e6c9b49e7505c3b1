// Stand-in for the NetEase AVChat call manager: call state and observers, no media.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;
import java.util.List;

/**
 * One call at a time. The remote side (an incoming call, the callee's answer, a hang-up, a timeout)
 * comes in through incomingCall, calleeAck, peerHangUp and callTimeout, which tell the observers.
 */
public class AVChatManager {

    /** Code of a refused request: not logged in, already in a call, or no such call. */
    public static final int REFUSED = 403;

    private final List<Observer<AVChatData>> incomingObservers = new ArrayList<>();
    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> ackObservers = new ArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new ArrayList<>();
    private final List<Observer<Long>> timeoutObservers = new ArrayList<>();
    /** The call made or accepted (getCurrentChatId), and an incoming call not answered yet. */
    private AVChatData current;
    private AVChatData ringing;
    private long lastChatId;

    public static AVChatManager getInstance() {
        return NIMClient.getService(AVChatManager.class);
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        observe(incomingObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        observe(stateObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        observe(ackObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    public void observeTimeoutNotification(Observer<Long> observer, boolean register) {
        observe(timeoutObservers, observer, register);
    }

    /** 0 when there is no call. */
    public long getCurrentChatId() {
        return current == null ? 0 : current.getChatId();
    }

    /** Calls an account; the call rings until the callee answers (calleeAck), hangs up or times out. */
    public InvocationFuture<AVChatData> call(String account, AVChatType type) {
        if (current != null || NIMClient.getService(AuthServiceObserver.class).getStatus() != StatusCode.LOGINED) {
            return new InvocationFuture<>(null, REFUSED);
        }
        current = new AVChatData(++lastChatId, account, type, null);
        return new InvocationFuture<>(current, InvocationFuture.OK);
    }

    /** Answers the ringing incoming call, which becomes the current call and is established. */
    public InvocationFuture<Void> accept(long chatId) {
        if (current != null || ringing == null || ringing.getChatId() != chatId) {
            return new InvocationFuture<>(null, REFUSED);
        }
        current = ringing;
        ringing = null;
        established();
        return new InvocationFuture<>(null, InvocationFuture.OK);
    }

    /** Ends the current call, or turns down the ringing one, with this id. */
    public InvocationFuture<Void> hangUp(long chatId) {
        return new InvocationFuture<>(null, end(chatId) ? InvocationFuture.OK : REFUSED);
    }

    /** Sends a control command (such as busy) to the other side of a call this account knows. */
    public void sendControlCommand(long chatId, byte command, RequestCallback<Void> callback) {
        boolean known = (current != null && current.getChatId() == chatId)
                || (ringing != null && ringing.getChatId() == chatId);
        new InvocationFuture<Void>(null, known ? InvocationFuture.OK : REFUSED).setCallback(callback);
    }

    /** Remote side: someone calls this account. */
    public void incomingCall(AVChatData data) {
        ringing = data;
        post(incomingObservers, data);
    }

    /** Remote side: the callee answers the outgoing call; agree establishes it, busy or reject ends it. */
    public void calleeAck(long chatId, AVChatEventType event) {
        if (current == null || current.getChatId() != chatId) {
            return;
        }
        if (event != AVChatEventType.CALLEE_ACK_AGREE) {
            current = null;
        }
        post(ackObservers, new AVChatCalleeAckEvent(event));
        if (event == AVChatEventType.CALLEE_ACK_AGREE) {
            established();
        }
    }

    /** Remote side: the other side hangs up the call with this id. */
    public void peerHangUp(long chatId) {
        if (end(chatId)) {
            post(hangUpObservers, new AVChatCommonEvent());
        }
    }

    /** Remote side: the call with this id was not answered in time. */
    public void callTimeout(long chatId) {
        if (end(chatId)) {
            post(timeoutObservers, chatId);
        }
    }

    private boolean end(long chatId) {
        if (current != null && current.getChatId() == chatId) {
            current = null;
        } else if (ringing != null && ringing.getChatId() == chatId) {
            ringing = null;
        } else {
            return false;
        }
        return true;
    }

    private void established() {
        for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
            observer.onUserJoined(current.getAccount());
            observer.onCallEstablished();
        }
    }

    private static <T> void observe(List<T> observers, T observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    private static <T> void post(List<Observer<T>> observers, T event) {
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onEvent(event);
        }
    }
}
