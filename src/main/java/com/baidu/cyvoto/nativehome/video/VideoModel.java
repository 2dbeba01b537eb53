/*
 * Remote model whose bean holds an array of videos, of which only the first is used. getVideo
 * returns that video only when it has a non-empty videoUrl and the current server time lies inside
 * its start and end times. Playback progress lives in a separate VideoPlay object. It is written
 * to a Bundle together with the bean under two fixed keys, copied between a fragment's Bundle and
 * an outer one by syncState, and read back by restoreState.
 */
package com.baidu.cyvoto.nativehome.video;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;
import com.baidu.cyvoto.nativehome.video.events.EventFormatter;
import com.baidu.tuan.core.util.DateUtil;
import com.baidu.tuan.core.util.Log;

import java.io.Serializable;

public class VideoModel extends MVPRemoteModel<VideoBean> {

    /**
     * Never null: it starts non-null, and restoreState only replaces it with a non-null value.
     */
    private VideoPlay playStatus = new VideoPlay();

    @Override
    public Class getBeanClass() {
        return VideoBean.class;
    }

    public Video getVideo() {
        return (isValid()) ? getBean().videos[0] : null;
    }

    private boolean isValid() {
        VideoBean bean = getBean();
        // The short-circuit order guarantees that videos has at least one non-null entry before
        // videos[0] is read.
        return bean != null && hasValidVideos(bean)
                && hasVideoUrl(bean.videos[0])
                && isWithinPlayTime(bean.videos[0]);
    }

    public boolean hasValidVideos(VideoBean bean) {
        return bean != null && bean.videos != null && bean.videos.length > 0 && bean.videos[0] != null;
    }

    private boolean hasVideoUrl(Video video) {
        return video != null && !TextUtils.isEmpty(video.videoUrl);
    }

    private boolean isWithinPlayTime(Video video) {
        if (video != null) {
            long start = video.startTime;
            long end = video.endTime;

            // Server time is turned into seconds; with start 1000 and end 2000, now 1999 passes
            // and now 2000 fails.
            long now = DateUtil.serverTimeMillis() / 1000;
            return now >= start && now < end;
        }
        return false;
    }


    /* save/restore states */

    public void saveState(Bundle outState) {
        if (outState != null && playStatus != null) {
            try {
                if (Log.isLoggable(3)) {
                    Log.d("VideoModel", "save "+playStatus.toString());
                }

                if (getBean() != null) {
                    // The bean is written before the play status, so a failure on the second write
                    // leaves only the bean in the Bundle.
                    outState.putSerializable("nativehome.videoad.visible.bean", getBean());
                }
                // A copy is stored so that later setters on the live playStatus do not change what
                // the Bundle holds.
                outState.putSerializable("nativehome.videoad.visible.playstatus", playStatus.copy());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void syncState(Bundle outOfFragment, Bundle inFragment) {
        if (outOfFragment == null) {
            return;
        }

        if (inFragment == null) {
            saveState(outOfFragment);
            return;
        }

        // Play status already saved in the fragment's Bundle wins; with no inner Bundle or no
        // saved status in it, the current state is saved instead.
        Serializable video = inFragment.getSerializable("nativehome.videoad.visible.playstatus");
        if (video != null) {
            // The stored object is passed on as it is, not copied, and the bean comes from this
            // model rather than from inFragment.
            outOfFragment.putSerializable("nativehome.videoad.visible.playstatus", video);
            if (getBean() != null) {
                outOfFragment.putSerializable("nativehome.videoad.visible.bean", getBean());
            }
        } else {
            saveState(outOfFragment);
        }
    }

    public boolean restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                // Both values are read before either is applied, so a bad cast in either one
                // leaves this model unchanged and falls through to return false.
                VideoPlay playStatus = (VideoPlay) savedInstanceState.getSerializable("nativehome.videoad.visible.playstatus");
                VideoBean videoBean = (VideoBean) savedInstanceState.getSerializable("nativehome.videoad.visible.bean");

                if (playStatus != null) {
                    this.playStatus = playStatus;
                }
                if (videoBean != null) {
                    setBean(videoBean);
                }

                if (Log.isLoggable(3)) {
                    Log.d("VideoModel", "restore "+this.playStatus.toString());
                }
                // Returns true for any non-null Bundle that is read without error, even when
                // neither key was present.
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (Log.isLoggable(3)) {
            Log.d("VideoModel", "nothing restored..");
        }
        return false;
    }

    public int getPosition() {
        return playStatus.position;
    }

    public void setPosition(int position) {
        playStatus.position = position;
    }

    public int getDuration() {
        return playStatus.duration;
    }

    public void setDuration(int duration) {
        playStatus.duration = duration;
    }

    public void setUrl(String url) {
        // A null or empty url keeps the previous one.
        if (!TextUtils.isEmpty(url)) {
            playStatus.url = url;
        }
    }

    public int getExpectedState() {
        return playStatus.expectedState;
    }

    public void setExpectedState(int state) {
        playStatus.expectedState = state;
    }

    public boolean isExplicitPause() {
        return playStatus.explicitPause;
    }

    public boolean isExplicitStart() {
        return playStatus.explicitStart;
    }

    public void setExplicitPause(boolean explicitPause) {
        playStatus.explicitPause = explicitPause;
    }

    public void setExplicitStart(boolean explicitStart) {
        playStatus.explicitStart = explicitStart;
    }


    /**
     * Serializable playback snapshot; toString prints expectedState through
     * EventFormatter.stateName.
     */
    public static class VideoPlay implements Serializable {
        public String url;
        public int position;
        public int duration;
        public int expectedState;

        public boolean explicitPause = false;
        public boolean explicitStart = false;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("{ position: ").append(position)
                    .append(", duration: ").append(duration)
                    .append(", state: ").append(EventFormatter.stateName(expectedState))
                    .append(", explicit start: ").append(explicitStart)
                    .append(", explicit pause: ").append(explicitPause)
                    .append(", url: ").append(url)
                    .append(" }");

            return builder.toString();
        }

        /**
         * Field-by-field copy; the url String is shared.
         */
        public VideoPlay copy() {
            VideoPlay video = new VideoPlay();
            video.url = this.url;
            video.position = this.position;
            video.duration = this.duration;
            video.expectedState = this.expectedState;
            video.explicitPause = this.explicitPause;
            video.explicitStart = this.explicitStart;

            return video;
        }
    }
}
