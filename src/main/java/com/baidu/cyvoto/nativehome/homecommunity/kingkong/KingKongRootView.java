/*
 * Shows the category grid as pages of ten entries, five per row, inside a bounded ViewPager.
 * bindData takes a net bean and builds a CategoryPagerAdapter; each page it instantiates fills a
 * GridLayout from a CategoryAdapter over one ten-item slice of the shared array. Touching an entry
 * dims it, and releasing opens its link through onItemClick and logs the click by its overall
 * position. After a bind that yields pages, the gate made in onFinishInflate can start the pager's
 * animation once, and the animation's end is announced through Messenger. onFinishInflate must run
 * before bindData, since it finds the pager and creates the gate.
 */
package com.baidu.cyvoto.nativehome.homecommunity.kingkong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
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
import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.nativehome.DualFlagGate;
import com.baidu.bainuo.nativehome.homecommunity.widget.BoundViewPager;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.toutu.ToutuAutoAnimMessageEvent;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

/**
 * 金刚区Managger
 * 
 * @see com.baidu.cyvoto.nativehome.homecommunity.kingkong.KingKongNetBean
 * @see com.baidu.cyvoto.nativehome.homecommunity.kingkong.KingKongItemBean
 * 
 */
public class KingKongRootView extends LinearLayout implements BoundViewPager.AnimationCallback, MessageCallback {
    private BoundViewPager mViewPager;
    private int mScreenWidth;

    /**
     * Set true by a bind that produced pages and cleared by the gate once it schedules the
     * animation, so each such bind plays it at most once.
     */
    private boolean needsAnimation = false; // 判断是否需要进行动画
    /**
     * Nothing here sets this to anything but 0, so every bind starts the pager on its first page.
     */
    private int currentPage = 0; // 当前页码
    /**
     * Created in onFinishInflate; bindData marks its header ready and then checks it.
     */
    private DualFlagGate callback;
    /**
     * Load type of the last non-null bind; canFinish only animates for CREATE, REFRESH or
     * PASSIVE_REFRESH.
     */
    private MVPLoaderType loadType;

    /**
     * Kept for starting activities and link dialogs from onItemClick.
     */
    private Context context;

    public KingKongRootView(Context context) {
        super(context);
        this.context = context;
    }

    public KingKongRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public KingKongRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Entries the helper flags for a dialog go to ExternalLinkHelper with their id, text and
     * schema; others with a non-empty schema are opened as an ACTION_VIEW intent on the parsed
     * URI, and an empty schema does nothing.
     */
    public void onItemClick(KingKongItemBean itemBean, int index, int page) {
        if (ExternalLinkHelper.shouldShowDialogForId(itemBean.external, itemBean.categoryId)) {
            ExternalLinkInfo externalLinkInfo = new ExternalLinkInfo(itemBean.categoryId, itemBean.externalText, itemBean.schema);
            ExternalLinkHelper.launch(context, externalLinkInfo);
        } else {
            if (!TextUtils.isEmpty(itemBean.schema)) {
                Uri uri = Uri.parse(itemBean.schema);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void onFinishInflate() {

        // The inflated layout must hold this id, otherwise the pager is null and the layout-params
        // lines below throw.
        mViewPager = (BoundViewPager) findViewById(R.id.native_community_home_kingkong_viewpager);

        // canFinish returns true only while needsAnimation is set, the pager exists and the load
        // type is one of the three listed; it clears the flag first, so a second call returns
        // false until the next bind that yields pages.
        callback = new DualFlagGate() {
            @Override
            public boolean canFinish() {
                if (needsAnimation && mViewPager != null
                        && (loadType == MVPLoaderType.CREATE || loadType == MVPLoaderType.REFRESH ||
                                loadType == MVPLoaderType.PASSIVE_REFRESH)) {
                    needsAnimation = false;
                    // 延迟 400ms 后触发 ViewPager 动画
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mViewPager.playDailyAnimation();
                        }
                    }, 400);
                    return true;
                }
                return false;
            }

        };

        mScreenWidth = Environment.screenWidth();
        // The cast needs the pager to sit directly in a LinearLayout. The pager is 93.6% of the
        // screen wide with 3.2% margins on each side; a 1080 px screen gives 1010 px wide and 34
        // px per margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        params.width = (int) (mScreenWidth * 0.936);
        params.leftMargin = (int) (mScreenWidth * 0.032);
        params.rightMargin = (int) (mScreenWidth * 0.032);
        params.height = DpUtils.uepx(364);
        super.onFinishInflate();

    }

