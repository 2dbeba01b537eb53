/*
 * Starts playback once the video model is ready. Entering loads the model's URL into the video
 * view with a no-cache header, marks the model as state 3, seeks to seekPosition when it is
 * positive and calls start. It then picks the next state from the controller's global state code:
 * play for 3, loading for 1, and otherwise it stays and waits. While waiting, a preparing report
 * (1) moves to loading and an idle report (0) is consumed without a change.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;
import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * video model is initialized
 * transition to {@link ImmersiveLoadingState} when playback loading
 *
 */
public class ImmersiveInitializedState extends ImmersiveState {

    /**
     * Resume offset in the player's seek units; zero or less means playback starts from the
     * beginning.
     */
    private int seekPosition;

    @Override
    public void enter(Object data) {
        ImmersiveVideoCtrl ctrl = (ImmersiveVideoCtrl) data;
        applyState(ctrl);
    }

    @Override
    public void applyState(ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);
        ImmersiveViews views = ctrl.getViewHolder();
        ImmersiveVideoModel model = ctrl.getModel();
        prepareVideo(ctrl);
        // An empty or null URL leaves the current source in place; reset runs before setVideoURI
        // so the new source replaces any old player state.
        if (!TextUtils.isEmpty(model.getVideoUrl())) {
            views.videoView.reset();
            Map<String, String> headers = new HashMap<String, String>();
            // Asks the server for a fresh response instead of a cached copy.
            headers.put("Cache-Control", "no-cache");
            views.videoView.setVideoURI(Uri.parse(model.getVideoUrl()), headers);
        }
        startPlaybackAndTransition(ctrl);
    }

    private void startPlaybackAndTransition(ImmersiveVideoCtrl ctrl) {
        ImmersiveViews views = ctrl.getViewHolder();
        ImmersiveVideoModel model = ctrl.getModel();
        // The model is marked as playing before start, so readers of the model see the requested
        // state.
        model.setStateCode(3);
        if (seekPosition > 0) {
            views.videoView.seekTo(this.seekPosition);
        }
        views.videoView.start();

        // Reads the state recorded by the global listener; any other value, such as 2, leaves this
        // state active until a message arrives.
        int playState = ctrl.getGlobalStateCode();
        if (playState == 3) { // playing
            ctrl.stateMachine.changeState(new ImmersivePlayState());
        } else if (playState == 1) { // preparing
            ctrl.stateMachine.changeState(new ImmersiveLoadingState());
        }
    }

    private void prepareVideo(ImmersiveVideoCtrl ctrl) {
        if (!hasVideo(ctrl)) {
            return;
        }

        ImmersiveViews views = ctrl.getViewHolder();
        ImmersiveVideoModel videoModel = ctrl.getModel();
    }

    @Override
    protected boolean canHandleMessage(ImmersiveVideoCtrl ctrl, Object data) {
        if (super.canHandleMessage(ctrl, data)) {
            return true;
        }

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
                ctrl.stateMachine.changeState(new ImmersiveLoadingState());
                return true;
            // Idle reports are consumed without a state change.
            case 0: // idle
                return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "ImmersiveInitializedState";
    }

}
