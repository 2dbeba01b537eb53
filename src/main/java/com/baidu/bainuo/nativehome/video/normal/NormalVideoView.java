/*
 * Renders the home-page video card and offers the view operations that the presenter's states
 * call. Several show methods each set a complete visibility and alpha layout for one playback
 * phase, and each first removes the whole card when the model has no video. initViews looks up the
 * child views, measures the screen and sizes children as fractions of the screen width. A
 * self-rescheduling task keeps the progress bar in step with the player while it plays. Paired
 * hide and show animations slide the info panel and fade the preview, mask and play button. Saved
 * state is forwarded to the presenter.
 */
package com.baidu.bainuo.nativehome.video.normal;

import com.baidu.cyvoto.nativehome.video.normal.NormalVideoPresenter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bainuo.common.animation.AnimatorAdapter;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.cyvoto.nativehome.video.d.LayoutSizes;
import com.baidu.bainuolib.widget.NetworkPhotoView;
import com.alvatix.R;

import pl.droidsonroids.gif.GifDrawable;

public class NormalVideoView extends DefaultMVPBaseView {

    /**
     * Child views are looked up in initViews. rootView, videoView, infoRoot and pauseResumeButton
     * are public so the state classes can bind clicks and drive playback.
     */
    public View rootView;
    public AnimatedVideoView videoView;
    NetworkPhotoView previewView;
    TextView titleView;
    TextView subtitleView;
    View detailView;
    public View infoRoot;
    View infoTextRoot;
    View alphaMask;
    View playButton;
    public ImageView pauseResumeButton;
    View adLabel;

    View tipRoot;
    TextView tipTrafficsText;
    ImageView tipGifView;
    View tipFailView;
    View failBackground;

    ProgressBar progressBar;

    /**
     * Both are set in initViews: edgePadding is 15 dp in pixels and screenWidth is the display
     * width in pixels, the base for the fractional sizes in adjustLayoutParams.
     */
    int edgePadding;
    int screenWidth;

    /**
     * Each run updates the bar and, only while the player is playing, reposts itself to land on
     * the next whole second: at position 2350 the delay is 1000 - 350 = 650. Once playback stops
     * it is not reposted.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            final int pos = updateProgress();
            if (videoView != null && videoView.isPlaying()) {
                postDelayed(NormalVideoView.this.progressTask, 1000 - (pos % 1000));
            }
        }
    };

    /**
     * Fades the traffic tip to transparent and only then sets it GONE, so the text stays in layout
     * until the fade completes.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            tipTrafficsText.animate()
                    .setListener(new AnimatorAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tipTrafficsText.setVisibility(GONE);
                        }
                    })
                    .alpha(0).start();
        }
    };

    /**
     * Posted with a delay by showPauseButton. showVideoInfo and showLoading remove it first so a
     * pending post cannot reveal the button after they hid it.
     */
    private final Runnable showPauseTask = new Runnable() {
        @Override
        public void run() {
            pauseResumeButton.setVisibility(VISIBLE);
        }
    };

    public NormalVideoView(Context context) {
        super(context);
    }

    public NormalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public MVPBasePresenter createPresenter() {
        return createPresenter11();
    }

    public NormalVideoPresenter createPresenter11() {
        return new NormalVideoPresenter();
    }

