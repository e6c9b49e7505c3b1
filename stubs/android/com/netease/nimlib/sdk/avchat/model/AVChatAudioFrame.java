// Stand-in for the NetEase AVChat audio frame (a type only).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
