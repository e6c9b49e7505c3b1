// Stand-in for the NetEase NRTC video filter parameters (a type only).
package com.netease.nrtc.sdk.common;

public class VideoFilterParameter {
}
