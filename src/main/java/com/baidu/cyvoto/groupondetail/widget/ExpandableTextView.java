package com.baidu.cyvoto.groupondetail.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

/**
 * A vertical layout whose inflated children must include R.id.expandable_text and
 * R.id.expand_collapse. Text longer than maxCollapsedLines starts collapsed with the button shown.
 * A tap expands it, then hides the button, so later taps do nothing until bindState or a remeasure
 * collapses it again.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    /**
     * The Constant TAG.
     */
    private static final String TAG = ExpandableTextView.class.getSimpleName();

    /**
     * The text view to expand/collapse.
     */

    protected TextView expandableText;

    /**
     * The expand/collapse button view.
     */
    protected ImageButton expandCollapseButton;

    /**
     * The default value of the animationDuration variable. Can be overridden
     * from XML.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 0;

    /**
     * The default value of the alphaStart variable. Can be overridden from
     * XML.
     */
    private static final float DEFAULT_ALPHA_START = 0.7f;

    /**
     * The default value of the maxCollapsedLines variable. Can be overridden
     * from XML.
     */
    private static final int DEFAULT_MAX_LINES = 8;

    /**
     * The value to track the original textView height.
     */
    private int textHeight;

    /**
     * The collapsed state of the TextView defaulted to true.
     */
    private boolean mCollapsed = true;

    /**
     * The animation collapsed height of the TextView.
     */
    private int collapsedHeight;

    /**
     * The number of maximum lines to show by default.
     */
    private int maxCollapsedLines;

    /**
     * The duration of the expand/collapse animation.
     */
    private int animationDuration;

    /**
     * The alpha value of the text when starting animation.
     */
    private float alphaStart;

    /**
     * The collapse indicator drawable.
     */
    private Drawable arrowUpDrawable;

    /**
     * The expand indicator drawable.
     */
    private Drawable arrowDownDrawable;

    /**
     * Set by setText so the line-count pass in onMeasure runs once for each new text.
     */
    private boolean needsMeasure;

    private OnExpandStateChangeListener expandStateListener;

    private int mPosition;
    /**
     * Shared per-position state, so recycled rows restore their own expanded state. It is null
     * until bindState is called, and until then clicks record nothing.
     */
    private SparseBooleanArray collapsedStates;
    private boolean mAnimating;

    /**
     * The container height minus the text view height. It turns the animated container height into
     * a max height for the text.
     */
    private int heightOffset;

    /**
     * Instantiates a new expandable text view.
     * 
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Instantiates a new expandable text view.
     * 
     * @param context the context
     * @param attrs the attrs
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Instantiates a new expandable text view.
     * 
     * @param context the context
     */
    public ExpandableTextView(Context context) {
        this(context, null);
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation)
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View view) {
        // Acts only while the button is visible, meaning the text is long and currently collapsed.
        if (expandCollapseButton.getVisibility() == View.VISIBLE) {
            mCollapsed = !mCollapsed;
            if (collapsedStates != null)
                collapsedStates.put(mPosition, mCollapsed);
            Animation animation;
            mAnimating = true;
            if (mCollapsed) {
                // Collapsing goes to the fixed collapsedHeight, not to a measured height of
                // maxCollapsedLines.
                animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
            } else {
                // Grows by the hidden part of the text. For example, a 300 px container, 600 px
                // full text and 240 px text view give 660 px.
                animation = new ExpandAnimation(this, getHeight(), getHeight() + textHeight - expandableText.getHeight());
            }
            // Keeps the final frame until onAnimationEnd clears the animation.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    applyAlphaAnimation(expandableText, alphaStart);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clearAnimation();
                    mAnimating = false;
                    if (expandStateListener != null)
                        expandStateListener.onExpandStateChanged(expandableText, !mCollapsed);
                    // Once expanded, the height goes back to WRAP_CONTENT so later content changes
                    // still resize the view.
                    if (!mCollapsed) {
                        expandCollapseButton.setVisibility(View.GONE);
                        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                        requestLayout();
                    }
                }
            });
            clearAnimation();
            startAnimation(animation);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while animating sends touches to this view instead of its children,
        // blocking taps mid-animation.
        return mAnimating;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        // The children exist only after inflation. setText or bindState before this point would
        // find expandableText null.
        initViews();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures normally unless the text changed since the last pass. A GONE view leaves
        // needsMeasure pending.
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsMeasure = false;
        // Measures with no line cap first so getLineCount reports the full text.
        expandCollapseButton.setVisibility(View.GONE);
        expandableText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Short text keeps no line cap and no button.
        if (expandableText.getLineCount() <= maxCollapsedLines)
            return;
        textHeight = measureTextHeight(expandableText);
        // The collapsed height is a fixed 62 dp, whatever maxCollapsedLines is.
        collapsedHeight = UiUtil.dip2px(getContext(), 62);
        if (mCollapsed) {
            // Use the state currently in the View
            expandableText.setMaxLines(maxCollapsedLines);
            expandCollapseButton.setVisibility(View.VISIBLE);
        }

        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mCollapsed) {
            // Posted because both heights are only known after layout.
            expandableText.post(new Runnable() {
                @Override
                public void run() {
                    heightOffset = getHeight() - expandableText.getHeight();
                }
            });
        }
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        expandStateListener = listener;
    }

    /**
     * Sets the text.
     * 
     * @param text the text to set
     */
    public void setText(@Nullable CharSequence text) {
        needsMeasure = true;
        expandableText.setText(text);
        // Empty or null text hides the whole view.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * this view will be bind to a specific view holder so according to the
     * position view to be processed will be return in this method
     *
     * @param text cnotent
     * @param sparseBooleanArray state for each view
     * @param position position
     */
    public void bindState(@Nullable CharSequence text, @NonNull SparseBooleanArray sparseBooleanArray, int position) {
        collapsedStates = sparseBooleanArray;
        mPosition = position;
        // A position with no stored state defaults to collapsed.
        boolean collapsed = collapsedStates.get(position, true);
        clearAnimation();
        mCollapsed = collapsed;
        if (mCollapsed) {
            expandCollapseButton.setVisibility(View.VISIBLE);
            expandCollapseButton.setImageDrawable(arrowDownDrawable);
        } else {
            expandCollapseButton.setVisibility(View.GONE);
        }
        setText(text);
        // Clears any fixed height left on a recycled view by an earlier animation.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * Returns the text of expandable text view.
     * 
     * @return the text
     */
    @Nullable
    public CharSequence getText() {
        // Before inflation finishes this returns "" instead of failing.
        return expandableText == null ? "" : expandableText.getText();
    }

    /**
     * Read attributes.
     * 
     * @param attrs the attrs
     */
    private void readAttributes(AttributeSet attrs) {
        // Indices 0 to 4 follow the attribute order in R.styleable.ExpandableTextView. Unset
        // values fall back to the defaults above.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

        // Read the number of lines shown while collapsed.
        maxCollapsedLines = a.getInt(0, DEFAULT_MAX_LINES);

        // Read the duration of the expand/collapse animation.
        animationDuration =
                a.getInt(1, DEFAULT_ANIMATION_DURATION);

        // Read the alpha value at animation start
        alphaStart = a.getFloat(2, DEFAULT_ALPHA_START);

        // Read the expand indicator drawable.
        arrowDownDrawable = a.getDrawable(3);

        // Read the collapse indicator drawable.
        arrowUpDrawable = a.getDrawable(4);

        if (arrowDownDrawable == null)
            arrowDownDrawable = getDrawable(getContext(), R.drawable.comment_list_arrow_down);
        if (arrowUpDrawable == null)
            arrowUpDrawable = getDrawable(getContext(), R.drawable.comment_list_arrow_up);

        a.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until setText is given non-empty text.
        setVisibility(View.GONE);
    }

    /**
     * Initializes various view objects
     */
    private void initViews() {
        expandableText = (TextView) findViewById(R.id.expandable_text);
        expandableText.setOnClickListener(this);

        // read collapse/expand button
        expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
        // arrowUpDrawable is used only if the view is already expanded when inflated.
        expandCollapseButton.setImageDrawable(mCollapsed ? arrowDownDrawable : arrowUpDrawable);
        expandCollapseButton.setOnClickListener(this);
    }

    /**
     * Returns is Honeycomb or later;
     * 
     * @return true if Honeycomb or later
     */
    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Sets the alpha of the view, using a zero-length AlphaAnimation before
     * Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlphaAnimation(View view, float alpha) {
        // View.setAlpha exists only from API 11. Older versions get a zero-length alpha animation
        // held with fillAfter.
        if (ExpandableTextView.isHoneycombOrLater()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * Loads a drawable from the resources of the given context.
     * 
     * @param context The {@link android.content.Context}
     * @param resId The resource ID of the Drawable
     * 
     * @return Drawable The drawable requested
     */
    private static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * Get text height from text view.
     * 
     * @param tv the tv
     * @return the int
     */
    private static int measureTextHeight(@NonNull TextView tv) {
        // The full text height including compound padding. It needs getLayout() to be non-null, so
        // call it only after a measure pass.
        return tv.getLayout().getLineTop(tv.getLineCount()) + (tv.getCompoundPaddingTop() + tv.getCompoundPaddingBottom());
    }

    /**
     * The Class ExpandAnimation.
     */
    class ExpandAnimation extends Animation {

        /** The target view. */
        private final View mTargetView;

        /** The start height. */
        private final int startHeight;

        /** The end height. */
        private final int endHeight;

        /**
         * Instantiates a new expand animation.
         * 
         * @param targetView the target view
         * @param startHeight the start height
         * @param endHeight the end height
         */
        public ExpandAnimation(View targetView, int startHeight, int endHeight) {
            mTargetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            // With the default duration of 0, the end height is applied on the first frame.
            setDuration(animationDuration);
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.view.animation.Animation#applyTransformation(float,
         * android.view.animation.Transformation)
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Linear between the two heights. For example, from 200 to 600 at time 0.25 gives 300.
            float newHeight = (endHeight - startHeight) * interpolatedTime + startHeight;
            expandableText.setMaxHeight((int) newHeight - heightOffset);
            // Skips the alpha work when the start alpha is already fully opaque.
            if (Float.compare(alphaStart, 1.0f) != 0) {
                applyAlphaAnimation(expandableText, alphaStart + interpolatedTime * (1.0f - alphaStart));
            }
            mTargetView.getLayoutParams().height = (int) newHeight;
            mTargetView.requestLayout();
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.view.animation.Animation#initialize(int, int, int, int)
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.view.animation.Animation#willChangeBounds()
         */
        @Override
        public boolean willChangeBounds() {
            // Tells the framework the animation changes this view's bounds.
            return true;
        }
    }

    public static interface OnExpandStateChangeListener {
        /**
         *
         * @param textView The TextView whose expand state has changed.
         * @param isExpanded The new expand state.
         */
        public void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

}
