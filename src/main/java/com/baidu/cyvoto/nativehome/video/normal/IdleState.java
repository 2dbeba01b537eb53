/*
 * Prepares the video card on entry. It resets BrightnessSettings, sets the video view's volume to
 * that singleton's minimum value, shows the loading view and binds click handlers that set the
 * presenter muted and switch to a new IdleState2. When a video is present and the presenter
 * reports network type 1, entry moves straight on to an IdleState2 with auto start turned off;
 * otherwise the state waits for a click.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.cyvoto.nativehome.video.e.BrightnessSettings;

public class IdleState extends NormalState {

    @Override
    public void enter(Object context) {
        logEnter((NormalVideoPresenter) context);
    }

    @Override
    public void logEnter(NormalVideoPresenter presenter) {
        super.logEnter(presenter);

        BrightnessSettings.getInstance().reset();
        ((NormalVideoView) presenter.getView()).videoView.setVolume(BrightnessSettings.getInstance().getMinValue());

        // Claiming play messages makes VideoGlobalState skip its automatic state switch while this
        // state is current.
        this.setHandlesPlayMessage(true);
        final NormalVideoView normalVideoView = (NormalVideoView) presenter.getView();
        final VideoModel model = (VideoModel) presenter.getModel();
        normalVideoView.showLoading();

        bindClickListeners(presenter);

        // Needs both a video and network type 1; with either missing the card stays here until
        // tapped.
        if (model.getVideo() != null && presenter.getNetworkType() == 1) {
            presenter.stateMachine.changeState(new IdleState2().setAutoStart(false));
        }
    }

    private void bindClickListeners(final NormalVideoPresenter presenter) {
        // With no ready video, no listeners are set here, so whatever listeners the views already
        // hold stay in place.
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
                // A non-empty schema hands the tap to the presenter's video click handling; a null
                // or empty schema starts playback the same way a tap on the root view does.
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
        return "NormalIdleState";
    }
}
