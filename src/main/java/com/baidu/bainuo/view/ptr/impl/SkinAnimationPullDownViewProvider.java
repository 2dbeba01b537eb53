/*
 * Builds and drives a full-screen pull-to-refresh header that shows a skin image behind a progress
 * ring, an arrow and a status text. The constructor inflates the layout and loads the spin
 * animation. As the header grows, onPulldown moves the skin image and fills the ring, and
 * onRefresh swaps the ring for a spinning circle. The skinNew flag, read from the app preference,
 * turns pull tracking off while a one-time notice is pending. onPullDownNotice slides that notice
 * in and clears the flag in both the preference and this object when its animation ends, and
 * onAmination slides the skin image by its current bottom margin.
 */
package com.baidu.bainuo.view.ptr.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.home.view.LoadingCircleView;
import com.baidu.cyvoto.view.ptr.PulldownViewProvider;
import com.baidu.cyvoto.view.ptr.impl.ElasticEaseOutInterpolator;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

public class SkinAnimationPullDownViewProvider implements PulldownViewProvider {

    private Context context;
    private View contentView;

    private ImageView arrowImageView;
    private TextView statusTextView;
    private ImageView circleImageView;
    private LoadingCircleView loadingCircleView;

    private FrameLayout loadRefreshLayout;
    private LinearLayout noticeLayout;
    private RelativeLayout skinStateLayout;

    private Animation rotateAnimation;

    private String pullDownText;
    private String releaseText;
    private String refreshingText;
    private String loadingText;

    private ImageView skinImageView;
    private String schema;
    private Bitmap skinBitmap;
    /**
     * True while the one-time skin notice is pending, and onPulldown changes nothing while it is
     * set.
     */
    private boolean skinNew;
    /**
     * Bottom margin last given to the skin image by onPulldown, measured from the header's pulled
     * distance.
     */
    private int imageOffset;
    /**
     * Header height plus top margin, as read in the last onPulldown call.
     */
    private int pullDistance;
    private int screenHeight = Environment.screenHeight();

    /**
     * The bitmap is shown as the skin and kept for getBitmap. loadingText stays null until
     * setLoadingText is called, and it is the text shown for pulls past the release threshold.
     */
    public SkinAnimationPullDownViewProvider(Context ctx, Bitmap bitmap) {
        this.context = ctx;
        initView(bitmap);
        initAnimation();

        this.pullDownText = "下拉即可刷新";
        this.releaseText = "释放刷新页面";
        this.refreshingText = ctx.getString(R.string.ptr_pulldown_label_refreshing2);
    }

    public void setLoadingText(String name) {
        this.loadingText = "即将进入" + name + "活动页面";
    }

