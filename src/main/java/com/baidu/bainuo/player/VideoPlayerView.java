/*
 * Plays one URL inside a list row through a VideoView with a control bar laid over its bottom, and
 * moves between idle, preparing, playing, paused and completed as start, pause, stop and the media
 * callbacks arrive. start registers the view with VideoPlayerManager, which releases the previous
 * player, so at most one plays. While playing, a main-thread ticker refreshes the seek bar and
 * time each second and sends heartbeats. Played time is summed over play spans and reported once
 * as event 13 when the video stops, ends or fails. toggleFullScreen moves the view into the
 * activity content and back, and a static field marks which view is full screen.
 */
package com.baidu.bainuo.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.bainuo.player.util.DurationFormatter;

/**
 * A video of a list row, played through the platform's {@link VideoView}: a play/pause button, a
 * seek bar with the time, and a full-screen switch. Only one player plays at a time
 * ({@link VideoPlayerManager}); {@link #getPlayController()} starts and stops it.
 */
public class VideoPlayerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * The values order nothing: code only tests playMode for equality, and
     * VideoPlayerManager.isPlaying reads STATE_PLAYING from outside.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_COMPLETED = 4;

    /** Set by the lists: no row starts by itself while this is true. */
    public static boolean autoPlayBlocked;
    /** Seconds between two heartbeat events (107) while a video plays; 0 sends none. */
    public static int logHeartRate;

    /**
     * Static, so it is shared by every player; it is null when no view sits in the activity
     * content, and stop and onListScroll read it.
     */
    private static VideoPlayerView fullScreenPlayer;

    /** The row's position in its list. */
    public int position;
    /** One of the STATE_ values. */
    public int playMode = STATE_IDLE;

    /**
     * Null or empty until setUp gives a URL; start does nothing while it is.
     */
    protected String url;
    protected int screen;
    protected Object[] extras;

    protected final VideoView videoView;
    protected final TextView playButton;
    protected final SeekBar seekBar;
    protected final TextView timeText;
    protected final TextView fullScreenButton;

    private VideoPlayerListeners.ProgressListener progressListener;
    private VideoPlayerListeners.CompletionListener completionListener;
    private VideoPlayerListeners.PlayMoreListener playMoreListener;
    private VideoPlayerListeners.VideoSelectedListener selectedListener;
    private VideoPlayerListeners.SeekBarChangeListener seekBarChangeListener;
    private PlayerUserAction userAction;
    private final PlayerController controller = new PlayerController(this);

    /**
     * Bound to the main looper, so the ticker runs on the UI thread and may touch seekBar and
     * timeText.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * elapsedRealtime at the last setPlaying; the current play span is measured from here.
     */
    private long playingSince;
    /**
     * Sum of finished play spans, e.g. playing 4 s, pausing, then playing 3 s more gives 7000
     * before it is reported.
     */
    private long playedMillis;
    /**
     * Time of the last heartbeat; setPlaying resets it so the first heartbeat comes a full
     * interval after play starts.
     */
    private long lastHeartbeat;
    /**
     * These three are saved on entering full screen so the view can go back into the same parent,
     * at the same index, with the same layout params.
     */
    private ViewGroup inlineParent;
    private int inlineIndex;
    private ViewGroup.LayoutParams inlineParams;
    /**
     * Position saved at each full-screen toggle; onPrepared seeks to it when a prepare arrives
     * while the state is already PLAYING.
     */
    private int resumeAt;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The ticker stops rescheduling itself once the state leaves PLAYING; addPlayedTime
            // also removes it.
            if (playMode != STATE_PLAYING) {
                return;
            }
            reportProgress();
            long now = SystemClock.elapsedRealtime();
            // The long multiply keeps the millisecond count in long; with logHeartRate 5, a
            // heartbeat goes once 5000 ms have passed, which is checked only on the one-second
            // ticks.
            if (logHeartRate > 0 && now - lastHeartbeat >= logHeartRate * 1000L) {
                lastHeartbeat = now;
                onEvent(107);
            }
            // Reschedules itself, which gives one tick a second.
            handler.postDelayed(this, 1000);
        }
    };

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // This view takes the prepared, completion and error callbacks and drives playMode from
        // them.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x80000000);
        playButton = textButton(context, "▶");
        seekBar = new SeekBar(context);
        // The bar works in percent from 0 to 100; reportProgress and onStopTrackingTouch convert
        // between percent and milliseconds using the duration.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setText(DurationFormatter.formatDuration(0));
        fullScreenButton = textButton(context, "⛶");
        bar.addView(playButton);
        // Zero width with weight 1 gives the seek bar whatever room the buttons and time leave.
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(timeText);
        bar.addView(fullScreenButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    protected TextView textButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        button.setPadding(20, 10, 20, 10);
        // Every button sends its clicks to onClick, which tells them apart by identity.
        button.setOnClickListener(this);
        return button;
    }

    /** A new video for this view (screen 1: a list row); one that played is stopped first. */
    public void setUp(String url, int screen, Object[] extras) {
        // TextUtils.equals counts two nulls as equal; the same URL keeps playback and the time
        // counted so far, while a new one first stops the old video, which reports its time.
        if (!TextUtils.equals(this.url, url)) {
            stop();
            playedMillis = 0;
        }
        this.url = url;
        this.screen = screen;
        this.extras = extras;
        // Brings the button in line with the current state.
        onStateChanged();
    }

    public PlayerController getPlayController() {
        return controller;
    }

    public void setPlayerUserAction(PlayerUserAction action) {
        this.userAction = action;
    }

    public void setVideoProgressListener(VideoPlayerListeners.ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setVideoCompletionListener(VideoPlayerListeners.CompletionListener listener) {
        this.completionListener = listener;
    }

    public void setVideoPlayMoreListener(VideoPlayerListeners.PlayMoreListener listener) {
        this.playMoreListener = listener;
    }

    public void setOnVideoViewSelectedListener(VideoPlayerListeners.VideoSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setVideoSeekBarChangeListener(VideoPlayerListeners.SeekBarChangeListener listener) {
        this.seekBarChangeListener = listener;
    }

    /** Starts or resumes the video; source tells who asked (1 auto play, 2 a tap, 3 a resume). */
    void start(int source) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Registering comes first, so any other player is released before this one loads or
        // resumes.
        VideoPlayerManager.setCurrentPlayer(this);
        // A paused video resumes on its existing MediaPlayer without preparing again.
        if (playMode == STATE_PAUSED) {
            videoView.start();
            setPlaying();
            return;
        }
        // Repeated taps while loading or playing do not prepare again.
        if (playMode == STATE_PLAYING || playMode == STATE_PREPARING) {
            return;
        }
        // Reached from IDLE or COMPLETED; PREPARING is set before setVideoURI so onPrepared knows
        // to start, and event 0 and the selected listener fire only on this fresh load.
        playMode = STATE_PREPARING;
        onEvent(0);
        if (selectedListener != null) {
            selectedListener.onVideoSelected();
        }
        videoView.setVideoURI(Uri.parse(url));
        onStateChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A prepare that arrives while already PLAYING seeks back to resumeAt and plays on without
        // sending new events.
        if (playMode == STATE_PLAYING) {
            videoView.seekTo(resumeAt);
            videoView.start();
            return;
        }
        // A prepare in any state other than PREPARING does not start playback.
        if (playMode != STATE_PREPARING) {
            return;
        }
        videoView.start();
        onEvent(14);
        setPlaying();
    }

    /**
     * Resets the span start and heartbeat clock to now; removing the ticker before posting it
     * keeps a single ticker in the queue.
     */
    private void setPlaying() {
        playMode = STATE_PLAYING;
        playingSince = SystemClock.elapsedRealtime();
        lastHeartbeat = playingSince;
        handler.removeCallbacks(ticker);
        handler.post(ticker);
        onStateChanged();
    }

    void pause() {
        // Only a playing video pauses; addPlayedTime runs before the state change because it
        // counts time only while the state is PLAYING.
        if (playMode != STATE_PLAYING) {
            return;
        }
        videoView.pause();
        addPlayedTime();
        playMode = STATE_PAUSED;
        onEvent(15);
        onStateChanged();
    }

    void stop() {
        if (playMode == STATE_IDLE) {
            return;
        }
        // Read before the state becomes IDLE; stopping during PREPARING sends no event 15 but
        // still reports any time counted earlier.
        boolean wasPlaying = playMode == STATE_PLAYING || playMode == STATE_PAUSED;
        addPlayedTime();
        videoView.stopPlayback();
        playMode = STATE_IDLE;
        if (wasPlaying) {
            onEvent(15);
        }
        reportPlayedTime();
        // A full-screen player that stops is put back into its row.
        if (fullScreenPlayer == this) {
            toggleFullScreen();
        }
        onStateChanged();
    }

    /**
     * VideoPlayerManager calls this on the old player when another one becomes current.
     */
    void release() {
        stop();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // COMPLETED is set before reportProgress so the bar shows the full length, 100 percent; a
        // play-more listener takes the end, and the completion listener hears it only when none is
        // set.
        addPlayedTime();
        playMode = STATE_COMPLETED;
        reportProgress();
        reportPlayedTime();
        onStateChanged();
        // with a play-more listener the end shows its overlay (重播, 看更多), which tells it
        if (playMoreListener != null) {
            playMoreListener.onPlayMore(true);
        } else if (completionListener != null) {
            completionListener.onVideoCompletion();
        }
    }

    /** The end's 看更多: the listener goes on to the next video. */
    protected void playMore() {
        // Sends event 102, then tells the play-more listener with false.
        onEvent(102);
        if (playMoreListener != null) {
            playMoreListener.onPlayMore(false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        addPlayedTime();
        playMode = STATE_IDLE;
        reportPlayedTime();
        onStateChanged();
        return true;
    }

    private void addPlayedTime() {
        // Adds the open span only while PLAYING, e.g. playingSince 10000 and now 16500 add 6500;
        // callers must call this before they change playMode.
        if (playMode == STATE_PLAYING) {
            playedMillis += SystemClock.elapsedRealtime() - playingSince;
        }
        handler.removeCallbacks(ticker);
    }

    /**
     * Zeroed after reporting so the same time is never sent twice; a total of zero sends nothing.
     */
    private void reportPlayedTime() {
        if (playedMillis > 0) {
            onEvent(13, Long.valueOf(playedMillis));
            playedMillis = 0;
        }
    }

    private void reportProgress() {
        long length = videoView.getDuration();
        // At the end, the position is taken as the full length so the bar reaches 100 even if the
        // last reported position falls short.
        long pos = playMode == STATE_COMPLETED ? length : videoView.getCurrentPosition();
        // Long arithmetic, e.g. position 45000 of 180000 gives 25; an unknown length of zero or
        // less gives 0, and the listener is then not called.
        int percent = length > 0 ? (int) (pos * 100 / length) : 0;
        seekBar.setProgress(percent);
        timeText.setText(DurationFormatter.formatDuration(pos) + "/" + DurationFormatter.formatDuration(length));
        if (progressListener != null && length > 0) {
            progressListener.onProgress(percent, pos, length);
        }
    }

    protected void onEvent(int code, Object... args) {
        if (userAction != null) {
            // Each code goes out with the URL and row position; without a user action set, events
            // are dropped.
            userAction.onEvent(code, url, position, args);
        }
    }

    /** Shows the controls for playMode; subclasses add their own views. */
    protected void onStateChanged() {
        // Shows the pause glyph while loading as well, since a tap then does not start again.
        playButton.setText(playMode == STATE_PLAYING || playMode == STATE_PREPARING ? "❚❚" : "▶");
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (playMode == STATE_PLAYING) {
                pause();
            } else {
                // Any state other than PLAYING goes to start, which resumes a paused video and
                // loads an idle or completed one anew.
                start(2);
            }
        } else if (v == fullScreenButton) {
            toggleFullScreen();
        }
    }

    /** Moves the player over the whole activity, or back into its row. */
    public void toggleFullScreen() {
        // The position is saved before the view leaves its parent, in both directions.
        resumeAt = videoView.getCurrentPosition();
        if (fullScreenPlayer == this) {
            ViewGroup content = (ViewGroup) getParent();
            content.removeView(this);
            if (inlineParent != null) {
                // The saved index is clamped to the parent's current child count, e.g. index 3 in
                // a parent now holding 2 children puts the view at 2.
                inlineParent.addView(this, Math.min(inlineIndex, inlineParent.getChildCount()), inlineParams);
            }
            fullScreenPlayer = null;
            return;
        }
        // Entering needs an Activity context for the content view and a ViewGroup parent to come
        // back to.
        if (!(getContext() instanceof Activity) || !(getParent() instanceof ViewGroup)) {
            return;
        }
        if (fullScreenPlayer != null) {
            // Another full-screen player goes back first, so only one view ever sits in the
            // content.
            fullScreenPlayer.toggleFullScreen();
        }
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        inlineParent = (ViewGroup) getParent();
        inlineIndex = inlineParent.indexOfChild(this);
        inlineParams = getLayoutParams();
        inlineParent.removeView(this);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenPlayer = this;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onSeekStart();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        long length = videoView.getDuration();
        if (length > 0) {
            // Converts percent back to milliseconds in long, e.g. 40 of 200000 ms seeks to 80000;
            // with an unknown duration no seek happens, but the listener still hears the end.
            videoView.seekTo((int) (length * bar.getProgress() / 100));
        }
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onSeekEnd();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    public static boolean isFullScreen() {
        return fullScreenPlayer != null;
    }

    /** Stops the video that plays, wherever it is. */
    public static void stopAll() {
        VideoPlayerView current = VideoPlayerManager.getCurrentPlayer();
        if (current != null) {
            current.stop();
        }
    }

    /** A list scrolled: the video whose row left the screen stops. */
    public static void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        VideoPlayerView current = VideoPlayerManager.getCurrentPlayer();
        // A full-screen player is not inside the list, so scrolling never stops it.
        if (current == null || current.playMode == STATE_IDLE || current == fullScreenPlayer) {
            return;
        }
        // When the player has no ancestor in this list, rowOf gives null, which indexOfChild does
        // not find, so that player stops as well.
        if (view.indexOfChild(rowOf(current, view)) < 0) {
            current.stop();
        }
    }

    /**
     * Climbs parents until it reaches the list's direct child, the row; it returns null when the
     * chain ends first.
     */
    private static View rowOf(View player, AbsListView list) {
        View v = player;
        while (v != null && v.getParent() != list) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }
}
