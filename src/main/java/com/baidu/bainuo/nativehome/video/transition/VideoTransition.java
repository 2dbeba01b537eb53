/*
 * Moves a playing video from one AnimatedVideoView to another and reports start, completion or
 * error through a TransitionCallback. start registers a surface listener on the target view. Once
 * the target has a surface, either at once or on onSurfaceAvailable, beginTransition calls
 * transferPlayerTo and reacts to the target's playback state, both immediately and through a state
 * listener. A drawn frame, the ready state or the error state each remove both listeners from the
 * target before calling back.
 */
package com.baidu.bainuo.nativehome.video.transition;

import android.view.Surface;

import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.nativehome.video.events.EventFormatter;
import com.baidu.tuan.core.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoTransition {
    /**
     * Set by whichever path begins the hand-off first. The compareAndSet in onSurfaceAvailable
     * stops a second beginTransition.
     */
    private final AtomicBoolean startedImmediately = new AtomicBoolean(false);
    /**
     * Once set, later playback state changes are ignored.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);


    private final AnimatedVideoView fromView;
    private final AnimatedVideoView toView;

    private final TransitionCallback callback;

    private final AnimatedVideoView.PlaybackStateListener stateListener = new AnimatedVideoView.PlaybackStateListener() {
        @Override
        public void onStateChanged(int prevState, int currState) {
            if (released.get()) {
                return;
            }
            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d("VideoTransition", "onStateChanged, prevState: "
                        + EventFormatter.stateName(prevState)
                        + ", currState: " + EventFormatter.stateName(currState));
            }
            switch (currState) {
                case 5:
                    seekToLastFrame();
                    break;
                case 4:
                    resyncPosition();
                    break;
                case 1:
                    onTransitionReady();
                    break;
                case -1:
                    onTransitionError();
                    break;
            }
        }
    };

    private final AnimatedVideoView.SurfaceStateListener drawListener = new AnimatedVideoView.SurfaceStateListener() {
        @Override
        public void onSurfaceAvailable(Surface surface, int width, int height) {
            // With a null fromView, the hand-off never begins.
            if (fromView != null && startedImmediately.compareAndSet(false, true)) {
                beginTransition(fromView, toView);
            }
        }

        @Override
        public void onSurfaceUpdated() {
            // Any surface update reported while this listener is registered ends the transition as
            // complete.
            VideoTransition.this.release();
            if (callback != null) {
                if (Log.isLoggable(android.util.Log.DEBUG)) {
                    Log.d("VideoTransition", "onTransitionComplete on draw frame");
                }
                callback.onTransitionComplete();
            }
        }

        @Override
        public void onSurfaceDestroyed() {
            // ignore
        }
    };


    public VideoTransition(AnimatedVideoView fromView, AnimatedVideoView toView, TransitionCallback callback) {
        this.fromView = fromView;
        this.toView = toView;
        this.callback = callback;
    }

    private void release() {
        released.set(true);
        // Only the target view's listeners are removed. Nothing was registered on fromView.
        toView.removeSurfaceStateListener(drawListener);
        toView.removePlaybackStateListener(stateListener);
    }

    private void onTransitionError() {
        VideoTransition.this.release();
        if (callback != null) {
            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d("VideoTransition", "onTransitionError");
            }
            callback.onTransitionError();
        }
    }

    private void seekToLastFrame() {
        int duration = toView.getDuration();
        // A negative duration falls back to the current position. The seek target is one below
        // that value, for example 10000 becomes 9999, and it is clamped so it never goes below 0.
        if (duration < 0) {
            duration = toView.getCurrentPosition();
        }
        toView.seekTo(Math.max(0, duration - 1));
    }

    private void resyncPosition() {
        int currPosition = toView.getCurrentPosition();
        // Seeks to the view's own current position.
        toView.seekTo(currPosition);
    }

    private void onTransitionReady() {
        VideoTransition.this.release();
        if (callback != null) {
            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d("VideoTransition", "onTransitionComplete on preparing");
            }
            callback.onTransitionComplete();
        }
    }

    public void start() {
        toView.addSurfaceStateListener(drawListener);
        // The surface listener is added before this check, so a surface that appears right
        // afterwards still starts the transition through onSurfaceAvailable.
        if (toView.hasSurface() && fromView != null) {
            startedImmediately.set(true);
            beginTransition(fromView, toView);
        }
    }

    private void beginTransition(final AnimatedVideoView fromView, final AnimatedVideoView toView) {
        if (callback != null) {
            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d("VideoTransition", "onTransitionStart");
            }
            callback.onTransitionStart();
        }
        // Registered before the transfer, so state changes caused by transferPlayerTo are
        // delivered.
        toView.addPlaybackStateListener(stateListener);

        fromView.transferPlayerTo(toView);

        // 转移后按当前状态立即处理一次，其余状态等待状态回调
        int state = toView.getCurrentState();
        // The state reached during the transfer is handled once here. Later states arrive through
        // stateListener, which switches on the same values.
        if (state == -1) {
            onTransitionError();
        } else if (state == 5) {
            seekToLastFrame();
        } else if (state == 4) {
            resyncPosition();
        } else if (state == 1) {
            onTransitionReady();
        }
    }
}