    /**
     * The skin image's parent must be a RelativeLayout, since its layout params are cast to that
     * type. The image is made one screen tall and pushed down by a negative bottom margin of two
     * fifths of the screen, so a 1920-pixel screen gives a height of 1920 and a margin of -768.
     */
    public void initView(Bitmap bitmap) {
        contentView = LayoutInflater.from(context).inflate(R.layout.ptr_pulldown_skinanim, null);
        arrowImageView = (ImageView) contentView.findViewById(R.id.arrow_image_view);
        statusTextView = (TextView) contentView.findViewById(R.id.pull_to_refresh_status_text);
        skinImageView = (ImageView) contentView.findViewById(R.id.pull_skin_image);
        circleImageView = (ImageView) contentView.findViewById(R.id.circle_image_view);
        loadingCircleView = (LoadingCircleView) contentView.findViewById(R.id.circle_loading_view);
        skinStateLayout = (RelativeLayout) contentView.findViewById(R.id.pull_skin_state);
        noticeLayout = (LinearLayout) contentView.findViewById(R.id.pull_to_refresh_notice);
        loadRefreshLayout = (FrameLayout) contentView.findViewById(R.id.load_refresh_view);
        skinImageView.setImageBitmap(bitmap);
        skinBitmap = bitmap;
        skinNew = BNApplication.getPreference().isSkinNew();
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) (skinImageView.getLayoutParams());
        param.height = screenHeight;
        param.setMargins(0, 0, 0, -screenHeight * 2 / 5);
        skinImageView.setLayoutParams(param);
    }

    /**
     * A linear interpolator makes the refresh circle turn at an even speed. onRefresh starts this
     * animation on circleImageView.
     */
    public void initAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.ptr_circle_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
    }

    @Override
    public View getPulldownView() {
        return contentView;
    }

    /**
     * Reads the screen height on each call instead of using the value cached in screenHeight.
     */
    @Override
    public int getPulldownViewHeight() {
        return Environment.screenHeight();
    }

    @Override
    public void onPulldown(boolean canRelease, int scrollOffset) {

        // While the skin notice is pending, a pull changes nothing in the header.
        if (!skinNew) {
            loadRefreshLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);
            // The header view's own layout params must be LinearLayout params, and its height plus
            // top margin gives how far the header has been pulled.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            int top = layoutParam.topMargin;
            int height = layoutParam.height;
            pullDistance = height + top;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) (skinImageView.getLayoutParams());
            // The skin image rises one pixel for every five pulled. With a 1920-pixel screen and a
            // 300-pixel pull, the margin is -640 - 10 + 60 = -590.
            imageOffset = -screenHeight / 3 - 10 + pullDistance / 5;
            param.setMargins(0, 0, 0,imageOffset);
            skinStateLayout.setVisibility(View.VISIBLE);
            // Clearing the animation drops any fill-after translation left by onAmination, so the
            // new margin alone places the image.
            skinImageView.clearAnimation();
            skinImageView.setLayoutParams(param);
            skinImageView.invalidate();

            circleImageView.setVisibility(View.GONE);
            circleImageView.clearAnimation();
            loadingCircleView.setVisibility(View.VISIBLE);
            arrowImageView.setVisibility(View.VISIBLE);

            // The ring starts filling after a third of the refresh threshold. If dip2px gives 168
            // for 56dp, the threshold is 188 and filling starts past 62 pixels. A 150-pixel pull
            // then gives (150 - 62) * 540 / 188 = 252 degrees, and any pull over 250 pixels sets
            // 360.
            int pulldownrefresh = UiUtil.dip2px(context, 56.0F) + 20;
            int pulldownrelease = UiUtil.dip2px(context, 110.0F);

            if (pullDistance > (pulldownrefresh / 3)) {
                if (pullDistance - pulldownrefresh / 3 > pulldownrefresh) {
                    loadingCircleView.setEndAngle(360);
                } else {
                    int angle = (pullDistance - pulldownrefresh / 3) * 540 / pulldownrefresh;
                    loadingCircleView.setEndAngle(angle);
                }
                loadingCircleView.invalidate();
            } else {
                loadingCircleView.setEndAngle(0);
                loadingCircleView.invalidate();
            }

            // Below the refresh threshold the down arrow and pull-down text show. Between that
            // threshold and the release threshold, the up arrow and release text show. Beyond the
            // release threshold, the up arrow shows with the text from setLoadingText.
            if (pullDistance < pulldownrefresh) {
                arrowImageView.setImageResource(R.drawable.pull_to_refresh_arrow);
                statusTextView.setText(pullDownText);
            } else if (pullDistance < pulldownrelease) {
                arrowImageView.setImageResource(R.drawable.pull_to_refresh_arrow_up);
                statusTextView.setText(releaseText);
            } else {
                arrowImageView.setImageResource(R.drawable.pull_to_refresh_arrow_up);
                statusTextView.setText(loadingText);
            }

            // noticeLayout was set GONE at the top of this branch, so the arrow and status text
            // end up visible here.
            if (noticeLayout.getVisibility() == View.GONE) {
                arrowImageView.setVisibility(View.VISIBLE);
                statusTextView.setVisibility(View.VISIBLE);
            }
            if (noticeLayout.getVisibility() == View.VISIBLE) {
                arrowImageView.setVisibility(View.GONE);
                statusTextView.setVisibility(View.GONE);
            }
        }
    }

    public Bitmap getBitmap() {
        return skinBitmap;
    }

    /**
     * Replaces the progress ring and the arrow with circleImageView, spinning under the rotation
     * from initAnimation, and shows the refreshing text. Unlike onPulldown, this runs whether or
     * not the skin notice is pending.
     */
    @Override
    public void onRefresh() {
        loadRefreshLayout.setVisibility(View.VISIBLE);
        noticeLayout.setVisibility(View.GONE);
        loadingCircleView.setVisibility(View.GONE);
        circleImageView.setVisibility(View.VISIBLE);
        arrowImageView.setVisibility(View.GONE);
        circleImageView.startAnimation(rotateAnimation);
        statusTextView.setText(refreshingText);
    }

    /**
     * The update time is ignored, and this header shows no timestamp.
     */
    @Override
    public void setLastUpdateTime(Long value) {
    }

    @Override
    public void setStateTextPullDown(String value) {
        pullDownText = value;

    }

    @Override
    public void setStateTextRelease(String value) {
        releaseText = value;
    }

    @Override
    public void setStateTextRefreshing(String value) {
        refreshingText = value;
    }

    @Override
    public String getStateTextPullDown() {
        return pullDownText;
    }

    @Override
    public String getStateTextRelease() {
        return releaseText;
    }

    @Override
    public String getStateTextRefreshing() {
        return refreshingText;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * Can only raise skinNew from the preference. The flag is lowered only when the notice
     * animation in onPullDownNotice ends.
     */
    public boolean getNoticeShow() {
        if (BNApplication.getPreference().isSkinNew()) {
            skinNew = true;
        }
        return skinNew;
    }

    /**
     * Hides the ring and text block and moves the skin image vertically over 500 ms by its current
     * bottom margin, so a margin of -590 moves it 590 pixels up. Fill-after keeps the image at the
     * end point until onPulldown clears the animation.
     */
    public void onAmination() {
        skinStateLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) (skinImageView.getLayoutParams());
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, param.bottomMargin);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new LinearInterpolator());
        skinImageView.startAnimation(translateAnimation);
    }

    /**
     * Restores the skin image's initial height and margin and hides the refresh controls. After a
     * 500 ms delay, the notice slides down from 200 pixels above and fades in over 500 ms. The
     * notice becomes visible when the slide starts. When the slide ends, the skin-new preference
     * and flag are cleared, which turns pull tracking in onPulldown back on.
     */
    public void onPullDownNotice() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (skinImageView.getLayoutParams());
        layoutParams.height = screenHeight;
        layoutParams.setMargins(0, 0, 0, -screenHeight*2/5);
        skinImageView.setLayoutParams(layoutParams);

        loadRefreshLayout.setVisibility(View.GONE);
        arrowImageView.setVisibility(View.GONE);
        statusTextView.setVisibility(View.GONE);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -200, 0);
        translateAnimation.setDuration(500);
        ElasticEaseOutInterpolator interpolator = new ElasticEaseOutInterpolator();
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                noticeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BNApplication.getPreference().setSkinNew(false);
                skinNew = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setStartOffset(500);

        noticeLayout.startAnimation(animationSet);
    }
}
