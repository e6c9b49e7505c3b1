/*
 * Process-wide singleton holding one flag that marks a call screen as active;
 * AVChatUI.closeSessions clears it when a call ends.
 */
package com.telriza.yjzs.modules.video;

/**
 * 是否正在视频通话（来电打开通话界面时置为 true，通话结束时置回 false）
 */
public class AVChatProfile {

    private static final AVChatProfile instance = new AVChatProfile();

    private boolean isAVChatting = false;

    public static AVChatProfile getInstance() {
        return instance;
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }
}
