/*
 * Terminal state: entering it clears the control handlers, hides every view and finishes the
 * activity. It claims every message it is asked about.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;

public class ImmersiveDisabledState extends ImmersiveState {
    @Override
    public void enter(Object sender) {
        applyState((ImmersiveVideoCtrl) sender);
    }

    ImmersiveDisabledState() {
        setMessageEnabled(true);
    }

    @Override
    public void applyState(final ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);
        ctrl.unbindControls();
        ImmersiveViews views = ctrl.getViewHolder();
        views.hideAll();
        ctrl.finishActivity();
    }

    @Override
    protected boolean canHandleMessage(ImmersiveVideoCtrl sender, Object message) {
        // Returns true for any message, null included, without consulting the base class.
        return true;
    }

    @Override
    public boolean shouldSyncState() {
        return false;
    }

    @Override
    public String toString() {
        return "ImmersiveDisabledState";
    }
}
