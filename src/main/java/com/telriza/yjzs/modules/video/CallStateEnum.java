/*
 * The four states AVChatUI.onCallStateChange lays the screen out for.
 */
package com.telriza.yjzs.modules.video;

/**
 * 通话界面的状态：去电等待、来电等待，接通后的语音或视频
 */
public enum CallStateEnum {
    OUTGOING_CALLING, INCOMING_CALLING, AUDIO, VIDEO
}
