/*
 * Runs one call screen from waiting through to exit. initiation() must run first to bind the views
 * and click handlers. Then outGoingCalling() or inComingCalling() sets the waiting state and tone,
 * and onCallStateChange() swaps layouts as the call moves to audio or video. Every path that ends
 * a call, whether a click, hangUp() or a failed call or accept, ends in closeSessions(). That
 * method acts once, guarded by isClosed, and then calls listener.uiExit(). avChatData and isClosed
 * are shared with the SDK callbacks, which may arrive after the user has already hung up.
 */
package com.telriza.yjzs.modules.video;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.telriza.yjzs.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通话界面：等待（去电/来电）、接听、挂断，接通后的语音或视频画面与计时。
 * 视图取自 VideoActivity 内容视图中的三个子布局：audioLayout（昵称、提示、计时、挂断/接听），
 * videoLayout（视频计时、挂断），surfaceLayout（对方大画面、本机小画面）。
 * 退出码（2 挂断，5 拒绝，6 对方忙或本机来电，19 超时，20 取消）只说明结束原因，提示由调用方给出。
 */
public class AVChatUI implements View.OnClickListener {

    private static final int EXIT_HANGUP = 2;
    private static final int EXIT_REJECT = 5;
    private static final int EXIT_CANCEL = 20;

    public interface AVChatListener {
        void uiExit();
    }

    private Context context;
    private AVChatListener listener;
    private View videoLayout;
    private View surfaceLayout;
    private View audioLayout;

    private TextView nickNameText;
    private TextView notifyText;
    private Chronometer audioTime;
    private Button hangUpButton;
    private Button receiveButton;
    private Chronometer videoTime;
    private TextView largePreview;
    private TextView smallPreview;

    /** 对方已接听（或本方已接听来电） */
    public AtomicBoolean isCallEstablish = new AtomicBoolean(false);
    /**
     * Becomes true only after accept() succeeds in receive(); closeSessions resets it.
     */
    public boolean canSwitchCamera = false;

    /**
     * Null for an outgoing call until the SDK's call() callback delivers it; set right away for an
     * incoming call.
     */
    private AVChatData avChatData;
    private boolean isIncoming = false;
    /**
     * One-way latch: once true, closeSessions ignores further calls and a late outgoing call()
     * success hangs up at once.
     */
    private boolean isClosed = false;
    private String videoAccount;
    /**
     * Chronometer base read by onCallStateChange; set it before switching to AUDIO or VIDEO, since
     * Chronometer counts from this SystemClock.elapsedRealtime() value.
     */
    private long timeBase = 0;
    private CallStateEnum callState;

    public AVChatUI(Context context, View root, AVChatListener listener, View videoLayout, View surfaceLayout, View audioLayout) {
        this.context = context;
        this.listener = listener;
        this.videoLayout = videoLayout;
        this.surfaceLayout = surfaceLayout;
        this.audioLayout = audioLayout;
    }

    /**
     * Binds the child views and click handlers; every other method dereferences these fields, so
     * call this first. It always returns true.
     */
    public boolean initiation() {
        nickNameText = (TextView) audioLayout.findViewById(R.id.avchat_audio_nickname);
        notifyText = (TextView) audioLayout.findViewById(R.id.avchat_audio_notify);
        audioTime = (Chronometer) audioLayout.findViewById(R.id.avchat_audio_time);
        hangUpButton = (Button) audioLayout.findViewById(R.id.avchat_audio_hangup);
        receiveButton = (Button) audioLayout.findViewById(R.id.avchat_audio_receive);
        videoTime = (Chronometer) videoLayout.findViewById(R.id.avchat_video_time);
        largePreview = (TextView) surfaceLayout.findViewById(R.id.avchat_large_preview);
        smallPreview = (TextView) surfaceLayout.findViewById(R.id.avchat_small_preview);
        hangUpButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        videoLayout.findViewById(R.id.avchat_video_hangup).setOnClickListener(this);
        return true;
    }

