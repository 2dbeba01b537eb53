/*
 * First step when immersive mode launches. Entering sets the video volume to the
 * BrightnessSettings maximum and unbinds controls. When the launch payload arrives it places the
 * immersive view at the payload's x, y, w and h. It then switches to the migrating state and
 * re-sends the payload so that state starts the transition.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import com.baidu.cyvoto.nativehome.video.events.LaunchImmersiveEvent;
import com.baidu.cyvoto.nativehome.video.e.BrightnessSettings;

/**
 * transition state:
 * transition player view to new location
 * <p/>
 * transition to {@link ImmersiveMigratingState} when playback data arrives
 *
 */
public class ImmersivePreparingState extends ImmersiveState {

    @Override
    public void enter(Object data) {
        ImmersiveVideoCtrl ctrl = (ImmersiveVideoCtrl) data;
        applyState(ctrl);
    }

    ImmersivePreparingState() {
        // Messages are enabled so the payload sent right after the switch into this state is
        // received.
        setMessageEnabled(true);
    }

    @Override
    public void applyState(ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);

        BrightnessSettings settings = BrightnessSettings.getInstance();
        ctrl.getViewHolder().videoView.setVolume(settings.getMaxValue());

        ctrl.unbindControls();
    }

    @Override
    protected boolean canHandleMessage(ImmersiveVideoCtrl ctrl, Object data) {
        if (super.canHandleMessage(ctrl, data)) {
            return true;
        }

        // Any data other than a launch payload, including Message objects, returns false.
        if (data == null || !(data instanceof LaunchImmersiveEvent.PlaybackData)) {
            return false;
        }

        LaunchImmersiveEvent.PlaybackData playbackData = (LaunchImmersiveEvent.PlaybackData) data;
        ctrl.getViewHolder().showAt(playbackData.x, playbackData.y, playbackData.w, playbackData.h);
        // The switch comes before the re-send, so the payload reaches the migrating state rather
        // than this one.
        ctrl.stateMachine.changeState(new ImmersiveMigratingState());
        ctrl.stateMachine.handleMessage(data);

        return true;
    }

    @Override
    public boolean shouldSyncState() {
        return false;
    }

    @Override
    public String toString() {
        return "ImmersivePreparingState";
    }

}
