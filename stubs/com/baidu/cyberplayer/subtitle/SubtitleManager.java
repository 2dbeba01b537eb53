package com.baidu.cyberplayer.subtitle;

import android.content.Context;

import android.view.View;
import com.baidu.cyberplayer.subtitle.utils.SubtitleErrorCallback;

/**
 * Stand-in for the Cyber player's external subtitle player (a player, not served): there are no
 * subtitle files to play, so the subtitle line is cleared.
 */
public class SubtitleManager {
    private final SubtitleView view;

    public SubtitleManager(Context context, View videoView, SubtitleView view, SubtitleErrorCallback callback) {
        this.view = view;
    }

    public void seekTo(int ms) {
        view.setText("");
    }

    public void releaseSubtitle() {
        view.setText("");
    }
}
