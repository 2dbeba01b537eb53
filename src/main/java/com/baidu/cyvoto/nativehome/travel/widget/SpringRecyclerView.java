/*
 * Adds an elastic gap between list items. While scrolling, the bottom or right margin of each
 * attached item except the last grows step by step up to maxMargin. When scrolling goes idle, a
 * 300 ms linear animator shrinks the margin back to minMargin. setOrientation must be called
 * first, since it creates the LinearLayoutManager and the OnScrollListener that drive this. The
 * adapter must be a MarginAdapter because margins are pushed through it by cast. The listener also
 * records the first child's position and offset for restorePosition and forwards both callbacks to
 * an optional ScrollListener.
 */
package com.baidu.cyvoto.nativehome.travel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class SpringRecyclerView extends RecyclerView {
    private boolean vertical = true;
    /**
     * Margins are pixels written straight into layout params; the defaults give at most 40 px,
     * gained 1 px per scroll callback.
     */
    private int maxMargin = 40;
    private int marginStep = 1;

    private int currentMargin = 0;
    private int minMargin = 0;
    private ValueAnimator springAnimator;
    private int scrollDirection = -1;
    private LinearLayoutManager linearLayoutManager;
    private ScrollListener scrollListener;
    /**
     * First laid-out child's adapter position and top or left edge after the latest scroll step;
     * the subclass may overwrite them before restorePosition.
     */
    private int lastPosition, lastOffset;

    public SpringRecyclerView(Context context) {
        super(context);
    }

    public SpringRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOrientation(boolean isVertical) {
        this.linearLayoutManager = new LinearLayoutManager(getContext());
        if (isVertical) {
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        this.setLayoutManager(linearLayoutManager);

        final boolean vertical = isVertical;
        setOnScrollListener(new OnScrollListener() {
            int status = -1;
            int count = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                status = newState;
                // An idle list with a leftover margin starts the spring back, and a new drag
                // cancels it so the finger controls the margin again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && currentMargin != 0) {
                    animateMargin(currentMargin, animatorUpdateListener);
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && springAnimator != null) {
                    springAnimator.cancel();
                }

                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int delt = vertical ? dy : dx;

                // Worked example with step 1: ten callbacks in one direction raise the margin from
                // 0 to 10. A reversed delta sets count to 4 and drops the margin to 9. The next
                // four callbacks in the new direction shrink it to 5, and after that it grows
                // again up to maxMargin.
                if (currentMargin == 0) {
                    count = 0;
                    scrollDirection = delt < 0 ? -1 : 1;
                    currentMargin += marginStep;
                } else {
                    if (scrollDirection * delt > 0) {
                        if (count > 0) {
                            currentMargin -= marginStep;
                            count--;

                            // Reaching minMargin ends the shrink run, so the next step in the same
                            // direction grows the margin again.
                            if (currentMargin < minMargin) {
                                currentMargin = minMargin;
                                count = 0;
                            }
                        } else {
                            currentMargin += marginStep;
                            // Growth that would pass maxMargin is undone, which holds the margin
                            // at its ceiling.
                            if (currentMargin > maxMargin) {
                                currentMargin -= marginStep;
                            }
                        }
                    } else {
                        count = 4;
                        currentMargin -= marginStep;
                    }

                    // Integer division yields the sign of delt, for example -7 / 7 = -1.
                    scrollDirection = delt == 0 ? -1 : delt / Math.abs(delt);
                }

                // A manual scroll step stops a running spring so the two do not both write
                // currentMargin.
                if (springAnimator != null) {
                    springAnimator.cancel();
                }

                // getChildAt(0) is the first laid-out child, not necessarily adapter position 0,
                // and an empty list records position 0 at offset 0.
                View direction = linearLayoutManager.getChildAt(0);
                if (direction != null) {
                    lastOffset = vertical ? direction.getTop() : direction.getLeft();
                    lastPosition = linearLayoutManager.getPosition(direction);
                } else {
                    lastOffset = 0;
                    lastPosition = 0;
                }

                ((MarginAdapter) getAdapter()).updateMargins(currentMargin);
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void animateMargin(int startValue, ValueAnimator.AnimatorUpdateListener listener) {
        // A spring already running is left alone, so a second idle callback does not restart it
        // from another value.
        if (springAnimator == null || !springAnimator.isRunning()) {
            springAnimator = ValueAnimator.ofInt(startValue, minMargin);
            springAnimator.setDuration(300L);
            springAnimator.setInterpolator(new LinearInterpolator());
            springAnimator.addUpdateListener(listener);
            springAnimator.start();
        }
    }

    public ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Reads springAnimator rather than the passed animator, so it reports the spring
            // created last. Each value is pushed to the attached items and a redraw is requested.
            currentMargin = (Integer) springAnimator.getAnimatedValue();
            ((MarginAdapter) getAdapter()).updateMargins(currentMargin);
            postInvalidate();
        }
    };

    public boolean getCanScrollDown() {
        // True unless item 0 is fully visible; an empty list yields NO_POSITION (-1), which also
        // counts as true.
        return ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition() != 0;
    }

    public boolean getCanScrollUp() {
        // True unless the last item is fully visible, and true when there is no adapter; for an
        // empty adapter both sides are -1, so it returns false.
        return getAdapter() == null ? true : (((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition() != getAdapter().getItemCount() - 1);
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

    /**
     * attachedHolders follows the attach and detach callbacks, so updateMargins touches only views
     * on screen, while onBindViewHolder gives rebound holders the latest margin. Subclasses that
     * override these callbacks must call super to keep this working.
     */
    public static abstract class MarginAdapter<VH extends ViewHolder> extends Adapter<VH> {
        private int margin;
        private boolean vertical;

        public ArrayList<VH> attachedHolders = new ArrayList<VH>();

        public MarginAdapter(boolean vertical, int margin) {
            this.margin = margin;
            this.vertical = vertical;
        }

        public void updateMargins(int margin) {
            for (VH holder : attachedHolders) {
                applyMargin(holder, margin);
            }
        }

        public void applyMargin(VH holder, int margin) {
            // The value is also kept as the adapter's current margin, which onBindViewHolder
            // reuses for holders bound later.
            this.margin = margin;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The last item gets zero so no gap opens after the end of the list.
            if (holder.getPosition() != getItemCount() - 1) {
                if (vertical) {
                    layoutParams.bottomMargin = margin;
                } else {
                    layoutParams.rightMargin = margin;
                }
            } else {
                if (vertical) {
                    layoutParams.bottomMargin = 0;
                } else {
                    layoutParams.rightMargin = 0;
                }
            }

            // Setting the params back requests a relayout so the new margin takes effect.
            holder.itemView.setLayoutParams(layoutParams);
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

    /**
     * Receives both callbacks from the listener installed by setOrientation, after that step's
     * margin work.
     */
    public abstract static class ScrollListener {
        public abstract void onScrollStateChanged(RecyclerView recyclerView, int newState);

        public abstract void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public ScrollListener getRlistener() {
        return scrollListener;
    }

    public void setRlistener(ScrollListener rlistener) {
        this.scrollListener = rlistener;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    public void restorePosition() {
        // Does nothing before setOrientation; otherwise it scrolls lastPosition to lastOffset from
        // the start edge.
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }
}
