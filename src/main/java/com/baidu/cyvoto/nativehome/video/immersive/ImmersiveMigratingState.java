/*
 * Moves the existing video view into the immersive view. The state is built with messages enabled,
 * unbinds controls on entry and waits for the launch payload. When the payload arrives it runs a
 * VideoTransition from the payload's video view to the immersive video view. The completion and
 * error callbacks both switch to the animated show state, so the machine moves on whether or not
 * the animation succeeded.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.nativehome.video.events.LaunchImmersiveEvent;
import com.baidu.bainuo.nativehome.video.transition.TransitionCallback;
import com.baidu.bainuo.nativehome.video.transition.VideoTransition;

/**
 * transition state: video view is migrating to the immersive view
 * <p/>
 * transition to {@link ImmersiveAnimShowState} after the transition ends
 *
 */
public class ImmersiveMigratingState extends ImmersiveState {

    @Override
    public void enter(Object data) {
        ImmersiveVideoCtrl ctrl = (ImmersiveVideoCtrl) data;
        applyState(ctrl);
    }

    ImmersiveMigratingState() {
        // Messages are enabled at construction so the payload re-sent right after the switch into
        // this state is not dropped.
        setMessageEnabled(true);
    }

    @Override
    public void applyState(ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);
        ctrl.unbindControls();
    }

    @Override
    protected boolean canHandleMessage(ImmersiveVideoCtrl ctrl, Object data) {
        if (super.canHandleMessage(ctrl, data)) {
            return true;
        }

        if (data == null) {
            return false;
        }

        // Only a launch payload starts the migration; any other data returns false.
        if (data instanceof LaunchImmersiveEvent.PlaybackData) {
            startMigration(ctrl, (LaunchImmersiveEvent.PlaybackData) data);
            return true;
        }

        return false;
    }

    @Override
    public boolean shouldSyncState() {
        return false;
    }

    private void startMigration(final ImmersiveVideoCtrl ctrl, LaunchImmersiveEvent.PlaybackData playbackData) {
        ImmersiveViews views = ctrl.getViewHolder();
        AnimatedVideoView destination = views.videoView;
        // The callback captures ctrl, so the later state switch reaches the same machine once the
        // animation ends.
        VideoTransition transition = new VideoTransition(playbackData.videoView, destination, new TransitionCallback() {
            @Override
            public void onTransitionStart() {
            }

            @Override
            public void onTransitionComplete() {
                ctrl.stateMachine.changeState(new ImmersiveAnimShowState());
            }

            @Override
            public void onTransitionError() {
                // A failed transition still moves on, so the machine does not stay in this state.
                ctrl.stateMachine.changeState(new ImmersiveAnimShowState());
            }
        });
        // Starts the animation; the state switch happens later, from a callback.
        transition.start();
    }

    @Override
    public String toString() {
        return "ImmersiveMigratingState";
    }

}
