/*
 * Shows the failure UI when playback fails: entry resets the video view and sets the model's
 * expected state to -1. A click on the failure background retries by muting, setting expected
 * state 3 and switching to IdleState2.
 */
package com.baidu.bainuo.nativehome.video.normal;

import com.baidu.cyvoto.nativehome.video.normal.IdleState2;

import com.baidu.cyvoto.nativehome.video.normal.NormalState;
import com.baidu.cyvoto.nativehome.video.normal.NormalVideoPresenter;

import android.view.View;

import com.baidu.cyvoto.nativehome.video.VideoModel;

public class ErrorState extends NormalState {
    @Override
    public void enter(Object p) {
        logEnter((NormalVideoPresenter) p);
    }

    public ErrorState() {
        // Set at construction so the flag already applies when the state machine enters this
        // state.
        setHandlesPlayMessage(true);
    }

    @Override
    public void logEnter(final NormalVideoPresenter presenter) {
        super.logEnter(presenter);
        ((NormalVideoView) presenter.getView()).showFailure();
        ((NormalVideoView) presenter.getView()).videoView.reset();
        ((VideoModel) presenter.getModel()).setExpectedState(-1);
        bindRetryClick(presenter);
    }

    private void bindRetryClick(final NormalVideoPresenter presenter) {
        // When isVideoReady is false no retry listener is attached, so the failure background
        // keeps any earlier click listener.
        if (!isVideoReady(presenter)) {
            return;
        }
        ((NormalVideoView) presenter.getView()).failBackground.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setMuted(true);
                ((VideoModel) presenter.getModel()).setExpectedState(3);
                IdleState2 state = new IdleState2();
                presenter.stateMachine.changeState(state);
            }
        });
    }

    @Override
    public String toString() {
        return "NormalErrorState";
    }
}
