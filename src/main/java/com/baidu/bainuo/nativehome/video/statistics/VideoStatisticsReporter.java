/*
 * Sends three kinds of home-page video log events: exposure, click and play progress. A single
 * shared instance posts exposure and click events to a handler on the daemon looper. Progress
 * lives in memory across updatePlayProgress calls and is reported when the playing id changes,
 * when position first equals duration, or when flushProgressAndExit runs. On construction, any id,
 * position and duration found in the preferences file are reported. Every progress report then
 * clears that file.
 */
package com.baidu.bainuo.nativehome.video.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.common.statistics.StatisticsTools;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.tuan.core.util.Daemon;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责视频统计逻辑：首页视频曝光统计，点击统计
 *
 * 播放进度统计，详细的逻辑请参考{@link #updatePlayProgress(long, int, int)}
 */
public class VideoStatisticsReporter {

    private static VideoStatisticsReporter instance;

    // 在这里内存缓存上一次上报的id，只有在新id下才上报
    private long lastReportedVideoId = -1;

    // 播放进度的id
    private long playingVideoId = -1;
    // 点播进度的position
    private int position = -1;
    // 点播进度的duration
    private int duration = -1;

    // 点播进度是否已经上报
    private boolean completionReported = false;

    /**
     * Reports the current progress, then resets every field to -1. A second flush with no new
     * progress in between therefore logs nothing, because reportProgress skips -1 values.
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            reportProgress(playingVideoId, position, duration);
            // 上报完清除所有数据，避免多次上报
            playingVideoId = position = duration = -1;
            completionReported = false;
        }
    };

    // 在后台线程发送统计log
    private Handler daemonHandler;
    // UI线程的Handler
    private Handler uiHandler;

    private VideoStatisticsReporter() {
        daemonHandler = new Handler(Daemon.looper());
        uiHandler = new Handler(Looper.getMainLooper());
        // Runs on the first getInstance call and needs the application singleton to exist by then.
        prefs = BNApplication.getInstance().getSharedPreferences("video_statistics", Context.MODE_PRIVATE);
        restoreProgressFromDisk();
    }

    private SharedPreferences prefs;

    private static final String KEY_PLAYING_ID = "video_id";
    private static final String KEY_POSITION = "video_position";
    private static final String KEY_DURATION = "video_duration";


    /**
     * If any saved field is missing it reads as -1. Nothing is then logged, but reportProgress
     * still clears the store.
     */
    private void restoreProgressFromDisk() {
        long lastPlayingId = prefs.getLong(KEY_PLAYING_ID, -1);
        int lastPosition = prefs.getInt(KEY_POSITION, -1);
        int lastDuration = prefs.getInt(KEY_DURATION, -1);
        reportProgress(lastPlayingId, lastPosition, lastDuration);
    }

    private void clearSavedStats() {
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d("VideoStatistics", "clearStatsInDisk");
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        PreferenceUtils.applyOrCommit(editor);
    }

    public static VideoStatisticsReporter getInstance() {
        if (instance == null) {
            synchronized (VideoStatisticsReporter.class) {
                if (instance == null) {
                    instance = new VideoStatisticsReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 视频曝光打点
     */
    public void reportVideoShow(final Video video) {
        if (video == null || TextUtils.isEmpty(video.videoUrl)) {
            return;
        }
        // Only the last reported id is remembered, so the sequence A, B, A reports three times.
        // After resetShowRecord, the same video reports again.
        if (video.id == lastReportedVideoId) {
            // 同一视频的曝光不重复上报
            return;
        }
        lastReportedVideoId = video.id;

        // The video object is captured and its fields are read later on the daemon handler's
        // thread.
        daemonHandler.post(new Runnable() {
            @Override
            public void run() {
                // home_video_show: 首页视频运营位展现，adv_id=视频id
                HashMap<String, Object> data = new HashMap<String, Object>();
                Map<String, Object> logExt = new HashMap<String, Object>();
                logExt.put("adv_id", String.valueOf(video.id));
                StatisticsTools.onEventNALog("home_video_show", "首页视频运营位展现", data, logExt);
            }
        });
    }

    /**
     * 视频点击上报
     */
    public void reportVideoClick(final Video video) {
        // A click counts only while some video's progress is being recorded, and that video need
        // not be the one clicked.
        if (video == null || TextUtils.isEmpty(video.videoUrl) || playingVideoId == -1) {
            // 没有有效视频时不上报
            // playingVideoId为-1时没有正在记录进度的视频，不上报点击
            return;
        }
        daemonHandler.post(new Runnable() {
            @Override
            public void run() {
                // 有效点击上报
                HashMap<String, Object> data = new HashMap<String, Object>();
                Map<String, Object> logExt = new HashMap<String, Object>();
                logExt.put("adv_id", String.valueOf(video.id));

                // 如果含有跳转地址则走home_videoact_click
                if (TextUtils.isEmpty(video.schema)) {
                    StatisticsTools.onEventNALog("home_video_click", "首页视频运营位点击", data, logExt);
                } else {
                    StatisticsTools.onEventNALog("home_videoact_click", "首页视频活动点击", data, logExt);
                }
            }
        });
    }

    /**
     * Drops videos without a URL, logs the values at debug level, then hands off to
     * updatePlayProgress.
     */
    public void logPlayPosition(Video video, int position, int duration) {
        if (video == null || TextUtils.isEmpty(video.videoUrl)) {
            return;
        }
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d("VideoStatistics", "logVideoPlayPosition, id = " + video.id
                    + ", position = " + position + ", duration = " + duration);
        }
        updatePlayProgress(video.id, position, duration);
    }

    /**
     * 记录播放过程中的进度，进度保存在内存中
     * 播放视频切换时，先上报上一个视频的进度
     * 播放完成（position == duration）时上报一次
     * <p/>
     * position记录最大值，duration记录最近一次的有效值
     */
    public void updatePlayProgress(long playVideoId, int position, int duration) {
        // 视频切换需要上报
        boolean needReport = playingVideoId != playVideoId && playingVideoId != -1;
        // Trace: (7, 1000, 5000) stores 7/1000/5000. Then (7, 5000, 5000) reports 7/5000/5000 once
        // as a completion. Then (9, 200, 5000) reports 7's stored values again and starts
        // recording 9. The completion report leaves the stored values in place.
        boolean completion = false;
        if (needReport) {
            // 上报上一个视频的进度
            reportProgress(playingVideoId, this.position, this.duration);
            // On a switch, the completion check is skipped for the incoming call, even if its
            // position already equals its duration.
            this.position = this.duration = -1;
            completionReported = false;
        } else if (duration > 0 && position > 0) {
            // 查看播放是否完成，完成后只上报一次
            if (position == duration && !completionReported) {
                completionReported = true;
                completion = true;
            }
        }
        playingVideoId = playVideoId;
        // 记录当前视频的进度
        if (this.position < position) {
            this.position = position;
        }
        // Zero or negative durations are ignored, keeping the last valid one.
        if (duration > 0) {
            this.duration = duration;
        }
        if (completion) {
            // Reports the values passed in, which equal the stored ones at completion.
            reportProgress(playingVideoId, position, duration);
        }
    }

    public void resetShowRecord() {
        // 重置曝光的打点记录，下次曝光会重新上报
        lastReportedVideoId = -1;
    }

    /**
     * 立刻、同步地上报进度
     */
    public void flushProgressAndExit() {
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d("VideoStatistics", "flushProgressAndExit");
        }
        // Removes any copy posted to the main-thread handler so it cannot run again later. The
        // flush then runs synchronously on the caller's thread.
        uiHandler.removeCallbacks(flushRunnable);
        flushRunnable.run();
    }


    /**
     * 最原始的log上报
     */
    private void reportProgress(long videoId, int position, int duration) {
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d("VideoStatistics", "flushProgressInternal, playVideoId = " + videoId
                    + ", position = " + position + ", duration = " + duration);
        }
        // home_video_time: 首页视频播放百分比
        // vf_time: 视频时长
        // play_time: 播放到的位置
        if (videoId != -1 && position != -1 && duration != -1) {
            // Reached only when id, position and duration are all set. Any -1 suppresses the
            // event.
            HashMap<String, Object> data = new HashMap<String, Object>();
            Map<String, Object> logExt = new HashMap<String, Object>();
            logExt.put("adv_id", String.valueOf(videoId));
            logExt.put("vf_time", String.valueOf(duration));
            logExt.put("play_time", String.valueOf(position));
            StatisticsTools.onEventNALog("home_video_time", "首页视频播放百分比", data, logExt);
        }
        // Runs whether or not an event was sent, wiping the whole preferences file on every call.
        clearSavedStats();
    }

}
