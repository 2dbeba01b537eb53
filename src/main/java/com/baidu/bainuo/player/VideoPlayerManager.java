package com.baidu.bainuo.player;

/**
 * Only one video plays at a time: this keeps the player that plays (or last played).
 */
public class VideoPlayerManager {

    private static VideoPlayerView currentPlayer;

    static void setCurrentPlayer(VideoPlayerView player) {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.release();
        }
        currentPlayer = player;
    }

    public static VideoPlayerView getCurrentPlayer() {
        return currentPlayer;
    }

    public static boolean isPlaying() {
        return currentPlayer != null && currentPlayer.playMode == VideoPlayerView.STATE_PLAYING;
    }
}
