/*
 * Shows a banner carousel. setBanners() reduces the server list to displayable entries, wraps them
 * in a pager adapter and hands it to the auto-scrolling pager found at inflate time, while a dot
 * indicator tracks the selected page. Each page view carries a tag with its bean and position, and
 * this view is its click listener. A tap therefore logs the click and opens the bean's schema,
 * either through the external link helper or as a view intent. currentPage carries the last
 * selected real page into the next setBanners() call.
 */
package com.baidu.cyvoto.nativehome.homecommunity.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.cyvoto.view.DotView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页Banner
 */

public class BannerRootView extends LinearLayout implements View.OnClickListener {
    private BannerAutoScrollViewPager viewPager;
    // 小点
    private DotView dotView;
    //是否能自动滚动
    private boolean autoScroll = true;
    /**
     * Real page index last reported by the page listener; showBanners() shifts it into the pager's
     * looping range and then resets it.
     */
    private volatile int currentPage = 0;
    private Context context;
    private int screenWidth;
    private BannerPagerAdapter adapter;

    public BannerRootView(Context context) {
        super(context);
        this.context = context;
        readAttributes(null);
    }

    public BannerRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public BannerRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * Reads the first AutoScroll attribute, defaulting to true; onFinishInflate() passes it on to
     * the pager.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScroll);
            autoScroll = a.getBoolean(0, true);
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        viewPager = (BannerAutoScrollViewPager) findViewById(R.id.native_community_home_banner_view_pager_id);
        dotView = (DotView) findViewById(R.id.native_community_home_banner_dot_view_id);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams pagerLayout = (LayoutParams) viewPager.getLayoutParams();
        // banner左右间距为0，高宽比为 16:25
        pagerLayout.height = screenWidth * 16 / 25;
        pagerLayout.leftMargin = 0;
        pagerLayout.rightMargin = 0;
        viewPager.setLayoutParams(pagerLayout);
        viewPager.setAutoScroll(autoScroll);

        // 小点相关数据
        int borderDotDiameter =
                context.getResources().getDimensionPixelSize(R.dimen.native_community_home_banner_dot_item_diameter);
        dotView.setDiameter(borderDotDiameter);

        int borderInterval =
                context.getResources().getDimensionPixelSize(R.dimen.native_community_home_banner_dot_item_margin);
        dotView.setDotMargin(borderInterval);
        // Both states are white; the selected dot is filled and the others are drawn as outlines
        // of the given stroke width.
        dotView.setDefaultColor(Color.WHITE);
        dotView.setSelectedColor(Color.WHITE);
        int strokeWidth =
                context.getResources().getDimensionPixelSize(R.dimen.native_community_home_banner_dot_item_width);
        dotView.setStrokeWidth(strokeWidth);
        dotView.setSelectDotStyle(Paint.Style.FILL);
        dotView.setUnSelectDotStyle(Paint.Style.STROKE);
        dotView.requestLayout();
        super.onFinishInflate();
    }

    /**
     * 点击时取回对应的Banner和位置
     */
    private static class ItemTag {
        BannerItemBean item;
        int index;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in BannerPagerAdapter.instantiateItem() on every page view that uses this
        // listener.
        ItemTag tag = (ItemTag) v.getTag();
        handleBannerClick(tag.item, tag.index);
    }

    private void handleBannerClick(BannerItemBean item, int index) {
        new HashMap<String, String>();

        // The click is logged with a 1-based index before the schema check, so taps on banners
        // without a schema are still logged.
        RetailLog.log("banner" + (index + 1) + "点击",
                "mvp_index_banner" + (index + 1) + "_click", null, null);
        // The view must have been created with an Activity context for this cast.
        Activity activity = (Activity) context;
        if (ValueUtil.isEmpty(item.schema)) {
            return;
        }
        if (UiUtil.checkActivity(activity)) {
            // The helper decides from the external flag and id whether to show the link dialog;
            // otherwise the schema is opened as an ACTION_VIEW intent.
            if(com.baidu.cyvoto.externallink.ExternalLinkHelper.shouldShowDialogForId(item.external,item.id)){
                ExternalLinkHelper.launch(activity,new ExternalLinkInfo(item.id, item.externalText,item.schema));
            }else{
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.schema)));
            }
        }
    }

    /**
     * A null response, an empty list, or nothing left after filtering all fall back to one default
     * bean, so the pager always gets at least one page.
     */
    public void setBanners(BannerNetBean bannerNetBean) {
        BannerItemBean[] realBanners = null;
        if (bannerNetBean == null) {
            // 如果服务端数据没有，至少显示默认图
            realBanners = new BannerItemBean[1];
            realBanners[0] = new BannerItemBean();
        } else if (!hasBanners(bannerNetBean.bannerItemBeans)) {
            realBanners = new BannerItemBean[1];
            realBanners[0] = new BannerItemBean();
        } else {
            realBanners = filterBanners(bannerNetBean.bannerItemBeans);
            // 如果过滤没有了，至少要显示默认图。
            if (!hasBanners(realBanners)) {
                realBanners = new BannerItemBean[1];
                realBanners[0] = new BannerItemBean();
            }
        }
        // 每次都显示
        this.setVisibility(View.VISIBLE);
        showBanners(realBanners);
    }

    private boolean hasBanners(BannerItemBean[] banners) {
        return !(banners == null || banners.length == 0);
    }

    /**
     * Keeps non-null beans with a non-null image, in order, up to the first six, and returns null
     * rather than an empty array when none remain.
     */
    private BannerItemBean[] filterBanners(BannerItemBean[] beans) {
        BannerItemBean[] realBanners = null;
        if (beans == null) {
            realBanners = null;
        } else {
            List<BannerItemBean> banners = new ArrayList<>();
            for (int i = 0; i < beans.length; i++) {
                if (beans[i] != null && beans[i].image != null) {
                    if (banners.size() < 6) {
                        banners.add(beans[i]);
                    }
                }

            }
            if (banners.size() == 0) {
                realBanners = null;
            } else {
                realBanners = banners.toArray(new BannerItemBean[banners.size()]);
            }
        }
        return realBanners;
    }

    private void showBanners(final BannerItemBean[] banners) {
        // The pager wraps this adapter for looping, so its count here is the real banner count.
        adapter = new BannerPagerAdapter(this, banners);
        viewPager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            // Moves to a position near 2000 that shows the same real page. With 3 banners and
            // currentPage 1, this gives 1 + 2000 - 2 = 1999, and 1999 % 3 = 1. The check below
            // keeps the result under the wrapper's 4000 positions.
            currentPage = currentPage + 2000 - 2000 % adapter.getCount();
            if (currentPage >= 4000) {
                currentPage %= 4000;
            }
        }
        viewPager.setCurrentItem(currentPage);
        RetailLog.log("banner1展示",
                "mvp_index_banner1_show", null, null);
        // With a single banner, no dots are shown, no page listener is set, and the counter goes
        // back to 0.
        if (banners.length <= 1) {
            dotView.setVisibility(View.GONE);
            currentPage = 0;
            return;
        }
        dotView.setVisibility(View.VISIBLE);
        dotView.setMaxCount(banners.length);
        // 当前选中的位置
        if (dotView != null) {
            // With the example above, 1999 % 3 selects dot 1.
            dotView.setIndex(currentPage % banners.length);
        }
        // Reset so that the next call starts from page 0 unless the page listener reports another
        // page first.
        if (currentPage != 0) {
            currentPage = 0;
        }
        dotView.requestLayout();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are wrapper positions; the modulo gives the real banner index
                // for the dots and for the 1-based show log.
                int realPos = position % banners.length;
                currentPage = realPos;
                dotView.setIndex(realPos);
                dotView.invalidate();
                RetailLog.log("banner" + (realPos + 1) + "展示",
                        "mvp_index_banner" + (realPos + 1) + "_show", null, null);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Supplies one inflated view per banner. Positions arrive already reduced by the looping
     * wrapper, so they index the array directly.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private BannerItemBean[] banners;

        private BannerRootView rootView;

        BannerPagerAdapter(BannerRootView rootView, BannerItemBean[] banners) {
            this.rootView = rootView;
            this.banners = banners;
        }


        @Override
        public int getCount() {
            return banners == null ? 0 : banners.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page view is its own key object, as returned by instantiateItem().
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Anything that is not a view is ignored, since only views are added to the container.
            if (container == null || object == null || !(object instanceof View)) {
                return;
            }
            container.removeView((View) object);

        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BannerItemBean item = banners[position];
            View layout = View.inflate(getContext(), R.layout
                    .native_community_home_banner_item, null);
            // Taps go to BannerRootView.onClick(), which reads the tag set below.
            layout.setOnClickListener(rootView);
            BgAutoNetworkThumbView imageView =
                    (BgAutoNetworkThumbView) layout.findViewById(R.id
                            .native_community_home_banner_item_image);
            imageView.setImage(item.image);
            // 非Wifi下也显示图片
            imageView.ignoreShowOnlyInWifi(true);
            container.addView(layout);
            BannerRootView.ItemTag tag = new BannerRootView.ItemTag();
            tag.item = item;
            tag.index = position;
            layout.setTag(tag);
            return layout;
        }
    }

}
