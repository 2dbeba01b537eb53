/*
 * Shows the loading view on entry and hides the tip on exit. While current, it consumes
 * playback-state message 48 by its new state: state 1 is taken with no action, state 2 starts the
 * video view, and any other state returns false. IdleState2 and MigratedState move into this
 * state.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import android.os.Message;

public class PlayingState extends NormalState {

    @Override
    public void enter(Object context) {
        logEnter((NormalVideoPresenter) context);
    }

    /**
     * exit is overridden so that onExit runs and hides the tip that IdleState2 shows on networks
     * other than 1 and 5.
     */
    @Override
    public void exit(Object context) {
        onExit((NormalVideoPresenter) context);
    }

    @Override
    public void logEnter(NormalVideoPresenter presenter) {
        super.logEnter(presenter);
        final NormalVideoView normalVideoView = (NormalVideoView) presenter.getView();
        normalVideoView.showLoading();
    }

    @Override
    public void onExit(NormalVideoPresenter presenter) {
        super.onExit(presenter);
        final NormalVideoView normalVideoView = (NormalVideoView) presenter.getView();
        normalVideoView.hideTip();
    }

    @Override
    protected boolean handleMessage(NormalVideoPresenter presenter, Object message) {
        if (super.handleMessage(presenter, message)) {
            return true;
        } else if (message == null) {
            return false;
        } else if (message instanceof Message) {
            final Message msg = (Message) message;
            switch (msg.what) {
                case 48:
                    return handleAction(presenter, msg.arg1, msg.arg2);
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Only newState is read; arg2 of message 48 arrives here as newState.
     */
    private boolean handleAction(NormalVideoPresenter presenter, int oldState, int newState) {
        switch (newState) {
            case 1:
                return true;
            case 2:
                ((NormalVideoView) presenter.getView()).videoView.start();
                return true;
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return "NormalLoadingState";
    }
}
