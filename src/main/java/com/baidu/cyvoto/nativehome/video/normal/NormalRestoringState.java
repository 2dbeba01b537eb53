/*
 * Restores saved playback when the inline view comes back. On entry it records the model's
 * expected state and position, shows the view and takes over the player. For expected 3 or 4 it
 * reloads if needed and seeks; for other values it jumps straight to the wait, error or idle
 * state. While the restore is pending, animation events carried by message 48 pick the next state.
 * Event type 2 seeks to the recorded position, then enters ImmersiveLaunchState if the saved state
 * is 4, or NormalPlayState otherwise. The surface listener, attached in logEnter and removed in
 * onExit, only notes that an update arrived; that flag decides whether event type 4 leads to
 * CompletedState.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.CompletedState;
import com.baidu.bainuo.nativehome.video.normal.ErrorState;
import com.baidu.bainuo.nativehome.video.normal.RestoreWaitState;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import android.net.Uri;
import android.os.Message;
import android.view.Surface;

import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.cyvoto.nativehome.video.d.StateMachines;
import com.baidu.cyvoto.nativehome.video.events.EventFormatter;
import com.baidu.cyvoto.nativehome.video.events.VideoScrollEvent;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NormalRestoringState extends NormalState {

    /**
     * Both are captured on entry, before restoreState may rewrite the model. savedState follows
     * the model to 4 when restoreState downgrades it.
     */
    private int seekPosition;
    private int savedState;
    /**
     * Only ever set to true; each new state object starts false.
     */
    private boolean surfaceReady = false;
    private AnimatedVideoView.SurfaceStateListener surfaceListener = new AnimatedVideoView.SurfaceStateListener() {
        
        @Override
        public void onSurfaceUpdated() {
            surfaceReady = true;
        }
        
        @Override
        public void onSurfaceAvailable(Surface surface, int width, int height) {
        }
        
        @Override
        public void onSurfaceDestroyed() {
        }
    };
    
    NormalRestoringState() {
    }
    
    @Override
    public void logEnter(NormalVideoPresenter presenter) {
        super.logEnter(presenter);
        ((NormalVideoView)presenter.getView()).videoView.addSurfaceStateListener(surfaceListener);
        
        ((NormalVideoView)presenter.getView()).show();
        savedState = ((VideoModel)presenter.getModel()).getExpectedState();
        seekPosition = ((VideoModel)presenter.getModel()).getPosition();
        
        // For expected states other than 3 and 4, this switches the machine away before logEnter
        // returns.
        restoreState(presenter);
    }
    
    @Override
    public void onExit(NormalVideoPresenter presenter) {
        super.onExit(presenter);
        ((NormalVideoView)presenter.getView()).videoView.removeSurfaceStateListener(surfaceListener);
    }
    
    private void restoreState(NormalVideoPresenter presenter) {
        NormalVideoView view = (NormalVideoView)presenter.getView();
        AnimatedVideoView videoView = view.videoView;
        VideoModel model = (VideoModel)presenter.getModel();
        
        int state = model.getExpectedState();
        // Outside network types 1 and 5, a playing state (3) is restored as paused (4).
        if (state == 3 && presenter.getNetworkType() != 1 && presenter.getNetworkType() != 5) {
            model.setExpectedState(4);
            state = 4;
            savedState = 4;
            ((NormalVideoView)presenter.getView()).showTip();
        }
        
        // Read before takeOverPlayer, so the reload decision uses the player's state as it was
        // found.
        int stage = videoView.getCurrentState();
        if (Log.isLoggable(3)) {
            Log.d("NormalState",
                    "restoring state to " + EventFormatter.stateName(state) + ", " + ((VideoModel)presenter.getModel()).getPosition());
        }
        ((NormalVideoView)presenter.getView()).videoView.takeOverPlayer();
        // Reload the source when the player is in state 0.
        if ((state == 3 || state == 4) && stage == 0 && model.getVideo() != null) {
            // Reset happens before the new URI is set. The no-cache header is passed along with
            // the source.
            videoView.reset();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Cache-Control", "no-cache");
            view.videoView.setVideoURI(Uri.parse(model.getVideo().videoUrl), headers);
        }
        
        // Expected 3 starts at once and 4 seeks and holds; both stay in this state to wait for the
        // message 48 events. Example: expected 3 on network type 2 was turned into 4 above, so the
        // video shows paused with a tip.
        if (state == 3) {
            view.showVideoPreview();
            videoView.seekTo(model.getPosition());
            videoView.start();
        } else if (state == 4) {
            view.showVideoPreview();
            videoView.seekTo(model.getPosition());
            videoView.pause();
        } else if (state == 5) {
            StateMachines.switchState(presenter.stateMachine,
                    new RestoreWaitState().setAnimateOnEnter(false));
        } else if (state == -1) {
            StateMachines.switchState(presenter.stateMachine,
                    new ErrorState());
        } else {
            // Any other expected value, for example 0, falls back to IdleState2.
            StateMachines.switchState(presenter.stateMachine,
                    new IdleState2());
        }
        
        
        // Posted on every path, including those that already switched state. Its NoticeData is one
        // message that dispatchMessage never logs.
        Messenger.post(new VideoScrollEvent(new VideoScrollEvent.NoticeData()));
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected boolean handleMessage(NormalVideoPresenter presenter, Object message) {
        boolean handled = super.handleMessage(presenter, message);
        if (handled) {
            return true;
        }
        if (message == null || !(message instanceof Message)) {
            return false;
        }
        
        switch (((Message)message).what) {
            case 48: {
                // Code 48 reaches this branch because this state leaves the base flag off. arg2 is
                // the event type and arg1 the value.
                handled = handleAnimationEvent(presenter, ((Message)message).arg1, ((Message)message).arg2);
                break;
            }
            case 128:
                ((NormalVideoView)presenter.getView()).videoView.pause();
                // Pauses without a readiness check and without setting the expected state, unlike
                // NormalPlayState.
                handled = true;
                break;
            
            case 112: {
                // Code 112 resumes from the model's stored position and logs the player's own
                // position beside it.
                Log.d("NormalState", "auto play from position " + ((NormalVideoView)presenter.getView()).videoView.getCurrentPosition() + ", " + ((VideoModel) presenter.getModel()).getPosition());
                ((NormalVideoView)presenter.getView()).videoView.seekTo(((VideoModel)presenter.getModel()).getPosition());
                ((NormalVideoView)presenter.getView()).videoView.start();
                handled = true;
                break;
            }
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Types 1, 2 and 0 always return true, 3 only when savedState is 4, and 4 when it restarts
     * playback or switches to CompletedState. Unknown types return false.
     */
    @SuppressWarnings("unchecked")
    private boolean handleAnimationEvent(NormalVideoPresenter presenter, int value, int type) {
        boolean handled;
        handled = false;
        switch (type) {
            
            case 1: {
                ((NormalVideoView)presenter.getView()).showLoading();
                handled = true;
                break;
            }

            case 2: {
                ((NormalVideoView)presenter.getView()).hideTip();
                ((NormalVideoView)presenter.getView()).videoView.seekTo(seekPosition);
                Log.d("NormalState", "on prepared " + EventFormatter.stateName(savedState));
                // savedState, not the model, chooses the target. A saved 4 pauses and goes to
                // ImmersiveLaunchState; any other value, 3 included, starts playback and enters
                // NormalPlayState.
                if (savedState == 4) {
                    ((NormalVideoView)presenter.getView()).videoView.pause();
                    StateMachines.switchState(presenter.stateMachine,
                            new ImmersiveLaunchState());
                } else {
                    ((NormalVideoView)presenter.getView()).videoView.start();
                    StateMachines.switchState(presenter.stateMachine,
                            new NormalPlayState());
                }
                handled = true;
                break;
            }
            
            case 3:
                // Keeps a paused restore paused; for other saved states type 3 returns false.
                if (savedState == 4) {
                    ((NormalVideoView)presenter.getView()).videoView.pause();
                    handled = true;
                }
                break;
            case 4: {
                // Example: savedState 3 restarts the player. savedState 4 with no surface update
                // yet moves to CompletedState. savedState 4 after an update does nothing and
                // returns false.
                if (savedState != 4) {
                    ((NormalVideoView)presenter.getView()).videoView.start();
                    handled = true;
                    break;
                }
                if (!surfaceReady) {
                    presenter.stateMachine.changeState(new CompletedState());
                    handled = true;
                }
                break;
            }
            
            case 0: {
                handled = true;
                break;
            }
            
                
            default:
                break;
        }
        return handled;
    }
    @Override
    public String toString() {
        return "NormalRestoringState";
    }
    

}
