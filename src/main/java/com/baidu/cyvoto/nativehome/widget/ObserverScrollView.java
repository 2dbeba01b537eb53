/*
 * A vertical ScrollView that yields touch gestures to registered inner SpringRecyclerViews while
 * they can still scroll in the drag direction. It calls NativeHomeStatistics.logStayTime once
 * after scrolling far enough. On over-scroll it posts an action bar event and calls onHomeVisible
 * and showHomeFragment on a HomeTabActivity host. The intercept path stores the down Y and derives
 * a drag delta on later events. It then hit-tests each registered list in screen coordinates and
 * intercepts normally only when no hit list can move further.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarMessageEvent;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class ObserverScrollView extends ScrollView {


    private ArrayList<View> touchViews = new ArrayList<>();
    private boolean untouchable = false;
    private float lastTouchY = 0;
    private boolean loadingMore = false;
    private boolean needLoadMore = true;
    private int scrollY;
    private int screenWidth;
    private boolean reported;

    public void setRestored(boolean restored) {
        isRestored = restored;
    }

    private boolean isRestored = false;


    public ObserverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int screenHeight;

    private int tabHeight;


    public ObserverScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Screen width, screen height and the tab bar height are read once here; isTouchInView uses
     * the height pair to reject lists reaching under the tab bar.
     */
    private void init() {
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        tabHeight = getResources().getDimensionPixelOffset(R.dimen.home_tab_height);
        reported = false;
    }

    private ViewGroup contentView;
    private ImageView loadMoreCircle;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A ScrollView holds a single child, so child 0 is the content container.
        footView = createFootView();
        contentView = (ViewGroup) getChildAt(0);
    }

    @Override
    protected void onScrollChanged(int l, int scrollY, int oldl, int oldScrollY) {
        // The statistic fires once per view instance, when the vertical scroll first passes a
        // distance equal to the screen width; reported is set back to false only in init.
        if (scrollY > screenWidth && !reported) {
            reported = true;
            NativeHomeStatistics.logStayTime();
        }
        int[] location = new int[2];
        if (!touchViews.isEmpty()) {
            touchViews.get(0).getLocationOnScreen(location);
        }
        isRestored = false;
        super.onScrollChanged(l, scrollY, oldl, oldScrollY);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
            boolean clampedY) {
        this.scrollY = scrollY;
        // clampedY with a small offset means the view was stopped at its top edge, which sends an
        // event built with a null argument.
        if (clampedY && scrollY < 5) {
            Messenger.post(new ActionBarMessageEvent(null));
        }
        Context context = getContext();
        // This runs on every over-scroll callback, not only at the top.
        if (context != null && context instanceof HomeTabActivity) {
            ((HomeTabActivity) getContext()).onHomeVisible();
            ((HomeTabActivity) getContext()).showHomeFragment();
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    private View createFootView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View footView = inflater.inflate(R.layout.native_home_foot_load_more, null);
        loadMoreCircle = (ImageView) footView.findViewById(R.id.native_home_loadmore_circle);
        return footView;
    }

    public void setNeedLoadMore(boolean needLoadMore) {
        this.needLoadMore = needLoadMore;
    }

    private View footView;

    public void setLoadMoreCallback(LoadMoreCallback loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    private LoadMoreCallback loadMoreCallback;


    public static interface LoadMoreCallback {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down position is stored; move and up deltas are measured from it, so a
                // positive delta means the finger has moved down since the press.
                lastTouchY = ev.getY();
                downY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                downY = ev.getY() - lastTouchY;
                break;
            case MotionEvent.ACTION_UP:
            // Any other action, including pointer actions since getAction is not masked, is
            // measured the same way.
            default:
                downY = ev.getY() - lastTouchY;
                break;
        }

        // Returning false leaves the gesture to the inner list; otherwise ScrollView decides
        // normally.
        if (touchViews != null && canChildScroll(touchViews, ev, downY)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    //不可滚动
    public void setUnTouchable(boolean unTouchable) {
        this.untouchable = unTouchable;
    }

    /**
     * Adds an inner list that keeps the gesture while it can still scroll in the drag direction.
     */
    public void addTouchView(SpringRecyclerView view) {
        // The list is typed View but canChildScroll casts entries back, which holds because this
        // method is the only place entries are added.
        touchViews.add(view);
    }

    private boolean canChildScroll(List<View> views, MotionEvent event, float delta) {
        for (View view : views) {
            if (isTouchInView(view, event)) {
                // A negative delta (finger moving up) yields when the list still has items past
                // its last fully visible one; a positive delta yields when the first item is not
                // fully shown. A zero delta, as on ACTION_DOWN, never yields.
                if (delta < 0 && ((SpringRecyclerView) view).getCanScrollUp() ||
                        (delta > 0 && ((SpringRecyclerView) view).getCanScrollDown())) {
                    return true;
                }
            }
        }
        return false;
    }

    //判断手势是否在view之内
    private boolean isTouchInView(View view, MotionEvent event) {
        boolean isTouch = false;
        try {
            float x = event.getRawX();
            float y = event.getRawY();
            float left;
            float right;
            float top;
            float bottom;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            left = location[0];
            top = location[1];
            right = view.getWidth() + left;
            bottom = view.getHeight() + top;
            // Strict comparisons on raw screen coordinates mean a touch exactly on an edge misses.
            // Example: screen height 1920 and tab height 150 require the list bottom at or above
            // 1770.
            if (left < x && x < right && top < y && y < bottom) {
                if (bottom <=
                        screenHeight - tabHeight)//view的底部需在tab栏之上
                {
                    isTouch = true;
                }
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            isTouch = false;
        }
        return isTouch;
    }
}
