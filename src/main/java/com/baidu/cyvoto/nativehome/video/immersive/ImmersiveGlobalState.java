/*
 * Drives the shared message handling for the immersive video state machine: exit and launch
 * events, controller attach and detach, player state changes and rotation. Attaching a controller
 * registers a playback listener on its video view. Each player change is stored in playState and
 * fed back into that controller's state machine as a message with what 48. When that message
 * reaches this class, it posts a switch to the state that createState builds for the new code, to
 * run on the main thread. The last launch payload and play state stay readable through getters.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.nativehome.video.events.ExitImmersiveCompleteEvent;
import com.baidu.cyvoto.nativehome.video.events.LaunchImmersiveEvent;
import com.baidu.cyvoto.nativehome.video.events.EventFormatter;
import com.baidu.cyvoto.nativehome.video.d.StateMachines;
import com.baidu.tuan.core.util.Log;

/**
 * common handling of messages
 */
public class ImmersiveGlobalState extends ImmersiveState {

    /**
     * Last launch payload, kept so getPlaybackData still returns it after the preparing state has
     * consumed it.
     */
    private LaunchImmersiveEvent.PlaybackData playbackData;
    /**
     * Controller set by attachController; the listener routes player changes through it and does
     * nothing while it is null.
     */
    private ImmersiveVideoCtrl controller;
    /**
     * Latest player state code seen by the listener; 0 until the first callback.
     */
    private int playState = 0;
    private Handler uiHandler;

    public ImmersiveGlobalState() {
        // Bound to the main looper, so state switches posted from player callbacks run on the UI
        // thread.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected boolean canHandleMessage(final ImmersiveVideoCtrl ctrl, Object data) {
        // Superclass handling comes first; anything it accepts stops here.
        if (super.canHandleMessage(ctrl, data)) {
            return true;
        }

        // A null message counts as handled and goes no further.
        if (data == null) {
            return true;
        }

        if (data instanceof ExitImmersiveCompleteEvent.ImmersiveData) {
            ctrl.stateMachine.changeState(new ImmersiveDisabledState());
            return true;
        }
        if (data instanceof LaunchImmersiveEvent.PlaybackData) {
            // Stored before the switch so the payload outlives it, then re-sent so the new
            // preparing state gets it as its first message.
            playbackData = (LaunchImmersiveEvent.PlaybackData) data;
            ctrl.stateMachine.changeState(new ImmersivePreparingState());
            ctrl.stateMachine.handleMessage(playbackData);
        }

        // handle controller-specific messages
        if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
                case 16: // controller attached
                    attachController(ctrl);
                    return true;
                case 32: // controller detached
                    detachController(ctrl);
                    return true;
                case 48: // play state changed
                    // The switch is posted rather than made inline, so it runs after the current
                    // dispatch returns; a change from 1 to 3 builds the state for code 3 on the
                    // next main-loop pass.
                    return postStateChange(ctrl, msg.arg1, msg.arg2);
                case 64:
                    // Rotation is applied only when the active state opts in through
                    // shouldSyncState; the message is consumed either way.
                    ImmersiveState currentState = (ImmersiveState) ctrl.stateMachine.getCurrState();
                    if (currentState != null && currentState.shouldSyncState()) {
                        ctrl.updateRotation(msg.arg1);
                    }
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    @Override
    public boolean shouldSyncState() {
        // This state never takes rotation updates itself.
        return false;
    }

    private boolean postStateChange(final ImmersiveVideoCtrl ctrl, int prevState, final int newState) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the controller captured when the message arrived, not the stored field.
                StateMachines.switchState(ctrl.stateMachine, ctrl.createState(newState));
            }
        });
        return true;
    }

    /**
     * Added in attachController and removed in detachController; it turns player callbacks into
     * state machine messages.
     */
    private final AnimatedVideoView.PlaybackStateListener videoListener = new AnimatedVideoView.PlaybackStateListener() {
        @Override
        public void onStateChanged(int previous, int state) {
            if (Log.isLoggable(3)) {
                Log.d("ImmersiveState", "play state changed, prev: " + EventFormatter.stateName(previous) + ", curr: " + EventFormatter.stateName(state));
            }
            playState = state;
            if (controller == null) {
                return;
            }
            // arg1 carries the previous code and arg2 the new one, matching what the case 48
            // branch reads.
            Message message = Message.obtain();
            message.what = 48;
            message.arg1 = previous;
            message.arg2 = state;
            controller.stateMachine.handleMessage(message);
        }
    };

    private void attachController(ImmersiveVideoCtrl ctrl) {
        this.controller = ctrl;
        // From here on, every player state change reaches videoListener.
        ctrl.getViewHolder().videoView.addPlaybackStateListener(videoListener);
    }

    private void detachController(ImmersiveVideoCtrl ctrl) {
        ctrl.getViewHolder().videoView.removePlaybackStateListener(videoListener);
    }

    public LaunchImmersiveEvent.PlaybackData getPlaybackData() {
        return playbackData;
    }

    public int getPlayState() {
        return playState;
    }


    @Override
    public String toString() {
        return "ImmersiveGlobalState";
    }

}
