/*
 * Handles the state after playback finishes. On entry it shows the play button and restarts the
 * video view, then waits for whichever comes first: the first surface frame update or a 300 ms
 * timer. Either one pauses the player and hands over to ImmersiveLaunchState. Both paths check
 * that the state machine is still in CompletedState, so only the first to run changes state.
 * onExit detaches the listener and cancels the pending timer. Message code 48 with arg2 3 is
 * consumed without further action.
 */
package com.baidu.bainuo.nativehome.video.normal;

import com.baidu.cyvoto.nativehome.video.normal.ImmersiveLaunchState;

import com.baidu.cyvoto.nativehome.video.normal.NormalState;
import com.baidu.cyvoto.nativehome.video.normal.NormalVideoPresenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.cyvoto.nativehome.video.d.StateMachines;

public class CompletedState extends NormalState {

    /**
     * Bound to the main looper so the delayed fallback runs on the UI thread, where the video view
     * and state machine are used.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept as a field so onExit can unregister the same listener instance that logEnter
     * registered.
     */
    private AnimatedVideoView.SurfaceStateListener frameListener;

    /**
     * Kept so onExit can cancel the fallback if the state is left before 300 ms pass.
     */
    private Runnable seekTask;

    @Override
    public void enter(Object p) {
        logEnter((NormalVideoPresenter) p);
    }

    @Override
    public void exit(Object p) {
        onExit((NormalVideoPresenter) p);
    }

    @Override
    public void logEnter(final NormalVideoPresenter presenter) {
        super.logEnter(presenter);
        frameListener = new AnimatedVideoView.SurfaceStateListener() {
            @Override
            public void onSurfaceAvailable(Surface surface, int width, int height) {
            }

            @Override
            public void onSurfaceUpdated() {
                // Surface updates can keep arriving after this state hands over, so this check
                // stops a second pause and transition once another state is active.
                if (StateMachines.isInState(presenter.stateMachine, CompletedState.class)) {
                    ((NormalVideoView) presenter.getView()).videoView.pause();
                    presenter.stateMachine.changeState(new ImmersiveLaunchState());
                }
            }

            @Override
            public void onSurfaceDestroyed() {
            }
        };
        ((NormalVideoView) presenter.getView()).videoView
                .addSurfaceStateListener(frameListener);
        // When isVideoReady is false nothing is bound, so the root and button keep whatever click
        // listeners they had before.
        bindClickListeners(presenter);
        ((NormalVideoView) presenter.getView()).showPlayButton();
        ((NormalVideoView) presenter.getView()).videoView.start();

        // Fallback when no frame update arrives: show the stored position paused.
        seekTask = new Runnable() {
            @Override
            public void run() {
                if (StateMachines.isInState(presenter.stateMachine, CompletedState.class)) {
                    ((NormalVideoView) presenter.getView()).videoView.seekTo(((VideoModel) presenter
                            .getModel()).getPosition());
                    ((NormalVideoView) presenter.getView()).videoView.pause();
                    presenter.stateMachine.changeState(new ImmersiveLaunchState());
                }
            }
        };
        // The fallback runs 300 ms after entry unless onExit removed it first. If a frame update
        // already changed state, the isInState check makes it a no-op.
        handler.postDelayed(seekTask, 300);
    }

    @Override
    public void onExit(NormalVideoPresenter presenter) {
        super.onExit(presenter);
        // Null when logEnter never ran for this instance, in which case removal is skipped.
        if (frameListener != null) {
            ((NormalVideoView) presenter.getView()).videoView
                    .removeSurfaceStateListener(frameListener);
        }
        if (seekTask != null) {
            handler.removeCallbacks(seekTask);
        }
    }

    private void bindClickListeners(final NormalVideoPresenter presenter) {
        if (!isVideoReady(presenter)) {
            return;
        }
        final NormalVideoView view = (NormalVideoView) presenter.getView();
        view.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Video video = ((VideoModel) presenter.getModel()).getVideo();
                // A non-empty schema routes the click to handleVideoClick; a null video or an
                // empty schema opens the immersive activity instead.
                if (video != null && !TextUtils.isEmpty(video.schema)) {
                    presenter.handleVideoClick(video);
                } else {
                    presenter.startImmersiveActivity();
                }
            }
        });
        view.pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Restarts playback muted with autoplay off and records expected state 3 in the
                // model; the state machine itself is not changed here.
                presenter.setAutoPlay(false);
                presenter.setMuted(true);
                view.videoView.start();
                ((VideoModel) presenter.getModel()).setExpectedState(3);
            }
        });
    }

    @Override
    protected boolean handleMessage(NormalVideoPresenter presenter, Object msg) {
        // The base class sees the message first; only messages it leaves unhandled are examined
        // here.
        boolean handled = super.handleMessage(presenter, msg);
        if (handled) {
            // do nothing here.
        } else if (msg != null && msg instanceof Message) {
            Message message = (Message) msg;
            switch (message.what) {
                case 48:
                    handled = handleMessageAction(presenter, message.arg1, message.arg2);
                    break;
                default:
                    // do nothing
                    break;
            }
        }
        return handled;
    }

    private boolean handleMessageAction(NormalVideoPresenter presenter, int arg1, int arg2) {
        boolean handled = false;
        // Only arg2 3 is reported as handled, with no other effect; arg1 is unused.
        switch (arg2) {
            case 3:
                handled = true;
                break;
            default:
                // do nothing
                break;
        }
        return handled;
    }

    @Override
    public String toString() {
        return "NormalDrawOneFrameState";
    }
}
