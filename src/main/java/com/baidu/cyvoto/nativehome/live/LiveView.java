/*
 * Shows the live section as a swipeable pager of live broadcasts or upcoming trailers, with dots
 * that mark the current page. onDataLoaded drives everything. It hides the section when the
 * model's bean is missing or empty; otherwise it inflates the stub on first use, sets the side
 * padding, and binds in a fixed order: header status, then dots, then pager. Page changes update
 * the dots, the clicked item and the position saved in the bean. Each live page runs an endless
 * alpha animation on its breathing light, and destroyItem cancels it.
 */
package com.baidu.cyvoto.nativehome.live;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.view.AutoScrollViewPager;
import com.baidu.cyvoto.view.DotView;
import com.baidu.bainuolib.widget.NetworkPhotoView;
import com.alvatix.R;

import java.util.ArrayList;

public class LiveView extends LiveContract.View {

    private View pagerContainer;
    private TextView liveOrTrailerText;
    private AutoScrollViewPager pager;
    private DotView dotView;
    /**
     * This is the page count from the last updateDots call; setDotViewSelected divides by it, so
     * updateDots must run before any page change.
     */
    private int mSize;
    private LivePagerAdapter pagerAdapter;
    /**
     * This is the item a click on the section opens; setupPager sets it from the saved position,
     * and each page change updates it.
     */
    private LiveModel.LiveItem currentItem;

    public LiveView(Context context) {
        super(context);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getDataKey() {
        return "nativehome.live.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    @Override
    void hideView() {
        setVisibility(GONE);
    }

    @Override
    void showView() {
        // Side padding is 4% of screen width, truncated; a 1080-pixel screen gives 43 pixels. Top
        // and bottom padding of the first child are kept.
        int paddingLeft = (int) (0.04 * getResources().getDisplayMetrics().widthPixels);
        int paddingRight = (int) (0.04 * getResources().getDisplayMetrics().widthPixels);
        View view = getChildAt(0);
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, view.getPaddingBottom());

        setVisibility(VISIBLE);
    }

    @Override
    void bindData(LiveModel.LiveBean beanData) {
        // Status comes first because it sets the pager height. Dots follow so that mSize is set
        // before the pager's page listener can divide by it.
        updateForStatus(beanData.getStatus());

        updateDots(beanData);

        setupPager(beanData);
    }

    @Override
    void updateForStatus(int status) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pagerContainer.getLayoutParams();

        // Status 2 gets the live label and a 127 dp pager; any other status gets the trailer label
        // and 82 dp.
        if (status == 2) {

            liveOrTrailerText.setText(getResources().getString(R.string.live_watch_live));
            layoutParams.height = UiUtil.dip2px(getContext(), 127);
        } else {

            liveOrTrailerText.setText(getResources().getString(R.string.live_watch_trailer));
            layoutParams.height = UiUtil.dip2px(getContext(), 82);
        }

        pagerContainer.setLayoutParams(layoutParams);
    }

