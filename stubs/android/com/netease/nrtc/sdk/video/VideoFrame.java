// Stand-in for the NetEase NRTC video frame (a type only).
package com.netease.nrtc.sdk.video;

public class VideoFrame {
}
