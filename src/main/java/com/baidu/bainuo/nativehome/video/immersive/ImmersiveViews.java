/*
 * Holds the views of the immersive video layout, each looked up once from the root view, and
 * switches them between screen states such as ready, loading, paused and failed by setting
 * visibility and alpha. A Runnable posted on the root view maps playback position onto a 0–1000
 * progress bar and re-posts itself while the video plays; stopProgress removes it. applyRotation
 * repositions and rotates the controls for 0, 90, 180 or 270 degrees. The fade transitions animate
 * the controls' alpha over 300 ms while a TransformAnimator moves the video view between two
 * rectangles and rotations.
 */
package com.baidu.bainuo.nativehome.video.immersive;

import android.animation.Animator;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.bainuo.common.animation.AnimatorAdapter;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.bainuo.nativehome.video.transition.TransformAnimator;
import com.alvatix.R;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 所有视图的集合，便于操作视图状态。
 */
public class ImmersiveViews {
    /**
     * 缓存的视频窗口大小和位置
     */
    public Rect cachedRect;

    public Rect rect = new Rect();

    public View rootView;

    public View backButton;

    public TextView adLabel;

    public View soundRoot;

    /**
     * Private and changed only through showSoundOn and showSoundOff, both of which tolerate a
     * missing view.
     */
    private ImageView soundIcon;

    public ImageView playButton;

    public ProgressBar progressBar;

    public View backCurtain;

    public AnimatedVideoView videoView;

    public View failBackground;

    public View tipRoot;

    public TextView trafficsTip;

    public View failTip;

    public ImageView tipGif;

    /**
     * Read once from the display metrics in the constructor and not refreshed later; applyRotation
     * uses them to scale the failure background at 90 and 270 degrees.
     */
    public int screenWidth;

    public int screenHeight;

