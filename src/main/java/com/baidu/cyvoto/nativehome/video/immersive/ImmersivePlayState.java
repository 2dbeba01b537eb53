/*
 * While playing, binds controls, shows the pause controls and shows the idle overlay only when a
 * finish is pending. The play button and back curtain pause the video and set the model state to
 * 4. A ProgressTicker on the main looper copies the playback position into the model every 60 ms
 * until the player leaves state 3 or the controller is collected, and leaveState removes it.
 * Messages 96 and 80 hide and show the idle overlay, and 144 pauses with a traffic tip when the
 * network leaves type 1 or 5.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * video is playing
 *
 */
public class ImmersivePlayState extends ImmersiveState {

    private Handler uiHandler;
    /**
     * Ticker from the latest applyState, kept so leaveState can remove its pending posts.
     */
    private ProgressTicker progressTicker;

    public ImmersivePlayState() {
        uiHandler = new Handler(Looper.getMainLooper());
    }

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

    @Override
    public void applyState(final ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);
        ctrl.bindControls();

        final ImmersiveViews views = ctrl.getViewHolder();
        views.showPausedControls();

        if (ctrl.isFinishPending()) {
            views.showIdle();
        } else {
            views.hideIdle();
        }

        progressTicker = new ProgressTicker(ctrl);
        // The first tick runs on the next main-loop pass, and each tick schedules the next.
        uiHandler.post(progressTicker);

        views.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.videoView.pause();
                // Sets 4 alongside the pause so the model matches the player.
                ctrl.getModel().setStateCode(4);
            }
        });
        views.backCurtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.videoView.pause();
                ctrl.getModel().setStateCode(4);
            }
        });
    }

    @Override
    protected boolean canHandleMessage(final ImmersiveVideoCtrl ctrl, Object data) {
        if (super.canHandleMessage(ctrl, data)) {
            return true;
        }

        if (data == null) {
            return false;
        }

        if (data instanceof Message) {
            Message msg = (Message) data;
            // Every branch still returns false, so these messages carry on to other handling after
            // this state reacts.
            if (msg.what == 96) {
                ctrl.getViewHolder().hideIdle();
            } else if (msg.what == 80) {
                ctrl.getViewHolder().showIdle();
            } else if (msg.what == 144) {
                // network type changed from type 1 or 5 to another one
                if (msg.arg1 == 1 || msg.arg1 == 5) {
                    // For example arg1 1 and arg2 0 pauses with the tip, while arg1 1 and arg2 5
                    // keeps playing.
                    if (msg.arg2 != 1
                            && msg.arg2 != 5) {
                        ctrl.getViewHolder().showTrafficsTip();
                        ctrl.getViewHolder().videoView.pause();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void leaveState(ImmersiveVideoCtrl ctrl) {
        super.leaveState(ctrl);
        if (progressTicker != null) {
            // Removes the pending tick, so progress updates stop with the state.
            uiHandler.removeCallbacks(progressTicker);
        }
    }

    @Override
    public boolean shouldSyncState() {
        return true;
    }

    private final class ProgressTicker implements Runnable {

        /**
         * Weak reference so a queued tick does not keep the controller alive.
         */
        private final WeakReference<ImmersiveVideoCtrl> controllerRef;

        public ProgressTicker(ImmersiveVideoCtrl ctrl) {
            this.controllerRef = new WeakReference<ImmersiveVideoCtrl>(ctrl);
        }

        @Override
        public void run() {
            ImmersiveVideoCtrl ctrl = controllerRef.get();
            if (ctrl == null) {
                return;
            }

            ImmersiveViews views = ctrl.getViewHolder();
            ImmersiveVideoModel model = ctrl.getModel();

            // verify video state
            if (views == null || model == null || views.videoView.getCurrentState() != 3) {
                // Returning without reposting ends the loop; only a new applyState starts another
                // ticker.
                return;
            }

            // update progress
            model.setPosition(views.getPlaybackPosition());
            // A 60 ms delay gives about 16 position updates a second.
            uiHandler.postDelayed(this, 60);
        }
    }

    @Override
    public String toString() {
        return "ImmersivePlayState";
    }

}
