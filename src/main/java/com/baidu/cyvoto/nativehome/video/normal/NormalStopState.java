/*
 * Stops the inline player. On entry it saves the model into a bundle reused across entries of the
 * same object, reports the position and duration, and resets the player; onExit restores the model
 * from that bundle. Code-48 messages are swallowed through the base flag.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import android.os.Bundle;

import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.bainuo.nativehome.video.statistics.VideoStatisticsReporter;

public class NormalStopState extends NormalState {

    private Bundle bundle;
    NormalStopState() {
        setHandlesPlayMessage(true);
    }
    
    @Override
    public void logEnter(NormalVideoPresenter presenter) {
        super.logEnter(presenter);
        VideoModel model = (VideoModel)presenter.getModel();
        if (bundle == null) {
            bundle = new Bundle();
        }
        model.saveState(bundle);
        VideoStatisticsReporter.getInstance().logPlayPosition(model.getVideo(), model.getPosition(), model.getDuration());
        ((NormalVideoView)presenter.getView()).videoView.reset();
    }
    
    @Override
    public void onExit(NormalVideoPresenter presenter) {
        super.onExit(presenter);
        ((VideoModel)presenter.getModel()).restoreState(bundle);
    }
    
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public String toString() {
        return "NormalStopState";
    }

}