    public ImmersiveViews(View rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.videoad_immersive_btn_back);
        this.adLabel = (TextView) rootView.findViewById(R.id.videoad_immersive_ad_label);
        this.soundRoot = rootView.findViewById(R.id.videoad_immersive_sound_root);
        this.soundIcon = (ImageView) rootView.findViewById(R.id.videoad_immersive_sound_view);
        this.playButton = (ImageView) rootView.findViewById(R.id.videoad_immersive_btn_play);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.videoad_immersive_progress);
        // A max of 1000 makes progress per-mille: updateProgress maps position/duration into
        // 0..1000, and stopProgress sets 1000 to show a full bar.
        this.progressBar.setMax(1000);
        this.backCurtain = rootView.findViewById(R.id.videoad_immersive_back_curtain);
        this.videoView = (AnimatedVideoView) rootView.findViewById(R.id.videoad_immersive_videoview);
        this.failBackground = rootView.findViewById(R.id.videoad_immersive_fail_bg);
        this.tipRoot = rootView.findViewById(R.id.videoad_immersive_tip_root);
        this.trafficsTip = (TextView) rootView.findViewById(R.id.videoad_immersive_tip_traffics);
        this.failTip = rootView.findViewById(R.id.videoad_immersive_tip_fail);
        this.tipGif = (ImageView) rootView.findViewById(R.id.videoad_immersive_tip_gif);
        screenWidth = rootView.getResources().getDisplayMetrics().widthPixels;
        screenHeight = rootView.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Zeroes the controls' alpha rather than hiding them, so a later showAt or fadeInTransition
     * starts from transparent; the loading tip and failure views become GONE.
     */
    public void hideAll() {
        rootView.setVisibility(View.GONE);
        backCurtain.setAlpha(0.0f);
        soundRoot.setAlpha(0.0f);
        playButton.setAlpha(0.0f);
        backButton.setAlpha(0.0f);
        failBackground.setVisibility(View.GONE);
        hideLoading();
        failTip.setVisibility(View.GONE);
    }

    /**
     * Same layout as showReady, but it also stops the progress updater and fills the bar.
     */
    public void showPlayControls() {
        rootView.setVisibility(View.VISIBLE);
        showVideo();

        backCurtain.setVisibility(View.VISIBLE);
        backCurtain.setAlpha(1.0f);
        playButton.setVisibility(View.VISIBLE);
        playButton.setAlpha(1.0f);
        playButton.setImageResource(R.drawable.videoad_play);
        soundRoot.setVisibility(View.VISIBLE);
        soundRoot.setAlpha(1.0f);
        backButton.setVisibility(View.VISIBLE);
        backButton.setAlpha(1.0f);
        hideLoading();
        failTip.setVisibility(View.GONE);
        failBackground.setVisibility(View.GONE);

        stopProgress();
    }

    /**
     * The play button becomes INVISIBLE, so it keeps its layout space; the loading tip is hidden
     * as well.
     */
    public void showPausedControls() {
        rootView.setVisibility(View.VISIBLE);
        showVideo();

        backCurtain.setVisibility(View.VISIBLE);
        backCurtain.setAlpha(1.0f);
        playButton.setVisibility(View.INVISIBLE);
        soundRoot.setVisibility(View.VISIBLE);
        soundRoot.setAlpha(1.0f);
        backButton.setVisibility(View.VISIBLE);
        backButton.setAlpha(1.0f);
        hideLoading();
        failTip.setVisibility(View.GONE);
        failBackground.setVisibility(View.GONE);
    }

    /**
     * Unlike showPausedControls, it leaves the loading tip as it is.
     */
    public void showPausedNoPlayButton() {
        rootView.setVisibility(View.VISIBLE);
        showVideo();

        backCurtain.setVisibility(View.VISIBLE);
        backCurtain.setAlpha(1.0f);
        playButton.setVisibility(View.INVISIBLE);
        soundRoot.setVisibility(View.VISIBLE);
        soundRoot.setAlpha(1.0f);
        backButton.setVisibility(View.VISIBLE);
        backButton.setAlpha(1.0f);
        failTip.setVisibility(View.GONE);
        failBackground.setVisibility(View.GONE);
    }

    public void showIdle() {
        // Do nothing
    }

    public void hideIdle() {
        // Do nothing
    }

    public void setAdLabelVisible(boolean visible) {
        adLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void showReady() {
        rootView.setVisibility(View.VISIBLE);
        showVideo();

        backCurtain.setVisibility(View.VISIBLE);
        backCurtain.setAlpha(1.0f);
        playButton.setVisibility(View.VISIBLE);
        playButton.setAlpha(1.0f);
        playButton.setImageResource(R.drawable.videoad_play);
        soundRoot.setVisibility(View.VISIBLE);
        soundRoot.setAlpha(1.0f);
        backButton.setVisibility(View.VISIBLE);
        backButton.setAlpha(1.0f);
        hideLoading();
        failTip.setVisibility(View.GONE);
        failBackground.setVisibility(View.GONE);
    }

    /**
     * Does not call showVideo, so the video view's alpha stays as it was; the play button is GONE
     * rather than INVISIBLE.
     */
    public void showLoading() {
        rootView.setVisibility(View.VISIBLE);

        backCurtain.setVisibility(View.VISIBLE);
        backCurtain.setAlpha(1.0f);
        playButton.setVisibility(View.GONE);
        soundRoot.setVisibility(View.VISIBLE);
        soundRoot.setAlpha(1.0f);
        backButton.setVisibility(View.VISIBLE);
        backButton.setAlpha(1.0f);
        failTip.setVisibility(View.GONE);
        failBackground.setVisibility(View.GONE);

        tipRoot.setVisibility(View.VISIBLE);
        try {
            GifDrawable drawable = new GifDrawable(rootView.getResources(),
                    R.raw.videoad_loading);
            // A loop count of 0 makes the GIF loop without end.
            drawable.setLoopCount(0);
            tipGif.setImageDrawable(drawable);
            tipGif.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            t.printStackTrace();
            // gif失败就算了，保证不会挂
            tipGif.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        tipRoot.setVisibility(View.GONE);
        tipGif.setVisibility(View.GONE);
    }

    public void showVideo() {
        videoView.setAlpha(1.0f);
    }

    /**
     * Setting the video view's alpha to 0 hides the last frame behind the failure background and
     * tip.
     */
    public void showFailure() {
        rootView.setVisibility(View.VISIBLE);

        videoView.setAlpha(0.0f);
        backCurtain.setVisibility(View.VISIBLE);
        backCurtain.setAlpha(1.0f);
        playButton.setVisibility(View.INVISIBLE);
        soundRoot.setVisibility(View.VISIBLE);
        soundRoot.setAlpha(1.0f);
        backButton.setVisibility(View.VISIBLE);
        backButton.setAlpha(1.0f);
        hideLoading();
        failTip.setVisibility(View.VISIBLE);
        failBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Removes any pending progress tick before filling the bar, so the bar is not moved back
     * afterwards.
     */
    public void stopProgress() {
        rootView.removeCallbacks(progressUpdater);
        progressBar.setProgress(1000);
    }

    /**
     * Also refreshes the progress bar as a side effect; it returns 0 if either view is missing.
     */
    public int getPlaybackPosition() {
        return updateProgress();
    }

    private int updateProgress() {
        final AnimatedVideoView videoView = this.videoView;
        final ProgressBar progressBar = this.progressBar;

        int position = 0;

        if (videoView != null && progressBar != null) {
            position = videoView.getCurrentPosition();
            int duration = videoView.getDuration();

            // The check keeps an unknown or zero duration from dividing by zero. Example: position
            // 45,000 ms of 90,000 ms gives 1000 × 45000 / 90000 = 500. In int arithmetic, 1000 ×
            // position would exceed Integer.MAX_VALUE once position passes 2,147,483 ms.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
        }

        return position;
    }

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            final int position = updateProgress();
            final AnimatedVideoView videoView = ImmersiveViews.this.videoView;
            if (videoView != null && videoView.isPlaying()) {
                // The delay aligns the next tick to the next whole second of playback: at 12,340
                // ms it is 1000 − 340 = 660 ms. Ticks stop once the video is no longer playing.
                rootView.postDelayed(progressUpdater, 1000L - (position % 1000L));
            }
        }
    };

    public void showSoundOff() {
        if (soundIcon != null) {
            soundIcon.setImageResource(R.drawable.videoad_sound_off);
        }
    }

    public void showSoundOn() {
        if (soundIcon != null) {
            soundIcon.setImageResource(R.drawable.videoad_sound_on);
        }
    }

    public void showTrafficsTip() {
        // Dropping the pending hide makes each call restart the two-second timer.
        trafficsTip.removeCallbacks(hideTipRunnable);
        // 显示tip
        trafficsTip.setVisibility(View.VISIBLE);
        trafficsTip.setAlpha(1);

        // 两秒后自动消失
        trafficsTip.animate().setListener(null).cancel();
        trafficsTip.animate().alpha(1).setListener(null).start();
        trafficsTip.postDelayed(hideTipRunnable, 2000);
    }

    /**
     * Fades the tip to alpha 0 and sets it GONE when the animation ends. The listener stays on the
     * view's animator until showTrafficsTip clears it.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            trafficsTip.animate().setListener(new AnimatorAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    trafficsTip.setVisibility(View.GONE);
                }
            }).alpha(0).start();
        }
    };

    /**
     * cachedRect is filled only on the first call; later calls keep the first rectangle. The
     * controls are left at alpha 0 so that a fade-in can bring them up.
     */
    public void showAt(int x, int y, int width, int height) {
        if (cachedRect == null) {
            cachedRect = new Rect();
            cachedRect.set(x, y, x + width, y + height);
        }

        rootView.setVisibility(View.VISIBLE);

        backCurtain.setAlpha(0.0f);
        soundRoot.setAlpha(0.0f);
        playButton.setAlpha(0.0f);
        backButton.setAlpha(0.0f);
    }

    /**
     * The video movement is animated, but the controls jump to the target rotation at once.
     */
    public void moveVideo(Rect from, int fromRotation, Rect to, int toRotation) {
        TransformAnimator animator = new TransformAnimator(
                videoView).setSource(from, fromRotation).setTarget(to, toRotation);
        animator.start();
        applyRotation(toRotation);
    }

    /**
     * 修复旋转后的视图
     */
    private void applyRotation(int rotation) {
        // Normalizes the angle: −90 becomes 270 and 450 becomes 90. A value such as 45 or −450
        // matches no branch and leaves every view unchanged.
        rotation = (rotation + 360) % 360;
        int padding = UiUtil.dip2px(rootView.getContext(), 5);
        int buttonSize = UiUtil.dip2px(rootView.getContext(), 50);

        // Upright: clears every rotation, translation and scale that the other branches set.
        if (rotation == 0) {
            backButton.setRotation(0);
            backButton.setTranslationX(0);
            backButton.setTranslationY(0);

            soundRoot.setRotation(0);
            soundRoot.setTranslationX(0);
            soundRoot.setTranslationY(0);

            playButton.setRotation(0);
            playButton.setTranslationX(0);
            playButton.setTranslationY(0);
            playButton.setScaleX(1.0f);
            playButton.setScaleY(1.0f);

            progressBar.setRotation(0);
            progressBar.setScaleX(1.0f);
            progressBar.setTranslationX(0);
            progressBar.setTranslationY(0);

            tipRoot.setRotation(0);
            failTip.setRotation(0);

            failBackground.setRotation(0);
            failBackground.setScaleX(1.0f);
            failBackground.setScaleY(1.0f);

            adLabel.setRotation(0);
            adLabel.setTranslationX(0);
            adLabel.setTranslationY(0);
        } else if (rotation == 90) {
            backButton.setRotation(90);
            // Example at density 3 with a 1080 px wide root: padding is 15 px and buttonSize 150
            // px, so the back button moves 1080 − 150 − 15 = 915 px right and 15 px up.
            backButton.setTranslationX(rootView.getWidth() - buttonSize - padding);
            backButton.setTranslationY(-padding);

            soundRoot.setRotation(90);
            soundRoot.setTranslationX(-padding);
            soundRoot.setTranslationY(rootView.getHeight() - padding - buttonSize);

            playButton.setRotation(90);
            playButton.setTranslationX(0);
            playButton.setTranslationY(0);
            // Enlarged by 1.5 at 90 and 270 degrees, and reset to 1 at 0 and 180.
            playButton.setScaleX(1.5f);
            playButton.setScaleY(1.5f);

            progressBar.setRotation(90);
            // After a 90-degree turn the bar must span the root's height: for a 1080 × 1920 root,
            // scaleX is 1920 / 1080 ≈ 1.78. The translations use integer division.
            progressBar.setScaleX((float) rootView.getHeight() / rootView.getWidth());
            progressBar.setTranslationX(-rootView.getWidth() / 2 + progressBar.getHeight() / 2);
            progressBar.setTranslationY(-rootView.getHeight() / 2);

            tipRoot.setRotation(90);
            failTip.setRotation(90);

            failBackground.setRotation(90);
            // Picks the larger of the two axis ratios so that the rotated background covers the
            // screen. Example: a 1080 × 1920 background on a 1080 × 1920 screen gives
            // max(1920/1080, 1080/1920) ≈ 1.78.
            float scale = Math.max(screenHeight / (float) failBackground.getWidth(), screenWidth / (float) failBackground.getHeight());
            failBackground.setScaleX(scale);
            failBackground.setScaleY(scale);

            adLabel.setRotation(90);
            // Rotation turns the label about its centre, which swaps its visible width and height;
            // shifting by half their difference puts it against the edge.
            adLabel.setTranslationX(adLabel.getWidth() / 2 - adLabel.getHeight() / 2);
            adLabel.setTranslationY(rootView.getHeight() - adLabel.getWidth() / 2 - adLabel.getHeight() / 2);
        } else if (rotation == 180) {
            backButton.setRotation(180);
            backButton.setTranslationX(rootView.getWidth() - buttonSize);
            backButton.setTranslationY(rootView.getHeight() - padding * 2 - buttonSize);

            soundRoot.setRotation(180);
            soundRoot.setTranslationX(-(rootView.getWidth() - buttonSize));
            soundRoot.setTranslationY(rootView.getHeight() - padding * 2 - buttonSize);

            playButton.setRotation(180);
            playButton.setTranslationX(0);
            playButton.setTranslationY(0);
            playButton.setScaleX(1.0f);
            playButton.setScaleY(1.0f);

            progressBar.setRotation(180);
            progressBar.setScaleX(1.0f);
            progressBar.setTranslationX(0);
            // Moves the bar from the bottom edge to the top, which becomes the bottom when upside
            // down.
            progressBar.setTranslationY(-(rootView.getHeight() - progressBar.getHeight()));

            tipRoot.setRotation(180);
            failTip.setRotation(180);

            failBackground.setRotation(180);
            failBackground.setScaleX(1.0f);
            failBackground.setScaleY(1.0f);

            adLabel.setRotation(180);
            adLabel.setTranslationX(-(rootView.getWidth() - adLabel.getWidth()));
            adLabel.setTranslationY(rootView.getHeight() - adLabel.getHeight());
        } else if (rotation == 270) {
            // Mirror of the 90-degree case, with the back button and the sound control on opposite
            // corners.
            backButton.setRotation(270);
            backButton.setTranslationX(padding);
            backButton.setTranslationY(rootView.getHeight() - padding - buttonSize);

            soundRoot.setRotation(270);
            soundRoot.setTranslationX(-(rootView.getWidth() - buttonSize - padding));
            soundRoot.setTranslationY(-padding);

            playButton.setRotation(270);
            playButton.setTranslationX(0);
            playButton.setTranslationY(0);
            playButton.setScaleX(1.5f);
            playButton.setScaleY(1.5f);

            progressBar.setRotation(270);
            progressBar.setScaleX((float) rootView.getHeight() / rootView.getWidth());
            progressBar.setTranslationX(rootView.getWidth() / 2 - progressBar.getHeight() / 2);
            progressBar.setTranslationY(-rootView.getHeight() / 2);

            tipRoot.setRotation(270);
            failTip.setRotation(270);

            failBackground.setRotation(270);
            float scale = Math.max(screenHeight / (float) failBackground.getWidth(), screenWidth / (float) failBackground.getHeight());
            failBackground.setScaleX(scale);
            failBackground.setScaleY(scale);

            adLabel.setRotation(270);
            adLabel.setTranslationX(-(rootView.getWidth() - adLabel.getWidth() / 2 - adLabel.getHeight() / 2));
            adLabel.setTranslationY(adLabel.getWidth() / 2 - adLabel.getHeight() / 2);
        }
    }

    /**
     * Fades the curtain and the controls from their current alpha to 1 over 300 ms while moving
     * the video. endAction runs once: after the curtain fade ends normally, or on cancel, which
     * Android follows with an end callback that the flag suppresses.
     */
    public void fadeInTransition(Rect from, int fromRotation, Rect to, int toRotation, final Runnable endAction) {
        rootView.setVisibility(View.VISIBLE);
        backCurtain.setAlpha(0.0f);
        backCurtain.animate().alpha(1.0f).setDuration(300)
                .setListener(new AnimatorAdapter() {
                    // Set on cancel so that the end callback Android sends after a cancel does not
                    // run endAction a second time.
                    private boolean cancelled;

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (endAction != null && !cancelled) {
                            endAction.run();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        super.onAnimationCancel(animator);
                        cancelled = true;
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                }).start();
        soundRoot.animate().alpha(1.0f).setDuration(300).start();
        backButton.animate().alpha(1.0f).setDuration(300).start();
        // The play icon is set before the button fades in, so the fade shows the play image.
        playButton.setImageResource(R.drawable.videoad_play);
        playButton.animate().alpha(1.0f).setDuration(300).start();
        TransformAnimator animator = new TransformAnimator(videoView).setSource(from, fromRotation).setTarget(to, toRotation);
        animator.start();
        applyRotation(toRotation);
    }

    /**
     * Hides the label, failure views and tips at once, fades the curtain and controls to 0, and
     * moves the video. Control rotation is not reapplied here, and endAction is handled as in
     * fadeInTransition.
     */
    public void fadeOutTransition(Rect from, int fromRotation, Rect to, int toRotation, final Runnable endAction) {
        rootView.setVisibility(View.VISIBLE);
        adLabel.setVisibility(View.INVISIBLE);
        failBackground.setVisibility(View.INVISIBLE);
        failTip.setVisibility(View.INVISIBLE);
        tipRoot.setVisibility(View.INVISIBLE);
        // 背景幕
        backCurtain.animate().alpha(0.0f).setDuration(300)
                .setListener(new AnimatorAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (endAction != null && !cancelled) {
                            endAction.run();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        super.onAnimationCancel(animator);
                        cancelled = true;
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                }).start();
        // 声音控制按钮
        soundRoot.animate().alpha(0.0f).setDuration(300).start();
        // 返回按钮
        backButton.animate().alpha(0.0f).setDuration(300).start();
        // 播放按钮
        playButton.animate().alpha(0.0f).setDuration(300).start();
        // 视频view
        TransformAnimator animator = new TransformAnimator(videoView).setSource(from, fromRotation).setTarget(to, toRotation);
        animator.start();
    }
}
