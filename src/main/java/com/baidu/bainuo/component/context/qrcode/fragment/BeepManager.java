/*
 * prepare() reads the ringer mode once and points the volume keys at the music stream; playBeep
 * stays false until it runs. playBeep() creates the tone generator at half maximum volume on the
 * first beep and plays a 150 ms beep. close() frees the generator, and a later beep creates it
 * again.
 */
package com.baidu.bainuo.component.context.qrcode.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The scanner's sound on a hit: a short beep, unless the ringer is not on normal.
 */
final class BeepManager {

    private final Activity activity;
    private boolean playBeep;
    private ToneGenerator tone;

    BeepManager(Activity activity) {
        this.activity = activity;
    }

    void prepare() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Silent or vibrate mode disables the beep until prepare runs again.
        playBeep = audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    void playBeep() {
        if (playBeep) {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }

    void close() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
