/*
 * Runs the audio or video call screen on top of the NIM AVChat SDK, either for a call received
 * through launch(Context, AVChatData, int) or one placed through launch(BaseActivity, ...).
 * onCreate reads the intent through checkSource into receiverId, state and avChatData, builds an
 * AVChatUI over the three layouts, then registers the call observers before starting the incoming
 * or outgoing flow; onDestroy unregisters that same set. Answers, hang-ups, timeouts, local phone
 * calls and login loss arrive through the Observer fields, which close the session through
 * AVChatUI, finish the activity, or on an accepted call mark it established. Pause and resume are
 * forwarded to AVChatUI.
 */
package com.telriza.yjzs.modules.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;

import java.util.Map;
import java.util.Set;

/**
 * Registered as its own AVChatStateObserver in registerNetCallObserver; of the state callbacks
 * only onUserJoined and onCallEstablished do work, the rest are empty or return false.
 */
public class VideoActivity extends Activity implements AVChatUI.AVChatListener, AVChatStateObserver {
    private static final String TAG = "AVChatActivity";
    private AVChatUI avChatUI;
    /**
     * Values of the source extra that checkSource accepts; FROM_UNKNOWN is the default when the
     * extra is missing, which makes onCreate finish at once.
     */
    public static final int FROM_INTERNAL = 1;
    public static final int FROM_BROADCASTRECEIVER = 0;
    public static final int FROM_UNKNOWN = -1;
    private boolean isCallEstablished = false;
    private static final String KEY_CALL_CONFIG = "KEY_CALL_CONFIG";
    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    private static final String KEY_IN_CALLING = "KEY_IN_CALLING";
    public static final String INTENT_ACTION_AVCHAT = "INTENT_ACTION_AVCHAT";
    private static final String KEY_SOURCE = "source";
    private static boolean needFinish = true;
    private String receiverId;
    private AVChatData avChatData;
    /**
     * Call type as an AVChatType int, taken from the incoming AVChatData or the outgoing
     * KEY_CALL_TYPE extra; onCallEstablished compares it with AUDIO to pick the audio or video UI.
     */
    private int state;
    /**
     * Overwritten by the nickName extra on outgoing calls, so it is null there when that extra is
     * absent.
     */
    private String currentCountNickName = "";
    private boolean mIsInComingCall = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so a bad intent finishes without building any UI; the return
        // is needed because finish() does not stop the rest of onCreate.
        if (!checkSource()) {
            finish();
            return;
        }
        setContentView(R.layout.avchat_activity);
        //初始化道UI上，状态控制
        View root = LayoutInflater.from(this).inflate(R.layout.avchat_activity, null);

        View videoLayout = findViewById(R.id.avchat_video_layout);
        View surfaceLayout = findViewById(R.id.avchat_surface_layout);
        View audioLayout = findViewById(R.id.avchat_audio_layout);


        // This activity is passed as the AVChatListener, so AVChatUI calls back into uiExit to
        // close the screen.
        avChatUI = new AVChatUI(this, root, this, videoLayout, surfaceLayout, audioLayout);
        mIsInComingCall = getIntent().getBooleanExtra(KEY_IN_CALLING, false);

        if (!avChatUI.initiation()) {
            finish();
            return;
        }
        // Observers go in before the call is started so that an answer, hang-up or timeout for
        // this call can reach this screen.
        registerNetCallObserver(true);
        if (mIsInComingCall) {
            // avChatData is set only by parseIncomingIntent, which is the branch that produces
            // mIsInComingCall true.
            avChatUI.inComingCalling(avChatData);
        } else { // 去电
            System.out.println("------receiverId->>   " + receiverId);
            // checkSource already rejected any outgoing state other than VIDEO or AUDIO, so
            // typeOfValue gets one of those two values.
            avChatUI.outGoingCalling(receiverId, currentCountNickName, AVChatType.typeOfValue(state));
        }
        isCallEstablished = false;

