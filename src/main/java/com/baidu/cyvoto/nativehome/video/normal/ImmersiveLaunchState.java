/*
 * Shows the play button and routes taps while a video is paused or waiting. A tap on the root view
 * follows the video's schema when it has one, and otherwise opens the immersive activity. The
 * pause/resume button clears auto play, sets the presenter muted, starts the view and sets the
 * model's expected state to 3. Message 112 does the same start when the video is ready.
 * MigratedState enters this state for playback codes 3 and 4, and VideoGlobalState checks for it
 * before moving to CompletedState.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.cyvoto.nativehome.video.VideoModel;

public class ImmersiveLaunchState extends NormalState {

    @Override
    public void enter(Object context) {
        logEnter((NormalVideoPresenter) context);
    }

    @Override
    public void logEnter(final NormalVideoPresenter presenter) {
        super.logEnter(presenter);

        bindClickListeners(presenter);

        final NormalVideoView view = (NormalVideoView) presenter.getView();
        view.showPlayButton();

        view.getCurrentProgress();
    }

    private void bindClickListeners(final NormalVideoPresenter presenter) {
        if (!isVideoReady(presenter)) {
            return;
        }

        final NormalVideoView view = (NormalVideoView) presenter.getView();

        view.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is read when the tap happens, not when the listener is bound, and a
                // null video takes the immersive branch.
                final Video video = ((VideoModel)presenter.getModel()).getVideo();

                // 1.schema不为空,则按跳转逻辑走
                if(video != null && !TextUtils.isEmpty(video.schema)) {
                    presenter.handleVideoClick(video);
                } else {
                    // 2.schema为空,则进入沉浸式页面
                    presenter.startImmersiveActivity();
                }
            }
        });

        view.pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expected state 3 lets VideoGlobalState's surface listener resend message 112 if
                // a surface appears while the view is in state 4.
                presenter.setAutoPlay(false);
                presenter.setMuted(true);
                view.videoView.start();
                ((VideoModel) presenter.getModel()).setExpectedState(3);
            }
        });
    }

    @Override
    protected boolean handleMessage(NormalVideoPresenter presenter, Object message) {
        if (super.handleMessage(presenter, message)) {
            return true;
        } else if (message == null) {
            return false;
        } else if (message instanceof Message) {
            switch (((Message) message).what) {
                case 112:

                    // Returns true even when the video is not ready, in which case nothing is
                    // started.
                    if (isVideoReady(presenter)) {
                        ((NormalVideoView) presenter.getView()).videoView.start();
                        ((VideoModel) presenter.getModel()).setExpectedState(3);
                    }

                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "NormalPauseState";
    }
}
