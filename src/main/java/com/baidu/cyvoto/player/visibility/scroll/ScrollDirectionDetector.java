/*
 * Infers list scroll direction from successive scroll callbacks by comparing the first visible
 * position and its top offset with those of the previous call. The listener hears only when the
 * direction changes, not on every scroll.
 */
package com.baidu.cyvoto.player.visibility.scroll;

import android.view.View;

public class ScrollDirectionDetector {
    /**
     * Both start at 0, so a first call whose first visible item is above 0 reports DOWN.
     */
    private int lastFirstPosition;
    private int lastTop;
    private ScrollDirection direction = null;

    public static enum ScrollDirection {
        UP,
        DOWN
    }

    private final ScrollDirectionListener listener;

    public static interface ScrollDirectionListener {
        public void onDirectionChanged(ScrollDirection direction);
    }

    public ScrollDirectionDetector(ScrollDirectionListener directionListener) {
        listener = directionListener;
    }

    /**
     * 刷新滚动方向
     */
    public void onScroll(ScrollableAdapterView wrapperedAdapterView, int firstVisibleItem) {
        View topChild = wrapperedAdapterView.getChildAt(0);
        int top = 0;
        if (topChild != null) {
            top = topChild.getTop();
        }
        // Same first item, so the top child's offset decides. Example: top moving from -10 to -30
        // means the row went up the screen, which is reported as DOWN.
        if (firstVisibleItem == lastFirstPosition) {
            if (top > lastTop) {
                //上移
                dispatchScrollUp();
            } else if (top < lastTop) {
                dispatchScrollDown();
            }
        } else if (firstVisibleItem < lastFirstPosition) {
            //上移
            dispatchScrollUp();

        } else {
            dispatchScrollDown();
        }
        // Saved after every call, so the next comparison is against this one.
        lastTop = top;
        lastFirstPosition = firstVisibleItem;
    }

    private void dispatchScrollDown() {
        // Repeated calls in the same direction fire nothing.
        if (direction != ScrollDirection.DOWN) {
            direction = ScrollDirection.DOWN;
            listener.onDirectionChanged(ScrollDirection.DOWN);
        }
    }

    private void dispatchScrollUp() {
        if (direction != ScrollDirection.UP) {
            direction = ScrollDirection.UP;
            listener.onDirectionChanged(ScrollDirection.UP);
        }
    }

    /**
     * 重置滚动方向
     */
    public void reset() {
        // Only the direction is cleared; the last position and offset stay, so the next scroll
        // fires the listener again.
        this.direction = null;

    }
}
