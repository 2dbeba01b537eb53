/*
 * Base state for the immersive video player's state machine; it adapts the generic State
 * callbacks, which receive an Object subject, to typed hooks on ImmersiveVideoCtrl. On entry it
 * logs the transition at debug level and, for subclasses whose shouldSyncState returns true,
 * aligns the controller's rotation with the device orientation. Messages go through the final
 * dispatchMessage, which asks canHandleMessage and logs what was handled. By default a message is
 * accepted only after a subclass has called setMessageEnabled(true).
 */
package com.baidu.bainuo.nativehome.video.immersive;

import com.baidu.cyvoto.nativehome.video.immersive.ImmersiveVideoCtrl;
import com.baidu.cyvoto.nativehome.video.immersive.ImmersiveVideoModel;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.cyvoto.common.fsm.State;
import com.baidu.cyvoto.nativehome.video.events.EventFormatter;
import com.baidu.cyvoto.nativehome.video.events.VideoScrollEvent;
import com.baidu.tuan.core.util.Log;

/**
 * 沉浸式视频播放器状态基类。
 */
public abstract class ImmersiveState extends State {

    /**
     * False by default, so the base canHandleMessage rejects every message until a subclass
     * enables it.
     */
    private boolean messageEnabled = false;

    /**
     * Each framework callback casts the subject to ImmersiveVideoCtrl, so the machine must drive
     * these states with that controller; any other subject throws ClassCastException.
     */
    @Override
    public void enter(Object subject) {
        applyState((ImmersiveVideoCtrl) subject);
    }

    @Override
    public void exit(Object subject) {
        leaveState((ImmersiveVideoCtrl) subject);
    }

    @Override
    public boolean onMessage(Object subject, Object msg) {
        return dispatchMessage((ImmersiveVideoCtrl) subject, msg);
    }

    @Override
    public void update(Object subject, float deltaMillis) {
        updateState((ImmersiveVideoCtrl) subject, deltaMillis);
    }

    protected void setMessageEnabled(boolean enabled) {
        messageEnabled = enabled;
    }

    /**
     * 进入这个状态时，进行相应的初始化。
     */
    public void applyState(ImmersiveVideoCtrl subject) {
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            // The previous state is null when this is the first state entered, and the log then
            // shows "NULL".
            State<ImmersiveVideoCtrl> prevState = subject.stateMachine.getPrevState();
            Log.d("ImmersiveState", "[FSM] "
                    + (prevState != null ? prevState.toString() : "NULL")
                    + " => " + toString());
        }

        // updateRotation is called only when the device orientation differs from the controller's
        // current rotation, so an already aligned controller is left alone.
        if (shouldSyncState()) {
            int deviceRot = subject.getOrientation();
            if (deviceRot != subject.getRotation()) {
                subject.updateRotation(deviceRot);
            }
        }
    }

    /**
     * 状态更新。如果当前状态是一个中间状态，还需要做一些中间处理。
     */
    public void updateState(ImmersiveVideoCtrl subject, float delt) {
        // Do nothing
    }

    /**
     * 当离开这个状态时，进行相应的清理。
     */
    public void leaveState(ImmersiveVideoCtrl subject) {
        // Do nothing
    }

    public abstract boolean shouldSyncState();

    /**
     * Final, so subclasses change what is accepted by overriding canHandleMessage. Handled
     * VideoScrollEvent.NoticeData messages are kept out of the debug log.
     */
    public final boolean dispatchMessage(ImmersiveVideoCtrl subject, Object msg) {
        boolean handled = canHandleMessage(subject, msg);

        if (handled) {
            if (Log.isLoggable(android.util.Log.DEBUG)
                    && (msg == null || !(msg instanceof VideoScrollEvent.NoticeData))) {
                Log.d("ImmersiveState", "[MESSAGE] " + toString() + " handled "
                        + EventFormatter.describe(msg));
            }
        }

        return handled;
    }

    protected boolean canHandleMessage(ImmersiveVideoCtrl subject, Object msg) {
        // Needs messages enabled and an android.os.Message whose what is 48; null and any other
        // type return false.
        return messageEnabled && msg != null && msg instanceof Message
                && ((Message) msg).what == 48;
    }

    /**
     * True only when the view holder and its root view exist and the model's video URL is
     * non-empty.
     */
    protected boolean hasVideo(ImmersiveVideoCtrl subject) {
        ImmersiveViews views = subject.getViewHolder();
        ImmersiveVideoModel model = subject.getModel();
        return views != null && views.rootView != null && !TextUtils.isEmpty(model.getVideoUrl());
    }

    @Override
    public String toString() {
        return "ImmersiveState";
    }
}
