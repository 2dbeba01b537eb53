/*
 * Shows categories as a swipeable pager of four-column grid pages and keeps the section's
 * visibility and auto-scroll in step with data and messages. After the presenter stores a bean,
 * onDataLoaded builds a pager adapter, and each page gets a grid adapter over an eight-item slice
 * of the array; it then decides whether to show the section. Messenger events set the visible flag
 * and toggle the divider, and a default notice marks the gate's second condition; the first is set
 * once pages exist. Touching a cell dims it, and lifting the finger hands the jump to the
 * presenter and logs statistics.
 */
package com.baidu.cyvoto.nativehome.travel.kingkong;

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
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.DualConditionGate;
import com.baidu.cyvoto.nativehome.travel.TravelStatistics;
import com.baidu.cyvoto.nativehome.travel.toutu.ToutuAutoAnimMessageEvent;
import com.baidu.cyvoto.nativehome.widget.BoundViewPager;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 功能描述：金刚区域view层实现
 * </p>
 */

public class KingKongViewImpl extends KingKongView implements View.OnClickListener, MessageCallback, BoundViewPager.OnScrollFinishListener {

    //是否显示item gone等 是否有数据
    private boolean hasCategories = false;
    /**
     * Set only by the visible message; canReset clears it again together with hasCategories once
     * it has started auto-scroll.
     */
    private boolean visible = false;
    /**
     * Created in onViewCreated; onDataLoaded sets its first flag and a default notice sets its
     * second.
     */
    private DualConditionGate animationHelper;
    private BoundViewPager viewPager;
    //当前界面状态
    private MVPLoaderType loadType;
    //展示页面,index
    private int currentPage = 0;
    //屏幕宽度
    private int mScreenWidth;
    private View divider;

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
    public KingKongPresenter createPresenter() {
        return new KingKongPresenterImpl();
    }


    /**
     * 用于onCategoryClick调用统计
     *
     * @param index item index
     * @param page  viewpage item index
     */
    public void onCategoryClick(Category category, int index, int page) {
        // Called from the cell touch listener with the position inside the grid and the value kept
        // in the tag's page field.
        getPresenter().handleCategoryClick(category, index, page);
        TravelStatistics.logEventWithParam(R.string.native_travel_home_kingkong_id,
                R.string.native_travel_home_kingkong_text, "pos", page * 8 + index);
    }


