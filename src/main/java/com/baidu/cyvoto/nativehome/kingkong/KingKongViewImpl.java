/*
 * Shows the home page categories as a swipeable pager whose pages hold ten icons each, in five
 * columns and two rows. Data arrives through onDataLoaded, which builds the pager adapter and sets
 * visibility from the load type and from whether the visible notice has come through the
 * messenger. A DualFlagGate created in onViewCreated starts the pager's auto scroll after 400 ms
 * once its conditions hold. hasItems and visibleNotified are shared between the load path, the
 * message handler and that gate, and the gate clears both when it fires. Taps are handled by
 * per-cell touch listeners that forward to the presenter and log a statistics event.
 */
package com.baidu.cyvoto.nativehome.kingkong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.DualFlagGate;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.toutu.ToutuAutoAnimMessageEvent;
import com.baidu.cyvoto.nativehome.widget.BoundViewPager;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.util.FileUtils2;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * King Kong ViewPger Impl.
 */
public class KingKongViewImpl extends KingKongView implements View.OnClickListener, MessageCallback, BoundViewPager.OnScrollFinishListener {

    /**
     * Created in onViewCreated, so onDataLoaded and handleMessage rely on onViewCreated having run
     * first.
     */
    private DualFlagGate autoAnimHelper;
    private BoundViewPager viewPager;

    /**
     * True while the last load produced at least one full page; read by the gate and by the
     * visible notice handler.
     */
    private boolean hasItems = false;
    /**
     * Set when the visible notice arrives; before that, only refresh loads change visibility in
     * onDataLoaded.
     */
    private boolean visibleNotified = false;
    /**
     * Page to show on the next data load; set from saved state and reset to 0 once it has been
     * applied.
     */
    private int currentPage = 0;
    /**
     * Load type of the last non-null bean, checked by the gate before auto scroll starts.
     */
    private MVPLoaderType loadType;

    /**
     * screen size width.
     */
    private int mScreenWidth;


    public KingKongViewImpl(Context context) {
        super(context);
    }

    public KingKongViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KingKongViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public MVPBasePresenter createPresenter() {
        return createKingKongPresenter();
    }

    public KingKongPresenter createKingKongPresenter() {
        return new KingKongPresenterImpl();
    }

