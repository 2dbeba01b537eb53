package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Stand-in for the Cyber player's native playback engine (a player, not served): nothing is
 * decoded. A source set on a surface becomes prepared with no picture, plays by the wall clock
 * until stopped, and reports its states to the listener.
 */
public class MediaPlayerCore {

    public enum PlayerState {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED, PLAYER_PLAYING, PLAYER_PAUSED, PLAYER_COMPLETED
    }

    public enum CacheStatus {
        CACHE_START, CACHE_END
    }

    public interface PlayerListener {
        void onPlayStatusChanged(PlayerState playerState, int videoWidth, int videoHeight);

        void onCacheStatusChanged(CacheStatus cacheStatus);

        void onCachingUpdate(int percent);

        void onPlayingBufferCache(int percent);

        void onNetworkSpeedUpdate(int bitsPerSecond);

        void onSeekCompleted();

        boolean onError(int what, int extra);

        void onPrePared();

        void onCompletion();
    }

    private static boolean p2pEnabled;

    private final String path;
    private PlayerListener listener;
    private String source;
    private long startedAt;
    private long positionMs;
    private boolean playing;

    public MediaPlayerCore(Context context, String accessKey, String secretKey, String path, Handler handler) {
        this.path = path;
    }

    public static boolean isHlsUrl(String url) {
        return url != null && url.toLowerCase().contains(".m3u8");
    }

    public static boolean isRtmpUrl(String url) {
        return url != null && url.toLowerCase().startsWith("rtmp://");
    }

    public static void setP2pEnabled(boolean enabled) {
        p2pEnabled = enabled;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setFastStartEnabled(boolean enabled) {
    }

    public void setFastStart(int fastStart) {
    }

    public void setDecodeMode(int mode) {
    }

    public void setResolutionIndex(int index) {
    }

    public void setScalingMode(int mode) {
    }

    public void setSurface(CyberPlayerSurface surface) {
    }

    public void setVideoSource(String path, CyberPlayerSurface surface) {
        this.source = path;
        if (listener != null) {
            listener.onPlayStatusChanged(PlayerState.PLAYER_PREPARED, 0, 0);
            listener.onPrePared();
        }
    }

    public void resumePlayback() {
        if (!playing) {
            playing = true;
            startedAt = System.currentTimeMillis();
            if (listener != null) {
                listener.onPlayStatusChanged(PlayerState.PLAYER_PLAYING, 0, 0);
            }
        }
    }

    public void pausePlayback() {
        if (playing) {
            positionMs = (long) getPositionMs();
            playing = false;
            if (listener != null) {
                listener.onPlayStatusChanged(PlayerState.PLAYER_PAUSED, 0, 0);
            }
        }
    }

    public void seekTo(double seconds) {
        positionMs = (long) (seconds * 1000);
        startedAt = System.currentTimeMillis();
        if (listener != null) {
            listener.onSeekCompleted();
        }
    }

    public void stop() {
        playing = false;
        positionMs = 0;
        if (listener != null) {
            listener.onPlayStatusChanged(PlayerState.PLAYER_IDLE, 0, 0);
        }
    }

    public void release() {
        playing = false;
        listener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** No stream is decoded, so there is no known duration. */
    public double getDuration() {
        return 0;
    }

    public double getTrackDuration(int track) {
        return 0;
    }

    public double getPositionMs() {
        return playing ? positionMs + (System.currentTimeMillis() - startedAt) : positionMs;
    }

    public double getCurrentPosition() {
        return getPositionMs() / 1000;
    }

    public String getNativeVersion() {
        return "stand-in";
    }

    public String getCurrentPlayingUrl() {
        return source != null ? source : path;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public Bitmap takeSnapshot() {
        return null;
    }

    public int openExtSubFile(String file) {
        return -1;
    }

    public void setSubtitleVisible(int visible) {
    }

    public void setSubtitleColor(int color) {
    }

    public void setSubtitleFontScale(double scale) {
    }

    public void setSubtitleAlignMethod(int method) {
    }

    public void setSubtitleSyncPosition(int position) {
    }
}
