/*
 * Shows a loading indicator while the player prepares. Entering binds controls and shows the
 * indicator; exiting hides it. When the player reports prepared (code 2) it calls start, and it
 * never switches state by itself.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import android.os.Message;

/**
 * video is loading
 */
public class ImmersiveLoadingState extends ImmersiveState {

    @Override
    public void enter(Object data) {
        ImmersiveVideoCtrl ctrl = (ImmersiveVideoCtrl) data;
        applyState(ctrl);
    }

    @Override
    public void exit(Object data) {
        ImmersiveVideoCtrl ctrl = (ImmersiveVideoCtrl) data;
        // Paired with enter, so the indicator is hidden whenever this state is left.
        leaveState(ctrl);
    }

    @Override
    public void applyState(ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);
        ctrl.bindControls();
        ctrl.getViewHolder().showLoading();
    }

    @Override
    public void leaveState(ImmersiveVideoCtrl ctrl) {
        super.leaveState(ctrl);
        ctrl.getViewHolder().hideLoading();
    }

    @Override
    protected boolean canHandleMessage(ImmersiveVideoCtrl ctrl, Object data) {
        if (super.canHandleMessage(ctrl, data)) {
            return true;
        }

        if (data == null || !(data instanceof Message)) {
            // Non-Message data returns false.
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
            case 2: // prepared
                // Prepared starts playback; other codes return false and are left to other
                // handling.
                ctrl.getViewHolder().videoView.start();
                return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "ImmersiveLoadingState";
    }

}
