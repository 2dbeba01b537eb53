package com.baidu.cyvoto.live;

import java.lang.ref.WeakReference;

/**
 * The live room that is open (LiveRoomCtrl sets itself on create and clears on destroy), for the
 * floating player, which outlives the page it is taken from.
 */
public final class LiveRoomCtrlHolder {

    private static final LiveRoomCtrlHolder INSTANCE = new LiveRoomCtrlHolder();

    private WeakReference<LiveRoomCtrl> ctrl;

    private LiveRoomCtrlHolder() {
    }

    public static LiveRoomCtrlHolder getInstance() {
        return INSTANCE;
    }

    public void setCtrl(LiveRoomCtrl ctrl) {
        this.ctrl = ctrl == null ? null : new WeakReference<LiveRoomCtrl>(ctrl);
    }

    public LiveRoomCtrl getCtrl() {
        return ctrl == null ? null : ctrl.get();
    }
}
