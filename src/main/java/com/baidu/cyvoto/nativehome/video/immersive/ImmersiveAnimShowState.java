/*
 * Plays the entry animation into the immersive player. It clears the control handlers and
 * announces that the entry animation has started. It then grows the video from the on-page
 * rectangle in the global state's playback data to the full-screen layout for the current
 * orientation, and switches to ImmersiveMigratedState when the transition reports completion.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

import android.graphics.Rect;

import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.video.events.ImmersiveEnterAnimStartEvent;
import com.baidu.cyvoto.nativehome.video.events.LaunchImmersiveEvent;

public class ImmersiveAnimShowState extends ImmersiveState {
    @Override
    public void enter(Object sender) {
        applyState((ImmersiveVideoCtrl) sender);
    }

    ImmersiveAnimShowState() {
        setMessageEnabled(true);
    }

    @Override
    public void applyState(final ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);
        ctrl.unbindControls();
        Messenger.post(new ImmersiveEnterAnimStartEvent(new ImmersiveEnterAnimStartEvent.NoticeData()));
        ImmersiveGlobalState globalState = (ImmersiveGlobalState) ctrl.stateMachine.getGlobalState();
        LaunchImmersiveEvent.PlaybackData data = globalState.getPlaybackData();

        // The playback data is dereferenced without a null check, so the global state must already
        // hold it when this state is entered.
        Rect from = new Rect();
        from.left = data.x;
        from.top = data.y;
        from.right = data.x + data.w;
        from.bottom = data.y + data.h;
        int rotation = ctrl.getOrientation();
        ctrl.setRotation(rotation);
        ImmersiveVideoCtrl.LayoutInfo layoutInfo = ctrl.computeLayout(rotation);
        // The start angle is 360 when the target angle is above 180, so a target of 270 lies 90
        // degrees from the start, the same short-way rule updateRotation applies.
        ctrl.getViewHolder().fadeInTransition(from, layoutInfo.rotation > 180 ? 360 : 0, layoutInfo.rect, layoutInfo.rotation, new Runnable() {
            @Override
            public void run() {
                ctrl.stateMachine.changeState(new ImmersiveMigratedState());
            }
        });

    }

    @Override
    public boolean shouldSyncState() {
        return false;
    }

    @Override
    public String toString() {
        return "ImmersiveAnimShowState";
    }
}
