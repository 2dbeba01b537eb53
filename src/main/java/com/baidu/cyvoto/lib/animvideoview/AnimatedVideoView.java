/*
 * Plays video on a TextureView through one VideoPlayback player, which this view may share with or
 * hand to another AnimatedVideoView. The player draws only on the view it names as its view.
 * Surface callbacks give this view's Surface to the player, or take it away, only when the player
 * names this view, and player state changes reach this view's listeners under the same check.
 * Surface events go on to the surface listeners, and the MediaPlayerControl methods forward
 * straight to the player.
 */
package com.baidu.cyvoto.lib.animvideoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A video view on a TextureView, so that the picture can be moved, scaled and turned
 * ({@link VideoTransform}) while it plays. Its player ({@link VideoPlayback}) can be handed to
 * another view (transferPlayerTo / takeOverPlayer) and goes on playing on that view's surface.
 * States are VideoPlayback's: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
 * 5 completed.
 */
public class AnimatedVideoView extends TextureView implements MediaController.MediaPlayerControl,
        TextureView.SurfaceTextureListener {

    public interface PlaybackStateListener {
        void onStateChanged(int from, int to);
    }

    public interface SurfaceStateListener {
        void onSurfaceAvailable(Surface surface, int width, int height);

        void onSurfaceDestroyed();

        void onSurfaceUpdated();
    }

    /**
     * The player this view controls. After transferPlayerTo both views hold the same player, and
     * only the one set as its view draws it and forwards its states.
     */
    private VideoPlayback playback;
    /**
     * Made from the SurfaceTexture when it becomes available and released when it is destroyed, so
     * it is null in between; the player can be opened or taken over without a surface and given
     * one later.
     */
    private Surface surface;
    private boolean releasePlaybackOnSurfaceDestroy = true;
    private final VideoTransform videoTransform = new VideoTransform(this);
    private final List<PlaybackStateListener> stateListeners = new ArrayList<>();
    private final List<SurfaceStateListener> surfaceListeners = new ArrayList<>();

    private final VideoPlayback.PlaybackStateListener playbackListener = new VideoPlayback.PlaybackStateListener() {
        @Override
        public void onStateChanged(int from, int to) {
            // After a handover this listener may stay registered on a player that another view now
            // shows; the check keeps that view's states from reaching this view's listeners.
            if (playback != null && playback.getView() != AnimatedVideoView.this) {
                return;
            }
            // The loop runs backwards, so a listener that removes itself during the callback does
            // not make the loop skip or repeat one.
            for (int i = stateListeners.size(); i-- > 0; ) {
                stateListeners.get(i).onStateChanged(from, to);
            }
        }

        @Override
        public void onTargetStateChanged(int from, int to) {
        }
    };

    public AnimatedVideoView(Context context) {
        this(context, null);
    }

    public AnimatedVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
        // Each view starts with a player of its own; transferPlayerTo, called on another view,
        // replaces it.
        attachPlayback(new VideoPlayback());
        playback.init();
    }

    private void attachPlayback(VideoPlayback newPlayback) {
        playback = newPlayback;
        // The application context is passed, so a player that outlives this view after a handover
        // does not hold the view's context.
        playback.setContext(getContext().getApplicationContext());
        playback.setView(this);
        playback.addStateListener(playbackListener);
    }

    /** Hands this view's player, playing or not, to another view, which shows it on its surface. */
    public void transferPlayerTo(AnimatedVideoView other) {
        if (other == this) {
            return;
        }
        // The other view stops listening to its current player before it switches to this one.
        other.playback.removeStateListener(other.playbackListener);
        // attachPlayback points the player at the other view; takeOverPlayer then gives it that
        // view's surface if the view already has one.
        other.attachPlayback(playback);
        other.takeOverPlayer();
    }

    /** Makes this view the one its player draws on, using this view's surface when it has one. */
    public void takeOverPlayer() {
        playback.setView(this);
        playback.addStateListener(playbackListener);
        // Without a surface yet, onSurfaceTextureAvailable hands it over later, because the player
        // then names this view.
        if (surface != null) {
            playback.setDisplaySurface(surface);
        }
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // surface may still be null here; once the texture becomes available it is set on the
        // player.
        playback.open(uri, headers, surface);
        requestLayout();
        invalidate();
    }

    /** Drops the player's video; the view shows nothing until a new one is set. */
    public void reset() {
        // The player object is kept and re-initialised rather than replaced, so this view stays
        // attached to it.
        playback.release(true);
        playback.init();
    }

    public void stopPlayback() {
        playback.stopPlayback();
    }

    public float getVolume() {
        return playback.getVolume();
    }

    public void setVolume(float volume) {
        playback.setVolume(volume);
    }

    /** false: the player goes on while the surface is gone (another view takes it over). */
    public void setReleasePlaybackOnSurfaceDestroy(boolean release) {
        this.releasePlaybackOnSurfaceDestroy = release;
    }

    public boolean hasSurface() {
        return surface != null;
    }

    public int getCurrentState() {
        return playback.getCurrentState();
    }

    public int getVideoWidth() {
        return playback.getVideoWidth();
    }

    public int getVideoHeight() {
        return playback.getVideoHeight();
    }

    public VideoTransform getVideoTransform() {
        return videoTransform;
    }

    public void addPlaybackStateListener(PlaybackStateListener listener) {
        // Null and duplicate listeners are ignored, so each one is called once per event.
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removePlaybackStateListener(PlaybackStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addSurfaceStateListener(SurfaceStateListener listener) {
        if (listener != null && !surfaceListeners.contains(listener)) {
            surfaceListeners.add(listener);
        }
    }

    public void removeSurfaceStateListener(SurfaceStateListener listener) {
        surfaceListeners.remove(listener);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // A view whose player has gone to another view keeps its own Surface but does not give it
        // to that player.
        if (playback.getView() == this) {
            playback.setDisplaySurface(surface);
        }
        for (int i = surfaceListeners.size(); i-- > 0; ) {
            surfaceListeners.get(i).onSurfaceAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        // The matrix pivots on the view's centre, so it is rebuilt for the new size.
        videoTransform.apply();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Only the view the player draws on touches the player. By default the player is released;
        // with the flag off only its surfaces are cleared, so it can keep going for a view that
        // takes it over.
        if (playback.getView() == this) {
            if (releasePlaybackOnSurfaceDestroy) {
                playback.release(true);
            } else {
                playback.clearSurfaces();
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        for (int i = surfaceListeners.size(); i-- > 0; ) {
            surfaceListeners.get(i).onSurfaceDestroyed();
        }
        // Returning true tells TextureView to release the SurfaceTexture itself, after this view
        // has released its Surface.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        for (int i = surfaceListeners.size(); i-- > 0; ) {
            surfaceListeners.get(i).onSurfaceUpdated();
        }
    }

    @Override
    public void start() {
        playback.start();
    }

    @Override
    public void pause() {
        playback.pause();
    }

    @Override
    public int getDuration() {
        return playback.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return playback.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        playback.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return playback.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return playback.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return playback.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return playback.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return playback.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return playback.getAudioSessionId();
    }
}
