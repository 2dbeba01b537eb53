/*
 * Checks the splash countdown view on a bare Application with no app start: a 3000 ms countdown is
 * driven only by moving the main looper's clock, and must report the ticks 3, 2, 1, 0, call its
 * finish once and leave the view unclickable.
 */
package com.baidu.cyvoto.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The splash's countdown: it counts the ad's seconds down and then lets the splash go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownRectProgressTest {

    @Test
    public void countsTheSecondsDownToZeroAndThenFinishesOnce() {
        CountDownRectProgress progress = new CountDownRectProgress(RuntimeEnvironment.getApplication());
        final List<Integer> ticks = new ArrayList<>();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals yet must count its calls.
        final int[] finished = {0};
        progress.setCountdownTime(3000);
        progress.startCountdown(new CountDownRectProgress.CountDownRectListener() {
            @Override
            public void onCountdownFinish() {
                finished[0]++;
            }

            @Override
            public void onTick(int time) {
                ticks.add(time);
            }
        });

        // 4000 ms of looper time covers the whole 3000 ms countdown, with a margin, so every tick
        // and the finish have run before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));

        // Four ticks for three seconds: the count is reported at each whole second and once more
        // when it reaches 0.
        assertEquals(Arrays.asList(3, 2, 1, 0), ticks);
        assertEquals(1, finished[0]);
        assertFalse(progress.isClickable());
    }
}
