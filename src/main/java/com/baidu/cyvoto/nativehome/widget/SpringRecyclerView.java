/*
 * A linear RecyclerView that widens the gap after each item while it is scrolled and springs the
 * gap back to minMargin once scrolling goes idle. The listener installed by setOrientation changes
 * currentMargin by marginStep on each scroll callback and pushes it to the adapter. It also
 * records the first visible item's position and offset and forwards both callbacks to an optional
 * SpringScrollListener. The adapter must be a MarginAdapter, which rewrites the layout margins of
 * its attached holders on each update. restorePosition later scrolls back to the recorded position
 * and offset.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * Recycler view, scrolling to both sides has its own spring animation
 */
public class SpringRecyclerView extends RecyclerView {

    private boolean vertical = true;

    private int maxMargin = 40;

    private int marginStep = 1;

    private int currentMargin = 0;

    private int minMargin = 0;

    private int lastPosition;

    private int lastOffset;

    private int scrollDirection = -1;

    private ValueAnimator springAnimator;

    private boolean idle = false;

    private LinearLayoutManager layoutManager;

    private SpringScrollListener rlistener;

    /**
     * Used by the spring animation: each tick copies the animated value into currentMargin and
     * re-applies it to the attached holders.
     */
    public ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    currentMargin = (Integer) springAnimator.getAnimatedValue();
                    ((MarginAdapter) getAdapter()).updateMargins(currentMargin);
                    postInvalidate();
                }
            };

    public SpringRecyclerView(Context context) {
        super(context);
    }

    public SpringRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOrientation(final boolean vertical) {

        // Setup happens here rather than in the constructors, so this must be called before the
        // list scrolls, since onScrolled reads layoutManager; restorePosition does nothing until
        // then.
        layoutManager = new LinearLayoutManagerV2(getContext());

        if (vertical) {
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        setLayoutManager(layoutManager);

        setOnScrollListener(new OnScrollListener() {

            int status = -1;
            int count = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // idle is cleared on every state change and set again only on SCROLL_STATE_IDLE;
                // restorePosition checks this flag.
                idle = false;
                status = newState;

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (currentMargin != 0) {
                        // A nonzero gap springs back over 300 ms; a drag starting meanwhile
                        // cancels the animation below.
                        animateMargin(currentMargin, animatorUpdateListener);
                    }
                    idle = true;
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (springAnimator != null) {
                        springAnimator.cancel();
                    }

                }

                if (rlistener != null) {
                    rlistener.onScrollStateChanged(recyclerView, newState);
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // This reads the final parameter of setOrientation, not the field, to pick the
                // axis that drives the margin.
                int dxy;
                if (vertical) {
                    dxy = dy;
                } else {
                    dxy = dx;
                }

                // From rest, the first callback fixes the direction by the sign of the delta and
                // opens the gap by one step; a delta of 0 counts as forward.
                if (currentMargin == 0) {

                    count = 0;

                    if (dxy < 0) {
                        scrollDirection = -1;
                    } else {
                        scrollDirection = 1;
                    }
                    currentMargin += marginStep;
                } else {

                    // Moving the same way grows the gap up to maxMargin unless count shows a
                    // recent reversal. A reversal, or a zero delta since the product is then 0,
                    // sets count to 4 and shrinks the gap one step. Example with step 1 and max
                    // 40: after 40 downward callbacks the gap holds at 40. One upward callback
                    // gives 39, the next four upward ones shrink it to 35, and then it grows
                    // again.
                    if (scrollDirection * dxy > 0) {
                        if (count > 0) {
                            currentMargin -= marginStep;
                            count--;
                            if (currentMargin < minMargin) {
                                currentMargin = minMargin;
                                count = 0;
                            }
                        } else {
                            currentMargin += marginStep;
                            if (currentMargin > maxMargin) {
                                currentMargin -= marginStep;
                            }
                        }
                    } else {
                        count = 4;
                        currentMargin -= marginStep;
                    }

                    if (dxy == 0) {
                        scrollDirection = -1;
                    } else {
                        scrollDirection = dxy / Math.abs(dxy);
                    }

                }

                // The running spring is cancelled so it cannot overwrite the margin just computed.
                if (springAnimator != null) {
                    springAnimator.cancel();
                }

                // The first laid-out child gives the position and the top (or left) edge offset
                // later used by restorePosition; with no children both fall back to 0.
                View view = layoutManager.getChildAt(0);

                if (view != null) {
                    if (vertical) {
                        lastOffset = view.getTop();
                    } else {
                        lastOffset = view.getLeft();
                    }
                    lastPosition = layoutManager.getPosition(view);
                } else {
                    lastOffset = 0;
                    lastPosition = 0;
                }

                ((MarginAdapter) getAdapter()).updateMargins(currentMargin);

                if (rlistener != null) {
                    rlistener.onScrolled(recyclerView, dx, dy);
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    public void animateMargin(int top, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {

        // A second call while the spring runs is ignored, so the running animation keeps its start
        // value.
        if (springAnimator != null && springAnimator.isRunning()) {
            return;
        }
        springAnimator = ValueAnimator.ofInt(top, minMargin);
        springAnimator.setDuration(300);
        springAnimator.setInterpolator(new LinearInterpolator());
        springAnimator.addUpdateListener(animatorUpdateListener);
        springAnimator.start();
    }

    public boolean getCanScrollDown() {

        // True unless the first item is fully visible, meaning the content can still move to
        // reveal earlier items; ObserverScrollView pairs this with a downward finger drag.
        if (((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition()
                != 0) {
            return true;
        }

        return false;
    }

    public boolean getCanScrollUp() {

        // With no adapter this reports true. With an empty adapter the expected index is -1, which
        // equals the NO_POSITION value the layout manager returns when nothing is visible, giving
        // false.
        if (getAdapter() == null) {
            return true;
        } else if (((LinearLayoutManager) getLayoutManager())
                .findLastCompletelyVisibleItemPosition() !=
                getAdapter().getItemCount() - 1) {
            return true;
        }

        return false;
    }

    public abstract static class MarginAdapter<VH extends ViewHolder> extends Adapter<VH> {

        /**
         * Filled and emptied only by the attach and detach callbacks, so subclasses overriding
         * those must call super, as HeaderWrapperAdapter does.
         */
        public ArrayList<VH> attachedHolders = new ArrayList<>();

        private int margin;

        private boolean vertical;

        public MarginAdapter(boolean vertical, int currentMargin) {

            margin = currentMargin;
            this.vertical = vertical;
        }

        public void updateMargins(int currentMargin) {

            for (VH vh : attachedHolders) {
                applyMargin(vh, currentMargin);
            }
        }

        public void applyMargin(VH holder, int currentMargin) {

            // The value is kept so holders bound later start with the current gap.
            margin = currentMargin;
            LayoutParams params = (LayoutParams) holder.itemView.getLayoutParams();

            // The last item gets no trailing margin, so the gap only appears between items; the
            // edge used is the bottom for vertical lists and the right for horizontal ones.
            if (holder.getPosition() != getItemCount() - 1) {

                if (vertical) {

                    params.bottomMargin = currentMargin;
                } else {
                    params.rightMargin = currentMargin;
                }
            } else {

                if (vertical) {
                    params.bottomMargin = 0;
                } else {
                    params.rightMargin = 0;
                }
            }
            holder.itemView.setLayoutParams(params);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {

            applyMargin(holder, margin);
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {

            super.onViewDetachedFromWindow(holder);
            attachedHolders.remove(holder);
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {

            super.onViewAttachedToWindow(holder);
            attachedHolders.add(holder);
        }

    }

    public int getMaxMargin() {
        return maxMargin;
    }

    public void setMaxMargin(int maxMargin) {
        this.maxMargin = maxMargin;
    }

    public int getMarginStep() {
        return marginStep;
    }

    public void setMarginStep(int marginStep) {
        this.marginStep = marginStep;
    }

    public int getMinMargin() {
        return minMargin;
    }

    public void setMinMargin(int minMargin) {
        this.minMargin = minMargin;
    }

    public static abstract class SpringScrollListener {

        public abstract void onScrollStateChanged(RecyclerView recyclerView, int newState);

        public abstract void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public SpringScrollListener getRlistener() {
        return rlistener;
    }

    public void setRlistener(SpringScrollListener rlistener) {
        this.rlistener = rlistener;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }


    public void restorePosition() {

        // When idle, the jump is queued at once; during a scroll it is delayed 50 ms. Removing
        // pending messages first keeps at most one restore of each kind queued.
        if (idle) {
            scrollHandler.removeMessages(2);
            scrollHandler.sendEmptyMessage(2);
        } else {

            scrollHandler.removeMessages(1);
            scrollHandler.sendEmptyMessageDelayed(1, 50);
        }
    }

    /**
     * Both message kinds are handled the same way; the Handler is bound to the looper of the
     * thread that constructs the view.
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
            }
        }
    };
}
