/*
 * Plays the exit animation out of the immersive player. On entry it announces that the exit has
 * started, clears the control handlers, and shrinks the video from its current full-screen layout
 * to the on-page rectangle held in the global state's playback data. The activity finishes shortly
 * after that animation ends. If there is no playback data, the activity finishes at once.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import android.graphics.Rect;
import android.os.Handler;

import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.video.events.ExitImmersiveEvent;
import com.baidu.cyvoto.nativehome.video.events.ImmersiveExitAnimStartEvent;
import com.baidu.cyvoto.nativehome.video.events.LaunchImmersiveEvent;

public class ImmersiveAnimHideState extends ImmersiveState {
    @Override
    public void enter(Object sender) {
        applyState((ImmersiveVideoCtrl) sender);
    }

    @Override
    public void applyState(final ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);
        Messenger.post(new ImmersiveExitAnimStartEvent(new ImmersiveExitAnimStartEvent.NoticeData()));

        ctrl.unbindControls();
        ImmersiveGlobalState globalState = (ImmersiveGlobalState) ctrl.stateMachine.getGlobalState();
        LaunchImmersiveEvent.PlaybackData data = globalState.getPlaybackData();
        if (data != null) {
            // The target rectangle is built from the playback data's origin and size. For x=10,
            // y=200, w=300, h=170 it becomes left 10, top 200, right 310, bottom 370.
            final Rect to = new Rect();
            to.left = data.x;
            to.top = data.y;
            to.right = data.x + data.w;
            to.bottom = data.y + data.h;
            final ImmersiveViews views = ctrl.getViewHolder();
            // The orientation is stored as the controller's rotation before the starting layout is
            // computed for that same angle.
            int rotation = ctrl.getOrientation();
            ctrl.setRotation(rotation);
            ImmersiveVideoCtrl.LayoutInfo layoutInfo = ctrl.computeLayout(rotation);
            // The end angle is 360 when the start angle is above 180, so a start of 270 ends 90
            // degrees away rather than 270.
            views.fadeOutTransition(layoutInfo.rect, layoutInfo.rotation, to, layoutInfo.rotation > 180 ? 360 : 0, new Runnable() {
                @Override
                public void run() {
                    Messenger.post(new ExitImmersiveEvent(new ExitImmersiveEvent.ImmersiveData(views.videoView)));
                    // new Handler() uses the looper of the thread that runs this callback. The
                    // activity finishes 400 ms after the exit event is posted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ctrl.finishActivity();
                        }
                    }, 400);
                }
            });
        } else {
            ctrl.finishActivity();
        }
    }

    @Override
    public boolean shouldSyncState() {
        return false;
    }

    @Override
    public String toString() {
        return "ImmersiveAnimHideState";
    }
}
