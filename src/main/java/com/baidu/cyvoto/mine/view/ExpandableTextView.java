/*
 * A vertical LinearLayout that wraps a child TextView (id expandable_text) and shows only maxLines
 * lines until the text is tapped, then animates its own height out to the full text. onMeasure
 * measures the text twice: first with no line limit to learn whether it overflows and how tall it
 * is, then with the limit to record the collapsed height. onClick starts a HeightAnimation that
 * sets this layout's height and the text's max height on every frame. bind keeps the expand state
 * per position in a caller-owned map so that reused list rows restore it, and HideButtonListener
 * tells the host when an expand button should be shown or hidden.
 */
package com.baidu.cyvoto.mine.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;

import java.util.HashMap;

/**
 * 可根据内容实现展开折叠的 TextView
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ExpandableTextView.class.getSimpleName();

    protected TextView textView;
    /**
     * This is read from styled attribute index 0, default 8. Text with more lines than this is
     * collapsed.
     */
    private int maxLines;
    /**
     * This is the measured height of the whole layout while the text is limited to maxLines; it is
     * only set when the text overflows.
     */
    private int collapsedHeight;
    private int animationDuration;
    private float textAlpha;

    /**
     * setText sets this flag and onMeasure clears it, so the two-pass measure runs once per new
     * text instead of on every layout.
     */
    private boolean needsRemeasure;
    /**
     * This is true from the click until the animation ends; onInterceptTouchEvent uses it to keep
     * touches away from the child during the animation.
     */
    private boolean mAnimating;
    private boolean mCollapsed = true;

    private ExpandStateListener expandStateListener;
    private HideButtonListener hideButtonListener;

    /**
     * The map is owned by the caller and shared across rows, keyed by mPosition; it is null until
     * bind is called.
     */
    private HashMap<Long, Boolean> collapsedStates;
    private long mPosition;

    /**
     * This is the height of all text lines plus top and bottom compound padding. It is computed
     * only when the line count exceeds maxLines.
     */
    private int fullTextHeight;
    /**
     * This is the layout height minus the text view height in the collapsed state. It is
     * subtracted in HeightAnimation so the text's max height tracks the container.
     */
    private int extraHeight;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes also makes the layout vertical and GONE, so nothing shows until setText
        // gives it non-empty text.
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    /**
     * Clicks only act while collapsed. Once mCollapsed becomes false below, later clicks do
     * nothing, so an expanded view stays expanded until bind or setText resets it.
     */
    @Override
    public void onClick(View v) {

        // 只在折叠状态下响应点击并展开
        if (mCollapsed) {
            if (hideButtonListener != null) {
                // The expand button is hidden as soon as expansion starts.
                hideButtonListener.onHideButtonChanged(true);
            }
            mCollapsed = !mCollapsed;
            if (collapsedStates != null) {
                // Recording false for this position makes a later bind of the same position come
                // back expanded.
                collapsedStates.put(mPosition, mCollapsed);
            }
            textView.setPadding(0, 0, 0,
                    mCollapsed?0:(int) getResources().getDimension(R.dimen.voucher_desc_bottom_padding));
            Animation animation = null;
            mAnimating = true;

            if (mCollapsed) {
                animation = new HeightAnimation(this, getHeight(), collapsedHeight);
            } else {
                // The target adds the unseen text height (fullTextHeight minus the current text
                // view height) and the bottom padding set just above to the current height. For
                // example, 200 + 500 + 20 - 150 = 570.
                animation = new HeightAnimation(this, getHeight(), getHeight() + fullTextHeight + textView.getPaddingBottom() - textView.getHeight());
            }
            animation.setFillAfter(true);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The text starts dimmed to textAlpha; applyTransformation raises it to full
                    // opacity by the last frame.
                    setViewAlpha(textView,textAlpha);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clearAnimation();
                    mAnimating = false;

                    if (expandStateListener != null) {
                        expandStateListener.onExpandStateChanged(textView,
                                !mCollapsed);
                    }
                    if (!mCollapsed) {
                        // After the animation the height returns to WRAP_CONTENT, so the fixed
                        // pixel height the animation left behind does not pin the layout when the
                        // text or width changes.
                        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                        requestLayout();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Any animation still attached is dropped first, so two HeightAnimations never fight
            // over the layout params.
            clearAnimation();
            startAnimation(animation);
        }
    }

    /**
     * 在展开折叠动画的时候阻断触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while animating sends touches to this layout's own onTouchEvent instead
        // of the child TextView.
        return mAnimating;
    }

    @Override
    protected void onFinishInflate() {
        // textView is only looked up here, so the inflated layout must contain a TextView with id
        // expandable_text before setText, bind or onClick are used.
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If no change, measure and return
        if (!needsRemeasure || getVisibility() == View.GONE) {
            // With no new text, or while GONE, a single normal measure is enough.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsRemeasure = false;

        // Wait until text view is measured, and collapse if not expanded
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 文字不超过最大行数时不展示按钮
        if (textView.getLineCount() <= maxLines) {
            // Short text is treated as expanded and no button is needed. The early return keeps
            // the unlimited first measure as the final size.
            mCollapsed = false;// 不折叠
            if (hideButtonListener != null) {
                hideButtonListener.onHideButtonChanged(true);
            }
            return;
        } else {
            // measureTextHeight needs the text layout, which only exists after the measure above.
            fullTextHeight = measureTextHeight(textView);
        }

        if (mCollapsed) {
            textView.setMaxLines(maxLines);
        }

        if (hideButtonListener != null) {
            // The button is shown only when the text overflows and is collapsed.
            hideButtonListener.onHideButtonChanged(!mCollapsed);
        }

        // This second measure applies the line limit, so the measured height is the collapsed one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Store collapsed height
        if (mCollapsed) {
            // 在布局完成后保存折叠状态下的高度
            textView.post(new Runnable() {
                @Override
                public void run() {
                    extraHeight = getHeight() - textView.getHeight();
                }
            });
            collapsedHeight = getMeasuredHeight();
        }

    }

    public void setOnExpandStateChangeListener(
            @Nullable ExpandStateListener listener) {
        expandStateListener = listener;
    }

    public void setOnHideButtonListener(HideButtonListener listener) {
        hideButtonListener = listener;
    }

    /**
     * Every text change forces the two-pass remeasure. Empty or null text hides the whole view and
     * tells the listener to hide the button.
     */
    public void setText(@Nullable CharSequence text) {
        needsRemeasure = true;
        textView.setText(text);
        boolean visible = !TextUtils.isEmpty(text);
        setVisibility(visible ? VISIBLE : GONE);
        if (hideButtonListener != null) {
            hideButtonListener.onHideButtonChanged(!visible);
        }
    }

    /**
     * This is meant for adapter rows. A position with no entry in the map defaults to collapsed,
     * and the map reference is kept so that onClick can write to it.
     */
    public void bind(@Nullable CharSequence text,
                     @NonNull HashMap<Long, Boolean> collapsedStates, long position) {
        this.collapsedStates = collapsedStates;// 保存HashMap对象

        mPosition = position;
        Boolean collapsed = collapsedStates.get(position);// 获取当前状态
        boolean isCollapsed = (collapsed == null) ? true : collapsed;// 默认状态为闭合

        // This stops any animation left over from the row's previous position before the state is
        // reset.
        clearAnimation();
        mCollapsed = isCollapsed;
        setText(text);
        // A fixed height left by a previous animation is cleared so the new text can be measured
        // at its natural size.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;// 重置布局参数
        textView.setPadding(0, 0, 0,
                mCollapsed?0:(int) getResources().getDimension(R.dimen.voucher_desc_bottom_padding));
        requestLayout();
    }

    @Nullable
    public CharSequence getText() {
        // An empty string is returned when the view has not been inflated yet.
        return textView == null ? "" : textView.getText();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ExpandableTextView);

        // Attributes are read by index, with defaults of 8 lines, a duration of 0 ms (the
        // animation jumps straight to its end) and a starting alpha of 0.7.
        maxLines = typedArray.getInt(0, 8);
        animationDuration = typedArray.getInt(1, 0);
        textAlpha = typedArray.getFloat(2, 0.7f);
        typedArray.recycle();

        setOrientation(VERTICAL);
        setVisibility(View.GONE);
    }

    private void initViews() {
        textView = (TextView) findViewById(R.id.expandable_text);
        textView.setOnClickListener(this);
    }

    /**
     * 动画相应的定义
     */
    class HeightAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View mTargetView;

        public HeightAnimation(View targetView, int startHeight, int endHeight) {
            this.mTargetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            // The height is interpolated linearly in interpolatedTime. For example, going from 200
            // to 570 at t = 0.5 gives 200 + 370 × 0.5 = 385.
            final int newHeight = (int) (startHeight + (endHeight - startHeight)
                    * interpolatedTime);// 设置动画中View的高度
            // The text view is capped at the container height minus the non-text part, so its
            // visible lines grow together with the layout.
            textView.setMaxHeight(newHeight - extraHeight);// 动画中设置text的高度
            // When textAlpha is already 1 the text never fades, so alpha updates are skipped.
            if (Float.compare(textAlpha, 1.0f) != 0) {// 设置text要不要透明度
                setViewAlpha(textView, textAlpha
                        + (1.0f - textAlpha) * interpolatedTime);
            }
            // The host view's layout params are changed on every frame, which moves the views
            // below it along with the animation.
            mTargetView.getLayoutParams().height = newHeight;
            mTargetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework that the animation changes this view's bounds,
            // not only how it is drawn.
            return true;
        }
    }

    /**
     * 展开或闭合时的回调接口
     */
    public interface ExpandStateListener {

        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public interface HideButtonListener {

        /**
         * true means the expand button should be hidden, for example when the text fits, is empty
         * or has been expanded.
         */
        void onHideButtonChanged(boolean shouldHide);
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Before Honeycomb there is no View.setAlpha, so a zero-length AlphaAnimation with fillAfter
     * holds the alpha instead.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View v, float alpha) {

        if (isHoneycombOrLater()) {
            v.setAlpha(alpha);
        } else {
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            v.startAnimation(animation);
        }
    }

    private static int measureTextHeight(@NonNull TextView textView) {
        // getLineTop(lineCount) is the bottom of the last line. getLayout must be non-null, so
        // this is only valid after the text view has been measured.
        return textView.getLayout().getLineTop(textView.getLineCount())
                + (textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom());
    }

    /**
     * 触发文字区域 click
     */
    public void triggerClick() {
        // This performs a click on the text view, which runs onClick, so it only expands and is
        // ignored while already expanded.
        if (textView != null) {
            textView.performClick();
        }
    }

    /**
     * 修改TextView文字颜色
     *
     * @param color 色值
     */
    public void setTextColor(int color) {
        // The color is ignored before inflation, because textView is still null then.
        if (textView != null) {
            textView.setTextColor(color);
        }
    }
}
