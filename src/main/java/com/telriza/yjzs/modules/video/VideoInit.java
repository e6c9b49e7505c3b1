/*
 * Logs the user into the NIM SDK and listens for incoming audio or video calls, opening
 * VideoActivity for each one that arrives while the device is idle. videoLogin stores the account
 * in MyCache before the asynchronous login, whose result is only printed.
 * registerAVChatIncomingCallObserver lazily creates one shared observer and registers or removes
 * it; a call that arrives while a phone call or another chat is active gets a control command back
 * instead.
 */
package com.telriza.yjzs.modules.video;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class VideoInit {


    /**
     * The phone number serves as the login account.
     */
    public static void videoLogin(final String phone, String token) {
        LoginInfo info = new LoginInfo(phone, token);
        //登录用户信息存储在本地

        MyCache.setAccount(phone);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo info) {
                        System.out.println("----视频登录成功->>>");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        System.out.println("----loginFailed->>>" + errorCode);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        System.out.println("----loginException->>>" + exception);
                    }
                };

        // 调用SDK登录接口，登录结果回调到 callback
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);

    }


    /**
     * Kept as one instance so that an unregister call passes the same object that was registered.
     */
    private static Observer<AVChatData> incomingCallObserver;

    public static void registerAVChatIncomingCallObserver(boolean register) {
        if (incomingCallObserver == null) incomingCallObserver = new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                data.getExtra();
                MyCache.setIncomingNickName(data.getAccount());
                System.out.println("--------来电话了--->>" + data.getChatId() + "------" + data.toString());
                // Busy means the phone call state is not IDLE or the SDK already has a current
                // chat id other than 0.
                if (PhoneCallStateObserver.getInstance().getPhoneCallState() != PhoneCallStateObserver.PhoneCallStateEnum.IDLE
                        || AVChatManager.getInstance().getCurrentChatId() != 0) {
                    // 正忙，回复忙线指令
                    AVChatManager.getInstance().sendControlCommand(data.getChatId(), (byte) 9, null);
                    return;
                }

                AVChatProfile.getInstance().setAVChatting(true);
                // launch adds NEW_TASK, which lets the stored application-level context start the
                // screen.
                VideoActivity.launch(MyCache.context, data, VideoActivity.FROM_BROADCASTRECEIVER);
            }
        };
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, register);
    }


}
