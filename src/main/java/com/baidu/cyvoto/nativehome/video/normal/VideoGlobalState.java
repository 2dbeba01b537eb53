/*
 * Connects the AnimatedVideoView to the presenter's state machine. Message 16 stores the presenter
 * and adds a playback listener and a surface listener to the view; message 32 removes both. The
 * playback listener records the newest state code and forwards each change as message 48.
 * handleStateChange turns that message into a posted switch to presenter.createState, unless the
 * current state claims play messages. When a surface becomes available, the surface listener may
 * resend message 112 or move to CompletedState; immersive events switch to MigratingState or hide
 * the view.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.CompletedState;
import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.baidu.cyvoto.common.fsm.State;
import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.cyvoto.nativehome.video.events.EventFormatter;
import com.baidu.cyvoto.nativehome.video.events.ExitImmersiveEvent;
import com.baidu.cyvoto.nativehome.video.events.ImmersiveEnterAnimStartEvent;
import com.baidu.cyvoto.nativehome.video.events.ImmersiveExitAnimStartEvent;
import com.baidu.cyvoto.nativehome.video.d.StateMachines;
import com.baidu.tuan.core.util.Log;

public class VideoGlobalState extends NormalState {

    /**
     * Holds the last currState seen by the playback listener and stays 0 until the first change
     * arrives.
     */
    private int globalStateCode = 0;

    /**
     * Set by attachListeners; both listeners skip their forwarding while it is null.
     */
    private NormalVideoPresenter presenter;

    private final AnimatedVideoView.PlaybackStateListener playbackStateListener = new
            AnimatedVideoView.PlaybackStateListener() {
                @Override
                public void onStateChanged(int prevState, int currState) {
                    // The state names are formatted only when isLoggable(3) passes.
                    if (Log.isLoggable(3)) {
                        Log.d("NormalState", "play state changed, prev: " + EventFormatter.stateName
                                (prevState) + ", curr: " + EventFormatter.stateName
                                (currState));
                    }

                    // The code is recorded before the presenter check, so it stays current even
                    // when no presenter is attached.
                    globalStateCode = currState;

                    if (presenter != null) {
                        // Forward the state change to the state machine as a message.
                        Message message = Message.obtain();
                        message.what = 48;
                        message.arg1 = prevState;
                        message.arg2 = currState;
                        // The message is handed to the machine on the listener's own thread;
                        // handleStateChange defers the actual switch to the main looper.
                        presenter.stateMachine.handleMessage(message);
                    }
                }
            };

    private AnimatedVideoView.SurfaceStateListener surfaceStateListener = new AnimatedVideoView.SurfaceStateListener() {
        @Override
        public void onSurfaceAvailable(Surface surface, int width, int height) {
            final NormalVideoPresenter presenter = VideoGlobalState.this.presenter;

            // Both branches need an attached presenter, a ready video and the view in state 4;
            // they differ in the model's expected state.
            if (presenter != null && isVideoReady(presenter)) {
                // Example: with the view in state 4 and expected state 3, which IdleState2 and
                // ImmersiveLaunchState set when they start playback, message 112 is posted so the
                // current state starts the video again.
                if (((NormalVideoView) presenter.getView()).videoView.getCurrentState() == 4
                        && ((VideoModel) presenter.getModel()).getExpectedState() == 3) {
                    // Posting to the main-looper handler runs the state machine on the UI thread,
                    // whatever thread delivered the surface callback.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.stateMachine.handleMessage(Message.obtain(null, 112));
                        }
                    });
                } else if (((NormalVideoView) presenter.getView()).videoView.getCurrentState() == 4
                        && StateMachines.isInState(presenter.stateMachine, ImmersiveLaunchState.class)
                        && ((VideoModel) presenter.getModel()).getExpectedState() == 4
                        && presenter.isPlaybackCompleted()) {

                    // Paused in the pause state after playback finished: move to the completed state.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reached only with expected state 4, ImmersiveLaunchState current and
                            // playback completed; the change is posted to the main looper like
                            // message 112 above.
                            presenter.stateMachine.changeState(new CompletedState());
                        }
                    });
                }
            }

        }

        @Override
        public void onSurfaceUpdated() {
            // Ignore
        }

        @Override
        public void onSurfaceDestroyed() {
            // Ignore
        }
    };

    /**
     * Bound to the main looper, so every runnable this class posts runs on the UI thread. The
     * listeners read it only when they run, after construction has set it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void enter(Object context) {
        logEnter((NormalVideoPresenter) context);
    }

    @Override
    public void exit(Object context) {
        onExit((NormalVideoPresenter) context);
    }

    @Override
    public void logEnter(NormalVideoPresenter presenter) {
        super.logEnter(presenter);
    }

    @Override
    public void onExit(NormalVideoPresenter presenter) {
        super.onExit(presenter);
    }

    /**
     * Returns the last code the playback listener recorded, or 0 if none has arrived yet.
     */
    public int getGlobalStateCode() {
        return globalStateCode;
    }

    @Override
    protected boolean handleMessage(NormalVideoPresenter presenter, Object message) {
        // Unlike the other states, this one reports a null message as handled.
        if (super.handleMessage(presenter, message)) {
            return true;
        } else if (message == null) {
            return true;
        } else {
            if (message instanceof ExitImmersiveEvent.ImmersiveData) {
                // The machine switches to MigratingState first and then receives the same data
                // again, so that state's handleMessage can start the transition. This branch and
                // the two hide branches still end by returning false.
                presenter.stateMachine.changeState(new MigratingState());
                presenter.stateMachine.handleMessage(message);
            } else if (message instanceof ImmersiveEnterAnimStartEvent.NoticeData) {
                ((NormalVideoView) presenter.getView()).hide();
            } else if (message instanceof ImmersiveExitAnimStartEvent.NoticeData) {
                ((NormalVideoView) presenter.getView()).hide();
            } else if (message instanceof Message) {
                final Message msg = (Message) message;
                switch (msg.what) {
                    case 48:
                        return handleStateChange(presenter, msg.arg1, msg.arg2);
                    // Message 16 attaches the listeners and message 32 detaches them.
                    case 16:
                        attachListeners(presenter);
                        onResumeMessage(presenter);
                        return true;
                    case 32:
                        detachListeners(presenter);
                        return true;
                    default:
                        break;
                }
            }
        }

        return false;
    }

    /**
     * Always returns true, so the change counts as handled even when no switch happens. The check
     * runs inside the posted runnable, so it sees whichever state is current when the main looper
     * reaches it. For example, while LoadingState is current the switch is skipped; a state that
     * does not claim play messages is replaced by presenter.createState(currState).
     */
    private boolean handleStateChange(final NormalVideoPresenter presenter, final int prevState, final int currState) {
        // Post so the transition happens after the current message is processed.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                State<NormalVideoPresenter> current = presenter.stateMachine.getCurrState();
                // A null current state, or one that is not a NormalState, is also replaced.
                if (current == null
                        || !(current instanceof NormalState)
                        || !((NormalState) current).getHandlesPlayMessage()) {
                    StateMachines.switchState(presenter.stateMachine, presenter.createState(currState));
                }
            }
        });
        return true;
    }

    private void attachListeners(NormalVideoPresenter presenter) {
        // Stores the presenter that both listeners read when they fire.
        this.presenter = presenter;
        final AnimatedVideoView animatedVideoView = ((NormalVideoView) presenter.getView()).videoView;

        animatedVideoView.addPlaybackStateListener(playbackStateListener);

        // While the listeners are attached, the view is told to keep playback when its surface is
        // destroyed; detachListeners sets this back to true.
        animatedVideoView.setReleasePlaybackOnSurfaceDestroy(false);
        animatedVideoView.addSurfaceStateListener(surfaceStateListener);
    }

    private void onResumeMessage(NormalVideoPresenter presenter) {
    }

    /**
     * Removes the same listener objects that attachListeners added, and restores release of
     * playback on surface destruction.
     */
    private void detachListeners(NormalVideoPresenter presenter) {
        final AnimatedVideoView animatedVideoView = ((NormalVideoView) presenter.getView()).videoView;

        animatedVideoView.removePlaybackStateListener(playbackStateListener);

        animatedVideoView.setReleasePlaybackOnSurfaceDestroy(true);
        animatedVideoView.removeSurfaceStateListener(surfaceStateListener);
    }

    @Override
    public String toString() {
        return "NormalGlobalState";
    }
}
