/*
 * Shows the end-of-playback screen. On entry it rebinds the controls, records state code 5, shows
 * the play controls, and reports progress as having reached the full duration. A tap on the play
 * button or the back curtain either re-initializes the video or restarts it; a restart then moves
 * to the state that matches the global play code. Besides what the base class accepts, it accepts
 * message 48 only when that message reports a new state of 1.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import android.os.Message;
import android.view.View;

import com.baidu.bainuo.nativehome.video.statistics.VideoStatisticsReporter;

public class ImmersiveCompletedState extends ImmersiveState {

    @Override
    public void enter(Object sender) {
        applyState((ImmersiveVideoCtrl) sender);
    }

    @Override
    public void applyState(final ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);
        ctrl.bindControls();
        // 5 is the code that createState maps back to ImmersiveCompletedState.
        ctrl.getModel().setStateCode(5);

        final ImmersiveViews views = ctrl.getViewHolder();
        views.showPlayControls();

        views.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlClick(ctrl);
            }
        });

        // The back curtain behaves exactly like the play button.
        views.backCurtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlClick(ctrl);
            }
        });

        ImmersiveVideoModel model = ctrl.getModel();
        // Position is set to the video view's full duration, and progress is reported with the
        // model duration as both the played amount and the total.
        model.setPosition(views.videoView.getDuration());
        VideoStatisticsReporter.getInstance().updatePlayProgress(model.getTimestamp(),model.getDuration(),model.getDuration());
    }

    private void onControlClick(ImmersiveVideoCtrl ctrl) {
        ImmersiveViews views = ctrl.getViewHolder();
        // Code 3, which createState maps to ImmersivePlayState, is stored before either branch
        // runs.
        ctrl.getModel().setStateCode(3);
        if (views.videoView.getCurrentState() != 5) {
            // 重新init
            ctrl.stateMachine.changeState(new ImmersiveInitializedState());
        } else {
            // 重新播放
            views.videoView.start();
            // 判断当前的global state
            int globalState = ctrl.getGlobalStateCode();
            // Global code 3 leads to the playing state and -1 to the error state. Any other code,
            // such as 0 or 1, leads to the loading state.
            if (globalState == 3) {
                // 如果当前是播放状态，切换到playing state
                ctrl.stateMachine.changeState(new ImmersivePlayState());
            } else if (globalState == -1) {
                // 如果当前是error状态，切换到error state
                ctrl.stateMachine.changeState(new ImmersiveErrorState());
            } else {
                // 其他状态，切换到播放waiting状态
                ctrl.stateMachine.changeState(new ImmersiveLoadingState());
            }
        }
    }

    @Override
    protected boolean canHandleMessage(ImmersiveVideoCtrl sender, Object message) {
        if (super.canHandleMessage(sender, message)) {
            return true;
        }
        if (message != null && message instanceof Message) {
            Message msg = (Message) message;
            switch (msg.what) {
                case 48:
                    // arg2 is passed as the new state and arg1 as the old one; isPlayComplete
                    // looks only at the new state.
                    return isPlayComplete(sender, msg.arg1, msg.arg2);
            }
        }
        return false;
    }

    @Override
    public boolean shouldSyncState() {
        return true;
    }

    private boolean isPlayComplete(ImmersiveVideoCtrl sender, int oldState, int newState) {
        switch (newState) {
            case 1:
                return true;
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return "ImmersiveCompletedState";
    }
}
