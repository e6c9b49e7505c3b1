/*
 * Robolectric tests of VideoActivity, the call screen, in which the tests act as the remote side
 * by calling methods on the AVChatManager singleton (calleeAck, callTimeout, peerHangUp,
 * incomingCall). After each step they check views, the latest toast, getCurrentChatId and whether
 * the activity is finishing. Outgoing calls are built by call(); they need videoLogin beforehand,
 * and without it the first scenario expects a 403 failure. For incoming calls, the intent the
 * application starts is picked up with getNextStartedActivity and used to build the screen. When a
 * test runs several calls in sequence, it destroys each controller before building the next.
 */
package com.telriza.yjzs.modules.video;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.telriza.kit.entity.UserEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call screen through AVChatUI with the calling stand-in: outgoing calls and the callee's
 * answers, incoming calls opened by the observer that BaseApplication registers.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** The application's calling service (BaseApplication starts it afresh for each test). */
    private static AVChatManager chat() {
        return AVChatManager.getInstance();
    }

    /** A video call to 李巡查 as the contact book starts it. */
    private static ActivityController<VideoActivity> call() {
        // source 1 and KEY_CALL_TYPE 2 are the same values VideoPeopleActivityTest expects the
        // contact book to send when a contact row is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("source", 1)
                .putExtra("KEY_ACCOUNT", "13800000001").putExtra("KEY_CALL_TYPE", 2).putExtra("nickName", "李巡查");
        // setup() runs create, start and resume, so by the time it returns the call has already
        // been attempted or has failed.
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    private static void videoLogin() throws Exception {
        UserEntity user = TestLogin.login("13800000002");
        // Logs in to the video service with the phone number as account and the session id
        // returned by the app login; only outgoing calls in these tests need it.
        VideoInit.videoLogin(user.getPhone(), user.getSessionid());
    }

    private static String text(VideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(VideoActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void outgoingCallRingsConnectsAndEndsOnPeerHangUp() throws Exception {
        videoLogin();
        VideoActivity activity = call().get();
        assertEquals("李巡查", text(activity, R.id.avchat_audio_nickname));
        assertEquals("正在等待对方接受邀请...", text(activity, R.id.avchat_audio_notify));
        assertEquals(View.GONE, visibility(activity, R.id.avchat_audio_receive));
        // A nonzero id shows that a call was placed; 0 is what the manager reports once no call is
        // current.
        long chatId = chat().getCurrentChatId();
        assertTrue(chatId != 0);

        // When the callee agrees, the screen switches from the ringing layout to the video layout,
        // and the large preview shows the peer's account.
        chat().calleeAck(chatId, AVChatEventType.CALLEE_ACK_AGREE);
        assertEquals(View.GONE, visibility(activity, R.id.avchat_audio_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.avchat_video_layout));
        assertEquals("13800000001", text(activity, R.id.avchat_large_preview));
        assertEquals(View.VISIBLE, visibility(activity, R.id.avchat_small_preview));

        // The chat id read before the answer is still the current call's id, so it is reused for
        // the hang-up.
        chat().peerHangUp(chatId);
        assertEquals("对方已挂断，通话结束", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outgoingCallEndsOnRefusalTimeoutBusyOrCancel() throws Exception {
        // no video login: the call cannot start
        TestLogin.login("13800000002");
        ActivityController<VideoActivity> c = call();
        // Without the video login, the call fails during setup() itself, showing the 403 toast and
        // finishing.
        assertEquals("视频通话发起失败（403）", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        // Each scenario's controller is destroyed before the next call() builds a new screen.
        c.destroy();

        videoLogin();
        c = call();
        // Every new call gets its own id, so the id is read afresh from the manager for each
        // scenario.
        chat().calleeAck(chat().getCurrentChatId(), AVChatEventType.CALLEE_ACK_REJECT);
        assertEquals("对方拒绝接听", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        c.destroy();

        c = call();
        chat().callTimeout(chat().getCurrentChatId());
        assertEquals("来电超时", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        c.destroy();

        c = call();
        chat().calleeAck(chat().getCurrentChatId(), AVChatEventType.CALLEE_ACK_BUSY);
        // A busy answer is checked only by the screen finishing; no toast text is asserted.
        assertTrue(c.get().isFinishing());
        c.destroy();

        // the caller cancels while it rings
        c = call();
        c.get().findViewById(R.id.avchat_audio_hangup).performClick();
        // Hanging up while the call rings clears the current chat id back to 0.
        assertEquals(0, chat().getCurrentChatId());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void incomingCallOpensTheScreenIsAnsweredAndLaterCallsGetBusy() throws Exception {
        TestLogin.login("13800000002");
        // Arguments: chat id 900, the caller's account, a video call type and no extra data.
        chat().incomingCall(new AVChatData(900, "13800000001", AVChatType.VIDEO, null));
        // The screen is started from the application, not from an activity, so the intent must
        // carry FLAG_ACTIVITY_NEW_TASK.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, next).setup();
        VideoActivity activity = c.get();
        // No nickname comes with an incoming call, so the caller's account is shown in the
        // nickname field.
        assertEquals("13800000001", text(activity, R.id.avchat_audio_nickname));
        assertEquals("邀请您进行视频通话", text(activity, R.id.avchat_audio_notify));
        assertEquals("拒绝", text(activity, R.id.avchat_audio_hangup));
        activity.findViewById(R.id.avchat_audio_receive).performClick();
        // Accepting makes the incoming call's id, 900, the current chat.
        assertEquals(900, chat().getCurrentChatId());
        assertEquals(View.VISIBLE, visibility(activity, R.id.avchat_video_layout));

        // in a call: the next caller gets busy and no screen opens
        chat().incomingCall(new AVChatData(901, "13800000004", AVChatType.VIDEO, null));
        // A null next intent shows that no second screen opened while call 900 is active.
        assertNull(shadowOf(app()).getNextStartedActivity());

        activity.findViewById(R.id.avchat_video_hangup).performClick();
        // The in-call hang-up button ends the call, clearing the id to 0 and finishing the screen.
        assertEquals(0, chat().getCurrentChatId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incomingCallRefusedOrBusyOnTheLocalPhone() throws Exception {
        TestLogin.login("13800000002");
        chat().incomingCall(new AVChatData(910, "13800000001", AVChatType.VIDEO, null));
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        // Before the call is answered, the hang-up button acts as refuse and closes the screen.
        c.get().findViewById(R.id.avchat_audio_hangup).performClick();
        assertTrue(c.get().isFinishing());
        c.destroy();

        // a phone call rings during the video call: the video call ends
        chat().incomingCall(new AVChatData(911, "13800000001", AVChatType.VIDEO, null));
        c = Robolectric.buildActivity(VideoActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        c.get().findViewById(R.id.avchat_audio_receive).performClick();
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the phone to ringing only notifies listeners once the main looper is idled on
        // the following line.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        c.destroy();

        // on the phone: an incoming video call gets busy
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        chat().incomingCall(new AVChatData(912, "13800000001", AVChatType.VIDEO, null));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
