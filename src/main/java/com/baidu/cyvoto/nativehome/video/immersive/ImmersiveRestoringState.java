/*
 * Rebuilds playback after the immersive view is shown again, from the state code and position
 * saved in the model. Entering records both, listens for surface updates and shows loading.
 * restoreState then reloads the source when needed and starts or pauses the player, or switches to
 * the completed, error or initialized state. Later play state messages finish the work: on
 * prepared it seeks to the saved position and plays, or for a saved pause does a start then pause.
 * It then keeps re-pausing until a frame is drawn or a second has passed. Exiting hides loading
 * and removes the surface listener.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.nativehome.video.events.EventFormatter;
import com.baidu.cyvoto.nativehome.video.d.StateMachines;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * transition state
 * <p/>
 * restore the saved playback state and position
 *
 */
public class ImmersiveRestoringState extends ImmersiveState {

    /**
     * Position from the model, applied again once the player reports prepared.
     */
    private int savedPosition;
    /**
     * State code taken from getPlaybackTime; a value of 4 selects the paused handling in
     * handlePlayStateChange.
     */
    private int savedState;
    /**
     * Set by a surface update; once true, a paused restore stops restarting the player.
     */
    private boolean firstFrameShown = false;
    /**
     * elapsedRealtime of the first paused restart; -1 until then.
     */
    private long startTime = -1;

    @Override
    public void enter(Object data) {
        ImmersiveVideoCtrl ctrl = (ImmersiveVideoCtrl) data;
        applyState(ctrl);
    }

    @Override
    public void exit(Object data) {
        ImmersiveVideoCtrl ctrl = (ImmersiveVideoCtrl) data;
        leaveState(ctrl);
    }


    ImmersiveRestoringState() {
    }

    @Override
    public void applyState(ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);
        // Captured before restoreState, which may overwrite savedState.
        this.savedState = ctrl.getModel().getPlaybackTime();
        this.savedPosition = ctrl.getModel().getPosition();
        // Added before the restore so a frame drawn during it is noticed; removed in leaveState.
        ctrl.getViewHolder().videoView.addSurfaceStateListener(surfaceCallback);
        ctrl.getViewHolder().showLoading();
        restoreState(ctrl);
    }

    private void restoreState(ImmersiveVideoCtrl ctrl) {
        ImmersiveViews views = ctrl.getViewHolder();
        AnimatedVideoView videoView = views.videoView;
        ImmersiveVideoModel videoModel = ctrl.getModel();
        // The network override below changes both this local copy and the field, which drives the
        // prepared and paused handling.
        int savedState = videoModel.getPlaybackTime();

        // resume as paused with the traffic tip unless on network type 1 or 5
        if (savedState == 3
                && ctrl.getNetworkType() != 1
                && ctrl.getNetworkType() != 5) {
            // A saved 3 on network type 2 becomes 4, so the video comes back paused with the
            // traffic tip.
            videoModel.setStateCode(4);
            ctrl.getViewHolder().showTrafficsTip();
            savedState = 4;
            this.savedState = 4;
        }

        // Player state before any reload; 0 means the player has no source.
        int videoState = videoView.getCurrentState();

        if (Log.isLoggable(3)) {
            Log.d("ImmersiveState", "restoring state to " + EventFormatter.stateName(savedState) + ", " + ctrl.getModel().getPosition());
        }

        // Reloads only when the saved state needs a source and the player is idle; a player in any
        // other state keeps its current source.
        if ((savedState == 3 || savedState == 4) && videoState == 0) {
            videoView.reset();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Cache-Control", "no-cache");
            views.videoView.setVideoURI(Uri.parse(videoModel.getVideoUrl()), headers);
        }

        if (savedState == 3) { // playing
            views.showPausedNoPlayButton();
            // Seeks to the model position before start so playback resumes where it stopped.
            videoView.seekTo(videoModel.getPosition());
            videoView.start();

        } else if (savedState == 4) { // paused
            views.showPausedNoPlayButton();
            videoView.seekTo(videoModel.getPosition());
            // Seeks then pauses, so the player holds at the saved point.
            videoView.pause();

        } else if (savedState == 5) { // completed
            // A completed video seeks to its duration so it shows the end.
            videoView.seekTo(videoModel.getDuration());
            StateMachines.switchState(ctrl.stateMachine, new ImmersiveCompletedState());
        } else if (savedState == -1) { // error
            StateMachines.switchState(ctrl.stateMachine, new ImmersiveErrorState());
        } else {
            // Any other code, such as 0 or 2, starts over through the initialized state.
            StateMachines.switchState(ctrl.stateMachine, new ImmersiveInitializedState());
        }
    }

    @Override
    public void leaveState(ImmersiveVideoCtrl ctrl) {
        super.leaveState(ctrl);
        // Undoes the loading indicator and listener set up in applyState.
        ctrl.getViewHolder().hideLoading();
        ctrl.getViewHolder().videoView.removeSurfaceStateListener(surfaceCallback);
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
        return false;
    }

    private boolean handlePlayStateChange(ImmersiveVideoCtrl ctrl, int prevState, int newState) {
        switch (newState) {
            case 1: // preparing
                ctrl.getViewHolder().showLoading();
                break;
            case 2: // prepared
                ctrl.getViewHolder().hideLoading();

                // Seeks before starting, because the seek in restoreState may run before the
                // source is prepared.
                ctrl.getViewHolder().videoView.seekTo(savedPosition);
                Log.d("ImmersiveState", "on prepared " + EventFormatter.stateName(savedState));
                if (savedState == 4) {
                    // Start then pause lets the player render a frame while staying paused.
                    ctrl.getViewHolder().videoView.start();
                    ctrl.getViewHolder().videoView.pause();
                } else {
                    ctrl.getViewHolder().videoView.start();
                }
                break;
            case 3: // playing
                // When the saved state is not paused, playing returns false for other handling; a
                // saved pause is paused again.
                if (savedState != 4) {
                    return false;
                }
                ctrl.getViewHolder().videoView.pause();
                break;
            case 4: // paused
                if (savedState != 4) {
                    // A pause while the saved state was playing is undone by starting again.
                    ctrl.getViewHolder().videoView.start();
                } else {
                    // With startTime 1000 ms, a report at 2100 ms is 1100 ms later and gives up
                    // with false; one at 1800 ms restarts and pauses again.
                    if (firstFrameShown || (startTime > 0 && (SystemClock.elapsedRealtime() - startTime > 1000))) {
                        return false;
                    }
                    // Only the first paused restart records the start time.
                    if (startTime <= 0) {
                        startTime = SystemClock.elapsedRealtime();
                    }
                    ctrl.getViewHolder().videoView.start();
                    ctrl.getViewHolder().videoView.pause();
                }
                break;
            case 0: // idle
                break;
            default:
                return false;
        }
        // Each case that breaks out of the switch counts as handled.
        return true;
    }

    @Override
    public String toString() {
        return "ImmersiveRestoringState";
    }

    /**
     * Only onSurfaceUpdated acts; it marks that a frame has been drawn.
     */
    private AnimatedVideoView.SurfaceStateListener surfaceCallback = new AnimatedVideoView.SurfaceStateListener() {
        @Override
        public void onSurfaceAvailable(Surface surface, int width, int height) {
        }

        @Override
        public void onSurfaceUpdated() {
            firstFrameShown = true;
        }

        @Override
        public void onSurfaceDestroyed() {
        }
    };

}
