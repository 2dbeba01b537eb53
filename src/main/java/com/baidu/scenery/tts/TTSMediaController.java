/*
 * A custom layout that shows one voice-guide node (name, description and cover image) and controls
 * its spoken playback through its own TTSPlayer. Tapping the title slides the whole controller
 * vertically and notifies a PullProgressListener. Tapping the control area toggles play and pause,
 * and the cover spins while playing. Player callbacks are posted to the view's queue as small task
 * objects that read and write this class's package-private fields. GlobalLayoutListener sets the
 * starting position after the first visible layout.
 */
package com.baidu.scenery.tts;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.scenery.R;
import com.baidu.scenery.model.VoiceRouteInfo;
import com.baidu.scenery.util.ImageLoader;
import com.baidu.scenery.util.SceneryLog;

/**
 * 媒体播放控制器，用于中间栏状态控制，中间栏布局预留，但未开放
 */
@TargetApi(12)
public class TTSMediaController extends RelativeLayout implements View.OnClickListener, TTSEventListener {

    /**
     * Package-private so the task and listener classes in this package can change these views
     * directly.
     */
    View controlLayout;
    View pullTag;
    View middleControl;
    TextView middleControlDesc;

    private View titleView;
    View contentView;
    TextView contentDesc;
    private TextView poiName;
    private ImageView coverImage;
    private ImageView statusImage;

    private boolean middleBarEnabled = false;
    /**
     * Animator of the controller itself; title taps and the first layout move the whole view along
     * Y through it, and its duration is passed to pullListener.
     */
    ViewPropertyAnimator animator;

    private TTSPlayer player;
    private VoiceRouteInfo.VoiceNode voiceNode;
    private ScrollView scroller;

    /**
     * Milliseconds used for the slide, the middle-bar fade-in and the delayed first click.
     */
    private final long animDuration = 300;
    /**
     * Created lazily once the cover has a size; AnimationLoopListener restarts it after each
     * 3-second turn.
     */
    RotateAnimation rotateAnimation;
    PullProgressListener pullListener;

    /**
     * Created by the first MediaErrorTask and reused after that.
     */
    AlertDialog errorDialog;

    boolean panelOpen = false;//栏打开or关闭
    boolean laidOut = false; //是否布局完成
    private boolean playing = false;
    /**
     * Read from the expandable XML attribute; GlobalLayoutListener uses it to choose the starting
     * position.
     */
    boolean expandable = false;
    /**
     * True between detach and the next attach; MediaErrorTask skips showing the dialog during that
     * time.
     */
    boolean detached = false;