    @Override
    public void initViews() {
        viewPager = (BoundViewPager) findViewById(R.id.native_home_kingkong_viewpager);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns true only when there is data, the section is visible, the pager exists and the
        // load was CREATE, REFRESH or PASSIVE_REFRESH. It then clears both flags, so later checks
        // fail until a new load and a new visible message set them again.
        animationHelper = new DualConditionGate() {
            @Override
            public boolean canReset() {
                //如果当前有数据,并且可见,再检测是从哪种状态进行更新数据,如果是create,refresh状态,就重新开启自动播放
                if (visible && hasCategories && viewPager != null
                        && (loadType == MVPLoaderType.CREATE || loadType == MVPLoaderType.REFRESH
                        || loadType == MVPLoaderType.PASSIVE_REFRESH)) {
                    hasCategories = false;
                    visible = false;
                    //延迟一段时间启动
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
        // Cached for fillPage, which splits this width into four cell widths.
        mScreenWidth = Environment.screenWidth();
        // This is the initial two-row height. KingKongGridAdapter.getCount overwrites it whenever
        // a page is filled (0.25 for 4–7 categories, 0.5 for 8 or more, 0 otherwise).
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        params.height = DpUtils.uePercentPx(0.5f);
        params.bottomMargin = DpUtils.uePercentPx(0.037f);
        divider = findViewById(R.id.kingkong_divider);
        // The three registrations here pair with the single unregister in onDestroyView;
        // handleMessage tells the events apart by their NoticeData payload type.
        Messenger.register(this, KingKongMessageEvent.class);
        Messenger.register(this, KingKongVisibleMessageEvent.class);
        Messenger.register(this, KingKongDividerVisibleEvent.class);
    }

    @Override
    public void restoreState(Bundle state) {
        //恢复当前页面
        if (state != null && state.containsKey("nativehome.kinkong.CurrentPageIndex")) {
            currentPage = state.getInt("nativehome.kinkong.CurrentPageIndex", 0);
            super.restoreState(state);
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

    @Override
    public void saveState(Bundle outState) {
        if (outState != null) {
            // Read back in restoreState and used once by the next onDataLoaded.
            outState.putInt("nativehome.kinkong.CurrentPageIndex", viewPager.getCurrentItem());
            super.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        Messenger.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDataLoaded() {
        // There are three outcomes: no bean; no usable pages (null or empty array, or fewer than
        // four categories, which give the pager a count of 0); or pages to show. Hiding or showing
        // happens when the load is a refresh type or the visible flag is already set; otherwise
        // the current visibility is left alone.
        KingKongBean bean = getPresenter().getModel().getBean();
        if (null == bean) {
            hasCategories = false;
            if (visible) {
                setVisibility(GONE);
            }
        } else {
            loadType = bean.loadType;
            Category[] categories = bean.categories;
            //处理刷新时设定app状态,单个无数据的状态
            if (null == categories || categories.length == 0) {
                hasCategories = false;
                if ((bean.loadType == MVPLoaderType.REFRESH) || (bean.loadType == MVPLoaderType.PASSIVE_REFRESH)) {
                    setVisibility(GONE);
                }
                if (visible) {
                    setVisibility(GONE);
                }
            } else {
                KingKongPagerAdapter kingKongPagerAdapter = new KingKongPagerAdapter(categories);
                viewPager.setAdapter(kingKongPagerAdapter);
                viewPager.setAnimationCallback(this);
                // The restored page applies only once and is then reset to 0, so later loads start
                // on the first page.
                viewPager.setCurrentItem(currentPage);
                if (currentPage != 0) {
                    currentPage = 0;
                }
                //处理刷新时viewpager 数据为空,跟categories==null处理类似
                if (kingKongPagerAdapter.getCount() <= 0) {
                    hasCategories = false;
                    if ((bean.loadType == MVPLoaderType.REFRESH) || bean.loadType == MVPLoaderType.PASSIVE_REFRESH) {
                        setVisibility(GONE);
                    }
                    if (visible) {
                        setVisibility(GONE);
                    }
                } else {
                    hasCategories = true;
                    // Marks the gate's first condition as soon as pages exist, whether or not the
                    // section is shown yet.
                    animationHelper.setFirstReady(true);
                    //处理刷新时数据和界面都ok的情况
                    if ((bean.loadType == MVPLoaderType.REFRESH) || (bean.loadType == MVPLoaderType.PASSIVE_REFRESH)) {
                        setVisibility(VISIBLE);
                    }
                    if (visible) {
                        setVisibility(VISIBLE);
                        animationHelper.setFirstReady(true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The pager calls this through the callback set in onDataLoaded; each finished scroll posts a
     * ToutuAutoAnimMessageEvent with a new NoticeData.
     */
    @Override
    public void onScrollFinished() {
        //发射toutu动画事件
        Messenger.post(new ToutuAutoAnimMessageEvent(new ToutuAutoAnimMessageEvent.NoticeData()));

    }

    /**
     * Dispatch goes by payload type, not event class; null and unknown payloads are ignored.
     */
    @Override
    public void handleMessage(Object args) {
        if (args == null) {
            return;
        }
        if (args instanceof Messenger.DefaultMessageEvent.NoticeData) {
            animationHelper.setSecondReady(true);
        } else if (args instanceof KingKongVisibleMessageEvent.NoticeData) {
            // The section's visibility now depends only on whether data has already arrived. If
            // the data comes later, onDataLoaded shows it, because visible stays true until
            // canReset clears it.
            visible = true;
            if (hasCategories) {
                this.hasCategories = true;
                setVisibility(VISIBLE);
                // Asks the gate to check its conditions now that both data and visibility are in
                // place.
                animationHelper.requestCheck();
            } else {
                this.hasCategories = false;
                setVisibility(GONE);
            }

        } else if (args instanceof KingKongDividerVisibleEvent.NoticeData) {
            if (((KingKongDividerVisibleEvent.NoticeData) args).showDivider) {
                divider.setVisibility(VISIBLE);
            } else {
                divider.setVisibility(GONE);
            }
        }
    }

    /**
     * Each page holds up to eight categories, starting at position * 8.
     */
    private class KingKongPagerAdapter extends PagerAdapter {
        private Category[] categories;

        KingKongPagerAdapter(Category[] categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            // For example, 10 categories give ceil(10 / 8.0) = 2 pages, 5 give 1, and 3 give 0.
            return categories == null || categories.length < 4 ? 0 : (int) Math.ceil(categories.length * 1.0f / 8);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the grid view itself as the key, so an identity check
            // matches a page to its view.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new four-column grid; page 1, for example, starts its slice at array
            // index 8.
            GridLayout gridLayout = new GridLayout(container.getContext());
            gridLayout.setColumnCount(4);
            gridLayout.setOrientation(GridLayout.HORIZONTAL);
            KingKongGridAdapter gridAdapter = new KingKongGridAdapter(categories, position * 8);
            fillPage(gridLayout, gridAdapter);
            container.addView(gridLayout);
            return gridLayout;
        }

        private void fillPage(GridLayout gridLayout, KingKongGridAdapter gridAdapter) {
            for (int i = 0; i < gridAdapter.getCount(); i++) {
                final View itemView = gridAdapter.getView(i, null, gridLayout);
                GridLayout.LayoutParams params = (GridLayout.LayoutParams) itemView.getLayoutParams();
                // Four equal columns across the screen minus padding on both sides: a 1080 px
                // screen with 30 px padding gives (1080 - 60) / 4 = 255 px per cell.
                params.width = (mScreenWidth - getResources().getDimensionPixelSize(R.dimen.travel_home_page_padding) * 2) / 4;
                gridLayout.addView(itemView, params);
                //在界面不同状态下,需要传屏幕的实际位置,所以这里记录一下
                AdapterTag mtag = new AdapterTag();
                mtag.category = gridAdapter.getCategory(i);
                mtag.index = i;
                // page holds the grid's offset into the array (0, 8, 16 and so on), and index is
                // the cell's position within this page.
                mtag.page = gridAdapter.offset;
                itemView.setTag(mtag);
                // The listener returns true for every event, so it receives the whole gesture. The
                // dim on ACTION_DOWN is undone on ACTION_UP or ACTION_CANCEL, and only ACTION_UP
                // triggers the jump and the logging.
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            itemView.setAlpha(0.6f);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            itemView.setAlpha(1.0f);
                            AdapterTag mtag = (AdapterTag) v.getTag();
                            //判断事件委托给拿里处理 去哪等等
                            onCategoryClick(mtag.category, mtag.index, mtag.page);
                            Map<String, Object> extras = new HashMap<>();
                            extras.put("pos", mtag.index);
                            extras.put("title", mtag.category.categoryName);
                            extras.put("id", mtag.category.id);
                            // Records the pager page that is showing at the moment of the tap.
                            extras.put("screen", viewPager.getCurrentItem());
                            NativeHomeStatistics.logEvent(R.string.native_home_kingkong_click_statistics_id, R.string.native_home_kingkong_click_statistics_text, extras);
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            itemView.setAlpha(1.0f);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Per-cell data stored as the view's tag, so the touch listener can find which category and
     * position were hit.
     */
    private static class AdapterTag {
        Category category;
        int index = 0;
        int page = 0;
    }

    /**
     * Inflates a new view for every position with no reuse; fillPage always passes a null
     * convertView.
     */
    private class KingKongGridAdapter extends BaseAdapter {
        private final Category[] categories;
        private final int offset;

        KingKongGridAdapter(Category[] categories, int offset) {
            this.categories = categories;
            this.offset = offset;
        }

        @Override
        public int getCount() {
            // Each call resizes the pager, and fillPage calls this on every loop pass. Cells per
            // page: 4 for 4–7 categories, up to 8 for 8 or more, 0 otherwise. With 6 categories,
            // only the first 4 show.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            int i = 0;
            if (null != categories) {
                if (categories.length >= 4 && categories.length < 8) {
                    i = 4;
                    params.height = DpUtils.uePercentPx(0.25f);
                } else if (categories.length >= 8) {
                    // With 10 categories, the page at offset 8 gets min(8, 10 - 8) = 2 cells.
                    i = Math.min(8, categories.length - offset);
                    params.height = DpUtils.uePercentPx(0.5f);
                } else {
                    params.height = DpUtils.uePercentPx(0.0f);
                }
            } else {
                params.height = DpUtils.uePercentPx(0.0f);
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        public Category getCategory(int position) {
            // position is relative to the page, so the array index is offset + position.
            return categories[offset + position];
        }

        @Override
        public long getItemId(int position) {
            return categories[offset + position].id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.travel_home_kingkong_single, parent, false);
            NetworkThumbView thumbView = (NetworkThumbView) view.findViewById(R.id.native_home_kingkong_single_icon);
            NetworkImageView thumbView_Promoicon = (NetworkThumbView) view.findViewById(R.id.native_home_kingkong_single_promoicon);
            thumbView.ignoreShowOnlyInWifi(true);
            thumbView_Promoicon.ignoreShowOnlyInWifi(true);
            TextView textView = (TextView) view.findViewById(R.id.native_home_kingkong_single_name_tv);

            Category category = getCategory(position);

            thumbView.setImage(category.categoryPicurl);

            if (!TextUtils.isEmpty(category.iconUrl)) {
                thumbView_Promoicon.setVisibility(VISIBLE);
                thumbView_Promoicon.setImage(category.iconUrl);
            } else {
                thumbView_Promoicon.setVisibility(GONE);
            }

            textView.setText(shortenName(category.categoryName));
            /**
             * 填充设置控件的尺寸
             */
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
            iconParams.width = DpUtils.uePercentPx(0.140f);
            iconParams.height = DpUtils.uePercentPx(0.140f);
            iconParams.topMargin = DpUtils.uePercentPx(0.05f);
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            textParams.topMargin = DpUtils.uePercentPx(0.02f);
            // Passed in raw pixels to match the pixel values uePercentPx gives for the other
            // sizes.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.03f));

            return view;
        }

        /**
         * Names longer than five characters keep their first five characters plus "..." (a
         * seven-character name becomes five characters and "..."); a name of exactly five stays as
         * it is, and null becomes an empty string.
         */
        private String shortenName(String name) {
            if (null == name) {
                return "";
            } else if (name.length() > 5) {
                name = name.substring(0, 5) + "...";
            }
            return name;
        }
    }

}
