/*
 * Models the idle player. Entering binds controls and makes a tap on the back curtain start
 * playback. On a play state change message it moves to the loading state only when the player
 * reports preparing (code 1) after such a tap has set playRequested.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;
import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import android.os.Message;
import android.view.View;

/**
 * video is idle
 * transition to {@link ImmersiveLoadingState} when preparing starts after playback was requested
 *
 */
public class ImmersiveIdleState extends ImmersiveState {

    /**
     * Set only by a curtain tap, so a player that starts preparing without a tap does not leave
     * idle.
     */
    private boolean playRequested = false;

    @Override
    public void enter(Object data) {
        // enter expects the controller as its data and delegates all setup to applyState.
        ImmersiveVideoCtrl ctrl = (ImmersiveVideoCtrl) data;
        applyState(ctrl);
    }

    @Override
    public void applyState(final ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);
        ctrl.bindControls();
        final ImmersiveViews views = ctrl.getViewHolder();
        views.backCurtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback(ctrl);
                views.videoView.start();
            }
        });
    }

    private void startPlayback(ImmersiveVideoCtrl ctrl) {
        // The flag is set before start, so a preparing callback raised during start already sees
        // it.
        playRequested = true;
        ctrl.getViewHolder().videoView.start();
    }

    private boolean isPlayRequested() {
        return playRequested;
    }

    @Override
    protected boolean canHandleMessage(ImmersiveVideoCtrl ctrl, Object data) {
        if (super.canHandleMessage(ctrl, data)) {
            return true;
        }

        // Only android Message objects carry play state changes here; anything else returns false.
        if (data == null || !(data instanceof Message)) {
            return false;
        }

        Message msg = (Message) data;
        switch (msg.what) {
            case 48: // play state changed
                return handlePlayStateChange(ctrl, msg.arg1, msg.arg2);
        }

        return false;
    }

    @Override
    public boolean shouldSyncState() {
        return true;
    }

    private boolean handlePlayStateChange(ImmersiveVideoCtrl ctrl, int prevState, int newState) {
        switch (newState) {
            case 1: // preparing
                // Preparing without a prior tap is still consumed but keeps this state.
                if (isPlayRequested()) {
                    ctrl.stateMachine.changeState(new ImmersiveLoadingState());
                }
                return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "ImmersiveIdleState";
    }

}
