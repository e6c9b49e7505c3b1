// Stand-in for the NetEase AVChat call-state observer: the callbacks that VideoActivity implements.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

/**
 * In these stubs only onUserJoined and onCallEstablished are ever called, by AVChatManager when a
 * call is established; the real SDK also drives the other callbacks from its media engine.
 */
public interface AVChatStateObserver {
    void onUserJoined(String account);

    void onCallEstablished();

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    boolean onVideoFrameFilter(VideoFrame frame, VideoFrame[] outFrames, VideoFilterParameter parameter);

    void onAudioMixingEvent(int event);

    void onAudioRecordingCompletion(String file);

    void onAudioMixingProgressUpdated(long progressMs, long durationMs);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onRemotePublishVideo(String account, int[] videoTypes);

    void onRemoteUnpublishVideo(String account);

    void onAudioEffectPlayEvent(int effectId, int event);

    void onTakeSnapshotResult(String account, boolean success, String file);

    void onConnectionTypeChanged(int netType);

    void onSessionStats(AVChatSessionStats stats);

    void onAVRecordingCompletion(String account, String file);

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onAudioEffectPreload(int effectId, int result);

    void onLiveEvent(int event);

    void onAudioDeviceChanged(int device, Set<Integer> devices, boolean shareEnabled);

    void onUnsubscribeVideoResult(String account, int videoType, int result);

    void onUserLeave(String account, int event);

    void onDisconnectServer(int code);

    void onDeviceEvent(int code, String desc);

    void onVideoFpsReported(String account, int fps);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onLowStorageSpaceWarning(long availableSize);

    void onAudioRecordingStart(String file);

    void onFirstVideoFrameRendered(String account);

    void onSubscribeVideoResult(String account, int videoType, int result);

    void onFirstVideoFrameAvailable(String account);

    void onUnsubscribeAudioResult(int result);

    void onPublishVideoResult(int result);

    void onAVRecordingStart(String account, String file);

    void onUnpublishVideoResult(int result);

    void onLeaveChannel();

    void onSubscribeAudioResult(int result);

    void onProtocolIncompatible(int status);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);
}