    public TTSMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initViews, which hides the middle bar when it is disabled.
        // Creating the player here runs engine setup once per controller.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ttsmediacontroller);
        middleBarEnabled = a.getBoolean(R.styleable.ttsmediacontroller_middlebar_enable, false);
        expandable = a.getBoolean(R.styleable.ttsmediacontroller_expandable, false);
        a.recycle();
        player = new TTSPlayer(context, this);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_media_controller, this);
        // Captured once so title taps and the first layout share this animator and its
        // interpolator.
        animator = this.animate();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        scroller = (ScrollView) findViewById(R.id.scroller);
        controlLayout = findViewById(R.id.control_layout);

        middleControl = findViewById(R.id.middle_control);
        middleControlDesc = (TextView) findViewById(R.id.middle_control_desc);
        pullTag = findViewById(R.id.media_pull_tag);

        titleView = findViewById(R.id.title);

        contentView = findViewById(R.id.content);
        contentDesc = (TextView) findViewById(R.id.content_desc);
        poiName = (TextView) findViewById(R.id.poi_name);
        coverImage = (ImageView) findViewById(R.id.img);
        statusImage = (ImageView) findViewById(R.id.media_status);
        controlLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        // The listener stays registered, but once laidOut is set each later layout pass returns at
        // once.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        if (!middleBarEnabled) {
            // INVISIBLE, unlike GONE, keeps the bar laid out with a height, and the slide offsets
            // subtract that height.
            middleControl.setVisibility(INVISIBLE);
        }
    }

    public void setOnTTSBarPullListener(PullProgressListener listener) {
        pullListener = listener;
    }

    public void setContent(VoiceRouteInfo.VoiceNode node) {
        // Order matters here. speak() first moves the player to HALT, then loadText hands the new
        // text to the synthesizer. Setting playing to false makes the click below take the play
        // branch, which sets the pause icon and calls resume().
        voiceNode = node;
        showInfo(voiceNode.name, voiceNode.description, voiceNode.image_url);

        player.speak();
        player.loadText(voiceNode.description);
        playing = false;
        // Before the first layout the click is delayed by animDuration, so the cover may have a
        // size by then for ensureRotateAnimation.
        if (laidOut) {
            controlLayout.performClick();
        } else {
            postDelayed(new PerformClickTask(this), animDuration);
        }
    }

    private void showInfo(String name, String desc, String imageUrl) {
        contentDesc.setText(desc);
        poiName.setText(name);
        ImageLoader.load(getContext(), coverImage, imageUrl, R.drawable.scenery_default_icon);
    }

    @Override
    public void onClick(View v) {
        // Opening moves the view down by content height minus middle-bar height; closing moves it
        // back to 0. E.g. content 600 and bar 100 give 500.
        if (R.id.title == v.getId()) {
            int transTo = 0;

            if (!panelOpen) {
                panelOpen = true;
                transTo = contentView.getHeight() - middleControl.getHeight();
                if (middleBarEnabled) {
                    middleControl.animate().alpha(1f).setDuration(animDuration);
                }
                pullTag.animate().rotation(0);
            } else {
                panelOpen = false;
                if (middleBarEnabled) {
                    middleControl.animate().alpha(0f);
                }
                pullTag.animate().rotation(180);
            }
            // The duration set after translationY still applies, because the animation starts on
            // the next frame.
            animator.translationY(transTo).setDuration(animDuration);
            if (pullListener != null) {
                pullListener.onPullProgress(panelOpen, transTo, animator.getDuration());
            }
        } else if (R.id.control_layout == v.getId() && voiceNode != null
                && !TextUtils.isEmpty(voiceNode.description)) {
            // Only a node with a non-empty description toggles. playing reflects the controller's
            // UI state, not playState.
            SceneryLog.error("View", " control_layout " + " " + playing);
            // Safe to call on every toggle: it does nothing until the cover has a size, and after
            // that it runs only once.
            ensureRotateAnimation();
            if (!playing) {
                showPlayingState();
                player.resume();
            } else {
                showPausedState();
                player.pause();
            }
        }
    }

    /**
     * Called by MediaErrorTask. pause() keeps an ERROR state, so a later play tap restarts the
     * current segment.
     */
    public void pausePlayback() {
        player.pause();
        showPausedState();
    }

    private void showPlayingState() {
        playing = true;
        statusImage.setImageResource(R.drawable.media_pause);
        // Null while the cover had no size; playback then runs without the spin.
        if (rotateAnimation != null) {
            coverImage.startAnimation(rotateAnimation);
        }
    }

    /**
     * Package-private for MediaCompleteTask; clearAnimation stops the cover's spin.
     */
    final void showPausedState() {
        playing = false;
        statusImage.setImageResource(R.drawable.media_play);
        coverImage.clearAnimation();
    }

    private void ensureRotateAnimation() {
        if (rotateAnimation != null)
            return;
        // The pivot is the cover's center; e.g. a 120x120 cover turns around (60, 60). A 0x0 cover
        // leaves the field null, so a later toggle tries again.
        if (coverImage.getWidth() != 0 || coverImage.getHeight() != 0) {
            rotateAnimation = new RotateAnimation(0f, 360f, coverImage.getWidth() / 2,
                    coverImage.getHeight() / 2);
            rotateAnimation.setDuration(3000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener(new AnimationLoopListener(this));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // detached is set first so a later error task skips its dialog. speak() moves the player
        // to HALT before stop() sets NONE, and image loads for this context are cancelled.
        super.onDetachedFromWindow();
        detached = true;
        player.speak();
        player.stop();
        ImageLoader.cancel(getContext());
    }

    @Override
    public void onMediaComplete(String text) {
        // Completion and error are posted so their view changes run on the UI thread through the
        // view's queue.
        post(new MediaCompleteTask(this, text));
    }

    @Override
    public void onMediaError(String text) {
        post(new MediaErrorTask(this, text));
    }

    @Override
    public void onPhraseHighlight(final String text, final String phrase) {
        // Empty text or phrase is dropped here, so PhraseHighlightTask gets only non-empty strings
        // from this path.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(phrase))
            return;
        post(new PhraseHighlightTask(this, phrase, text));
    }

}
