/*
 * Stopped state of the immersive player. Entering it snapshots the model into a Bundle, reports
 * play progress to the statistics reporter and resets the video view. Leaving it restores the
 * model from that snapshot. The constructor enables messages for the base canHandleMessage, and
 * entry never syncs rotation.
 */
package com.baidu.bainuo.nativehome.video.immersive;

import com.baidu.cyvoto.nativehome.video.immersive.ImmersiveVideoModel;

import com.baidu.cyvoto.nativehome.video.immersive.ImmersiveVideoCtrl;

import android.os.Bundle;

import com.baidu.bainuo.nativehome.video.statistics.VideoStatisticsReporter;

/**
 * 视频播放器停止播放状态。
 */
public class ImmersiveStopState extends ImmersiveState {
    /**
     * Created on the first entry and then reused, so each later entry overwrites the same Bundle.
     */
    private Bundle bundle;

    @Override
    public void enter(Object subject) {
        applyState((ImmersiveVideoCtrl) subject);
    }

    @Override
    public void exit(Object subject) {
        leaveState((ImmersiveVideoCtrl) subject);
    }

    public ImmersiveStopState() {
        setMessageEnabled(true);
    }

    @Override
    public void applyState(ImmersiveVideoCtrl subject) {
        // Runs the base entry first, which logs the transition; rotation sync is skipped because
        // shouldSyncState returns false.
        super.applyState(subject);

        if (bundle == null) {
            bundle = new Bundle();
        }

        ImmersiveVideoModel model = subject.getModel();
        // Snapshot taken on entry so that leaveState can put these values back into the model.
        model.saveState(bundle);

        // 更新播放进度
        VideoStatisticsReporter.getInstance().updatePlayProgress(model.getTimestamp(),
                model.getPosition(), model.getDuration());

        ImmersiveViews views = subject.getViewHolder();
        views.videoView.reset();
    }

    @Override
    public void leaveState(ImmersiveVideoCtrl subject) {
        super.leaveState(subject);

        ImmersiveVideoModel model = subject.getModel();
        // Restores whatever the most recent applyState saved.
        model.restoreState(bundle);
    }

    @Override
    public boolean shouldSyncState() {
        return false;
    }

    @Override
    public String toString() {
        return "ImmersiveStopState";
    }
}
