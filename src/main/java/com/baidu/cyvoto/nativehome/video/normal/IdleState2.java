/*
 * Loads the current video into the view and starts it muted, then hands over to a playing state
 * chosen from the presenter's global state code. On entry it resets the video view, sets its URI
 * with a Cache-Control no-cache header and stores the URL in the model. If the presenter is
 * already muted, playback starts at once; otherwise taps on rootView or infoRoot start it. While
 * current, the state also starts playback on message 112 and, on playback-state message 48 with
 * new state 1, moves to PlayingState when muted.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.cyvoto.nativehome.video.VideoModel;

import java.util.HashMap;
import java.util.Map;

public class IdleState2 extends NormalState {

    /**
     * Defaults to true; IdleState passes false so the info panel is not hidden when playback
     * begins.
     */
    private boolean autoStart = true;

    /**
     * Returns this so the flag can be set inline where the state is built and passed to
     * changeState.
     */
    public IdleState2 setAutoStart(boolean auto) {
        autoStart = auto;
        return this;
    }

    @Override
    public void enter(Object context) {
        logEnter((NormalVideoPresenter) context);
    }

    @Override
    public void logEnter(NormalVideoPresenter presenter) {
        super.logEnter(presenter);

        final NormalVideoView normalVideoView = (NormalVideoView) presenter.getView();
        final Video video = ((VideoModel) presenter.getModel()).getVideo();

        // Runs before the URI is set; when the presenter is muted, this clears both click
        // listeners instead of binding them.
        bindClickListeners(presenter);

        if (video != null) {
            normalVideoView.videoView.reset();
            Map<String, String> header = new HashMap<>();
            header.put("Cache-Control", "no-cache");
            normalVideoView.videoView.setVideoURI(Uri.parse(video.videoUrl), header);

            ((VideoModel) presenter.getModel()).setUrl(video.videoUrl);
        }

        // The muted flag is what triggers playback here: the click handlers in IdleState and
        // LoadingState set it to true just before switching to this state.
        if (isMuted(presenter)) {
            startPlayback(presenter);
        }
    }

    /**
     * Sets muted to true, auto play to false and the model's expected state to 3 before calling
     * start. That expected state lets VideoGlobalState's surface listener resend message 112 if a
     * surface appears while the view is in state 4.
     */
    private void startPlayback(final NormalVideoPresenter presenter) {
        presenter.setMuted(true);
        presenter.setAutoPlay(false);
        ((VideoModel) presenter.getModel()).setExpectedState(3);

        final NormalVideoView normalVideoView = (NormalVideoView) presenter.getView();

        // With autoStart false, the info panel stays visible while the video starts.
        if (autoStart) {
            ((NormalVideoView) presenter.getView()).hideInfoAnimated();
        }
        normalVideoView.videoView.start();
        showTipIfMobile(presenter);

        // For example, code 3 leads to NormalPlayState and code 1 to PlayingState; any other code
        // leaves this state current.
        final int state = presenter.getGlobalStateCode();
        switch (state) {
            case 3:
                presenter.stateMachine.changeState(new NormalPlayState());
                break;
            case 1:
                presenter.stateMachine.changeState(new  PlayingState());
                break;
            default:
                break;
        }
    }

    private void showTipIfMobile(NormalVideoPresenter presenter) {
        int type = presenter.getNetworkType();
        // The tip is shown for every network type except 1 and 5.
        if(type != 1 && type != 5){
            ((NormalVideoView) presenter.getView()).showTip();
        }
    }

    private boolean isMuted(NormalVideoPresenter presenter) {
        return presenter.isMuted();
    }

    @Override
    protected boolean handleMessage(NormalVideoPresenter presenter, Object message) {
        // The base handler gets the first chance; only messages it leaves unhandled reach the
        // cases below.
        if (super.handleMessage(presenter, message)) {
            return true;
        } else if (message == null) {
            return false;
        } else if (message instanceof Message) {
            final Message msg = (Message) message;
            switch (msg.what) {
                // Message 48 carries the previous playback state in arg1 and the new one in arg2,
                // as VideoGlobalState fills them.
                case 48:
                    return handleMessageAction(presenter, msg.arg1, msg.arg2);
                // Message 112 starts playback through the same path a tap uses.
                case 112:
                    startPlayback(presenter);
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    private boolean handleMessageAction(NormalVideoPresenter presenter, int oldState, int newState) {
        // New state 1 moves to PlayingState only when muted but is consumed either way; new state
        // 0 is consumed with no action; any other state returns false.
        switch (newState) {
            case 1:
                if (isMuted(presenter)) {
                    presenter.stateMachine.changeState(new PlayingState());
                }
                return true;
            case 0:
                return true;
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return "NormalInitializedState";
    }

    private void bindClickListeners(final NormalVideoPresenter presenter) {
        if (!isVideoReady(presenter)) {
            return;
        }

        final NormalVideoView view = (NormalVideoView) presenter.getView();
        final Video video = ((VideoModel) presenter.getModel()).getVideo();

        // When muted, logEnter starts playback right after this call, so both listeners are
        // cleared rather than replaced.
        if (this.isMuted(presenter)) {
            view.rootView.setOnClickListener(null);
            view.infoRoot.setOnClickListener(null);
        } else {
            view.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPlayback(presenter);
                }
            });

            view.infoRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same schema rule as in IdleState: a non-empty schema goes to the presenter's
                    // video click handling, otherwise playback starts.
                    if (!TextUtils.isEmpty(video.schema)) {
                        presenter.handleVideoClick(video);
                    } else {
                        startPlayback(presenter);
                    }
                }
            });
        }
    }
}
