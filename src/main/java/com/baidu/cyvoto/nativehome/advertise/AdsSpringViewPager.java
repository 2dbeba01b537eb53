/*
 * Shows advertisement tiles three to a page in a horizontally paged, auto-advancing carousel.
 * setItems builds a fresh AdPagerAdapter whose pages are AdPage rows, and each row fills its three
 * tiles by wrapping around the item array. With any count other than three, the pager offers 65534
 * pages and starts near the middle, so the user can swipe either way. A Handler reposts
 * autoScrollRunnable every 4000 ms, and touches and window attach or detach cancel and reschedule
 * it. While the user drags, the current page and its neighbours widen their gaps and slide apart,
 * then close again once dragging stops.
 */
package com.baidu.cyvoto.nativehome.advertise;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.baidu.cyvoto.common.util.DpUtils;

import java.lang.reflect.Field;

public class AdsSpringViewPager extends ViewPager {

    /**
     * Row of three AdItemViews with a spacer on each side of every tile, six spacers in all.
     * Clipping is turned off on the row.
     */
    class AdPage extends LinearLayout {
        private AdItemView[] itemViews = new AdItemView[3];
        private int itemWidth;
        private int itemHeight;

        public AdPage(Context context, int itemWidth, int itemHeight) {
            super(context);
            setClipChildren(false);
            setClipToPadding(false);
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            addItemViews();
        }

        private void addItemViews() {
            for (int i = 0; i < itemViews.length; i++) {
                // add margin
                addView(new View(getContext()), dpToPx(1.5f), itemHeight);

                itemViews[i] = new AdItemView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                addView(itemViews[i], params);

                // add margin
                addView(new View(getContext()), dpToPx(1.5f), itemHeight);
            }
        }

