/*
 * Paused state: entering binds controls, shows the ready view, and makes both the play button and
 * the back curtain resume playback. Each tap starts the video view and sets the model state to 3.
 * Messages are left to the superclass.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveState;
import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import android.view.View;

/**
 * video is paused
 *
 */
public class ImmersivePauseState extends ImmersiveState {

    @Override
    public void enter(Object data) {
        ImmersiveVideoCtrl ctrl = (ImmersiveVideoCtrl) data;
        applyState(ctrl);
    }

    @Override
    public void applyState(final ImmersiveVideoCtrl ctrl) {
        super.applyState(ctrl);

        ctrl.bindControls();
        final ImmersiveViews views = ctrl.getViewHolder();

        views.showReady();
        views.getPlaybackPosition();
        views.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.videoView.start();
                // The model is updated alongside the player, so later reads see the playing code.
                ctrl.getModel().setStateCode(3);
            }
        });
        views.backCurtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.videoView.start();
                ctrl.getModel().setStateCode(3);
            }
        });
    }

    @Override
    public boolean shouldSyncState() {
        // Takes rotation updates while paused.
        return true;
    }

    @Override
    public String toString() {
        return "ImmersivePauseState";
    }

}
