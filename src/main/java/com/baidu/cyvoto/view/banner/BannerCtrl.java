/*
 * Runs a banner area: it finds the pager, dot indicator and container in the layout, sizes them
 * from the screen width and hides them until banner data arrives. The ViewCtrl constructor calls
 * onCreateView, so the fields are set before show can run; after onDestroyView they are null and
 * show returns early. A BannerChangeEvent passed to onViewDataChanged fills the pager with one
 * image page per BannerInfo and keeps the dots in step with the selected page. Clicks on a page
 * send its banner and position to the weakly held handler.
 */
package com.baidu.cyvoto.view.banner;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.cyvoto.view.AutoScrollViewPager;
import com.baidu.cyvoto.view.DotView;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

public class BannerCtrl extends ViewCtrl<BannerCtrl.BannerViewEventHandler> {

    /**
     * 定义需要所在上容器需要实现的方法
     *
     */
    public interface BannerViewEventHandler extends ViewEventHandler {
        /**
         * 当一个Banner被选中时送回被选中的BannerInfo
         *
         * @param banner
         * @param index
         */
        void onBannerSelected(BannerInfo banner, int index);
    }

    /**
     * One listener is shared by every page view; it reads the clicked banner from the view's tag
     * rather than keeping its own state.
     */
    private final OnBannerClickListener clickListener = new OnBannerClickListener();
    private View container;
    private AutoScrollViewPager viewPager;
    private DotView dotView;

    /**
     * 静态方法，根据需要构造Banner View
     *
     * @param activity
     * @return
     */
    public static View buildBannerView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.banner, null);
    }

    public BannerCtrl(View bannerView, BannerViewEventHandler eventHandler) {
        super(bannerView, eventHandler);
    }

    /**
     * 当我们不需要BannerView时，将其隐藏
     */
    private void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        // Returns false after onDestroyView, because container is then null.
        return container != null && View.VISIBLE == container.getVisibility();
    }

    /**
     * 在BannerView显示相应的Banner
     *
     * @param data
     */
    public void show(final BannerInfo[] data) {
        // These are null if a lookup failed or after onDestroyView, so nothing is drawn.
        if (container == null || viewPager == null || dotView == null) {
            return;
        }

        // A null or empty array hides the area instead of showing an empty pager.
        if (data == null || data.length == 0) {
            hide();
            return;
        }

        container.setVisibility(View.VISIBLE);
        // Clears the old page views, because the new adapter starts with an empty reuse array and
        // adds its own views.
        viewPager.removeAllViews();
        final BannerAdapter adapter = new BannerAdapter(data);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.scrollToFirstItem();
        // One dot per banner, with the first one selected to match the first page.
        dotView.setMaxCount(data.length);
        dotView.setIndex(0);
        dotView.requestLayout();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int index) {
                // The listener can still fire after onDestroyView has cleared viewCreated and
                // nulled dotView.
                if (!isViewCreated() || dotView == null) {
                    return;
                }

                // Maps the page index onto a dot in the range 0 to data.length - 1.
                final int i = index % data.length;
                dotView.setIndex(i);
                dotView.invalidate();
            }

            @Override
            public void onPageScrolled(final int index,
                    float offset, int offsetPixels) {
                // 不需要处理
            }

            @Override
            public void onPageScrollStateChanged(final int mode) {
                // 不需要处理
            }
        });
    }

    @Override
    protected final void onCreateView(View root) {
        super.onCreateView(root);
        // The casts fail if the layout ids point at views of other types.
        viewPager = (AutoScrollViewPager) root
                .findViewById(R.id.banner_viewpager);
        dotView = (DotView) root.findViewById(R.id.banner_dotview);
        container = root.findViewById(R.id.banner_container);// 获取 Banner背景容器
        // 初始化BannerView组件
        Resources resources = root.getContext().getResources();
        // Height is 5/32 of the screen width, multiplied first so integer division truncates only
        // once: 1080 px wide gives 5400 / 32 = 168 px.
        int bannerHeight = 5
                * resources.getDisplayMetrics().widthPixels / 32;
        // Pager and container get the same height before the first layout pass.
        viewPager.getLayoutParams().height = bannerHeight;
        container.getLayoutParams().height = bannerHeight;
        dotView.setDiameter(resources
                .getDimensionPixelSize(R.dimen.banner_dot_diameter));
        dotView.setDotMargin(resources
                .getDimensionPixelSize(R.dimen.banner_dot_margin));
        dotView.setDefaultColor(resources
                .getColor(R.color.banner_dot_unselected_color));
        dotView.setSelectedColor(resources
                .getColor(R.color.banner_dot_selected_color));
        hide();// 设定默认为不显示！等待有Banner的时候再显示！
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super runs first, so viewCreated is already false; removing the listener stops page
        // callbacks from reaching this controller.
        viewPager.stop();
        viewPager.setOnPageChangeListener(null);
        container = null;
        viewPager = null;
        dotView = null;
    }

    @Override
    public void onViewDataChanged(ViewDataChangeEvent<?> event) {
        if (event == null) {
            return;
        }

        final Class<?> type = event.getClass();
        // The class must match exactly, so subclasses of BannerChangeEvent are ignored.
        if (BannerChangeEvent.class == type) {
            // 如果是拿到了Banner数据列表
            final BannerChangeEvent dataEvent = (BannerChangeEvent) event;
            show(dataEvent.getData());
        }
    }

	/**
	 * Has one page per banner and reuses at most three image views, picked by position modulo 3.
	 */
	private class BannerAdapter extends PagerAdapter {
		private final BannerInfo[] banners;
		// 最多三个可重用的图片View
		private final NetworkThumbView[] thumbViews;

        private BannerAdapter(BannerInfo[] banner) {
			// A null array becomes an empty one, so getCount returns 0.
			this.banners = banner == null ? new BannerInfo[0] : banner;
			thumbViews = new NetworkThumbView[3];

		}

        @Override
        public int getCount() {
            return banners.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key.
            return view == object;
        }

        /**
         * Views stay attached to the pager so their slot can rebind them later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            // 不需要处理，我们使用可重用View！
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions 0 and 3 share slot 0, and position 4 uses slot 1; a view is added to the
            // container only when its slot is first filled, and after that it just gets a new
            // image and tag.
            final int index = position % 3;
            final BannerInfo bannerData = banners[position];
            NetworkThumbView imageView = thumbViews[index];
            if (imageView == null) {
                // 如果该位置不存在ImageView，创建并保存一个
                imageView = new NetworkThumbView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(clickListener);
                container.addView(imageView);
            }
            imageView.setImage(bannerData.picture_url);
            ViewHolder holder = new ViewHolder();
            holder.banner = bannerData;
            // The click handler receives this position together with the banner.
            holder.index = position;
            // The holder is what OnBannerClickListener reads on a click.
            imageView.setTag(holder);
            return imageView;// 返回设定完成的ImageView
        }
    }

    private class OnBannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The handler is weakly held; if it has been collected, the click is dropped.
            final BannerViewEventHandler eventHandler = getViewEventHandler();
            if (eventHandler == null) {
                return;
            }

            ViewHolder holder = (ViewHolder) v.getTag();
            eventHandler.onBannerSelected(holder.banner, holder.index);
        }
    }

    /**
     * Pairs a banner with its pager position so a click can report both.
     */
    private static class ViewHolder {
        BannerInfo banner;
        int index;
    }

}
