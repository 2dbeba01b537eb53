/*
 * Makes a ViewPager loop by wrapping the caller's adapter with one extra page at each end:
 * position 0 shows the last real item and position count + 1 shows the first. The page-change
 * listener installed in both constructors remembers the selected position. When scrolling goes
 * idle on either extra page, it jumps without animation to the matching real page, then forwards
 * every callback to the caller's listener.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 实现循环的viewpager
 * 
 */
public class CircleViewPager extends ViewPager {

    public CircleViewPager(Context context) {
        super(context);
        // Installs the looping listener even if the caller never sets one; later calls wrap the
        // caller's listener in the same way.
        setOnPageChangeListener(null); // 初始化OnPageChangeListener
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(null);
    }

    private CircleInnerPagerAdapter circleAdapter;
    /**
     * 外部的adapter被包装在CircleInnerPagerAdapter里，InnerAdapter首尾各多出一个位置，分别指向外部adapter的最后一项和第一项。
     * 翻到这两个位置并停止滑动时，在OnPageChange里跳转到对应的真实位置，从而实现循环。
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Every call with a non-null adapter wraps again and registers a new observer on it.
        circleAdapter = adapter == null ? null : new CircleInnerPagerAdapter(adapter);
        super.setAdapter(circleAdapter);
        // 默认显示数据的第1项
        setCurrentItem(1, false);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Every listener passed in, null included, is wrapped, so this setter cannot bypass the
        // looping jump.
        super.setOnPageChangeListener(new CircleInnerOnPageChangeListener(listener));
    }

    private class CircleInnerPagerAdapter extends PagerAdapter {
        private PagerAdapter wrappedAdapter;

        public CircleInnerPagerAdapter(PagerAdapter adapter) {
            // The observer registered below forwards both change and invalidation of the caller's
            // data, so the wrapper's count and pages are rebuilt.
            wrappedAdapter = adapter;
            // 实现当数据发生改变时通知
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    CircleInnerPagerAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    CircleInnerPagerAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = wrappedAdapter.getCount();
            // 0 items stay 0 and 1 item stays 1 with no extra pages; 3 items become 5.
            return count == 1 ? 1 : (count > 1 ? count + 2 : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return wrappedAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int count = wrappedAdapter.getCount();
            // Wrapper to caller positions for count 3: 0 to 2, 1 to 0, 2 to 1, 3 to 2, 4 to 0.
            int index = (position == 0) ? (count - 1) : (position == count + 1) ? 0 : position - 1;

            return wrappedAdapter.instantiateItem(container, index);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            final int count = wrappedAdapter.getCount();
            int index = (position == 0) ? (count - 1) : (position == count + 1) ? 0 : position - 1;
            wrappedAdapter.destroyItem(container, index, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            // Update brackets are forwarded so that adapters which batch work between startUpdate
            // and finishUpdate still do it.
            wrappedAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            wrappedAdapter.finishUpdate(container);
        }
    }

    /**
     * 实现viewpager的滑动监听器里的滑动结束方法，在里面判断当滑动到指定的位置时候(第一个或者最后一个)， 执行无动画跳转CircleViewPager.this.setCurrentItem(position,
     * false)
     *   
     */
    public class CircleInnerOnPageChangeListener implements OnPageChangeListener {
        private OnPageChangeListener userListener;
        /**
         * Last selected wrapper position, set in onPageSelected and read when scrolling goes idle.
         */
        private int mPosition;

        public CircleInnerOnPageChangeListener(OnPageChangeListener listener) {
            userListener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {

                // With count 3 the wrapper has 5 pages: settling on 4 jumps to 1 and settling on 0
                // jumps to 3, and each pair shows the same item.
                if (mPosition == circleAdapter.getCount() - 1) { // 最后一个item，跳到第1个
                    CircleViewPager.this.setCurrentItem(1, false);
                } else if (mPosition == 0) { // 第一个item,跳到倒数第2个
                    CircleViewPager.this.setCurrentItem(circleAdapter.getCount() - 2, false);
                }
            }

            if (userListener != null) {
                userListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (userListener != null) {
                userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mPosition = position;
            if (userListener != null) {
                userListener.onPageSelected(mPosition);
            }
        }
    }
}
