// Stand-in for the NetEase AVChat network statistics (a type only).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
