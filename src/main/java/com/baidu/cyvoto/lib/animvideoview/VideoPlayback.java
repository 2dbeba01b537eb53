/*
 * Drives one Android MediaPlayer for a video view and exposes it through MediaController's control
 * interface. Two state values are kept side by side: currentState is what the player has reached,
 * and targetState is what callers last asked for, so a start or pause requested too early is
 * carried out once preparation finishes. Opening a URI releases any previous player and prepares a
 * new one asynchronously on a given Surface; player callbacks update the shared fields and then
 * fan out to registered listener lists. A seek requested before the player is playable is stored
 * and replayed after preparation or when a surface is attached. Audio focus is requested when a
 * player is prepared and abandoned when it is released or stopped.
 */
package com.baidu.cyvoto.lib.animvideoview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.widget.MediaController;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoPlayback implements MediaController.MediaPlayerControl {

    private static final String TAG = "videoview_playback";
    // -1 state when video cannot play
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Notified from setCurrentState and setTargetState with the old and new state codes; a call is
     * made on every assignment, even when the value does not change.
     */
    interface PlaybackStateListener {

        void onStateChanged(int from, int to);

        void onTargetStateChanged(int from, int to);
    }
    /**
     * Holds the state the player has actually reached, as one of the STATE_ constants.
     */
    private int currentState = STATE_IDLE;
    /**
     * Holds the state callers asked for; onPrepared and setDisplaySurface read it to decide
     * whether to start or pause once the player can act.
     */
    private int targetState = STATE_IDLE;
    
    private Context context;
    /**
     * Weak so that holding this playback object does not keep the view alive; getView returns null
     * once it is collected.
     */
    private WeakReference<AnimatedVideoView> viewRef;
    private Surface surface;
    private Surface pendingSurface; // applied to the player once it is prepared
    private MediaPlayer mediaPlayer = null;
    private Uri uri; // video uri
    private Map<String, String> headers; // headers for video request
    private float volume = 1f;

    private int videoWidth;
    private int videoHeight;
    private int bufferPercentage;

    /**
     * Position in milliseconds stored by seekTo while the player is not playable; zero means
     * nothing is pending, so a request to seek to exactly 0 is never replayed.
     */
    private int savedSeekPosition;

    private boolean pauseAllowed;
    private boolean seekBackAllowed;
    private boolean seekForwardAllowed;

    /**
     * Zero until a session id is obtained; once set, every new player in prepare is given the same
     * id.
     */
    private int audioSessionId;

    /**
     * Each list holds no duplicates and no nulls, because the add methods check for both.
     */
    private final List<PlaybackStateListener> stateListeners = new ArrayList<>();
    private final List<MediaPlayer.OnPreparedListener> preparedListeners = new ArrayList<>();
    private final List<MediaPlayer.OnVideoSizeChangedListener> videoSizeListeners = new ArrayList<>();
    private final List<MediaPlayer.OnCompletionListener> completionListeners = new ArrayList<>();
    private final List<MediaPlayer.OnErrorListener> errorListeners = new ArrayList<>();
    private final List<MediaPlayer.OnInfoListener> infoListeners = new ArrayList<>();
    private final List<MediaPlayer.OnBufferingUpdateListener> bufferingListeners = new ArrayList<>();

    /**
     * MediaPlayer video size changed
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedHandler
        = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (!videoSizeListeners.isEmpty()) {
                // Iterating from the end notifies the most recently added listener first, and a
                // listener that removes itself during its callback does not cause another to be
                // skipped.
                for (int i = videoSizeListeners.size(); i-- > 0;) {
                    videoSizeListeners.get(i).onVideoSizeChanged(mp, videoWidth, videoHeight);
                }
            }
        }
    };

    /**
     * MediaPlayer prepared
     */
    MediaPlayer.OnPreparedListener preparedHandler
        = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Setting PREPARED before the seek and start below matters: isInPlayableState rejects
            // PREPARING, so both would otherwise store or skip the request again.
            setCurrentState(STATE_PREPARED);

            // Now use pending surface
            if (null != mediaPlayer && null != pendingSurface) {
                mediaPlayer.setSurface(pendingSurface);
                surface = pendingSurface;
                pendingSurface = null;
            }

            // These flags start false and are only ever set to true here, so they stay true for
            // later players too.
            pauseAllowed = true;
            seekBackAllowed = true;
            seekForwardAllowed = true;

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // Replays a seek made while preparing: seekTo(5000) during PREPARING stored 5000, and
            // now, with state PREPARED and a surface set, seekTo reaches the player. The stored
            // value is cleared only by start, release, stopPlayback or open.
            int seekPosition = savedSeekPosition;
            if (seekPosition != 0) {
                seekTo(seekPosition);
            }

            // Both branches start playback when the target is PLAYING, so the video size has no
            // effect on that decision.
            if (videoWidth != 0 && videoHeight != 0) {
                if (targetState == STATE_PLAYING) {
                    start();
                }
            } else {
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }

            // spread the word
            if (!preparedListeners.isEmpty()) {
                for (int i = preparedListeners.size(); i-- > 0;) {
                    preparedListeners.get(i).onPrepared(mp);
                }
            }
        }
    };

    /**
     * MediaPlayer completed
     */
    private MediaPlayer.OnCompletionListener completionHandler
        = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            setCurrentState(STATE_PLAYBACK_COMPLETED);
            setTargetState(STATE_PLAYBACK_COMPLETED);

            // spread the word
            if (!completionListeners.isEmpty()) {
                for (int i = completionListeners.size(); i-- > 0;) {
                    completionListeners.get(i).onCompletion(mp);
                }
            }
        }
    };

    /**
     * MediaPlayer information
     */
    private MediaPlayer.OnInfoListener infoHandler
        = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (!infoListeners.isEmpty()) {
                for (int i = infoListeners.size(); i-- > 0;) {
                    infoListeners.get(i).onInfo(mp, what, extra);
                }
            }
            // Returning true reports the info event as handled regardless of whether any listener
            // exists.
            return true;
        }
    };

    /**
     * MediaPlayer error
     */
    private MediaPlayer.OnErrorListener errorHandler
        = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            Log.d(TAG, "Error: " + what + "," + extra);

            // Both states become ERROR, so isInPlayableState and isMediaPlayerReady reject the
            // player until a new prepare call replaces it.
            setCurrentState(STATE_ERROR);
            setTargetState(STATE_ERROR);

            if (!errorListeners.isEmpty()) {
                for (int i = errorListeners.size(); i-- > 0;) {
                    errorListeners.get(i).onError(mediaPlayer, what, extra);
                }
            }
            // Returning true tells MediaPlayer the error was handled, so it does not go on to call
            // the completion listener.
            return true;
        }
    };

    /**
     * MediaPlayer buffering update
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingHandler
        = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Kept as the last reported percentage; prepare resets it to 0 for each new player.
            bufferPercentage = percent;
        }
    };

    /**
     * release MediaPlayer
     */
    @SuppressWarnings("deprecation")
    void release(boolean releaseTarget) {

        Log.d(TAG, "Playback.release");

        if (null != mediaPlayer) {
            // reset precedes release so the player leaves any playing or preparing state first;
            // afterward the field is nulled so later calls see no player.
            mediaPlayer.reset();
            mediaPlayer.release();
            surface = null;
            savedSeekPosition = 0;
            mediaPlayer = null;
            setCurrentState(STATE_IDLE);

            if (releaseTarget) {
                setTargetState(STATE_IDLE);
            }

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * stop MediaPlayer
     */
    @SuppressWarnings("deprecation")
    void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            savedSeekPosition = 0;
            mediaPlayer = null;
            setCurrentState(STATE_IDLE);
            setTargetState(STATE_IDLE);

            if (context != null) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            }
        }
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setView(AnimatedVideoView view) {
        viewRef = new WeakReference<>(view);
    }

    AnimatedVideoView getView() {
        return null != viewRef ? viewRef.get() : null;
    }

    /**
     * Resets the video size and both states without touching an existing player.
     */
    void init() {
        videoWidth = 0;
        videoHeight = 0;
        setCurrentState(STATE_IDLE);
        setTargetState(STATE_IDLE);
    }

    /**
     * Replaces any current player; the saved seek position is cleared, so a seek stored for the
     * previous URI is not applied to the new one.
     */
    void open(Uri videoURI, Map<String, String> headers, Surface surface) {
        release(false);
        this.uri = videoURI;
        this.headers = headers;
        savedSeekPosition = 0;
        prepare(surface);
    }

    /**
     * True only in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED with both a player and a
     * surface present.
     */
    boolean isInPlayableState() {
        return mediaPlayer != null
            && surface != null
            && currentState != STATE_ERROR
            && currentState != STATE_IDLE
            && currentState != STATE_PREPARING;
    }

    /**
     * try setting surface
     */
    void setDisplaySurface(Surface surface) {
        if (null != uri && null != surface && null != context) {
            pendingSurface = null;
            if (isMediaPlayerReady()) {
                mediaPlayer.setSurface(surface);
                this.surface = surface;
                // Once a surface is attached, a stored seek and the requested target state are
                // applied; seekTo and start still store or skip if the player is only PREPARING.
                int seekPosition = savedSeekPosition;
                if (seekPosition != 0) {
                    seekTo(seekPosition);
                }
                if (targetState == STATE_PLAYING) {
                    start();
                } else if (targetState == STATE_PAUSED) {
                    pause();
                }
            } else {
                prepare(surface);
            }
        }
    }

    /**
     * Only drops the references; the player keeps whatever surface it was last given.
     */
    void clearSurfaces() {
        surface = null;
        pendingSurface = null;
    }

    void setVolume(float volume) {
        // Clamps to the range 0 to 1: 1.5 becomes 1.0 and -0.2 becomes 0.0. The stored value is
        // also applied to each player created later in prepare.
        this.volume = Math.max(0.0f, Math.min(1.0f, volume));
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(this.volume, this.volume);
        }
    }

    float getVolume() {
        return volume;
    }

    void addStateListener(PlaybackStateListener listener) {
        if (null != listener && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    void removeStateListener(PlaybackStateListener listener) {
        if (null != listener) {
            stateListeners.remove(listener);
        }
    }

    void addVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        if (null != listener && !videoSizeListeners.contains(listener)) {
            videoSizeListeners.add(listener);
        }
    }

    void removeVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        if (null != listener) {
            videoSizeListeners.remove(listener);
        }
    }

    void addPreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (null != listener && !preparedListeners.contains(listener)) {
            preparedListeners.add(listener);
        }
    }

    void removePreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (null != listener) {
            preparedListeners.remove(listener);
        }
    }

    void addCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (null != listener && !completionListeners.contains(listener)) {
            completionListeners.add(listener);
        }
    }

    void removeCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (null != listener) {
            completionListeners.remove(listener);
        }
    }

    void addErrorListener(MediaPlayer.OnErrorListener listener) {
        if (null != listener && !errorListeners.contains(listener)) {
            errorListeners.add(listener);
        }
    }

    void removeErrorListener(MediaPlayer.OnErrorListener listener) {
        if (null != listener) {
            errorListeners.remove(listener);
        }
    }

    void addInfoListener(MediaPlayer.OnInfoListener listener) {
        if (null != listener && !infoListeners.contains(listener)) {
            infoListeners.add(listener);
        }
    }

    void removeInfoListener(MediaPlayer.OnInfoListener listener) {
        if (null != listener) {
            infoListeners.remove(listener);
        }
    }

    MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    int getCurrentState() {
        return currentState;
    }

    int getTargetState() {
        return targetState;
    }

    int getVideoWidth() {
        return videoWidth;
    }

    int getVideoHeight() {
        return videoHeight;
    }

    int getSavedSeekPosition() {
        return savedSeekPosition;
    }

    /**
     * Logs the stored seek position, which is 0 when no seek is pending.
     */
    void logSavedPosition() {
        Log.d(TAG, "position saved " + savedSeekPosition);
    }

    /**
     * Looser than isInPlayableState: it accepts PREPARING and does not require a surface.
     */
    private boolean isMediaPlayerReady() {
        return null != mediaPlayer && currentState != STATE_ERROR && currentState != STATE_IDLE;
    }

    /**
     * prepare the MediaPlayer
     */
    @SuppressWarnings("deprecation")
    private void prepare(Surface videoSurface) {
        if (uri == null || videoSurface == null || context == null) {
            return;
        }

        // drop any previous player before creating a new one
        release(false);

        Context context = this.context;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(
            null,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        );

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setVolume(volume, volume);

            // Reusing one session id keeps audio effects or visualizers tied to the same session
            // across player instances.
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }

            // Handlers are attached before setDataSource and prepareAsync so that no callback from
            // this player can be missed.
            mediaPlayer.setOnPreparedListener(preparedHandler);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedHandler);
            mediaPlayer.setOnCompletionListener(completionHandler);
            mediaPlayer.setOnErrorListener(errorHandler);
            mediaPlayer.setOnInfoListener(infoHandler);
            mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);
            bufferPercentage = 0;

            mediaPlayer.setDataSource(context, uri, headers);
            mediaPlayer.setSurface(videoSurface);
            surface = videoSurface;

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();

            // PREPARING is set only after prepareAsync returns without throwing, so a failing
            // setDataSource goes straight to the catch with state ERROR.
            setCurrentState(STATE_PREPARING);

        } catch (IOException e) {
            Log.w(TAG, "Unable to open content: " + uri, e);
            setCurrentState(STATE_ERROR);
            setTargetState(STATE_ERROR);
            // Runs the same error path as a player-reported failure, so error listeners hear about
            // a bad URI or data source too.
            errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Unable to open content: " + uri, e);
            setCurrentState(STATE_ERROR);
            setTargetState(STATE_ERROR);
            errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Used only for log text; an unknown code yields an empty string.
     */
    private static String stateToString(int state) {
        switch (state) {
            case STATE_ERROR:
                return "ERROR";
            case STATE_IDLE:
                return "IDLE";
            case STATE_PREPARING:
                return "PREPARING";
            case STATE_PREPARED:
                return "PREPARED";
            case STATE_PLAYING:
                return "PLAYING";
            case STATE_PAUSED:
                return "PAUSED";
            case STATE_PLAYBACK_COMPLETED:
                return "COMPLETED";
            default:
                return "";
        }
    }

    /**
     * Records the previous value before assigning, so each listener receives both the old and the
     * new state.
     */
    private void setCurrentState(int state) {
        Log.d(TAG, "set current state: " + stateToString(state));

        int before = currentState;
        currentState = state;
        if (!stateListeners.isEmpty()) {
            for (int i = stateListeners.size(); i-- > 0;) {
                stateListeners.get(i).onStateChanged(before, state);
            }
        }
    }

    private void setTargetState(int state) {
        Log.d(TAG, "set target state: " + stateToString(state));

        int before = targetState;
        targetState = state;
        if (!stateListeners.isEmpty()) {
            for (int i = stateListeners.size(); i-- > 0;) {
                stateListeners.get(i).onTargetStateChanged(before, state);
            }
        }
    }

    //---------------------------- MediaController.MediaPlayerControl --------------------------//

    /**
     * start playback
     */
    @Override
    public void start() {

        Log.d(TAG, "Playback.start()");

        // The target is set to PLAYING even when the player cannot start yet, so onPrepared or
        // setDisplaySurface starts it later. Clearing the saved seek here marks the pending seek
        // as consumed.
        if (isInPlayableState()) {
            mediaPlayer.start();
            savedSeekPosition = 0;
            setCurrentState(STATE_PLAYING);
        }
        setTargetState(STATE_PLAYING);
    }

    /**
     * pause 
     */
    @Override
    public void pause() {

        Log.d(TAG, "Playback.pause()");

        // The current state becomes PAUSED only if the player was actually playing; a paused
        // request made during preparation is recorded just as the target.
        if (isInPlayableState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setCurrentState(STATE_PAUSED);
            }
        }
        setTargetState(STATE_PAUSED);
    }
    
    @Override
    public int getDuration() {
        // Returns -1 when the player is not playable, and 0 is returned for the position in that
        // case.
        return isInPlayableState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlayableState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        // When the player is not playable, only the latest requested position is kept; an earlier
        // stored value is overwritten.
        if (isInPlayableState()) {
            mediaPlayer.seekTo(pos);
            Log.d(TAG, "seekTo " + pos);
        } else {
            savedSeekPosition = pos;
            Log.d(TAG, "try to seekTo " + pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlayableState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Returns 0 when there is no player, even if an old percentage is still stored.
        return null != mediaPlayer ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return pauseAllowed;
    }

    @Override
    public boolean canSeekBackward() {
        return seekBackAllowed;
    }

    @Override
    public boolean canSeekForward() {
        return seekForwardAllowed;
    }

    @Override
    public int getAudioSessionId() {
        // When no session exists yet, a temporary player is created only to obtain an id and is
        // released at once; prepare then assigns that id to the next real player.
        if (audioSessionId == 0) {
            MediaPlayer foo = new MediaPlayer();
            audioSessionId = foo.getAudioSessionId();
            foo.release();
        }
        return audioSessionId;
    }
}
