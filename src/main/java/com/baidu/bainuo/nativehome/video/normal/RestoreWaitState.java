/*
 * Handles the wait after playback ends. Entry turns autoplay and sound on, sets expected state 5,
 * restores the info panel (animated unless disabled) and records the full duration as the played
 * position before logging it. Clicks on the card, or on the info panel when the video has no
 * schema, run onTipClicked. onTipClicked either returns to IdleState2 or, when the player state is
 * 5, replays from the start muted and picks the next state from the presenter's global code.
 * Message code 48 with arg2 1 moves to PlayingState only while muted.
 */
package com.baidu.bainuo.nativehome.video.normal;

import com.baidu.cyvoto.nativehome.video.normal.IdleState2;
import com.baidu.cyvoto.nativehome.video.normal.NormalPlayState;
import com.baidu.cyvoto.nativehome.video.normal.PlayingState;

import com.baidu.cyvoto.nativehome.video.normal.NormalState;
import com.baidu.cyvoto.nativehome.video.normal.NormalVideoPresenter;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.bainuo.nativehome.video.statistics.VideoStatisticsReporter;

public class RestoreWaitState extends NormalState {

    /**
     * Read once in logEnter, so setAnimateOnEnter must be called before the state is entered.
     */
    private boolean animateOnEnter = true;

    @Override
    public void enter(Object p) {
        logEnter((NormalVideoPresenter) p);
    }

    /**
     * Returns this so the call can be chained onto new RestoreWaitState().
     */
    public RestoreWaitState setAnimateOnEnter(boolean animateOnEnter) {
        this.animateOnEnter = animateOnEnter;
        return this;
    }

    @Override
    public void logEnter(final NormalVideoPresenter presenter) {
        super.logEnter(presenter);
        presenter.setAutoPlay(true);
        presenter.setMuted(false);
        ((VideoModel) presenter.getModel()).setExpectedState(5);
        VideoModel model = (VideoModel) presenter.getModel();
        final NormalVideoView view = (NormalVideoView) presenter.getView();
        view.showVideoInfo();
        if (animateOnEnter) {
            view.showInfoAnimated();
        }
        // The position is the model duration when positive, otherwise the player's duration. The
        // log call below passes that same value for both position and duration.
        model.setPosition(model.getDuration() > 0 ?
                model.getDuration() : view.videoView.getDuration());
        // Example: a model duration of 0 and a player duration of 30000 give position 30000, and
        // 30000 is logged for both values.
        VideoStatisticsReporter.getInstance().logPlayPosition(
                model.getVideo(),
                model.getDuration() > 0 ? model.getDuration() : view.videoView.getDuration(),
                model.getDuration() > 0 ? model.getDuration() : view.videoView.getDuration());

        bindClickListeners(presenter);
    }

    private void bindClickListeners(final NormalVideoPresenter presenter) {
        if (!isVideoReady(presenter)) {
            return;
        }
        final NormalVideoView view = (NormalVideoView) presenter.getView();
        // The video is captured when the listeners are bound, so the info panel click does not see
        // a later change to the model's video.
        final Video video = ((VideoModel) presenter.getModel()).getVideo();
        view.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipClicked(presenter);
            }
        });
        view.infoRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty schema makes the info panel behave like the card; otherwise the click
                // goes to handleVideoClick.
                if (TextUtils.isEmpty(video.schema)) {
                    onTipClicked(presenter);
                } else {
                    presenter.handleVideoClick(video);
                }
            }
        });
    }

    private void onTipClicked(final NormalVideoPresenter presenter) {
        presenter.setMuted(true);
        ((VideoModel) presenter.getModel()).setExpectedState(3);
        NormalVideoView view = ((NormalVideoView) presenter.getView());
        // Any player state other than 5 restarts through IdleState2; only state 5 replays in
        // place.
        if (view.videoView.getCurrentState() != 5) {
            presenter.stateMachine.changeState(new IdleState2());
        } else {
            ((NormalVideoView) presenter.getView()).hideInfoAnimated();
            // Replays from position 0 muted with autoplay off, after the info panel's hide
            // animation has been started.
            view.videoView.seekTo(0);
            presenter.setAutoPlay(false);
            presenter.setMuted(true);
            view.videoView.start();
            // The next state follows the presenter's global code: 3 goes to NormalPlayState, -1 to
            // ErrorState, any other value to PlayingState.
            int code = presenter.getGlobalStateCode();
            if (code == 3) {
                presenter.stateMachine.changeState(new NormalPlayState());
            } else if (code == -1) {
                presenter.stateMachine.changeState(new ErrorState());
            } else {
                presenter.stateMachine.changeState(new PlayingState());
            }
        }
    }

    @Override
    protected boolean handleMessage(NormalVideoPresenter presenter, Object msg) {
        // The base class sees the message first; only Message objects it leaves unhandled are
        // examined here.
        boolean handled = super.handleMessage(presenter, msg);
        if (handled) {
            // do nothing here.
        } else if (msg != null && msg instanceof Message) {
            Message message = (Message) msg;
            switch (message.what) {
                case 48:
                    handled = handleMessageAction(presenter, message.arg1, message.arg2);
                    break;
                default:
                    // do nothing
                    break;
            }
        }
        return handled;
    }

    private boolean handleMessageAction(NormalVideoPresenter presenter, int arg1, int arg2) {
        boolean handled = false;
        switch (arg2) {
            case 1:
                // arg2 1 is consumed whether or not it changes state; the switch to PlayingState
                // happens only while muted.
                if (presenter.isMuted()) {
                    presenter.stateMachine.changeState(new PlayingState());
                }
                handled = true;
                break;
            default:
                // do nothing
                break;
        }
        return handled;
    }

    @Override
    public String toString() {
        return "NormalCompletedState";
    }
}
