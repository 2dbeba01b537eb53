/*
 * Runs after the return from immersive mode and moves straight on to another state. It sets the
 * video view's volume to BrightnessSettings' minimum and stops the OrientationMonitor singleton.
 * It then chooses the next step from the view's current playback state code. For example, code 3
 * clears the muted flag, turns auto play on, pauses the view and moves to ImmersiveLaunchState,
 * while code 2 only starts the view and stays here.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.ErrorState;
import com.baidu.bainuo.nativehome.video.normal.RestoreWaitState;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import com.baidu.bainuo.nativehome.video.orientation.OrientationMonitor;
import com.baidu.cyvoto.nativehome.video.e.BrightnessSettings;
import com.baidu.cyvoto.nativehome.video.d.StateMachines;

public class MigratedState extends NormalState {

    @Override
    public void enter(Object context) {
        logEnter((NormalVideoPresenter) context);
    }

    @Override
    public void logEnter(NormalVideoPresenter presenter) {
        super.logEnter(presenter);

        ((NormalVideoView) presenter.getView()).videoView.setVolume(BrightnessSettings.getInstance().getMinValue());

        // 停止重力感应
        OrientationMonitor.getInstance().stop();

        // Pick the next state from the video view's current playback state.
        switch (((NormalVideoView) presenter.getView()).videoView.getCurrentState()) {
            case 0:
                StateMachines.switchState(presenter.stateMachine, new IdleState());
                break;
            case 1:
                StateMachines.switchState(presenter.stateMachine, new PlayingState());
                break;
            case 2:
                ((NormalVideoView) presenter.getView()).videoView.start();
                break;
            case 3:
                // Codes 3 and 4 both end in ImmersiveLaunchState; only code 3 first changes the
                // presenter flags and pauses the view.
                presenter.setAutoPlay(true);
                presenter.setMuted(false);
                ((NormalVideoView) presenter.getView()).videoView.pause();
                StateMachines.switchState(presenter.stateMachine, new ImmersiveLaunchState());
                break;
            case 4:
                StateMachines.switchState(presenter.stateMachine, new ImmersiveLaunchState());
                break;
            case -1:
                StateMachines.switchState(presenter.stateMachine, new ErrorState());
                break;
            case 5:
                StateMachines.switchState(presenter.stateMachine, new RestoreWaitState());
                break;
            // Codes not listed above leave the machine in this state with no further action.
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "NormalMigratedState";
    }
}