        // Paired with the unregister in onDestroy; the flag true registers, false removes.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
    }

    // 退出确认对话框的点击监听
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both buttons share this listener; only the positive one hangs up and finishes, while
            // the negative one just lets the dialog close. The hang-up code depends on
            // isCallEstablish, which callAckObserver sets on CALLEE_ACK_AGREE.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (avChatUI.isCallEstablish.get()) {
                    avChatUI.hangUp(2);
                } else {
                    avChatUI.hangUp(20);
                }
                finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super, so it opens a confirmation dialog instead of
        // leaving the call.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(VideoActivity.this).setTitle("温馨提示")
                    .setMessage("是否退出视频通话").setPositiveButton("确定", listener)
                    .setNegativeButton("取消", listener).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Lets the first onResume after onCreate skip resumeVideo; video is resumed only after a
     * matching pause.
     */
    private boolean hasOnPause = false;

    @Override
    protected void onPause() {
        super.onPause();
        avChatUI.pauseVideo();
        hasOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasOnPause) {
            avChatUI.resumeVideo();
            hasOnPause = false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销本界面的通话与登录状态监听，结束的界面不再收到之后通话的通知
        registerNetCallObserver(false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
    }

    /**
     * 来电启动
     *
     * @param context
     * @param config
     * @param source
     */
    public static void launch(Context context, AVChatData config, int source) {
        needFinish = false;
        Intent intent = new Intent();
        intent.setClass(context, VideoActivity.class);
        // NEW_TASK lets a non-Activity context such as MyCache.context start this screen;
        // SINGLE_TOP reuses an instance already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Read back with getSerializableExtra in parseIncomingIntent, so AVChatData travels as a
        // Serializable.
        intent.putExtra(KEY_CALL_CONFIG, config);
        intent.putExtra(KEY_IN_CALLING, true);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);
    }

    /**
     * 去电
     *
     * @param account
     * @param callType
     * @param source
     */
    public static void launch(BaseActivity activity, String account, String No, int callType, String currentCountNickName, int source) {
        System.out.println("activity----->>" + activity);
        System.out.println("token----->>" + No);
        System.out.println("callType----->>" + callType);
        System.out.println("nickName----->>" + currentCountNickName);
        Intent intent = new Intent(activity, VideoActivity.class);
        // The literals "source" and "nickName" must match KEY_SOURCE and the key read in
        // parseOutgoingIntent, or checkSource sees FROM_UNKNOWN and the nickname arrives null.
        intent.putExtra("source", source);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_CALL_TYPE, callType);
        intent.putExtra("nickName", currentCountNickName);
        activity.startActivity(intent);
    }

    private boolean checkSource() {
        // Trace: extra 1 runs parseOutgoingIntent, and a missing call type gives state -1, which
        // fails the VIDEO/AUDIO check; extra 0 parses the incoming data; a missing extra gives -1
        // and returns false.
        int src = getIntent().getIntExtra(KEY_SOURCE, FROM_UNKNOWN);
        switch (src) {
            case FROM_BROADCASTRECEIVER:
                parseIncomingIntent();
                break;
            case FROM_INTERNAL:
                parseOutgoingIntent();
                if (state != AVChatType.VIDEO.getValue() && state != AVChatType.AUDIO.getValue())
                    return false;
                break;
            default:
                return false;
        }
        return true;
    }

    private void parseIncomingIntent() {
        avChatData = (AVChatData) getIntent().getSerializableExtra(KEY_CALL_CONFIG);
        // An incoming call takes its type from the call's own chat type, so it skips the
        // audio/video check the outgoing branch makes.
        state = avChatData.getChatType().getValue();
    }

    private void parseOutgoingIntent() {
        receiverId = getIntent().getStringExtra(KEY_ACCOUNT);
        state = getIntent().getIntExtra(KEY_CALL_TYPE, -1);
        currentCountNickName = getIntent().getStringExtra("nickName");
    }

    /**
     * 注册监听
     *
     * @param register
     */
    private void registerNetCallObserver(boolean register) {
        // One boolean drives all five registrations so that registering and unregistering stay
        // symmetric.
        AVChatManager.getInstance().observeAVChatState(this, register);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);//被叫方回应的通知，用于判断对方是否接听电话。
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);//对方挂断电话的消 息。
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, register);//来电超时未接听消息通知。
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register);//自己的电话挂断通知。
    }

    //来电超时。对方未接听，本方超时未操作。或者本方正在通话中，对方呼叫本方时的返回。
    Observer<Long> timeoutObserver = new Observer<Long>() {
        @Override
        public void onEvent(Long chatId) {
            AVChatData data = avChatUI.getAvChatData();
            // Comparing the chat id ignores timeouts for any call other than the one AVChatUI
            // holds; with no call data nothing happens.
            if (data != null && data.getChatId() == chatId) {

                avChatUI.closeSessions(19);
                Toast.makeText(VideoActivity.this, "来电超时", Toast.LENGTH_SHORT).show();
                AVChatSoundPlayer.instance(VideoActivity.this).stop();
            }
        }

    };
    Observer<Integer> autoHangUpForLocalPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            // Ringing is stopped before the session closes, with the same close code as the busy
            // case below.
            AVChatSoundPlayer.instance(VideoActivity.this).stop();
            avChatUI.closeSessions(6);
        }
    };

    //网络通话控制观察者
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {

            Toast.makeText(VideoActivity.this, "对方已挂断，通话结束", Toast.LENGTH_SHORT).show();
            AVChatSoundPlayer.instance(VideoActivity.this).stop();
            // Runs for any hang-up notice without checking its chat id.
            avChatUI.closeSessions(2);
        }

    };

    //来电回应的通知，用于判断对方是否接听电话。
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            System.out.println("----------callAckObserver-->>>");
            // Ringing stops for every answer type; only the busy case then plays the busy tone.
            AVChatSoundPlayer.instance(VideoActivity.this).stop();
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {

                AVChatSoundPlayer.instance(VideoActivity.this).play(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY);
                avChatUI.closeSessions(6);

            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                Toast.makeText(VideoActivity.this, "对方拒绝接听", Toast.LENGTH_SHORT).show();
                avChatUI.closeSessions(5);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                // Accepting closes nothing: it only records the call as established and allows
                // camera switching, while timing and the UI switch wait for onCallEstablished.
                avChatUI.isCallEstablish.set(true);
                avChatUI.canSwitchCamera = true;

            }
        }
    };

    /**
     * 用户帐号登录状态观察者
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Only statuses for which the SDK will not log in again on its own end the screen;
            // other status changes are ignored.
            if (code.wontAutoLogin()) {
                AVChatSoundPlayer.instance(VideoActivity.this).stop();
                finish();
            }
        }
    };

    @Override
    public void onUserJoined(String account) {
        System.out.println("----------onUserJoined---->>");
        // Stores the joined peer's account first, because the large view is set up from
        // getVideoAccount().
        avChatUI.setVideoAccount(account);
        avChatUI.initLargeSurfaceView(avChatUI.getVideoAccount());
    }

    @Override
    public void onCallEstablished() {
        System.out.println("-------------onCallEstablished--->>");
        // A time base of 0 means the call timer has not started, so a repeated call here keeps the
        // first value, e.g. 120000 ms from elapsedRealtime stays in place.
        if (avChatUI.getTimeBase() == 0) {
            avChatUI.setTimeBase(SystemClock.elapsedRealtime());
        }
        // Any state other than AUDIO, which checkSource limits to VIDEO for outgoing calls, sets
        // up the small local view before the UI switches to the video state.
        if (state == AVChatType.AUDIO.getValue()) {
            avChatUI.onCallStateChange(CallStateEnum.AUDIO);
        } else {
            avChatUI.initSmallSurfaceView();
            avChatUI.onCallStateChange(CallStateEnum.VIDEO);

        }
        isCallEstablished = true;
    }

    @Override
    public void uiExit() {
        this.finish();
    }


    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        // This and the callbacks below do nothing with the frames or events they receive.
        return false;
    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
        return false;
    }

    @Override
    public void onAudioMixingEvent(int i) {

    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] videoFrames, VideoFilterParameter videoFilterParameter) {
        return false;
    }

    @Override
    public void onAudioRecordingCompletion(String s) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long l, long l1) {

    }

    @Override
    public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {

    }

    @Override
    public void onRemotePublishVideo(String s, int[] ints) {

    }

    @Override
    public void onRemoteUnpublishVideo(String s) {

    }

    @Override
    public void onAudioEffectPlayEvent(int i, int i1) {

    }

    @Override
    public void onTakeSnapshotResult(String s, boolean b, String s1) {

    }

    @Override
    public void onConnectionTypeChanged(int i) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats avChatSessionStats) {

    }

    @Override
    public void onAVRecordingCompletion(String s, String s1) {

    }

    @Override
    public void onJoinedChannel(int i, String s, String s1, int i1) {

    }

    @Override
    public void onAudioEffectPreload(int i, int i1) {

    }

    @Override
    public void onLiveEvent(int i) {

    }

    @Override
    public void onAudioDeviceChanged(int i, Set<Integer> set, boolean b) {

    }

    @Override
    public void onUnsubscribeVideoResult(String s, int i, int i1) {

    }

    @Override
    public void onUserLeave(String s, int i) {

    }

    @Override
    public void onDisconnectServer(int i) {

    }

    @Override
    public void onDeviceEvent(int i, String s) {

    }

    @Override
    public void onVideoFpsReported(String s, int i) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {

    }

    @Override
    public void onLowStorageSpaceWarning(long l) {

    }

    @Override
    public void onAudioRecordingStart(String s) {

    }

    @Override
    public void onFirstVideoFrameRendered(String s) {

    }

    @Override
    public void onSubscribeVideoResult(String s, int i, int i1) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String s) {

    }

    @Override
    public void onUnsubscribeAudioResult(int i) {

    }

    @Override
    public void onPublishVideoResult(int i) {

    }

    @Override
    public void onAVRecordingStart(String s, String s1) {

    }

    @Override
    public void onUnpublishVideoResult(int i) {

    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onSubscribeAudioResult(int i) {

    }

    @Override
    public void onProtocolIncompatible(int i) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String s, int i, int i1, int rotate) {

    }


}
