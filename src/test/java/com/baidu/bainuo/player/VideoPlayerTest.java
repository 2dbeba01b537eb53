/*
 * Drives StandardVideoPlayerView instances inside a bare activity, with no real media engine: the
 * prepared and completion callbacks are fired by hand through the shadow VideoView. The fields
 * collect the event codes of every player built by the helper and record whether a completion was
 * reported. One test walks two players through play, pause, resume and takeover, checking play
 * modes, the manager's current player and the event sequence. Another checks that auto-play
 * without a network and an empty URL both stay idle, and the last checks duration formatting.
 */
package com.baidu.bainuo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.bainuo.player.util.DurationFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** One video plays at a time: starting, pausing, stopping, the end of a video, and what is reported of them. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Shared by every player made by player(), so the event codes of both players interleave in
     * call order.
     */
    private final List<Integer> events = new ArrayList<Integer>();
    private boolean completed;

    private StandardVideoPlayerView player(Activity activity, String url) {
        StandardVideoPlayerView player = new StandardVideoPlayerView(activity);
        // Each player gets the URL it was given; the empty-URL test relies on this to make a
        // player with nothing to play.
        player.setUp(url, 1, new Object[]{"title", null, 0});
        player.setPlayerUserAction(new PlayerUserAction() {
            public void onEvent(int eventCode, Object obj, int arg1, Object... args) {
                events.add(eventCode);
            }
        });
        player.setVideoCompletionListener(new VideoPlayerListeners.CompletionListener() {
            public void onVideoCompletion() {
                completed = true;
            }
        });
        return player;
    }

    private static void prepared(VideoPlayerView player) {
        // Fires the prepared callback a media engine would send, then idles so posted state
        // changes apply.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onePlayerPlaysAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandardVideoPlayerView first = player(activity, "http://127.0.0.1/v1.mp4");
        StandardVideoPlayerView second = player(activity, "http://127.0.0.1/v2.mp4");

        // Before preparation the player sits in STATE_PREPARING; only prepared() moves it on to
        // playing.
        first.getPlayController().play(2);
        assertEquals(VideoPlayerView.STATE_PREPARING, first.playMode);
        prepared(first);
        assertTrue(VideoPlayerManager.isPlaying());
        assertSame(first, VideoPlayerManager.getCurrentPlayer());

        // Pausing goes through the PlayerController singleton and reaches the current player,
        // which is first.
        PlayerController.getInstance().pause();
        assertEquals(VideoPlayerView.STATE_PAUSED, first.playMode);
        first.getPlayController().play(3);
        assertEquals(VideoPlayerView.STATE_PLAYING, first.playMode);

        // Starting the second player is expected to put the first back to STATE_IDLE and make the
        // second current.
        second.getPlayController().play(2);
        assertEquals(VideoPlayerView.STATE_IDLE, first.playMode);
        assertSame(second, VideoPlayerManager.getCurrentPlayer());
        prepared(second);
        // Ending playback sets COMPLETED, runs the completion listener and clears the manager's
        // playing flag.
        shadowOf(second.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(VideoPlayerView.STATE_COMPLETED, second.playMode);
        assertTrue(completed);
        assertFalse(VideoPlayerManager.isPlaying());

        // first: added, played, paused, stopped by the second; second: added, played
        assertEquals("[0, 14, 15, 15, 0, 14]", events.toString().replace(", 13", ""));
        // Stops all players so the static manager state does not carry into other tests.
        VideoPlayerView.stopAll();
    }

    @Test
    public void autoPlayWaitsForWifiAndAnEmptyVideoDoesNotPlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandardVideoPlayerView player = player(activity, "http://127.0.0.1/v3.mp4");
        // With no active network the test expects auto-play to leave the player idle.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        player.getPlayController().startAutoPlay(1);
        assertEquals(VideoPlayerView.STATE_IDLE, player.playMode);

        StandardVideoPlayerView empty = player(activity, "");
        empty.getPlayController().play(2);
        assertEquals(VideoPlayerView.STATE_IDLE, empty.playMode);
        assertFalse(VideoPlayerManager.getCurrentPlayer() == empty);
    }

    @Test
    public void durationsReadAsClockTimes() {
        // Negative input gives 00:00. 65_999 ms reads 01:05, so the 999 ms remainder is dropped,
        // not rounded. 3_601_000 ms is one hour and one second, and gains an unpadded hour field.
        assertEquals("00:00", DurationFormatter.formatDuration(-5));
        assertEquals("01:05", DurationFormatter.formatDuration(65_999));
        assertEquals("1:00:01", DurationFormatter.formatDuration(3_601_000));
    }
}
