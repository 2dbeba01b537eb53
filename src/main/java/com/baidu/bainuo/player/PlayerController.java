package com.baidu.bainuo.player;

import com.baidu.bainuo.player.util.DurationFormatter;
import com.baidu.cyvoto.app.BNApplication;

/**
 * Starts, pauses and stops one player. {@link #getInstance()} is the controller of the player
 * that plays now ({@link VideoPlayerManager}); with none, its calls do nothing.
 */
public class PlayerController {

    private static final PlayerController NONE = new PlayerController(null);

    private final VideoPlayerView player;

    PlayerController(VideoPlayerView player) {
        this.player = player;
    }

    public static PlayerController getInstance() {
        VideoPlayerView current = VideoPlayerManager.getCurrentPlayer();
        return current != null ? current.getPlayController() : NONE;
    }

    /** Plays without a tap: only on Wi-Fi, so that no mobile data is spent unasked. */
    public void startAutoPlay(int source) {
        if (player != null && DurationFormatter.isWifiConnected(BNApplication.getInstance())) {
            play(source);
        }
    }

    public void play(int source) {
        if (player != null) {
            player.start(source);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    /** Leaving Wi-Fi pauses a video that plays, so that no mobile data is spent unasked. */
    public void onNetworkChanged() {
        if (player != null && player.playMode == VideoPlayerView.STATE_PLAYING
                && !DurationFormatter.isWifiConnected(BNApplication.getInstance())) {
            player.pause();
        }
    }
}