    /**
     * A null bean clears the animation flag and leaves visibility alone; a bean with no
     * categories, or too few to fill one page, is hidden only for REFRESH or PASSIVE_REFRESH, so a
     * CREATE load keeps its current visibility.
     */
    public void bindData(KingKongNetBean netBean) {

        if (netBean == null) {
            needsAnimation = false;
            return;
        }

        loadType = netBean.loadType;

        KingKongItemBean[] kingKongItemBeans = netBean.categories;

        if (kingKongItemBeans == null || kingKongItemBeans.length == 0) {
            needsAnimation = false;
            if (netBean.loadType == MVPLoaderType.REFRESH || netBean.loadType == MVPLoaderType.PASSIVE_REFRESH) {
                setVisibility(View.GONE);
            }
            return;
        }

        // Pages hold ten entries each and only full pages count: 23 entries make 2 pages and the
        // last 3 are not shown, while 7 entries make 0 pages.
        CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(kingKongItemBeans);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setAnimationCallback(this);
        mViewPager.setCurrentItem(currentPage);

        if (currentPage != 0) {
            currentPage = 0;
        }

        if (pagerAdapter.getCount() <= 0) {
            needsAnimation = false;
            if (netBean.loadType == MVPLoaderType.REFRESH || netBean.loadType == MVPLoaderType.PASSIVE_REFRESH) {
                setVisibility(View.GONE);
            }
        } else {
            // The flag is set before checkState so that a canFinish run from that check finds it
            // true.
            needsAnimation = true;
            callback.setHeaderReady(true);
            setVisibility(View.VISIBLE);
            callback.checkState();
        }
    }

    /**
     * Adapts one ten-item slice of the shared array starting at offset; populatePage reads it
     * directly rather than through a list view.
     */
    private class CategoryAdapter extends BaseAdapter {
        private final KingKongItemBean[] categories;
        private final int offset;

        CategoryAdapter(KingKongItemBean[] categories, int offset) {
            this.categories = categories;
            this.offset = offset;
        }

        @Override
        public int getCount() {
            // Always ten for a non-null array, so offset + 9 must lie inside the array;
            // CategoryPagerAdapter only makes full pages, which keeps that true.
            return categories == null ? 0 : 10;
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        public KingKongItemBean getCategory(int position) {
            return categories[offset + position];
        }

        @Override
        public long getItemId(int position) {
            return categories[offset + position].categoryId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflating against the parent without attaching gives the root
            // GridLayout.LayoutParams, which populatePage casts and widens. A new view is inflated
            // on every call and convertView is not reused.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_community_home_kingkong_single,
                    parent, false);
            NetworkThumbView iconImageView = (NetworkThumbView) view
                    .findViewById(R.id.native_community_home_kingkong_single_icon);
            NetworkImageView promoIconView = (NetworkThumbView) view
                    .findViewById(R.id.native_community_home_kingkong_single_promoicon);
            iconImageView.ignoreShowOnlyInWifi(true);
            promoIconView.ignoreShowOnlyInWifi(true);
            TextView nameTextView = (TextView) view.findViewById(R.id.native_community_home_kingkong_single_name_tv);
            KingKongItemBean kingKongItemBean = getCategory(position);

            iconImageView.setImage(kingKongItemBean.categoryPicurl);

            // The promo badge shows only when iconUrl is non-empty and takes the same 86-unit box
            // as the icon.
            if (!TextUtils.isEmpty(kingKongItemBean.iconUrl)) {
                promoIconView.setVisibility(View.VISIBLE);
                promoIconView.setImage(kingKongItemBean.iconUrl);
            } else {
                promoIconView.setVisibility(View.GONE);
            }

            nameTextView.setText(ellipsize(kingKongItemBean.categoryName));

            // Sizes are design units converted by DpUtils.uepx: an 86 icon box with a 30 top
            // margin, 18 above and below the name, and a 24 text size applied in pixels.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
            params.width = DpUtils.uepx(86);
            params.height = DpUtils.uepx(86);
            params.topMargin = DpUtils.uepx(30);

            params = (RelativeLayout.LayoutParams) nameTextView.getLayoutParams();

            params.topMargin = DpUtils.uepx(18);
            params.bottomMargin = DpUtils.uepx(18);

            params = (RelativeLayout.LayoutParams) promoIconView.getLayoutParams();
            params.width = DpUtils.uepx(86);
            params.height = DpUtils.uepx(86);
            params.topMargin = DpUtils.uepx(30);
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(24));

