// Stand-in for the NetEase AVChat video frame (a type only).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
