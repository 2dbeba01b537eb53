/*
 * Lays its children out in one row and, once they overflow its width, scrolls them by its own
 * scrollX, driven by touch drags and a Scroller for settling. onLayout computes the bounds all
 * scrolling shares: minScrollX, contentRight and lastChildWidth, giving the rest edge contentRight
 * - lastChildWidth - getWidth(). Layout therefore has to run before drags are clamped correctly.
 * With a trailing view-all child from addViewAll, a damped drag past the rest edge flips the more
 * icon, and a release far enough calls the ViewAllListener before snapping back. Two animators
 * grow and shrink currentMargin, which widens item spacing during a drag.
 */
package com.baidu.cyvoto.nativehome.travel.scenic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

public class ScenicScrollViewGroup extends LinearLayout {
    /**
     * 有 view all 时右侧可额外滑动的距离（dp）
     */
    private static int extraScrollDp = 0;
    /**
     * Set from 5 dp in every constructor; it is the value that moveAnimator grows currentMargin
     * to.
     */
    private static int itemSpacingPx = 0; // px
    private Scroller mScroller;
    private int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private float moveX;
    private float downX;

    /**
     * Shared by both touch methods: the down in onInterceptTouchEvent seeds it and each handled
     * move updates it, so drag deltas are measured from the previous event.
     */
    private float lastX; //上一次触摸位置
    /**
     * Lets one release call onViewAll at most once; it is set again when the strip settles at the
     * rest edge or a gesture is cancelled.
     */
    private boolean viewAllReady = true;

    private ViewAllListener viewAllListener;
    private boolean hasViewAll = false;
    /**
     * While false, both touch methods fall back to the default handling and the strip does not
     * scroll.
     */
    private boolean overflowed; //子view超过容器宽度
    /**
     * Comes out as 0 after layout, since onLayout places child 0 at the left padding.
     */
    private int minScrollX; //最小可滑动距离（第一个view可完全显示的情况）
    private View moreIcon;
    private boolean rotating = false;
    /**
     * When true, onLayout adds twice currentMargin after every child.
     */
    private boolean stick = true;
    private int currentMargin = 0; //当前左右margin

    /**
     * 最后一个childView的宽度（有VIEW ALL用来计算回弹边界）
     */
    private int lastChildWidth;

    /**
     * 回弹动画时是否越过边界
     */
    private boolean pastEdge = false;

    /**
     * 动画开始时的margin
     */
    private int marginOffset = 0;
    private int contentRight; //最后一个childView的right

    /**
     * Built while itemSpacingPx may still be 0, because field initializers run before the
     * constructor body; the constructor re-targets it.
     */
    private ValueAnimator moveAnimator = ValueAnimator.ofFloat(0, itemSpacingPx);
    private ValueAnimator resetAnimator = ValueAnimator.ofFloat(marginOffset, 0);

    public ScenicScrollViewGroup(Context context) {
        this(context, null);
    }

