/*
 * Drives the live room's overlay bars. show() makes both bars visible, arms a one-shot hide after
 * HIDE_DELAY and starts a once-a-second progress refresh that re-posts itself while the top bar is
 * visible; hide() cancels both. The play icon, seek bar and time are polled from the
 * ControlViewListener, and taps on play or drags on the seek bar go back through it. Replay
 * progress is drawn only after setRoomData has stored the room. Handler work runs on the main
 * looper, and release() drops it together with the listener.
 */
package com.baidu.cyvoto.live;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

import java.util.Locale;

/**
 * The bars over the live room's video: back, title and viewers at the top; play/pause, the seek bar
 * and time of a replay, the reminder of a room not yet live and full screen at the bottom. The
 * bars hide 5 s after they are shown while the video plays; the player itself is driven through
 * the listener.
 */
public class PlayerControlView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The player as this view sees it; positions, durations and seek targets are milliseconds, as
     * formatTime and the seek bar's max treat them.
     */
    public interface ControlViewListener {
        void resumePlayback();

        void pausePlayback();

        int getDuration();

        int getPosition();

        void seekPlayback(long msec);

        boolean isPlaying();
    }

    /**
     * Milliseconds the bars stay up after show() before hideTask runs.
     */
    private static final int HIDE_DELAY = 5000;

    private final LiveRoomCtrl roomCtrl;
    private final View rootView;
    private final View topBar;
    private final View bottomBar;
    private final TextView titleText;
    private final TextView countText;
    private final TextView remindText;
    private final ImageView playButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    /**
     * Bound to the main looper, so both tasks run on the UI thread and may touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ControlViewListener listener;
    private LiveUserEnterBean.LiveUserEnterData roomData;
    /**
     * Mirrors the last setControlsEnabled call; a play tap is ignored while false, and the seek
     * bar is disabled directly.
     */
    private boolean enabled = true;

    /**
     * Hides only while the player plays; with a paused or missing player the bars stay up, and
     * this task is not posted again until the next show().
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null && listener.isPlaying()) {
                hide();
            }
        }
    };

    /**
     * Reposts itself every second and stops once the top bar is hidden; show() and hide() remove
     * any pending post, so only one chain runs.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isShowing()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PlayerControlView(LiveRoomCtrl roomCtrl, View rootView) {
        this.roomCtrl = roomCtrl;
        this.rootView = rootView;
        topBar = rootView.findViewById(R.id.live_ctrl_top);
        bottomBar = rootView.findViewById(R.id.live_ctrl_bottom);
        titleText = (TextView) rootView.findViewById(R.id.live_ctrl_title);
        countText = (TextView) rootView.findViewById(R.id.live_ctrl_count);
        remindText = (TextView) rootView.findViewById(R.id.live_ctrl_remind);
        playButton = (ImageView) rootView.findViewById(R.id.live_ctrl_play);
        seekBar = (SeekBar) rootView.findViewById(R.id.live_ctrl_seek);
        timeText = (TextView) rootView.findViewById(R.id.live_ctrl_time);
        rootView.findViewById(R.id.live_ctrl_back).setOnClickListener(this);
        rootView.findViewById(R.id.live_ctrl_full).setOnClickListener(this);
        remindText.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setControlViewListener(ControlViewListener listener) {
        this.listener = listener;
    }

    /** Shows what the room's state allows: the reminder before it is live, play and seek for a replay. */
    public void setRoomData(LiveUserEnterBean.LiveUserEnterData roomData) {
        this.roomData = roomData;
        titleText.setText(roomData.video.title);
        remindText.setVisibility(roomData.roomStatus == 1 ? View.VISIBLE : View.GONE);
        remindText.setText(roomData.subscribe > 0 ? R.string.live_remind_done : R.string.live_remind);
        boolean replay = roomData.roomStatus == 4;
        playButton.setVisibility(replay ? View.VISIBLE : View.GONE);
        seekBar.setVisibility(replay ? View.VISIBLE : View.GONE);
        timeText.setVisibility(replay ? View.VISIBLE : View.GONE);
    }

    public void show() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        // Removing both tasks first restarts the countdown on each call and keeps a second
        // progress chain from starting.
        handler.removeCallbacks(hideTask);
        handler.removeCallbacks(progressTask);
        handler.postDelayed(hideTask, HIDE_DELAY);
        // Runs after the bars are made visible, so its isShowing() check passes and it schedules
        // the next tick; the first refresh is immediate.
        progressTask.run();
    }

    public void hide() {
        handler.removeCallbacks(hideTask);
        handler.removeCallbacks(progressTask);
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Only the top bar is checked; show() and hide() always change both bars together.
     */
    public boolean isShowing() {
        return topBar.getVisibility() == View.VISIBLE;
    }

    public void setVisibility(int visibility) {
        // Acts on the whole root, apart from the bars' own show and hide state.
        rootView.setVisibility(visibility);
    }

    public void setControlsEnabled(boolean enabled) {
        this.enabled = enabled;
        playButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    public void updateUserCount(int count) {
        countText.setText(BNApplication.getInstance().getString(R.string.live_user_count, count));
    }

    public void onPrepared() {
        updateProgress();
    }

    public void onBufferingEnd() {
        updateProgress();
    }

    public void release() {
        // Drops every pending hide and progress post; with the listener gone, a later
        // updateProgress shows the play icon and leaves the seek bar alone.
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void updateProgress() {
        boolean playing = listener != null && listener.isPlaying();
        playButton.setImageResource(playing ? R.drawable.live_ctrl_pause : R.drawable.live_ctrl_play);
        // Seek bar and time change only for a replay with a player; e.g. duration 90500 and
        // position 61000 give max 90500 and "01:01/01:30".
        if (listener != null && roomData != null && roomData.roomStatus == 4) {
            int duration = listener.getDuration();
            int position = listener.getPosition();
            seekBar.setMax(Math.max(duration, 0));
            seekBar.setProgress(position);
            timeText.setText(formatTime(position) + "/" + formatTime(duration));
        }
    }

    /**
     * Negative input counts as 0 and minutes are not folded into hours, so 3725000 ms gives
     * "62:05".
     */
    private static String formatTime(int msec) {
        int seconds = Math.max(msec, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_ctrl_back) {
            roomCtrl.gotoBack();
        } else if (v.getId() == R.id.live_ctrl_full) {
            if (roomCtrl.getActivity() != null) {
                roomCtrl.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (v.getId() == R.id.live_ctrl_remind) {
            // A reminder needs a signed-in account; otherwise sign-in is started with no callback.
            if (roomCtrl.accountService().isLogin()) {
                roomCtrl.gotoRemind();
            } else {
                roomCtrl.accountService().login(null);
            }
        } else if (v.getId() == R.id.live_ctrl_play && enabled && listener != null) {
            if (listener.isPlaying()) {
                listener.pausePlayback();
            } else {
                listener.resumePlayback();
            }
            show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags seek, so setProgress calls from updateProgress (fromUser false) never
        // feed back into a seek.
        if (fromUser && listener != null) {
            listener.seekPlayback(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Keeps the bars up while the thumb is dragged; the progress chain goes on.
        handler.removeCallbacks(hideTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Restarts the countdown and redraws at once when the drag ends.
        show();
    }
}
