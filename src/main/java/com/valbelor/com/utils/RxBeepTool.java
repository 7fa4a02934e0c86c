/*
 * One static method turns a finished scan into feedback: a tone when the ringer mode is normal,
 * then a vibration if asked for. Each call makes its own ToneGenerator and releases it later on
 * the main thread. Silent or vibrate ringer modes skip only the tone, never the vibration.
 */
package com.valbelor.com.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class RxBeepTool {

    /**
     * This is the tone length, and also the basis of the release delay: 150 + 50 = 200 ms.
     */
    private static final int BEEP_MS = 150;
    private static final long VIBRATE_MS = 200L;

    /**
     * Confirms a scan: a short beep when the ringer is in normal mode, and a short vibration when
     * vibrate is true.
     */
    public static void playBeep(Activity activity, boolean vibrate) {
        if (activity == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            try {
                // Plays at volume 80 on ToneGenerator's 0 to 100 scale, on the music stream.
                final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
                // Release waits until after the tone, because releasing at once would cut it off.
                // Posting to the main looper runs the release even when the caller is on another
                // thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tone.release();
                    }
                }, BEEP_MS + 50);
            } catch (RuntimeException e) {
                // No audio resources for a tone; the scan goes on silently.
                e.printStackTrace();
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // VibrationEffect exists only from API 26 (O); older devices use the millisecond
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(VIBRATE_MS);
                }
            }
        }
    }
}
