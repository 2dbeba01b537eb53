/*
 * Runs once the video view sits in the immersive view: it unbinds controls, shows the ad label
 * according to the model, and mirrors the player's current state into the machine. Paused (4) and
 * prepared (2) players are started in place. Completed, playing, preparing, error and idle each
 * switch to the matching state, and any other code keeps this state active.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import com.baidu.cyvoto.nativehome.video.d.StateMachines;

/**
 * video is onscreen
 *
 */
public class ImmersiveMigratedState extends ImmersiveState {


    @Override
    public void enter(Object data) {
        ImmersiveVideoCtrl ctrl = (ImmersiveVideoCtrl) data;
        applyState(ctrl);
    }

    @Override
    public void applyState(ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);

        ctrl.unbindControls();
        // Label visibility follows the model's isAd flag each time the state is applied.
        ctrl.getViewHolder().setAdLabelVisible(ctrl.getModel().isAd());

        // A player at 5 switches to the completed state; one at 4 just resumes and keeps this
        // state.
        switch (ctrl.getViewHolder().videoView.getCurrentState()) {
            case 4: // paused
                ctrl.getViewHolder().videoView.start();
                break;
            case 2: // prepared
                ctrl.getViewHolder().videoView.start();
                break;
            case 5: // completed
                StateMachines.switchState(ctrl.stateMachine, new ImmersiveCompletedState());
                break;
            case 3: // playing
                StateMachines.switchState(ctrl.stateMachine, new ImmersivePlayState());
                break;
            case 1: // preparing
                StateMachines.switchState(ctrl.stateMachine, new ImmersiveLoadingState());
                break;
            case -1: // error
                StateMachines.switchState(ctrl.stateMachine, new ImmersiveErrorState());
                break;
            case 0: // idle
                StateMachines.switchState(ctrl.stateMachine, new ImmersiveIdleState());
                break;
        }
    }

    @Override
    public boolean shouldSyncState() {
        // Never takes rotation updates.
        return false;
    }

    @Override
    public String toString() {
        return "ImmersiveMigratedState";
    }

}
