/*
 * Gives a ListView swipe-to-reveal rows. setAdapter wraps the caller's adapter so every row view
 * sits in a SwipeMenuLayout, whose menu the creator fills once when the row is built.
 * onInterceptTouchEvent records where a gesture starts and which row it hit, and closes any other
 * open row. onTouchEvent then decides whether the move is a horizontal swipe, slides that row and,
 * on lift, snaps it open or shut. The two touch methods share touchedRow, openRow and swiping, and
 * only one row at a time is recorded as open.
 */
package com.baidu.wallet.nfc.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows slide left under a finger to show the buttons the menu creator puts in their
 * swipe menu; tapping one tells the listener the row, the menu and the button's index, and closes the row.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Read only when a new row is built; recycled rows keep the menu they were made with, so the
     * creator must be set before the adapter makes rows.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Pixels a finger must travel sideways before a move can count as a swipe rather than a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * The row under the last ACTION_DOWN, or null when the touch hit no row or a view that is not
     * a SwipeMenuLayout.
     */
    private SwipeMenuLayout touchedRow;
    /**
     * The row a swipe left open; cleared when a swipe closes it, when a touch lands on another
     * row, or when one of its buttons is tapped.
     */
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // After this, getAdapter returns the wrapper; the caller's own adapter comes back through
        // getWrappedAdapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down is handled here, to reset the gesture state; super's answer is returned
        // for every event, so normal scrolling and clicks still work.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position while getChildAt needs an index among the
            // visible children; e.g. position 12 with position 10 first visible is child 2.
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchedRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            // Touching anywhere but the open row closes that row at once, before the new gesture
            // is judged.
            if (openRow != null && openRow != touchedRow) {
                openRow.closeMenu();
                openRow = null;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe starts only once the horizontal travel exceeds the slop and beats the
                // vertical travel; with slop 16, dx -40 and dy 10 is a swipe, while dx -40 and dy
                // 60 stays a list scroll.
                if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                }
                if (swiping) {
                    // dx is negative when moving left, so the scroll is the base minus dx: a
                    // closed row dragged 80 px left scrolls to 80; an open row with a 300 px menu
                    // dragged 50 px right scrolls to 250; slide clamps the result.
                    touchedRow.slide((int) ((touchedRow == openRow ? touchedRow.menuWidth() : 0) - dx));
                    // Consuming the move keeps the list from scrolling vertically while a row is
                    // dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Snaps at half the menu width: with a 300 px menu, a row released at 151
                    // opens fully, and at 150 or less it closes.
                    if (touchedRow.getScrollX() > touchedRow.menuWidth() / 2) {
                        touchedRow.openMenu();
                        openRow = touchedRow;
                    } else {
                        touchedRow.closeMenu();
                        openRow = null;
                    }
                    // The list gets a cancel copy instead of the real up, so it drops its pressed
                    // state and fires no item click for the swiped row; the copy is recycled once
                    // used.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps each view of the given adapter in a row with its menu. */
    private class MenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
            }
            ((SwipeMenuLayout) view.getParent()).closeMenu();
            openRow = null;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            View old = null;
            // A recycled row keeps its menu and listener; only the caller's inner view is passed
            // back as convertView, so the caller's adapter never sees the wrapper.
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                old = row.content.getChildAt(0);
            } else {
                // A new row gets a fresh menu filled by the creator; with no creator set, the menu
                // has no buttons.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                SwipeMenuView menuView = new SwipeMenuView(menu, SwipeMenuListView.this);
                menuView.setOnSwipeItemClickListener(this);
                row = new SwipeMenuLayout(getContext(), menuView);
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // Resetting the position on every bind makes a recycled row report its current
            // position on a tap, and closeMenu clears any scroll left from its earlier position.
            row.menuView.setPosition(position);
            row.closeMenu();
            View view = adapter.getView(position, old, row.content);
            // The content is swapped only when the adapter made a new view, so a reused view is
            // not removed and added again.
            if (view != old) {
                row.content.removeAllViews();
                row.content.addView(view);
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
