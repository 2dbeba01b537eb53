package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the Cyber player's control bar (a player, not served): a seek bar that shows the
 * video's progress and cache, and hides and shows.
 */
public class BMediaController extends LinearLayout {

    /** What the control bar asks of the video it controls. */
    public interface VideoViewControl {
        void start();

        void pause();

        void resume();

        boolean isPlaying();
    }

    private final SeekBar seekBar;
    private VideoViewControl control;

    public BMediaController(Context context) {
        this(context, null);
    }

    public BMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean hasVideoView() {
        return control != null;
    }

    public void setMediaPlayerControl(VideoViewControl control) {
        this.control = control;
    }

    public void UpdateUI(MediaPlayerCore.PlayerState state) {
        setEnabled(state != MediaPlayerCore.PlayerState.PLAYER_IDLE);
    }

    public boolean getIsDragging() {
        return seekBar.isPressed();
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setCache(int cache) {
        seekBar.setSecondaryProgress(cache);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
