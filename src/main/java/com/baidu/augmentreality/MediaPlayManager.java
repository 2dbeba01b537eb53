/*
 * The manager is a lazily made singleton whose player map is guarded by the instance's lock.
 * Starting an id always releases any player already under it before building a new one. A failed
 * start leaves that id with no player, and release() drops the whole instance, so the next
 * getInstance() returns an empty manager.
 */
package com.baidu.augmentreality;

import android.media.MediaPlayer;

import com.baidu.augmentreality.util.ARLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The AR page's sound: one MediaPlayer per player id (the case's instructions name them; the
 * background music uses its own), started, paused, resumed and stopped by id. A callback, where one
 * is given, hears whether the call worked or the exception it met.
 */
public class MediaPlayManager {
    /**
     * The background music is stored under this key, so a caller passing "bgm" as a player id
     * shares its player.
     */
    private static final String BGM_PLAYER_ID = "bgm";
    private static MediaPlayManager sInstance;

    private final Map<String, MediaPlayer> mPlayers = new HashMap<String, MediaPlayer>();

    public interface MediaCallback {
        void onResult(boolean result);

        void onException(Exception e);
    }

    /**
     * Both this and release() lock the class, so a release cannot run between the null check and
     * the creation here.
     */
    public static synchronized MediaPlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayManager();
        }
        return sInstance;
    }

    /** Lets the manager go; the next getInstance() makes a new one. */
    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.releaseAll();
            sInstance = null;
        }
    }

    /** The background music: prepared, looping as asked, started when play is true. */
    public void startPlay(MediaCallback callback, String path, MediaPlayer.OnCompletionListener listener,
            boolean loop, boolean play) {
        // With play false the player is only prepared; resumePlay with the "bgm" id would start it
        // later.
        start(callback, BGM_PLAYER_ID, path, listener, loop, play);
    }

    public void startPlay(MediaCallback callback, String playerId, String path,
            MediaPlayer.OnCompletionListener listener, boolean repeat) {
        start(callback, playerId, path, listener, repeat, true);
    }

    /** Goes on with a paused player, or starts the sound afresh when the player is gone. */
    public synchronized void resumePlay(MediaCallback callback, String playerId, String path,
            MediaPlayer.OnCompletionListener listener, boolean repeat) {
        // An existing player is started whatever state it is in; only a missing one gets a full
        // start from the path.
        MediaPlayer player = mPlayers.get(playerId);
        if (player == null) {
            start(callback, playerId, path, listener, repeat, true);
            return;
        }
        try {
            player.start();
            result(callback, true);
        } catch (Exception e) {
            exception(callback, e);
        }
    }

    /**
     * The result reports whether a player exists for the id, so it is true even when that player
     * was not playing.
     */
    public synchronized void pausePlay(MediaCallback callback, String playerId) {
        MediaPlayer player = mPlayers.get(playerId);
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            result(callback, player != null);
        } catch (Exception e) {
            exception(callback, e);
        }
    }

    public void stopPlay(MediaCallback callback) {
        stopPlay(callback, BGM_PLAYER_ID);
    }

    /**
     * The player leaves the map before release, and the result is false when the id had none.
     */
    public synchronized void stopPlay(MediaCallback callback, String playerId) {
        MediaPlayer player = mPlayers.remove(playerId);
        if (player != null) {
            player.release();
        }
        result(callback, player != null);
    }

    public synchronized boolean isPlaying(String playerId) {
        MediaPlayer player = mPlayers.get(playerId);
        return player != null && player.isPlaying();
    }

    /**
     * Unlike the static release(), this empties the map but keeps the instance.
     */
    public void releasePlayers(MediaCallback callback) {
        try {
            releaseAll();
            result(callback, true);
        } catch (Exception e) {
            exception(callback, e);
        }
    }

    private synchronized void releaseAll() {
        for (MediaPlayer player : mPlayers.values()) {
            player.release();
        }
        mPlayers.clear();
    }

    /**
     * prepare() is synchronous, so the caller waits, holding the lock, while the file loads.
     */
    private synchronized void start(MediaCallback callback, String playerId, String path,
            MediaPlayer.OnCompletionListener listener, boolean loop, boolean play) {
        MediaPlayer old = mPlayers.remove(playerId);
        if (old != null) {
            old.release();
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(loop);
            player.setOnCompletionListener(listener);
            player.prepare();
            if (play) {
                player.start();
            }
            // The player is stored only after prepare and the optional start succeed; on an
            // exception it is released and the id is left empty, since the old player was already
            // released.
            mPlayers.put(playerId, player);
            result(callback, true);
        } catch (Exception e) {
            ARLog.e("play " + path + ": " + e);
            player.release();
            exception(callback, e);
        }
    }

    /**
     * When called from the synchronized methods, the callbacks run on the caller's thread while
     * the manager's lock is still held.
     */
    private static void result(MediaCallback callback, boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private static void exception(MediaCallback callback, Exception e) {
        if (callback != null) {
            callback.onException(e);
        }
    }
}