    public ScenicScrollViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScenicScrollViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        // Being clickable makes the view consume the down even when no child takes it, so later
        // moves reach onTouchEvent.
        setClickable(true);
        itemSpacingPx=BDUtils.dip2px(context, 5.0F);
        moveAnimator.setFloatValues(0, itemSpacingPx);
    }

    public void addViewAll() {
        hasViewAll = true;
        // Raises the overscroll allowance used by onTouchEvent to 100 dp; the field is static, so
        // this holds for every instance from then on.
        extraScrollDp = 100;
        View root = LayoutInflater.from(getContext()).inflate(R.layout.native_travel_home_scenic_scroll_view_all, null);
        moreIcon = root.findViewById(R.id.iv_more);
        // Appended after the items, so it has to be called after they are added; onLayout treats
        // the last child as the view-all.
        addView(root);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each child is measured against this view's own specs; their total width is not limited,
        // which is what lets the row overflow.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        if (getChildCount() > 0) {
            int h = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int cH = child.getMeasuredHeight();
                if (cH > h) {
                    h = cH;
                }
            }
            setMeasuredDimension(widthMeasureSpec, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With only the view-all child, or with no children, nothing is placed and the scroll
        // bounds keep their previous values.
        if (hasViewAll && getChildCount() <=1){
            return;
        }
        if (!hasViewAll && getChildCount() < 1) {
            return;
        }
        int childLeftPosition = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            child.layout(childLeftPosition, 0, childLeftPosition + child.getMeasuredWidth(),
                    childHeight);
            // applyMargin's setLayoutParams requests a new layout, which lands here and spreads
            // the animated gap over every item.
            if (stick) {
                childLeftPosition += child.getMeasuredWidth() + currentMargin * 2;
            } else {
                childLeftPosition += child.getMeasuredWidth();
            }
        }

        // Without view-all this is 0, so the rest edge becomes the plain end of the content.
        lastChildWidth = hasViewAll ? getChildAt(getChildCount() - 1).getMeasuredWidth() : 0;
        minScrollX = getChildAt(0).getLeft() - getPaddingLeft();
        contentRight = getChildAt(getChildCount() - 1).getRight();
        if (hasViewAll) {
            // Overflow is judged without the view-all child; if the items alone fit, view-all is
            // removed and hasViewAll cleared, so a short row neither scrolls nor offers it.
            overflowed = (getChildAt(getChildCount() - 2).getRight() > getWidth());
        } else {
            overflowed = (getChildAt(getChildCount() - 1).getRight() > getWidth());
        }
        if (!overflowed && hasViewAll) {
            removeViewAt(getChildCount() - 1);
            hasViewAll = false;
        }
        // After a relayout that leaves the strip at or past the rest edge while pastEdge is clear,
        // it settles back to the edge and re-arms the listener. Example: contentRight 1500,
        // lastChildWidth 200 and width 1000 give an edge of 300.
        if (getScrollX() != 0 && getScrollX() >= contentRight - lastChildWidth - getWidth() && !pastEdge) {
            smoothScrollTo(contentRight - lastChildWidth - getWidth(), 0);
            viewAllReady = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = true;
        if (!overflowed) {
            shouldIntercept = super.onInterceptTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    lastX = downX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = ev.getX();
                    float dx = Math.abs(moveX - lastX);
                    lastX = moveX;
                    // Integer division: a slop of 16 px needs more than 1 px of movement, and a
                    // slop under 10 px lets any movement through. Once past it, parents are told
                    // not to intercept and this view claims the gesture from its children.
                    if (dx > mTouchSlop / 10) {
                        // 调小了 touchSlop 来提高灵敏度
                        requestDisallowInterceptTouchEvent(true);
                        return shouldIntercept;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                default:
                    break;
            }
            // Downs and small moves use the default decision, so taps still reach the items.
            shouldIntercept = super.onInterceptTouchEvent(ev);
        }
        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Obtained lazily because onDetachedFromWindow recycles it; each down clears old samples
        // so the fling velocity covers only this gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
        boolean result = true;
        if (!overflowed) {
            result = super.onTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Nothing to do here: onInterceptTouchEvent already set lastX for this down.
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = ev.getX();
                    // Positive dx means the finger moved left, which moves content left and raises
                    // scrollX.
                    int dx = (int) (lastX - moveX);
                    // Only with view-all: once the next position would be more than 38 dp beyond
                    // the rest edge, a leftward drag flips the icon from 0 to 180 and a rightward
                    // drag flips it from 180 to 360 and then resets it to 0. rotating allows one
                    // flip at a time.
                    if (getScrollX() + dx - BDUtils.dip2px(getContext(), 38) > contentRight - lastChildWidth - getWidth()
                            && hasViewAll) {
                        if (moreIcon.getRotation() == 0 && dx > 0 && !rotating) {
                            ObjectAnimator oa = ObjectAnimator.ofFloat(moreIcon, "rotation", 0, 180);
                            oa.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    ScenicScrollViewGroup.this.rotating = false;
                                }
                            });
                            rotating = true;
                            oa.start();
                        } else if (moreIcon.getRotation() == 180 && dx < 0 && !rotating) {
                            ObjectAnimator oa = ObjectAnimator.ofFloat(moreIcon, "rotation", 180, 360);
                            oa.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    ScenicScrollViewGroup.this.moreIcon.setRotation(0);
                                    ScenicScrollViewGroup.this.rotating = false;
                                }
                            });
                            rotating = true;
                            oa.start();
                        }
                    }
                    // Returns before lastX is updated, so the next delta still counts from the
                    // last handled position.
                    if (getScrollX() + dx < minScrollX) {
                        scrollTo(minScrollX, 0);
                        return true; // get out
                    }

                    // Room past the content end, used only with view-all; after addViewAll the
                    // hard limit is contentRight plus 100 dp, minus the width.
                    final int extraPx = overflowed && hasViewAll ? BDUtils.dip2px(getContext(), extraScrollDp) : 0;
                    if (getScrollX() + getWidth() + dx > contentRight + extraPx) {
                        scrollTo(contentRight + extraPx - getWidth(), 0);
                        return true;
                    }
                    // Before the rest edge the content follows the finger; past it, motion is
                    // divided by 2.5, so a 10 px move scrolls 4 px.
                    if (getScrollX() + dx < contentRight - lastChildWidth - getWidth()) {
                        scrollBy(dx, 0);
                    } else {
                        int dxAfter = (int) (dx / 2.5f);
                        scrollBy(dxAfter, 0);
                    }
                    lastX = moveX;
                    // The first move that leaves scrollX below the rest edge starts moveAnimator,
                    // once per gesture. It grows currentMargin to itemSpacingPx over 300 ms and
                    // records it in marginOffset for animateBack.
                    if (!pastEdge && getScrollX() < contentRight - lastChildWidth - getWidth()) {
                        pastEdge = true;
                        moveAnimator.removeAllUpdateListeners();
                        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                ScenicScrollViewGroup.this.currentMargin = (int) value;
                                ScenicScrollViewGroup.this.marginOffset = currentMargin;
                                applyMargin(ScenicScrollViewGroup.this.currentMargin);
                            }
                        });
                        moveAnimator.setDuration(300);
                        moveAnimator.start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // With contentRight 1500, width 1000 and a 200 px view-all, the listener fires
                    // only when scrollX exceeds 480, so nearly the whole view-all must show.
                    if (getScrollX() > contentRight - getWidth() - lastChildWidth / 10 && hasViewAll) {
                        if (viewAllReady && viewAllListener != null) {
                            viewAllListener.onViewAll();
                            viewAllReady = false;
                        }
                    }
                    // At or past the rest edge the strip springs back to it. Otherwise it flings
                    // by a sixth of the velocity in px per second, so a leftward release at -1200
                    // px/s aims 200 px further, and smoothScrollTo clamps the target.
                    if (getScrollX() >= contentRight - lastChildWidth - getWidth()) {
                        smoothScrollTo(contentRight - lastChildWidth - getWidth(), 0);
                        viewAllReady = true;
                    } else {
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float initialVelocity = mVelocityTracker.getXVelocity();
                        int finalScrollXPosition = (int) (getScrollX() - initialVelocity / 6);
                        smoothScrollTo(finalScrollXPosition, 0);
                    }
                    animateBack();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    viewAllReady = true;
                    animateBack();
                    break;
            }
            // The result comes from the default handling; since the view is clickable, events are
            // reported as consumed.
            result = super.onTouchEvent(ev);
        }
        return result;
    }

    /**
     * 越界回弹的动画
     */
    private void animateBack() {
        if (moreIcon != null) {
            moreIcon.setRotation(0);
        }
        // Starts from the margin moveAnimator last reached, so a gesture that never went below the
        // edge runs from 0 to 0. Both flags are cleared so the next gesture can start moveAnimator
        // again.
        resetAnimator = ValueAnimator.ofFloat(marginOffset, 0);
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ScenicScrollViewGroup.this.currentMargin = (int) value;
                applyMargin(ScenicScrollViewGroup.this.currentMargin);
            }
        });
        resetAnimator.setDuration(300);
        resetAnimator.start();
        pastEdge = false;
        marginOffset = 0;
    }

    private void applyMargin(int value) {
        // onLayout does not read these margins; it uses currentMargin, and setLayoutParams here
        // triggers the relayout that applies it.
        LinearLayout.LayoutParams lp = (LayoutParams) getChildAt(0).getLayoutParams();
        lp.setMargins(value, 0, value, 0);
        getChildAt(0).setLayoutParams(lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller started by smoothScrollTo runs, each frame moves to its current
        // position and asks for another pass.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    private void smoothScrollTo(int finalScrollXPosition, int finalScrollYPosition) {
        // Targets are clamped to the range from minScrollX to the rest edge; with an edge of 300,
        // a fling target of 450 becomes 300.
        if (finalScrollXPosition <= minScrollX) {
            finalScrollXPosition = minScrollX;
        }
        if (finalScrollXPosition >= contentRight - lastChildWidth - getWidth()) {
            finalScrollXPosition = contentRight - lastChildWidth - getWidth();
        }
        int dx = finalScrollXPosition - getScrollX();
        int dy = finalScrollYPosition - getScrollY();
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy);
        invalidate();
    }

    public void reset() {
        scrollTo(minScrollX, 0);
    }

    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public void setViewAllListener(ViewAllListener viewAllListener) {
        this.viewAllListener = viewAllListener;
    }

    public interface ViewAllListener {
        void onViewAll();
    }

}