    @Override
    void setupPager(LiveModel.LiveBean beanData) {

        ArrayList<LiveModel.LiveItem> items = beanData.getLiveOrTrailers();

        // getCurrentPosition wraps the saved position into this list's range, so a position saved
        // against an earlier, longer list still gives a valid index; for example, 2 with two items
        // gives 0.
        currentItem = items.get(beanData.getCurrentPosition());

        // setAdapter removes the previous adapter's pages, so their animators are cancelled first.
        if (pagerAdapter != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                pagerAdapter.destroyItem(pager, i, pager.getChildAt(i));
            }
        }
        pagerAdapter = new LivePagerAdapter(items);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The saved position lets a later setupPager, after new data arrives, reopen the
                // page the user was on.
                setDotViewSelected(position);
                currentItem = pagerAdapter.getItemAt(position);
                getPresenter().saveCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pager.setCurrentItem(beanData.getCurrentPosition());
    }


    @Override
    void updateDots(LiveModel.LiveBean beanData) {

        // With no list to show there is nothing to count, so the dots are hidden.
        if (beanData == null || beanData.getLiveOrTrailers() == null) {
            dotView.setVisibility(GONE);

            return;
        }

        mSize = beanData.getLiveOrTrailers().size();
        // A single page needs no indicator, so dots appear only for two or more items, starting at
        // the wrapped current position.
        if (mSize > 1) {
            dotView.setVisibility(VISIBLE);
            dotView.setMaxCount(mSize);
            dotView.setIndex(beanData.getCurrentPosition());
            dotView.invalidate();
        } else {

            dotView.setVisibility(GONE);
        }
    }

    @Override
    void setDotViewSelected(int position) {
        // Wraps the position to the dot count; for example, position 4 with 3 pages selects dot 1.
        int currentIndex = position % mSize;
        dotView.setIndex(currentIndex);
        dotView.invalidate();
    }

    @Override
    public LivePresenterImpl createPresenter() {
        return new LivePresenterImpl();
    }

    @Override
    public void initViews() {

        // Clicks that reach the section itself rather than a page open currentItem; before any
        // data is bound, nothing happens.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentItem != null) {

                    getPresenter().openSchema(getContext(), currentItem.schema);
                }
            }
        });
    }

    @Override
    public void onDataLoaded() {

        LiveModel.LiveBean beanData = (LiveModel.LiveBean) getPresenter().getModel().getBean();

        if (beanData == null || beanData.isEmpty()) {

            hideView();
        } else {

            // Inflation must come before showView and bindData, which use the views looked up
            // here.
            inflateViewsIfNeeded();

            showView();

            bindData(beanData);
        }
    }

    private void inflateViewsIfNeeded() {

        // pagerContainer doubles as the inflated flag, so the stub is inflated only once and later
        // loads reuse the same views.
        if (pagerContainer == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.native_home_liveview_viewstub);
            viewStub.inflate();

            pagerContainer = findViewById(R.id.live_pager_container);
            liveOrTrailerText = (TextView) findViewById(R.id.watch_live_or_trailer);
            pager = (AutoScrollViewPager) findViewById(R.id.live_pager);
            dotView = (DotView) findViewById(R.id.dot_view);
            dotView.setDiameter(getContext().getResources().getDimensionPixelSize(R.dimen.home_banner_dot_diameter));
            dotView.setDotMargin(getContext().getResources().getDimensionPixelSize(R.dimen.home_banner_dot_margin));
            // Both colours are white, so selected and unselected dots differ only by filled versus
            // outlined style.
            dotView.setDefaultColor(Color.WHITE);
            dotView.setSelectedColor(Color.WHITE);
            dotView.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.home_banner_dot_width));
            dotView.setSelectDotStyle(Paint.Style.FILL);
            dotView.setUnSelectDotStyle(Paint.Style.STROKE);
        }
    }

    private class LivePagerAdapter extends PagerAdapter {

        /**
         * Holds one page's view references and its breathing animator; it is stored as the page
         * view's tag so destroyItem can find the animator.
         */
        private class ItemHolder {
            TextView title;
            TextView msgView;
            NetworkPhotoView image;
            View statusView;
            View breatheView;
            View divideView;
            View infoView;
            ObjectAnimator breatheAnimator;

            /**
             * Fades the light from full alpha to 10% and back, 900 ms each way, repeating until
             * cancelled, which is why destroyItem must cancel it.
             */
            void startBreathingAnimation() {
                if (breatheView != null) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(breatheView, "alpha", 1f, 0.1f);
                    anim.setDuration(900);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setRepeatCount(ValueAnimator.INFINITE);
                    anim.setRepeatMode(ValueAnimator.REVERSE);
                    anim.start();
                    breatheAnimator = anim;
                }
            }
        }

        private ArrayList<LiveModel.LiveItem> items;

        public LivePagerAdapter(ArrayList<LiveModel.LiveItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final LiveModel.LiveItem item = items.get(position);
            ItemHolder holder = new ItemHolder();
            View view = LayoutInflater.from(getContext()).
                    inflate(R.layout.native_home_liveview_viewpager_layout, container, false);
            holder.image = (NetworkPhotoView) view.findViewById(R.id.live_image);
            holder.title = (TextView) view.findViewById(R.id.live_title);
            holder.infoView = view.findViewById(R.id.live_info);
            holder.breatheView = view.findViewById(R.id.breathe_light);
            holder.statusView = view.findViewById(R.id.live_status);
            holder.divideView = view.findViewById(R.id.live_divide);
            holder.msgView = (TextView) view.findViewById(R.id.live_msg);
            view.setTag(holder);
            // The page is added to the container here, and the same view is returned as its key.
            container.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().openSchema(getContext(), item.schema);
                }
            });
            ItemHolder itemHolder = (ItemHolder) view.getTag();

            itemHolder.image.setImage(item.image);
            itemHolder.image.ignoreShowOnlyInWifi(true);
            itemHolder.title.setText(item.title);
            // Live pages show the breathing light, status and divider along with the viewer count.
            // Trailer pages hide them, show the live time, and set top margins of 21 dp on the
            // title and 47 dp on the info row.
            if (item.status == 2) {
                itemHolder.breatheView.setVisibility(VISIBLE);
                itemHolder.statusView.setVisibility(VISIBLE);
                itemHolder.divideView.setVisibility(VISIBLE);
                itemHolder.msgView.setText(item.getWatchCountText(getContext()));
                itemHolder.startBreathingAnimation();

            } else {

                itemHolder.breatheView.setVisibility(GONE);
                itemHolder.statusView.setVisibility(GONE);
                itemHolder.divideView.setVisibility(GONE);
                itemHolder.msgView.setText(item.getTimeText());

                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) itemHolder.title.getLayoutParams();
                titleLayoutParams.topMargin = UiUtil.dip2px(getContext(), 21);
                itemHolder.title.setLayoutParams(titleLayoutParams);

                RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams) itemHolder.infoView.getLayoutParams();
                infoLayoutParams.topMargin = UiUtil.dip2px(getContext(), 47);
                itemHolder.infoView.setLayoutParams(infoLayoutParams);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the breathing animation is stopped; breatheAnimator stays null on trailer
            // pages, which never start one.
            ItemHolder holder = (ItemHolder) ((View) object).getTag();
            if (holder != null && holder.breatheAnimator != null) {
                holder.breatheAnimator.cancel();
            }
        }

        /**
         * Wraps the position by the list size, so any non-negative position maps to an item;
         * returns null only when there is no list.
         */
        public LiveModel.LiveItem getItemAt(int position) {

            return items == null ? null : items.get(position % items.size());
        }
    }
}
