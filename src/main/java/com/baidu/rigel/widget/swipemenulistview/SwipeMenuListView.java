/*
 * Every row is a RowLayout holding the adapter's view at full list width, with the buttons laid
 * out past its right edge. A row shows its menu by scrolling horizontally. onInterceptTouchEvent
 * records where each touch starts and which row it hit, and closes any other open row.
 * onTouchEvent turns a mostly horizontal drag on that row into a slide. On release it snaps the
 * row open or shut and cancels the list's own handling of the touch.
 */
package com.baidu.rigel.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left, under a finger, to show the buttons that the menu creator
 * puts in their swipe menu. Tapping a button tells the menu item listener and closes the row.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * This is the row under the last finger-down. It is null when that point hit no row or hit a
     * view that is not a RowLayout.
     */
    private RowLayout touchedRow;
    private RowLayout openRow;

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
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A ViewGroup consults onInterceptTouchEvent on every down event, even when a child later
        // takes the touch, so the start point is recorded here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // Positions count from the start of the adapter, while children count from the first
            // visible row, hence the subtraction.
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchedRow = child instanceof RowLayout ? (RowLayout) child : null;
            // Touching the open row keeps it open so a drag can continue from the open position.
            // Touching anywhere else shuts it first.
            if (openRow != null && openRow != touchedRow) {
                openRow.close();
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
                // A swipe starts once horizontal travel passes the slop and exceeds the vertical
                // travel. With a 16 px slop, dx -20 and dy 5 starts one, but dx -20 and dy 30 does
                // not. A touched row is required, so touchedRow is non-null whenever swiping is
                // true.
                if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                }
                if (swiping) {
                    // An open row starts from its full menu width, so dragging right closes it.
                    // With a 200 px menu, an open row at dx 50 slides to 150, and a closed row at
                    // dx -80 slides to 80.
                    int base = touchedRow == openRow ? touchedRow.menuWidth() : 0;
                    touchedRow.slide((int) (base - dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The row snaps to the nearer end: with a 200 px menu, a release at 120 opens
                    // it and a release at 100 closes it.
                    if (touchedRow.getScrollX() > touchedRow.menuWidth() / 2) {
                        touchedRow.open();
                        openRow = touchedRow;
                    } else {
                        touchedRow.close();
                        openRow = null;
                    }
                    // A cancel copy of the release ends the list's own handling of this touch,
                    // clearing the press instead of turning the swipe into a row click.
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

    /** A row: the adapter's view at full width with the menu buttons to its right. */
    class RowLayout extends LinearLayout {
        final FrameLayout content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        /**
         * This is set on every bind by getView, so a button reports the row's current adapter
         * position rather than the one it was first made for.
         */
        int position;

        RowLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            content = new FrameLayout(context);
            menuView = new LinearLayout(context);
            menu = new SwipeMenu();
            // The menu is built once per RowLayout and kept when the row is reused, so every row
            // gets the same buttons. With no creator the menu is empty and slide stays at 0.
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setGravity(Gravity.CENTER);
                button.setBackgroundDrawable(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener or a false return closes the row; only true keeps it
                        // open.
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            close();
                            openRow = null;
                        }
                    }
                });
                menuView.addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.getLayoutParams().width = width;
            // The row is measured wider by the menu width so that the buttons lay out past the
            // right edge, and it then reports only the list's width. A 1080 px list with a 200 px
            // menu is measured at 1280 px and shown at 1080 px.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width + menuWidth(), MeasureSpec.EXACTLY),
                    heightMeasureSpec);
            setMeasuredDimension(width, getMeasuredHeight());
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void slide(int x) {
            // The offset is clamped between 0 and the menu width. With a 200 px menu, 260 gives
            // 200 and -30 gives 0.
            scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
        }

        void open() {
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }
    }

    /** Wraps each view of the given adapter in a row with its menu. */
    class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row;
            View old = null;
            if (convertView instanceof RowLayout) {
                row = (RowLayout) convertView;
                old = row.content.getChildAt(0);
            } else {
                row = new RowLayout(parent.getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }
            row.position = position;
            // A reused row may have been left open for another position, so it is shut before
            // showing this one.
            row.close();
            View view = adapter.getView(position, old, row.content);
            // The content is replaced only when the adapter made a new view, so a recycled inner
            // view stays attached.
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
            // View types pass through, so the list hands back for reuse only rows whose inner view
            // came from the same type.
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