    /**
     * 去电：显示对方昵称并放回铃音，呼叫失败时提示后退出
     */
    public void outGoingCalling(String account, String nickName, AVChatType type) {
        isIncoming = false;
        nickNameText.setText(nickName);
        notifyText.setText("正在等待对方接受邀请...");
        onCallStateChange(CallStateEnum.OUTGOING_CALLING);
        AVChatSoundPlayer.instance(context).play(AVChatSoundPlayer.RingerTypeEnum.CONNECTING);
        AVChatManager.getInstance().call(account, type).setCallback(new RequestCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                avChatData = data;
                // If the user cancelled before the SDK returned, hangUp() had no chat id to send,
                // so the call is ended here with the id that just arrived.
                if (isClosed) {
                    AVChatManager.getInstance().hangUp(data.getChatId());
                }
            }

            @Override
            public void onFailed(int code) {
                callFailed("视频通话发起失败（" + code + "）");
            }

            @Override
            public void onException(Throwable exception) {
                callFailed("视频通话发起失败");
            }
        });
    }

    /**
     * 来电：显示来电方与通话类型，响铃，等待接听或拒绝
     */
    public void inComingCalling(AVChatData data) {
        avChatData = data;
        isIncoming = true;
        nickNameText.setText(data.getAccount());
        notifyText.setText(data.getChatType() == AVChatType.AUDIO ? "邀请您进行语音通话" : "邀请您进行视频通话");
        onCallStateChange(CallStateEnum.INCOMING_CALLING);
        AVChatSoundPlayer.instance(context).play(AVChatSoundPlayer.RingerTypeEnum.RING);
    }

    @Override
    public void onClick(View v) {
        // Three outcomes: the receive button accepts. An unanswered incoming call is rejected (5).
        // Otherwise the exit code depends on isCallEstablish, giving 2 for an established call and
        // 20 for cancelling an outgoing call still ringing.
        if (v.getId() == R.id.avchat_audio_receive) {
            receive();
        } else if (isIncoming && !isCallEstablish.get()) {
            hangUp(EXIT_REJECT);
        } else {
            hangUp(isCallEstablish.get() ? EXIT_HANGUP : EXIT_CANCEL);
        }
    }

    private void receive() {
        // The ring is stopped before accepting, so it is silent whether accept succeeds or fails.
        AVChatSoundPlayer.instance(context).stop();
        AVChatManager.getInstance().accept(avChatData.getChatId()).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Only flags are set here; the screen keeps its INCOMING_CALLING layout until a
                // caller invokes onCallStateChange.
                isCallEstablish.set(true);
                canSwitchCamera = true;
            }

            @Override
            public void onFailed(int code) {
                callFailed("接听失败，来电已结束");
            }

            @Override
            public void onException(Throwable exception) {
                callFailed("接听失败");
            }
        });
    }

    private void callFailed(String message) {
        AVChatSoundPlayer.instance(context).stop();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // Failures always close with the hang-up code, whatever stage the call reached.
        closeSessions(EXIT_HANGUP);
    }

    /**
     * 本方挂断（取消、拒绝或结束通话）
     */
    public void hangUp(int exitCode) {
        AVChatSoundPlayer.instance(context).stop();
        // With no chat data yet, as in an outgoing call not yet confirmed, only the local screen
        // closes; the late callback at onSuccess handles the remote side.
        if (avChatData != null) {
            AVChatManager.getInstance().hangUp(avChatData.getChatId());
        }
        closeSessions(exitCode);
    }

    /**
     * 结束通话并退出界面，只执行一次
     */
    public void closeSessions(int exitCode) {
        if (isClosed) {
            return;
        }
        // Set before any teardown, so a re-entrant call from listener.uiExit or a late callback
        // returns immediately.
        isClosed = true;
        audioTime.stop();
        videoTime.stop();
        isCallEstablish.set(false);
        canSwitchCamera = false;
        AVChatProfile.getInstance().setAVChatting(false);
        // Called exactly once per instance, last, after timers and shared flags are reset.
        listener.uiExit();
    }

    /**
     * 界面切到后台时隐藏本机画面，回到前台再显示
     */
    public void pauseVideo() {
        // Acts only in VIDEO state; in any other state the preview is hidden anyway by
        // onCallStateChange.
        if (callState == CallStateEnum.VIDEO) {
            smallPreview.setVisibility(View.INVISIBLE);
        }
    }

    public void resumeVideo() {
        if (callState == CallStateEnum.VIDEO) {
            smallPreview.setVisibility(View.VISIBLE);
        }
    }

    public AVChatData getAvChatData() {
        return avChatData;
    }

    public void setVideoAccount(String account) {
        videoAccount = account;
    }

    public String getVideoAccount() {
        return videoAccount;
    }

    /**
     * 对方画面
     */
    public void initLargeSurfaceView(String account) {
        largePreview.setText(account);
        largePreview.setVisibility(View.VISIBLE);
    }

    /**
     * 本机画面
     */
    public void initSmallSurfaceView() {
        smallPreview.setVisibility(View.VISIBLE);
    }

    public long getTimeBase() {
        return timeBase;
    }

    public void setTimeBase(long timeBase) {
        this.timeBase = timeBase;
    }

    /**
     * 等待时只显示呼叫信息（来电多一个接听按钮）；接通后语音在原处计时，视频换成画面与视频计时
     */
    public void onCallStateChange(CallStateEnum state) {
        // Stored so pauseVideo/resumeVideo know whether the video layout is showing.
        callState = state;
        boolean video = state == CallStateEnum.VIDEO;
        audioLayout.setVisibility(video ? View.GONE : View.VISIBLE);
        videoLayout.setVisibility(video ? View.VISIBLE : View.GONE);
        surfaceLayout.setVisibility(video ? View.VISIBLE : View.GONE);
        // The receive button shows only while an incoming call waits, and then the hang-up button
        // reads "拒绝" (reject).
        receiveButton.setVisibility(state == CallStateEnum.INCOMING_CALLING ? View.VISIBLE : View.GONE);
        hangUpButton.setText(state == CallStateEnum.INCOMING_CALLING ? "拒绝" : "挂断");
        if (state == CallStateEnum.AUDIO) {
            notifyText.setText("通话中");
            audioTime.setVisibility(View.VISIBLE);
            // The audio timer starts from timeBase each time state becomes AUDIO; re-entering
            // AUDIO restarts it from the same base rather than from zero.
            audioTime.setBase(timeBase);
            audioTime.start();
        } else if (video) {
            videoTime.setBase(timeBase);
            videoTime.start();
        }
    }
}