    @Override
    public void initViews() {
        viewPager = (BoundViewPager) findViewById(R.id.native_home_kingkong_viewpager);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDataLoaded() {
        KingKongBean bean = getPresenter().getModel().getBean();
        // A null bean hides the block only after the visible notice; otherwise the later notice
        // hides it, because hasItems is false.
        if (bean == null) {
            hasItems = false;
            if (visibleNotified) {
                setVisibility(GONE);
            }
        } else {
            this.loadType = bean.loadType;
            Category[] categories = bean.categories;
            // With no categories, refresh loads hide the block at once, and so does any load after
            // the visible notice.
            if (categories == null || categories.length == 0) {
                hasItems = false;
                if (bean.loadType == MVPLoaderType.REFRESH
                        || bean.loadType == MVPLoaderType.PASSIVE_REFRESH) {
                    setVisibility(GONE);
                }
                if (visibleNotified) {
                    setVisibility(GONE);
                }
                return;
            }
            // A fresh adapter is built on every load, and this view is registered as the pager's
            // scroll-finish callback.
            CategoryPagerAdapter adapter = new CategoryPagerAdapter(categories);
            viewPager.setAdapter(adapter);
            viewPager.setAnimationCallback(this);
            // Applies a page restored by restoreState, then clears it so later loads start on page
            // 0.
            viewPager.setCurrentItem(currentPage);
            if (currentPage != 0) {
                currentPage = 0;
            }
            // Zero pages happens with 1 to 9 categories, since the adapter counts only full pages
            // of ten; the block is then treated as empty.
            if (adapter.getCount() <= 0) {
                hasItems = false;
                if (bean.loadType == MVPLoaderType.REFRESH
                        || bean.loadType == MVPLoaderType.PASSIVE_REFRESH) {
                    setVisibility(GONE);
                }
                if (visibleNotified) {
                    setVisibility(GONE);
                }
            } else {
                hasItems = true;
                // Marks the header side of the gate ready; auto scroll still waits on the other
                // conditions checked in canFinish.
                autoAnimHelper.setHeaderReady(true);
                // Refresh loads, and any load after the visible notice, show the block straight
                // away; a create load before the notice leaves visibility to handleMessage.
                if (bean.loadType == MVPLoaderType.REFRESH
                        || bean.loadType == MVPLoaderType.PASSIVE_REFRESH) {
                    setVisibility(VISIBLE);
                }
                if (visibleNotified) {
                    setVisibility(VISIBLE);
                    autoAnimHelper.setHeaderReady(true);
                }
            }
        }
    }

    @Override
    public String getDataKey() {
        return "nativehome.kinkong.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    /**
     * FragmentState saving callback.
     *
     * @param instanceState
     * @see DefaultMVPBaseView#saveState(Bundle)
     * @see #restoreState(Bundle)
     */
    @Override
    public void saveState(Bundle instanceState) {
        if (null != instanceState) {
            // Saves the current page index under a block-specific key before the base state.
            instanceState.putInt("nativehome.kinkong.CurrentPageIndex", viewPager.getCurrentItem());
            super.saveState(instanceState);
        }
    }

    /**
     * FragmentState restoring callback.
     *
     * @param savedInstanceState
     * @see DefaultMVPBaseView#restoreState(Bundle)
     * @see #saveState(Bundle)
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Without the key, the base class restore is skipped too and currentPage stays unchanged.
        if (savedInstanceState != null && savedInstanceState.containsKey("nativehome.kinkong.CurrentPageIndex")) {
            this.currentPage = savedInstanceState.getInt("nativehome.kinkong.CurrentPageIndex", 0);
            super.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // init auto anim helper.
        autoAnimHelper = new DualFlagGate() {
            @Override
            public boolean canFinish() {
                // Fires only after the visible notice, with a full page loaded and a create or
                // refresh load. Both flags are then cleared so the same load and notice cannot
                // start auto scroll twice; later loads behave as before the notice until another
                // one arrives.
                if (visibleNotified && hasItems && viewPager != null
                        && (loadType == MVPLoaderType.CREATE || loadType == MVPLoaderType.REFRESH
                        || loadType == MVPLoaderType.PASSIVE_REFRESH)) {
                    hasItems = false;
                    visibleNotified = false;
                    // The no-argument Handler binds to the calling thread's looper, and the task
                    // starts auto scroll 400 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.startAutoScroll();
                        }
                    }, 400);
                    return true;
                }
                return false;
            }
        };

        mScreenWidth = Environment.screenWidth();

        // layout params for banner viewpager.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager
                .getLayoutParams();
        // The pager is 371 units tall by DpUtils.uepx. Its top margin takes the rest of a 515-unit
        // band, about 144 units, minus the status bar height unless the app is in immersive mode.
        layoutParams.height = DpUtils.uepx(371);
        layoutParams.topMargin = DpUtils.uepx(515) - layoutParams.height
                - (UiUtil.isImmersiveMode() ? 0 : UiUtil.getStatusBarHeight(getContext()));

        // Both event types are delivered to handleMessage; onDestroyView unregisters them.
        Messenger.register(this, KingKongMessageEvent.class);
        Messenger.register(this, KingKongVisibleMessageEvent.class);
    }

    @Override
    public void onDestroyView() {
        Messenger.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onScrollFinished() {
        // Called by the pager through the callback set in onDataLoaded; forwards the event as a
        // ToutuAutoAnimMessageEvent on the messenger.
        Messenger.post(new ToutuAutoAnimMessageEvent(new ToutuAutoAnimMessageEvent.NoticeData()));
    }

    @Override
    public void handleMessage(Object msgData) {
        // Dispatches on the notice data type; any other object is ignored.
        if (msgData == null) {
            return;
        } else if (msgData instanceof Messenger.DefaultMessageEvent.NoticeData) {
            // out-external data incoming.
            autoAnimHelper.setContentReady(true);
        } else if (msgData instanceof KingKongVisibleMessageEvent.NoticeData) {
            // Once notified, visibility follows hasItems; with items present, the gate's
            // checkState is then called.
            visibleNotified = true;
            if (hasItems) {
                hasItems = true;
                setVisibility(VISIBLE);
                autoAnimHelper.checkState();
            } else {
                hasItems = false;
                setVisibility(GONE);
            }
        }
    }

    /**
     * Call presenter for redirection.
     *
     * @param category
     * @param index
     * @param page
     */
    public void onCategoryClick(Category category, int index, int page) {
        getPresenter().onCategoryClick(category, index, page);
    }

    /**
     * Custom adapter for King Kong ViewPager.
     */
    private class CategoryPagerAdapter extends PagerAdapter {
        /**
         * Full category list; each page indexes into it by offset.
         */
        private Category[] categories;

        /**
         * ViewPager Adapter
         *
         * @param categories
         */
        CategoryPagerAdapter(Category[] categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            // Integer division counts only full pages: 23 categories give 2 pages, and categories
            // 20 to 22 are not shown.
            return categories == null ? 0 : categories.length / 10;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object returned by instantiateItem is the grid view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Five columns with ten cells per page give two rows; page 2 starts at offset 20 and
            // shows categories 20 to 29.
            GridLayout grid = new GridLayout(container.getContext());
            grid.setColumnCount(5);
            grid.setOrientation(GridLayout.HORIZONTAL);
            populateGrid(grid, new CategoryGridAdapter(categories, position * 10));
            container.addView(grid);
            return grid;
        }

        private void populateGrid(GridLayout grid, CategoryGridAdapter adapter) {
            for (int i = 0; i < adapter.getCount(); i++) {

                // getView inflates against the grid, so the cell's layout params are GridLayout
                // params and the cast below holds.
                final View childView = adapter.getView(i, null, grid);
                GridLayout.LayoutParams lp = (GridLayout.LayoutParams) childView.getLayoutParams();
                // Each cell gets a fifth of the screen width, for example 216 px on a 1080 px
                // screen.
                lp.width = mScreenWidth / 5;
                grid.addView(childView, lp);

                CategoryItemTag tag = new CategoryItemTag();
                tag.category = adapter.getCategory(i);
                tag.index = i;
                // page holds the category offset, not the page number: 10 for the second page.
                tag.page = adapter.offset;
                childView.setTag(tag);
                childView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true below consumes every event, so the cell receives the
                        // whole gesture. Down dims it, up restores it and counts as a click, and
                        // cancel only restores it.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            childView.setAlpha(0.6f);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            childView.setAlpha(1.0f);

                            CategoryItemTag tag = (CategoryItemTag) v.getTag();
                            onCategoryClick(tag.category, tag.index, tag.page);

                            // The statistics map records the position within the page, the name,
                            // the id and the pager's current page.
                            Map<String, Object> map = new HashMap<>();
                            map.put("pos", tag.index);
                            map.put("title", tag.category.categoryName);
                            map.put("id", tag.category.categoryId);
                            map.put("screen", viewPager.getCurrentItem());
                            NativeHomeStatistics.logEvent(
                                    R.string.native_home_kingkong_click_statistics_id,
                                    R.string.native_home_kingkong_click_statistics_text, map);

                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            childView.setAlpha(1.0f);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Set as each cell's tag, so the touch listener reads from the view what was tapped.
     */
    private static class CategoryItemTag {
        Category category;
        int index;
        int page;
    }

    /**
     * Builds the item views of one page.
     */
    private class CategoryGridAdapter extends BaseAdapter {
        private final Category[] categories;
        private final int offset;

        CategoryGridAdapter(Category[] categories, int offset) {
            this.categories = categories;
            // offset is the index of this page's first category in the shared array.
            this.offset = offset;
        }

        @Override
        public int getCount() {
            // Always ten cells when categories exist; the pager only creates pages whose ten
            // entries all exist, so offset plus position stays inside the array.
            return categories == null ? 0 : 10;
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        public Category getCategory(int position) {
            return categories[offset + position];
        }

        @Override
        public long getItemId(int position) {
            return categories[offset + position].categoryId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; a fresh cell is inflated on every call.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.native_home_kingkong_single, parent, false);

            NetworkThumbView categoryIcon = (NetworkThumbView) convertView
                    .findViewById(R.id.native_home_kingkong_single_icon);
            NetworkImageView promotionIcon = (NetworkThumbView) convertView
                    .findViewById(R.id.native_home_kingkong_single_promoicon);
            categoryIcon.ignoreShowOnlyInWifi(true);
            promotionIcon.ignoreShowOnlyInWifi(true);

            TextView title = (TextView) convertView
                    .findViewById(R.id.native_home_kingkong_single_name_tv);

            Category category = getCategory(position);
            // A locally stored promotion picture, when its file exists, replaces the remote
            // category picture.
            if (FileUtils2.fileExists(category.localPromotionPicPath)) {
                categoryIcon.setImage(category.localPromotionPicPath);
            } else {
                categoryIcon.setImage(category.categoryPicurl);
            }
            // 角标
            if (!TextUtils.isEmpty(category.iconUrl)) {
                promotionIcon.setVisibility(View.VISIBLE);
                promotionIcon.setImage(category.iconUrl);
            } else {
                promotionIcon.setVisibility(View.GONE);
            }
            title.setText(shortenTitle(category.categoryName));

            // Sizes are set in code through DpUtils.uepx, overriding the inflated layout values.
            RelativeLayout.LayoutParams llc = (RelativeLayout.LayoutParams) categoryIcon
                    .getLayoutParams();
            llc.width = DpUtils.uepx(83);
            llc.height = DpUtils.uepx(83);
            llc.topMargin = DpUtils.uepx(36);

            RelativeLayout.LayoutParams labelLlc = (RelativeLayout.LayoutParams) title
                    .getLayoutParams();
            labelLlc.topMargin = DpUtils.uepx(13);

            RelativeLayout.LayoutParams promoLp = (RelativeLayout.LayoutParams) promotionIcon
                    .getLayoutParams();
            promoLp.width = DpUtils.uepx(83);
            promoLp.height = DpUtils.uepx(83);
            promoLp.topMargin = DpUtils.uepx(36);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(24));
            return convertView;
        }

        private String shortenTitle(String origin) {
            // Null becomes an empty string; names over five characters keep the first five plus
            // "...", so a seven-character name shows five characters and the ellipsis.
            if (origin == null) {
                origin = "";
            } else if (origin.length() > 5) {
                origin = origin.substring(0, 5) + "...";
            }
            return origin;
        }
    }
}
