/*
 * Shows the normal video view and waits for the data from an immersive exit, then animates
 * playback back into this view. handleMessage passes ExitImmersiveEvent.ImmersiveData to
 * runTransition, which runs a VideoTransition from the data's video view to this view's
 * AnimatedVideoView. When the transition completes or fails, the machine moves to MigratedState.
 * The state claims play messages, so VideoGlobalState does not switch away while the animation
 * runs.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.video.events.ExitImmersiveCompleteEvent;
import com.baidu.cyvoto.nativehome.video.events.ExitImmersiveEvent;
import com.baidu.bainuo.nativehome.video.transition.TransitionCallback;
import com.baidu.bainuo.nativehome.video.transition.VideoTransition;

public class MigratingState extends NormalState {

    @Override
    public void enter(Object context) {
        logEnter((NormalVideoPresenter) context);
    }

    /**
     * The flag is set in the constructor, so it is already in place when VideoGlobalState switches
     * to this state and resends the exit data.
     */
    MigratingState() {
        this.setHandlesPlayMessage(true);
    }

    @Override
    public void logEnter(NormalVideoPresenter presenter) {
        super.logEnter(presenter);
        final NormalVideoView videoView = (NormalVideoView) presenter.getView();
        videoView.show();
    }

    @Override
    protected boolean handleMessage(final NormalVideoPresenter presenter, Object message) {
        if (super.handleMessage(presenter, message)) {
            return true;
        } else if (message == null) {
            return false;
        } else if (message instanceof ExitImmersiveEvent.ImmersiveData) {
            // VideoGlobalState switches to this state and then sends the same data again; this
            // branch consumes it and starts the animation.
            runTransition(presenter, (ExitImmersiveEvent.ImmersiveData) message);
            return true;
        } else {
            return false;
        }
    }

    private void runTransition(final NormalVideoPresenter presenter, ExitImmersiveEvent.ImmersiveData data) {
        AnimatedVideoView target = ((NormalVideoView) presenter.getView()).videoView;
        (new VideoTransition(data.videoView, target, new TransitionCallback() {
            @Override
            public void onTransitionStart() {
                // Nothing
            }

            @Override
            public void onTransitionComplete() {
                // Only the completion path posts the completion event through Messenger; the error
                // path skips it but still moves to MigratedState.
                Messenger.post(new ExitImmersiveCompleteEvent(new ExitImmersiveCompleteEvent.ImmersiveData()));

                presenter.stateMachine.changeState(new MigratedState());
            }

            @Override
            public void onTransitionError() {
                presenter.stateMachine.changeState(new MigratedState());
            }
        })).start();
    }

    @Override
    public String toString() {
        return "NormalMigratingState";
    }
}