            return view;
        }

        /**
         * Null becomes empty, and a name longer than five characters keeps its first five plus
         * three dots, so "ABCDEFG" becomes "ABCDE...".
         */
        private String ellipsize(String s) {
            s = (s == null) ? "" : s;
            if (s.length() > 5) {
                return s.substring(0, 5) + "...";
            } else {
                return s;
            }
        }
    }

    /**
     * Attached to each grid cell so the touch listener can recover its entry; index is the cell's
     * place on its page, and page holds that page's starting offset rather than its number.
     */
    private static class CategoryTag {
        KingKongItemBean item;
        int index;
        int page;
    }

    private class CategoryPagerAdapter extends PagerAdapter {
        private KingKongItemBean[] categories;

        CategoryPagerAdapter(KingKongItemBean[] categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            // Integer division drops a trailing partial page.
            return categories == null ? 0 : categories.length / 10;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh five-column GridLayout filled row by row with the slice that
            // starts at position * 10, so page 2 starts at entry 20.
            GridLayout gridLayout = new GridLayout(container.getContext());
            gridLayout.setColumnCount(5);
            gridLayout.setOrientation(GridLayout.HORIZONTAL);

            CategoryAdapter adapter = new CategoryAdapter(categories, position * 10);
            populatePage(gridLayout, adapter);
            container.addView(gridLayout);
            return gridLayout;
        }

        private void populatePage(final GridLayout gridLayout, CategoryAdapter adapter) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final View itemView = adapter.getView(i, null, gridLayout);
                final GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) itemView.getLayoutParams();
                // Each cell gets a fifth of the pager width; a 1080 px screen gives 1080 * 0.936 /
                // 5 = 202 px.
                layoutParams.width = (int) (mScreenWidth * 0.936 / 5);
                gridLayout.addView(itemView, layoutParams);

                CategoryTag tag = new CategoryTag();
                tag.item = adapter.getCategory(i);
                tag.index = i;
                tag.page = adapter.offset;
                itemView.setTag(tag);
                // The listener returns true for every event, so it consumes the whole gesture:
                // down dims the cell to 0.6, cancel restores it, and up restores it, opens the
                // entry and logs the click.
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            itemView.setAlpha(0.6f);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            itemView.setAlpha(1);
                            CategoryTag tag = (CategoryTag) v.getTag();
                            onItemClick(tag.item, tag.index, tag.page);
                            // The logged position counts from 1 across pages using the pager's
                            // current item, so cell index 2 on page 1 logs 13.
                            RetailLog.log(
                                    "金刚" + String.valueOf(tag.index + 1 + mViewPager.getCurrentItem() * 10) + "点击",
                                    "mvp_index_icon" + String.valueOf(tag.index + 1 + mViewPager.getCurrentItem() * 10) + "_click",
                                    null,
                                    null);
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            itemView.setAlpha(1);
                        }
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onAnimationEnd() {
        // Called by the pager when its animation ends; posts a ToutuAutoAnimMessageEvent through
        // Messenger.
        Messenger.post(new ToutuAutoAnimMessageEvent(new ToutuAutoAnimMessageEvent.NoticeData()));
    }

    @Override
    public void handleMessage(Object message) {

    }

}
