/*
 * Failure screen. Entering it binds the back and sound controls, shows the failure view and
 * records state code -1. A tap on the failure background retries from ImmersiveInitializedState.
 * Leaving the state shows the video view again.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import android.view.View;

public class ImmersiveErrorState extends ImmersiveState {
    @Override
    public void enter(Object sender) {
        applyState((ImmersiveVideoCtrl) sender);
    }

    @Override
    public void exit(Object sender) {
        leaveState((ImmersiveVideoCtrl) sender);
    }

    @Override
    public void applyState(final ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);

        ctrl.bindControls();

        ImmersiveViews views = ctrl.getViewHolder();
        views.showFailure();
        ctrl.getModel().setStateCode(-1);
        views.failBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records code 3, which createState maps to ImmersivePlayState, before
                // re-initializing.
                ctrl.getModel().setStateCode(3);
                ctrl.stateMachine.changeState(new ImmersiveInitializedState());
            }
        });
    }

    @Override
    public void leaveState(ImmersiveVideoCtrl ctrl) {
        // Called from exit() to switch the views back to the video after the failure view.
        super.leaveState(ctrl);
        ImmersiveViews views = ctrl.getViewHolder();
        views.showVideo();
    }

    @Override
    public boolean shouldSyncState() {
        return true;
    }

    @Override
    public String toString() {
        return "ImmersiveErrorState";
    }
}
