/*
 * Shows the home banner as an auto-scrolling pager with a row of dots marking the current item.
 * When the presenter reports data, onDataLoaded reads the bean from the model and keeps only items
 * that are non-null and have an image. If none remain it hides the whole view; otherwise it hands
 * them to setupPager. setupPager wraps the items in BannerPagerAdapter and moves the pager near
 * the middle of its virtual pages; with two or more items it also keeps the dots and currentPage
 * in step with page changes and logs each slide. Taps read the item and index stored in the page's
 * tag and pass them to the presenter.
 */
package com.baidu.cyvoto.nativehome.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.cyvoto.view.DotView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner view.
 *
 */
public class BannerViewImpl extends BannerView implements
        View.OnClickListener {

    private BannerAutoScrollViewPager viewPager;
    private DotView dotView;
    private BannerPagerAdapter pagerAdapter;

    private View rootView;
    /**
     * Holds an item index between page changes; setupPager adds a base offset to it and then
     * resets it to zero.
     */
    private volatile int currentPage = 0;
    private int screenWidth;
    /**
     * Read from the AutoScroll attribute and passed on to the pager in onViewCreated.
     */
    private boolean autoScroll = true;
    private Context context;

    public BannerViewImpl(Context context) {
        super(context);
        this.context = context;
        readAttributes(null);
    }

    public BannerViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public BannerViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScroll);
            // Index 0 is the first attribute of the AutoScroll styleable. It defaults to true,
            // which is also the value when no attributes are given.
            autoScroll = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager spans 92% of the screen width after two 4% margins, and its height is 15/69 of
        // that width. A 1080-pixel screen gives 993.6 × 15 / 69 = 216 pixels tall and 43-pixel
        // margins.
        params.height = (int) (screenWidth * 0.92 * 15.0 / 69.0);
        params.leftMargin = (int) (screenWidth * 0.04);
        params.rightMargin = (int) (screenWidth * 0.04);
        viewPager.setLayoutParams(params);
        viewPager.setAutoScroll(autoScroll);

        dotView.setDiameter(context.getResources().getDimensionPixelSize(R.dimen.home_banner_dot_diameter));
        dotView.setDotMargin(context.getResources().getDimensionPixelSize(R.dimen.home_banner_dot_margin));
        // Both colors are white, so only the fill style tells the dots apart: filled for the
        // selected dot, stroked for the rest.
        dotView.setDefaultColor(Color.WHITE);
        dotView.setSelectedColor(Color.WHITE);

        dotView.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.home_banner_dot_width));
        dotView.setSelectDotStyle(Paint.Style.FILL);
        dotView.setUnSelectDotStyle(Paint.Style.STROKE);
        dotView.requestLayout();
    }

    @Override
    public String getDataKey() {
        return "nativehome.banner.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    @Override
    public void saveState(Bundle outState) {
        // When the bundle is null nothing is saved, including by the base class.
        if (outState != null) {
            outState.putInt("nativehome.banner.CurrentPageIndex",
                    currentPage);
            super.saveState(outState);
        }
    }

    @Override
    public void restoreState(Bundle savedState) {
        // Without the saved key the base restore is skipped too, and currentPage keeps its value.
        if (savedState != null
                && savedState.containsKey("nativehome.banner.CurrentPageIndex")) {
            currentPage = savedState.getInt(
                    "nativehome.banner.CurrentPageIndex", 0);
            super.restoreState(savedState);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is set by BannerPagerAdapter.instantiateItem on every page it creates.
        BannerItemTag tag = (BannerItemTag) v.getTag();
        onBannerClick(tag.item, tag.index);
    }

    /**
     * Pairs an item with its index in the filtered array; the index is logged as "pos" on click.
     */
    private static class BannerItemTag {

        BannerItem item;
        int index;
    }

    public void onBannerClick(BannerItem cur, int index) {
        getPresenter().onBannerClick(cur, index);
    }

    @Override
    public BannerPresenter createPresenter() {
        return new BannerPresenterImpl();
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.native_home_banner);
        viewPager = (BannerAutoScrollViewPager) findViewById(R.id.home_banner_view_pager);

        dotView = (DotView) findViewById(R.id.home_banner_view_dot);
    }

    @Override
    public void onDataLoaded() {
        BannerModel model = getPresenter().getModel();
        BannerBean bean = model.getBean();
        if (null == bean) {
            setVisibility(GONE);
            return;
        }

        // A null or empty array from the bean hides the banner before any filtering.
        if (!hasItems(bean.bannerItems)) {
            setVisibility(GONE);
            return;
        }

        BannerItem[] items = filterValidItems(bean.bannerItems);
        if (!hasItems(items)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setupPager(items);
    }


    private boolean hasItems(BannerItem[] items) {
        return null != items && 0 != items.length;
    }

    /**
     * Keeps non-null items that have an image, in their original order. It returns null instead of
     * an empty array when none pass, which hasItems treats as empty.
     */
    private BannerItem[] filterValidItems(BannerItem[] items) {
        if (null == items) {
            return null;
        }

        List<BannerItem> list = new ArrayList<BannerItem>();
        for (int i = 0; i < items.length; i++) {
            if (null != items[i] && null != items[i].image) {
                list.add(items[i]);
            }
        }

        if (0 == list.size()) {
            return null;
        }

        BannerItem[] result = new BannerItem[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    private void setupPager(BannerItem[] items) {
        pagerAdapter = new BannerPagerAdapter(this, items);
        // setAdapter wraps this adapter in the looping one, so with two or more items the pager
        // holds 4000 virtual pages.
        viewPager.setAdapter(pagerAdapter);
        int limit = pagerAdapter.getCount();
        if (limit > 0) {
            // Adds the largest multiple of the item count not above 2000, so the start page still
            // shows item currentPage. With three items and currentPage 0 this gives 1998, and 1998
            // % 3 = 0 shows item 0; a restored 2 gives 2000, which shows item 2.
            currentPage += 2000 - 2000 % limit;
            // Keeps the start page below the 4000 virtual pages.
            if (currentPage >= 2000 * 2) {
                currentPage %= 2000 * 2;
            }
        }
        viewPager.setCurrentItem(currentPage);
        // A single item needs no dots, and currentPage returns to 0.
        if (items.length <= 1) {
            dotView.setVisibility(GONE);
            currentPage = 0;
        } else {
            dotView.setVisibility(VISIBLE);
            dotView.setMaxCount(items.length);
            if (dotView != null) {
                // The dot index matches the item shown on the start page.
                dotView.setIndex(currentPage % items.length);
            }
            if (currentPage != 0) {
                // The reset means the next setupPager adds its offset only to an index set by
                // later page changes or by restoreState.
                currentPage = 0;
            }
            dotView.requestLayout();
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Reused for every slide event and cleared before each fill.
                private Map<String, Object> statsParams = new HashMap<String, Object>();

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                public void onPageSelected(int position) {
                    // Reduces the virtual position to an item index, so 1999 with three items
                    // becomes 1.
                    int current = position % items.length;
                    currentPage = current;
                    dotView.setIndex(current);
                    dotView.invalidate();

                    statsParams.clear();
                    statsParams.put("pos", current);
                    statsParams.put("adv_id", items[current].id);
                    NativeHomeStatistics.logEvent(R.string.native_home_banner_waist_slide_id, R.string.native_home_banner_waist_slide_name, statsParams);
                }

                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        private BannerViewImpl viewImpl;

        private BannerItem[] items;

        BannerPagerAdapter(BannerViewImpl viewImpl, BannerItem[] items) {
            this.viewImpl = viewImpl;
            this.items = items;
        }

        @Override
        public int getCount() {
            return (null == items) ? 0 : items.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so view and key are compared by
            // identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null && object != null
                    && object instanceof View) {
                // Only View objects are removed from the container; anything else is left alone.
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int index) {
            // index is already an item index, because the looping wrapper reduces the virtual
            // position before calling here.
            BannerItem cur = items[index];

            // A fresh page is inflated on each call, with this banner view as its click listener.
            View itemView = View.inflate(getContext(), R.layout.home_banner_item, null);
            itemView.setOnClickListener(viewImpl);

            ((BgAutoNetworkThumbView) itemView.findViewById(R.id.native_home_banner_image)).setImage(cur.image);
            ((BgAutoNetworkThumbView) itemView.findViewById(R.id.native_home_banner_image)).ignoreShowOnlyInWifi(true);

            container.addView(itemView);
            BannerItemTag viewTag = new BannerItemTag();
            viewTag.item = cur;
            viewTag.index = index;
            itemView.setTag(viewTag);
            return itemView;
        }
    }
}
