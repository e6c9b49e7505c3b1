// Stand-in for the NetEase AVChat session statistics (a type only).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