    @Override
    public String getDataKey() {
        return "nativehome.videoad.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        // The presenter may not exist yet, so state is forwarded only when one is present.
        NormalVideoPresenter presenter = (NormalVideoPresenter) getPresenter();
        if (presenter != null) {
            presenter.saveState(bundle);
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        NormalVideoPresenter presenter = (NormalVideoPresenter) getPresenter();
        if (presenter != null) {
            presenter.restoreState(bundle);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The card height is the video height plus edgePadding above and below. If edgePadding is
        // still 0 here, the card is exactly the video height.
        lp.height = LayoutSizes.getVideoHeight(getContext()) + 2 * edgePadding;
        setLayoutParams(lp);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.videoad_root);
        videoView = (AnimatedVideoView) findViewById(R.id.videoad_video_view);
        previewView = (NetworkPhotoView) findViewById(R.id.videoad_preview);
        titleView = (TextView) findViewById(R.id.videoad_info_title);
        subtitleView = (TextView) findViewById(R.id.videoad_info_subtitle);
        detailView = findViewById(R.id.videoad_info_detail);
        infoRoot = findViewById(R.id.videoad_info_root);
        infoTextRoot = findViewById(R.id.videoad_info_text_root);
        alphaMask = findViewById(R.id.videoad_alpha_mask);
        playButton = findViewById(R.id.videoad_play);
        pauseResumeButton = (ImageView) findViewById(R.id.videoad_pause_resume);
        adLabel = findViewById(R.id.videoad_ad_label);
        tipRoot = findViewById(R.id.videoad_tip_root);
        tipTrafficsText = (TextView) findViewById(R.id.videoad_tip_text_traffics);
        tipGifView = (ImageView) findViewById(R.id.videoad_tip_gif);
        tipFailView = findViewById(R.id.videoad_tip_fail);
        failBackground = findViewById(R.id.videoad_fail_bg);
        progressBar = (ProgressBar) findViewById(R.id.videoad_progress);
        // The bar works in thousandths of the duration; updateProgress and stopProgressUpdates
        // both rely on this 1000 scale.
        progressBar.setMax(1000);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        edgePadding = UiUtil.dip2px(getContext(), 15.0f);

        // Must follow the screenWidth and edgePadding assignments above, since every size in
        // adjustLayoutParams is computed from them.
        adjustLayoutParams();
    }

    @Override
    public void onDataLoaded() {
    }

    private void adjustLayoutParams() {

        // The casts assume rootView sits in a FrameLayout and the other children in a
        // RelativeLayout; any other parent type throws ClassCastException.
        FrameLayout.LayoutParams rootParams =
                (FrameLayout.LayoutParams) rootView.getLayoutParams();
        // On a 1080 px wide screen the side margin is (int) 43.2 = 43 and the width 1080 - 86 =
        // 994, keeping the card centred.
        rootParams.leftMargin = (int) (screenWidth * 0.04f);
        rootParams.topMargin = edgePadding;
        rootParams.width = screenWidth - 2 * rootParams.leftMargin;
        rootParams.height = LayoutSizes.getVideoHeight(getContext());
        rootView.setLayoutParams(rootParams);

        RelativeLayout.LayoutParams playButtonParams =
                (RelativeLayout.LayoutParams) playButton.getLayoutParams();
        // All sizes scale with screen width: at 1080 px the play button sits 140 px down, the info
        // panel is 194 px tall and the title's bottom margin is 21 px.
        playButtonParams.topMargin = (int) (0.13f * screenWidth);
        playButton.setLayoutParams(playButtonParams);

        RelativeLayout.LayoutParams infoRootParams =
                (RelativeLayout.LayoutParams) infoRoot.getLayoutParams();
        infoRootParams.height = (int) (screenWidth * 0.18f);
        infoRoot.setLayoutParams(infoRootParams);

        RelativeLayout.LayoutParams titleParams =
                (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.bottomMargin = (int) (screenWidth * 0.02f);
        titleView.setLayoutParams(titleParams);
    }

    void showVideoInfo() {
        Video video = ((VideoModel) ((NormalVideoPresenter) getPresenter()).getModel()).getVideo();
        if (video == null) {
            // With no video there is nothing to show, so the whole card is removed from layout
            // rather than left blank.
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Running fades from hideInfoAnimated or showInfoAnimated are cancelled first; otherwise
        // they would keep overwriting the alphas set below.
        cancelAnimations();

        previewView.setImage(video.image);
        previewView.setAlpha(1f);
        previewView.setVisibility(VISIBLE);

        titleView.setText(video.title);
        titleView.setVisibility(VISIBLE);
        subtitleView.setText(video.subTitle);
        subtitleView.setVisibility(VISIBLE);
        alphaMask.setVisibility(VISIBLE);
        alphaMask.setAlpha(1f);
        // The ad label is shown only when advStatus equals 1.
        adLabel.setVisibility(video.advStatus == 1 ? VISIBLE : GONE);

        playButton.setVisibility(VISIBLE);
        playButton.setAlpha(1f);
        pauseResumeButton.removeCallbacks(showPauseTask);
        pauseResumeButton.setVisibility(INVISIBLE);
        infoRoot.setVisibility(VISIBLE);
        infoRoot.setTranslationY(0);
        infoTextRoot.setAlpha(1f);

        // The detail view appears only when the video has a non-empty schema, which is the case
        // where clicks route to handleVideoClick.
        detailView.setVisibility(TextUtils.isEmpty(video.schema) ? GONE : VISIBLE);

        hideTip();
        tipFailView.setVisibility(GONE);
        failBackground.setVisibility(GONE);

        // Cancels pending progress updates and fills the bar to its maximum.
        stopProgressUpdates();
    }

    public void resetVideo() {
        if (((VideoModel) ((NormalVideoPresenter) getPresenter()).getModel()).getVideo() == null) {
            setVisibility(GONE);
            return;
        }
        showVideoInfo();
        // The info layout is restored before playback stops, so the card shows the preview image
        // and info panel rather than a stopped frame.
        videoView.stopPlayback();
    }

    public void showLoading() {
        if (((VideoModel) ((NormalVideoPresenter) getPresenter()).getModel()).getVideo() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        rootView.setAlpha(1f);
        alphaMask.setVisibility(GONE);
        playButton.setVisibility(INVISIBLE);
        pauseResumeButton.removeCallbacks(showPauseTask);
        pauseResumeButton.setVisibility(INVISIBLE);

        tipRoot.setVisibility(VISIBLE);
        tipFailView.setVisibility(GONE);
        failBackground.setVisibility(GONE);

        try {
            GifDrawable d = new GifDrawable(getResources(), R.raw.videoad_loading);
            // A loop count of 0 makes the GIF loop indefinitely while loading.
            d.setLoopCount(0);
            tipGifView.setImageDrawable(d);
            tipGifView.setVisibility(VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
            tipGifView.setVisibility(GONE);
        }
    }

    public void showTip() {
        tipTrafficsText.removeCallbacks(hideTipTask);
        tipTrafficsText.setVisibility(VISIBLE);
        tipTrafficsText.setAlpha(1f);
        // Clearing the listener before cancelling keeps a running fade-out's end callback from
        // setting the tip GONE just after it is shown again.
        tipTrafficsText.animate().setListener(null).cancel();
        tipTrafficsText.animate().alpha(1f).setListener(null).start();
        // The tip stays fully visible for 2000 ms before hideTipTask fades it out; repeated calls
        // restart this period.
        tipTrafficsText.postDelayed(hideTipTask, 2000);
    }

    public void hideTip() {
        // Hides only the loading tip area and GIF; the traffic tip text is left to its own fade
        // task.
        tipRoot.setVisibility(GONE);
        tipGifView.setVisibility(GONE);
    }

    void stopProgressUpdates() {
        removeCallbacks(progressTask);
        // Setting 1000 after removing the task leaves the bar full rather than frozen at the last
        // position.
        progressBar.setProgress(1000);
    }

    /**
     * Also refreshes the bar as a side effect and returns the raw player position, not the 0–1000
     * progress value.
     */
    public int getCurrentProgress() {
        return updateProgress();
    }

    private int updateProgress() {
        final AnimatedVideoView video = videoView;
        final ProgressBar bar = progressBar;
        int pos = 0;
        if (video != null && bar != null) {
            pos = video.getCurrentPosition();
            int duration = video.getDuration();
            if (duration > 0) {
                // Long arithmetic keeps large positions from overflowing int: position 15000 of
                // 60000 gives 1000 * 15000 / 60000 = 250. A duration of 0 or less leaves the bar
                // unchanged, but the position is still returned.
                final long progress = 1000L * pos / duration;
                bar.setProgress((int) progress);
            }
        }
        return pos;
    }

    /**
     * Sets the same content as showVideoInfo but with preview, mask, play button and info text
     * transparent and the info panel invisible, the starting point that showInfoAnimated fades in
     * from. Progress updates are not stopped here.
     */
    public void showVideoPreview() {
        Video video = ((VideoModel) ((NormalVideoPresenter) getPresenter()).getModel()).getVideo();
        if (video == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        cancelAnimations();

        previewView.setImage(video.image);
        previewView.setAlpha(0f);
        previewView.setVisibility(VISIBLE);

        titleView.setText(video.title);
        titleView.setVisibility(VISIBLE);
        subtitleView.setText(video.subTitle);
        subtitleView.setVisibility(VISIBLE);
        alphaMask.setVisibility(VISIBLE);
        alphaMask.setAlpha(0f);
        adLabel.setVisibility(video.advStatus == 1 ? VISIBLE : GONE);

        playButton.setVisibility(VISIBLE);
        playButton.setAlpha(0f);
        pauseResumeButton.setVisibility(VISIBLE);
        infoRoot.setVisibility(INVISIBLE);
        infoTextRoot.setAlpha(0f);

        detailView.setVisibility(TextUtils.isEmpty(video.schema) ? GONE : VISIBLE);

        hideTip();
        tipFailView.setVisibility(GONE);
        failBackground.setVisibility(GONE);
    }

    public void showPauseButton() {
        if (((VideoModel) ((NormalVideoPresenter) getPresenter()).getModel()).getVideo() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        rootView.setAlpha(1f);

        pauseResumeButton.removeCallbacks(showPauseTask);
        // Replaces any pending post, so the button appears 500 ms after the last call while the
        // pause image is set at once.
        pauseResumeButton.postDelayed(showPauseTask, 500);
        pauseResumeButton.setImageResource(R.drawable.videoad_pause);

        tipFailView.setVisibility(GONE);
        failBackground.setVisibility(GONE);
    }

    public void showPlayButton() {
        if (((VideoModel) ((NormalVideoPresenter) getPresenter()).getModel()).getVideo() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        rootView.setAlpha(1f);
        // Preview and mask are hidden so the video surface itself shows behind the play icon.
        previewView.setVisibility(GONE);
        alphaMask.setVisibility(GONE);
        playButton.setVisibility(INVISIBLE);
        pauseResumeButton.setVisibility(VISIBLE);
        pauseResumeButton.setImageResource(R.drawable.videoad_play);

        tipFailView.setVisibility(GONE);
        failBackground.setVisibility(GONE);
    }

    /**
     * Changes only alpha, so the card keeps its layout space; the null check covers calls made
     * before initViews.
     */
    public void hide() {
        if (rootView != null) {
            rootView.setAlpha(0f);
        }
    }

    public void show() {
        if (rootView != null) {
            rootView.setAlpha(1f);
        }
    }

    void showFailure() {
        if (((VideoModel) ((NormalVideoPresenter) getPresenter()).getModel()).getVideo() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        rootView.setAlpha(1f);

        hideTip();
        tipFailView.setVisibility(VISIBLE);
        failBackground.setVisibility(VISIBLE);
        // The fail background image is set only when that view is an ImageView.
        if (failBackground instanceof ImageView) {
            ((ImageView) failBackground).setImageResource(R.drawable.videoad_fail_bg);
        }
    }

    void cancelAnimations() {
        infoTextRoot.animate().cancel();
        infoRoot.animate().cancel();
        playButton.animate().cancel();
        previewView.animate().cancel();
        alphaMask.animate().cancel();
    }

    /**
     * Timeline in ms: info text fades 0–400, play button 100–200, info panel slides down by its
     * own height 100–500 and then goes INVISIBLE, preview and mask fade 500–800.
     */
    public void hideInfoAnimated() {
        playButton.animate()
                .alpha(0f)
                .setStartDelay(100)
                .setDuration(100)
                .start();
        previewView.animate()
                .alpha(0f)
                .setDuration(300)
                .setStartDelay(500)
                .start();
        alphaMask.animate()
                .alpha(0f)
                .setDuration(300)
                .setStartDelay(500)
                .start();
        infoTextRoot.animate()
                .alpha(0f)
                .setStartDelay(0)
                .setDuration(400)
                .start();
        infoRoot.animate()
                .translationY(infoRoot.getHeight())
                .setStartDelay(100)
                .setDuration(400)
                .setListener(new AnimatorAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        infoRoot.setVisibility(INVISIBLE);
                    }
                })
                .start();
    }

    /**
     * Reverse timeline: preview and mask fade in 0–300, play button 300–400, info panel slides up
     * 300–700, info text 400–800. Each alpha is reset to 0 first so the fade starts from
     * transparent even if an earlier animation was cut short.
     */
    void showInfoAnimated() {
        playButton.setAlpha(0f);
        playButton.animate()
                .alpha(1f)
                .setStartDelay(300)
                .setDuration(100)
                .start();
        previewView.setAlpha(0f);
        previewView.animate()
                .alpha(1f)
                .setDuration(300)
                .setStartDelay(0)
                .start();
        alphaMask.setAlpha(0f);
        alphaMask.animate()
                .alpha(1f)
                .setDuration(300)
                .setStartDelay(0)
                .start();
        infoTextRoot.setAlpha(0f);
        infoTextRoot.animate()
                .alpha(1f)
                .setStartDelay(400)
                .setDuration(400)
                .start();
        // The panel starts one height below its rest position so it slides in from the bottom
        // edge.
        infoRoot.setTranslationY(infoRoot.getHeight());
        infoRoot.setVisibility(VISIBLE);
        // The listener is cleared because the animator keeps the one set by hideInfoAnimated,
        // which would otherwise set the panel INVISIBLE when this slide ends.
        infoRoot.animate()
                .translationY(0f)
                .setStartDelay(300)
                .setDuration(400)
                .setListener(null)
                .start();
    }
}
