// Stand-in for the NetEase AVChat hang-up notification (a type only).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
}