        /**
         * Runs for 100 ms. Each spacer widens from 1.5dp to 6dp, which adds 4.5dp × 6 = 27dp to
         * the row, and the row shifts by 27dp times position. The left page (-1) moves 27dp left,
         * the centre (0) stays put and the right page (1) moves 27dp right, so neighbouring edges
         * keep their spacing as the rows grow.
         */
        public void expand(final int position) {
            ValueAnimator animator = ObjectAnimator.ofFloat((float) 0, 1);
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    setTranslationX(dpToPx(4.5f) * 3 * 2 * position * fraction);
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (!(child instanceof AdItemView)) {
                            child.getLayoutParams().width = (int) (dpToPx(4.5f) * fraction + dpToPx(1.5f));
                        }
                    }
                    // The layout params were changed in place, so the new widths only take effect
                    // after a layout pass.
                    requestLayout();
                }
            });
            animator.start();
        }

        /**
         * Mirror of expand: the fraction runs from 1 down to 0, which returns the spacers to 1.5dp
         * and the translation to 0 over 100 ms.
         */
        public void collapse(final int position) {
            ValueAnimator animator = ObjectAnimator.ofFloat((float) 0, 1);
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = 1 - animation.getAnimatedFraction();
                    setTranslationX(dpToPx(4.5f) * 3 * 2 * position * fraction);
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (!(child instanceof AdItemView)) {
                            child.getLayoutParams().width = (int) (dpToPx(4.5f) * fraction + dpToPx(1.5f));
                        }
                    }
                    requestLayout();
                }
            });
            animator.start();
        }

        public void bindItems(AdvsItem[] items, int page) {
            for (int i = 0; i < itemViews.length; i++) {
                // Page p shows items 3p, 3p+1 and 3p+2 modulo the count; with 5 items, page 2
                // shows indices 1, 2 and 3. The long arithmetic keeps page * 3 from overflowing.
                // items must be non-empty, or the modulo throws.
                int index = (int) ((page * 3L + i) % items.length);
                itemViews[i].bind(items[index]);
                // The tag carries the item and its array index, so the shared click listener can
                // tell which advertisement was tapped.
                itemViews[i].setTag(new AdvsViewImpl.AdTag(items[index], index));
                itemViews[i].setOnClickListener(itemClickListener);
            }
        }
    }

    class AdPagerAdapter extends PagerAdapter {
        private AdvsItem[] advsItems;
        private SparseArray<AdPage> pageViews = new SparseArray<AdPage>();
        private int pageWidth;
        private int pageHeight;

        public AdPagerAdapter(int pageWidth, int pageHeight) {
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
        }

        public void setItems(AdvsItem[] advsItems) {
            this.advsItems = advsItems;
        }

        @Override
        public int getCount() {
            // No items gives no pages, and exactly three items fill one page that never scrolls.
            // Any other count gives 65534 pages, so the wrap-around looks endless.
            return advsItems == null ? 0 : (advsItems.length == 3 ? 1 : 65534);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page is built for every position. pageViews records it so the page-change
            // listener can look up the current page and its neighbours by position.
            AdPage page = new AdPage(container.getContext(), pageWidth, pageHeight);
            page.bindItems(advsItems, position);
            container.addView(page);
            pageViews.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removing the entry makes getPage return null for pages the pager has dropped.
            pageViews.remove(position);
        }

        AdPage getPage(int position) {
            return pageViews.get(position);
        }
    }

    private AdPagerAdapter adapter;
    private int pageWidth;
    private int pageHeight;
    private OnClickListener itemClickListener;

    private Handler handler = new Handler();
    /**
     * Advances one page with animation and then reposts itself, so it runs every 4000 ms until
     * removeCallbacks stops it.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1, true);
            handler.postDelayed(this, 4000);
        }
    };

    /**
     * These are the pages expanded when a drag starts, kept so that the same pages are collapsed
     * later even if the current item has changed.
     */
    private AdPage leftPage;
    private AdPage centerPage;
    private AdPage rightPage;
    private boolean autoScrollable = true;

    public AdsSpringViewPager(Context context) {
        super(context);
        init();
    }

    public AdsSpringViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int dpToPx(float dp) {
        return DpUtils.fromDPToPix(getContext(), dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ignores the parent's constraints: the width is exactly one page row, three tiles plus
        // six 1.5dp spacers, and the height is one tile.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(pageWidth * 3 + dpToPx(1.5f) * 3 * 2, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // Splits the screen width into three tiles after removing four 1.5dp gaps and a 4% margin
        // on each side. At 1080px, with 1.5dp as 4px, (1080 - 16 - 43 × 2) / 3 gives 326px wide,
        // and 326 × 3 / 4 gives 244px tall.
        pageWidth = (width - dpToPx(1.5f) * 4 - (int) (width * 0.04f) * 2) / 3;
        pageHeight = pageWidth * 3 / 4;

        // Sets an empty adapter so the pager has one before setItems supplies data.
        adapter = new AdPagerAdapter(pageWidth, pageHeight);
        setAdapter(adapter);
        // Keeps three pages alive on each side, so the neighbours are already in pageViews when a
        // drag begins.
        setOffscreenPageLimit(3);

        setOverScrollMode(OVER_SCROLL_NEVER);
        FixedDurationScroller.install(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before any page is attached, every touch is consumed and nothing reaches the children.
        if (this.getCurrentItem() == 0 && this.getChildCount() == 0) {
            return true;
        }
        if(!autoScrollable) return super.dispatchTouchEvent(ev);
        // Auto-scroll pauses while a finger is down and resumes 4000 ms after the finger lifts or
        // the gesture is cancelled.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoScrollRunnable);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.postDelayed(autoScrollRunnable, 4000);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Scroller that ignores any requested duration and always scrolls for 500 ms, so swipes and
     * setCurrentItem calls move at the same speed.
     */
    static class FixedDurationScroller extends Scroller {

        private int mDuration = 500;

        private FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public static void install(ViewPager pager) {
            try {
                // Reuses ViewPager's own interpolator from its private static field, so only the
                // duration differs. If either private field is missing, the error is printed and
                // the stock scroller stays in place.
                Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                sInterpolatorField.setAccessible(true);
                Interpolator interpolator = (Interpolator) sInterpolatorField.get(null);
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                FixedDurationScroller scroller = new FixedDurationScroller(pager.getContext(), interpolator);
                field.set(pager, scroller);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    public static void collapsePage(AdPage page, int direction) {
        if (page != null) {
            page.collapse(direction);
        }
    }

    public static void expandPage(AdPage page, int direction) {
        if (page != null) {
            page.expand(direction);
        }
    }

    public void setItems(AdvsItem[] items) {
        // Stops the old timer first, so repeated calls do not stack runnables and speed up
        // scrolling.
        handler.removeCallbacks(autoScrollRunnable);

        // A new adapter drops every page of the previous one, along with its pageViews entries.
        adapter = new AdPagerAdapter(pageWidth, pageHeight);
        setAdapter(adapter);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // Only multi-page carousels get a start position, a timer and a drag listener. items must
        // not be null here.
        if (items.length != 3) {
            // Starts at 32767, 32768 or 32769, near the middle of 65534 pages, which leaves
            // thousands of pages to swipe in either direction. The random offset varies which
            // items show first.
            int index = (int) (32767d + Math.random() * 3);
            setCurrentItem(index);
            if(autoScrollable) handler.postDelayed(autoScrollRunnable, 4000);

            setOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Only the start of a drag expands pages. Settling or idle collapses the
                    // stored pages and clears them, so a later idle call finds nulls and does
                    // nothing.
                    if (state == SCROLL_STATE_DRAGGING) {
                        centerPage = adapter.getPage(getCurrentItem());
                        leftPage = adapter.getPage(getCurrentItem() - 1);
                        rightPage = adapter.getPage(getCurrentItem() + 1);
                        expandPage(leftPage, -1);
                        expandPage(centerPage, 0);
                        expandPage(rightPage, 1);
                    } else {
                        collapsePage(leftPage, -1);
                        collapsePage(centerPage, 0);
                        collapsePage(rightPage, 1);
                        leftPage = centerPage = rightPage = null;
                    }
                }
            });
        } else {
            // A single page never scrolls, so any earlier expand listener is removed.
            setOnPageChangeListener(null);
        }
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAutoScrollable(boolean autoScrollable){
        this.autoScrollable = autoScrollable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(autoScrollRunnable);
        // Reposts only when there is more than one page. Removing the callback first avoids a
        // second copy.
        if (autoScrollable && adapter != null && adapter.getCount() > 1) {
            handler.postDelayed(autoScrollRunnable, 4000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so it does not keep moving a pager that is no longer on screen.
        handler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }
}
