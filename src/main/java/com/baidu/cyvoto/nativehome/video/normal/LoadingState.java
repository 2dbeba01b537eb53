/*
 * Resets BrightnessSettings, sets the video view's volume to its minimum value, resets the view's
 * video, and binds taps that set the presenter muted and switch to a new IdleState2. When a video
 * is present and the network type is 1, entry switches to IdleState2 at once. Unlike IdleState,
 * this state resets the view instead of showing loading, and it leaves IdleState2's autoStart on.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.cyvoto.nativehome.video.e.BrightnessSettings;

public class LoadingState extends NormalState {

    @Override
    public void enter(Object context) {
        logEnter((NormalVideoPresenter) context);
    }

    @Override
    public void logEnter(NormalVideoPresenter presenter) {
        super.logEnter(presenter);

        BrightnessSettings.getInstance().reset();
        ((NormalVideoView) presenter.getView()).videoView.setVolume(BrightnessSettings.getInstance().getMinValue());

        // Claiming play messages keeps VideoGlobalState from replacing this state when
        // playback-state changes arrive.
        this.setHandlesPlayMessage(true);
        final NormalVideoView normalVideoView = (NormalVideoView) presenter.getView();
        final VideoModel model = (VideoModel) presenter.getModel();
        normalVideoView.resetVideo();

        bindClickListeners(presenter);

        // IdleState2 keeps its default autoStart of true here, so the info panel is hidden once
        // playback starts.
        if (model.getVideo() != null && presenter.getNetworkType() == 1) {
            presenter.stateMachine.changeState(new IdleState2());
        }
    }

    private void bindClickListeners(final NormalVideoPresenter presenter) {
        if (!isVideoReady(presenter)) {
            return;
        }

        final NormalVideoView view = (NormalVideoView) presenter.getView();
        final Video video = ((VideoModel) presenter.getModel()).getVideo();

        view.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setMuted(true);
                presenter.stateMachine.changeState(new IdleState2());
            }
        });

        view.infoRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty schema goes to the presenter's video click handling; a null or empty
                // one starts playback as a root tap does.
                if (!TextUtils.isEmpty(video.schema)) {
                    presenter.handleVideoClick(video);
                } else {
                    presenter.setMuted(true);
                    presenter.stateMachine.changeState(new IdleState2());
                }
            }
        });
    }

    @Override
    public String toString() {
        return "NormalInitialState";
    }
}
