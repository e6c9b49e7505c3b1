/*
 * Plays call tones with ToneGenerator through one shared instance. Each play() first releases any
 * tone already playing, so at most one generator is alive at a time. stop() silences and releases
 * it, and repeated calls are harmless. CONNECTING and PEER_BUSY use the voice-call stream, while
 * RING uses the ring stream.
 */
package com.telriza.yjzs.modules.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 通话提示音：去电回铃、来电铃声（循环到 stop），对方忙（放几秒）。用系统信号音，不需要音频文件
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        CONNECTING, RING, PEER_BUSY
    }

    /**
     * Created lazily under the class lock by instance(); the Context argument is not stored.
     */
    private static AVChatSoundPlayer instance;

    private ToneGenerator toneGenerator;

    public static synchronized AVChatSoundPlayer instance(Context context) {
        if (instance == null) {
            instance = new AVChatSoundPlayer();
        }
        return instance;
    }

    public synchronized void play(RingerTypeEnum type) {
        // Stopping first releases the previous generator before a new one replaces the field, so
        // switching from ringback to busy never leaves two tones sounding.
        stop();
        switch (type) {
            case CONNECTING:
                toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
                // Started with no duration, so this tone and the RING tone are ended by stop().
                toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
                break;
            case RING:
                toneGenerator = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK);
                break;
            case PEER_BUSY:
                toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
                // The 3000 ms duration makes the busy tone end by itself; the generator stays
                // allocated until the next play() or stop().
                toneGenerator.startTone(ToneGenerator.TONE_SUP_BUSY, 3000);
                break;
        }
    }

    public synchronized void stop() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            // Nulling the field makes later stop() calls no-ops, so hangUp, callFailed and receive
            // can all call stop() safely.
            toneGenerator = null;
        }
    }
}
