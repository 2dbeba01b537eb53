/*
 * Drives the inline player while it plays. On entry it wires the click handlers, shows the pause
 * button, records the duration and starts a main-thread loop that copies the playback position
 * into the model every 60 ms. Taps and messages 128 and 144 pause the player and set the model's
 * expected state to 4. A tap on the root either hands the video to the presenter's click handler
 * or opens the immersive activity. onExit removes the queued poller, so the loop runs only between
 * entry and exit of this state.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.cyvoto.nativehome.video.e.BrightnessSettings;

import java.lang.ref.WeakReference;

public class NormalPlayState extends NormalState {

    /**
     * Bound to the main looper, so the position poller runs on the UI thread, where the view is
     * read.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private PositionUpdater positionUpdater;
    
    @Override
    public void logEnter(NormalVideoPresenter videoPresenter) {
        super.logEnter(videoPresenter);
        // Wiring is skipped when the view, its root or the video is missing, and no listener is
        // set on this entry.
        bindClickListeners(videoPresenter);
        ((NormalVideoView)videoPresenter.getView()).videoView.setVolume(BrightnessSettings.getInstance().getMinValue());
        
        NormalVideoView normalVideoView = (NormalVideoView)videoPresenter.getView();
        VideoModel model = (VideoModel) videoPresenter.getModel();
        normalVideoView.showPauseButton();
        // The duration is read once on entry; NormalStopState later reports it together with the
        // position.
        model.setDuration(normalVideoView.videoView.getDuration());
        
        // A new poller is created on each entry and kept in the field, so onExit can cancel
        // exactly this runnable. post runs its first tick on a later main-loop pass, not inline.
        positionUpdater = new PositionUpdater(videoPresenter);
        uiHandler.post(positionUpdater);
    }
    
    @SuppressWarnings("unchecked")
    private void bindClickListeners(final NormalVideoPresenter presenter) {
        if (!isVideoReady(presenter)) {
            return;
        }
        final NormalVideoView normalVideoView = (NormalVideoView)presenter.getView();

        // When the video has a non-empty schema, the tap pauses playback, flags unmuted autoplay
        // and lets the presenter handle the click. Otherwise it starts the immersive activity
        // without pausing here.
        normalVideoView.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Video video = ((VideoModel)presenter.getModel()).getVideo();
                if (video != null && !TextUtils.isEmpty(video.schema)) {
                    presenter.setAutoPlay(true);
                    presenter.setMuted(false);
                    normalVideoView.videoView.pause();
                    // expected state 4: paused
                    ((VideoModel) presenter.getModel()).setExpectedState(4);
                    presenter.handleVideoClick(video);
                    return;
                }
                presenter.startImmersiveActivity();
            }
        });
        // the pause/resume button pauses playback
        normalVideoView.pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAutoPlay(true);
                presenter.setMuted(false);
                normalVideoView.videoView.pause();
                // expected state 4: paused
                ((VideoModel) presenter.getModel()).setExpectedState(4);
            }
        });
        
    }

    
    /**
     * Self-rescheduling runnable. Each run copies the current progress into the model and posts
     * itself again 60 ms later. It stops once the presenter has been collected, the view or model
     * is null, or the global state code is no longer 3. The runnable holds the presenter only
     * through a weak reference.
     */
    @SuppressWarnings("unchecked")
    private final class PositionUpdater implements Runnable {
        private final WeakReference<NormalVideoPresenter> presenterRef;

        public PositionUpdater(NormalVideoPresenter presenter) {
            this.presenterRef = new WeakReference<NormalVideoPresenter>(presenter);
        }

        @Override
        public void run() {
            NormalVideoPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }

            NormalVideoView videoView = (NormalVideoView) presenter.getView();
            VideoModel model = (VideoModel) presenter.getModel();
            if (videoView == null || model == null) {
                return;
            }
            
            // keeps polling the position while the state code is 3
            if (presenter.getGlobalStateCode() == 3) {
                model.setPosition(videoView.getCurrentProgress());
                // Posting the same instance again keeps removeCallbacks in onExit effective. At 60
                // ms the position is refreshed about 16 times a second (1000 / 60).
                uiHandler.postDelayed(this, 60);
            }
        }
    }
    
    @Override
    public void onExit(NormalVideoPresenter presenter) {
        super.onExit(presenter);
        if (positionUpdater != null) {
            // Cancels a queued tick; without this the loop would go on after leaving the state for
            // as long as the global code stays 3.
            uiHandler.removeCallbacks(positionUpdater);
        }
    }
    
    
    @SuppressWarnings("unchecked")
    @Override
    protected boolean handleMessage(NormalVideoPresenter presenter, Object message) {
        // In this state the base never consumes a message, because the play-message flag is left
        // false.
        boolean handled = super.handleMessage(presenter, message);
        if (handled) {
            return true;
        }
        if (message == null) {
            return false;
        }
        
        if (message instanceof Message) {
            Message msg = (Message)message;
            switch (msg.what) {
                case 128: {
                    handled = true;
                    // Code 128 returns true even when the video is not ready, so no pause happens
                    // in that case.
                    if (!isVideoReady(presenter)) {
                        break;
                    }
                    ((NormalVideoView)presenter.getView()).videoView.pause();
                    // expected state 4: paused
                    ((VideoModel) presenter.getModel()).setExpectedState(4);
                    break;
                }
                case 144: {
                    handled = true;
                    if (!isVideoReady(presenter)) {
                        break;
                    }
                    // pause when arg1 is 1 or 5 and arg2 is neither
                    if ((msg.arg1 == 1 || msg.arg1 == 5) && msg.arg2 != 1 && msg.arg2 != 5) {
                        ((NormalVideoView)presenter.getView()).showTip();
                        // A tip is shown first, then playback pauses. Example: arg1 5 with arg2 0
                        // pauses; arg1 1 with arg2 5 does nothing, yet the message is still
                        // reported handled.
                        presenter.setAutoPlay(true);
                        presenter.setMuted(false);
                        ((NormalVideoView)presenter.getView()).videoView.pause();
                        // expected state 4: paused
                        ((VideoModel) presenter.getModel()).setExpectedState(4);
                    }
                    break;
                }
                default:
                    // Other codes, and any object that is not a Message, end with false, since
                    // super already returned false.
                    handled = false;
                    break;
            }
        }
        
        return handled;
    }

    @Override
    public String toString() {
        return "NormalPlayState";
    }
    
}
