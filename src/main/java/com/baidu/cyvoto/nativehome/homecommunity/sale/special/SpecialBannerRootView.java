/*
 * Shows up to four promotion cards in a pager, hides itself when no card qualifies, and opens a
 * card's schema as a VIEW intent when it is tapped. setBanners is the entry point. It drops null
 * beans and beans of unsupported types, then showBanners builds a fresh BannerPagerAdapter, picks
 * a start position from the last viewed frame, and attaches a page listener that logs each frame
 * shown. The adapter inflates one item layout per card and fills a shared header, a shared footer
 * and one type-specific middle section. Each item view carries an ItemTag, so the outer view,
 * registered as every item's click listener, knows which card and position was tapped.
 * onFinishInflate must run before setBanners, because it looks up the pager that showBanners uses.
 */
package com.baidu.cyvoto.nativehome.homecommunity.sale.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.nativehome.homecommunity.CommunityHelper;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityModel;
import com.baidu.cyvoto.view.CircleImageView;
import com.baidu.cyvoto.view.RoundLinearLayout;
import com.baidu.cyvoto.view.RoundNetworkThumbView;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every card the adapter creates, so a single onClick handles taps
 * from all frames.
 */
public class SpecialBannerRootView extends RoundLinearLayout implements View.OnClickListener {
    private View bannerView;
    /**
     * Found by id in onFinishInflate. showBanners gets a NullPointerException if it is called
     * before inflation has finished.
     */
    private SpecialBannerAutoScrollViewPager autoScrollPager;
    /**
     * Replaced by a new instance on every showBanners call. Nothing reuses the previous adapter or
     * its views.
     */
    private BannerPagerAdapter adapter;
    private int screenWidth;
    /**
     * Between calls this holds a logical frame index. Inside showBanners it briefly holds the
     * pager position.
     */
    private volatile int currentPage = 0;
    /**
     * Defaults to true and is overwritten only when layout attributes are supplied. It reaches the
     * pager in onFinishInflate, which runs after the constructor has read the attributes.
     */
    private boolean autoScroll = true;
    /**
     * openBannerItem casts this to Activity, so the view must be created with an Activity context
     * for clicks to open anything.
     */
    private Context context;

    public SpecialBannerRootView(Context context) {
        super(context);
        this.context = context;
        // Without an AttributeSet, readAttributes leaves autoScroll at its default of true.
        readAttributes(null);
    }

    public SpecialBannerRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public SpecialBannerRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * Reads the single boolean of the AutoScroll styleable into autoScroll. A missing attribute
     * yields true, which matches the field's default.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScroll);
            // Index 0 is the first attribute declared in the AutoScroll styleable. Reordering that
            // declaration would change which attribute is read here.
            autoScroll = ta.getBoolean(0, true);
            // The TypedArray is returned to the framework pool right after its one value is read,
            // so it must not be used after this line.
            ta.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        // Children only exist after inflation, which is why both lookups happen here rather than
        // in a constructor.
        bannerView = findViewById(R.id.native_community_home_special_banner_id);
        autoScrollPager = (SpecialBannerAutoScrollViewPager) findViewById(R.id.native_community_home_special_banner_view_pager_id);
        screenWidth = Environment.screenWidth();
        // Passes on the flag read in the constructor. This runs before super.onFinishInflate, so
        // the pager has its setting before the parent's own finish-inflate handling.
        autoScrollPager.setAutoScroll(autoScroll);
        super.onFinishInflate();
    }


    @Override
    public void onClick(View v) {
        // Only views prepared by BannerPagerAdapter.instantiateItem carry an ItemTag. Registering
        // this listener on any other view would cause a ClassCastException or NullPointerException
        // here.
        ItemTag tag = (ItemTag) v.getTag();
        openBannerItem(tag.item, tag.index);
    }


    /**
     * Logs a click event for the tapped frame, then opens the bean's schema string as a URI
     * through an ACTION_VIEW intent. The intent is only started when UiUtil.checkActivity accepts
     * the activity.
     */
    private void openBannerItem(SpecialBannerItemBean item, int index) {

        String action = "";
        // Picks a frame-numbered action label. Positions 0, 1 and 2 get the first, second and
        // third labels, and position 3, or any larger index, falls to the fourth.
        switch (index) {
            case 0:
                action = "优惠信息第一帧点击";
                break;
            case 1:
                action = "优惠信息第二帧点击";
                break;
            case 2:
                action = "优惠信息第三帧点击";
                break;
            default:
                action = "优惠信息第四帧点击";
                break;
        }
        CommunityModel community = CommunityHelper.getCommunity();
        // The event key is one-based. For example, position 2 produces "mvp_sales_banner3_click",
        // sent together with the action label and the current community id.
        RetailLog.log("mvp_sales_banner" + String.valueOf(index + 1) + "_click", action, String.valueOf(community.id), null);

        // The context saved by the constructor is cast directly, so a non-Activity context fails
        // here after the click has already been logged.
        Activity activity = (Activity) context;
        if (UiUtil.checkActivity(activity)) {
            String url = item.schema;
            // Uri.parse does not validate the schema string. Whether any activity can handle the
            // resulting URI is decided only when startActivity resolves the intent.
            Uri uri = Uri.parse(url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }


    /**
     * Entry point for new data. The view becomes GONE for a null array, an empty array, or an
     * array in which no bean survives filterBeans. Otherwise it becomes VISIBLE and the filtered
     * beans are shown.
     */
    public void setBanners(SpecialBannerItemBean[] banners) {
        if (banners == null) {
            setVisibility(View.GONE);
            return;
        }
        // The early return skips filtering, because an empty input cannot yield any beans.
        if (!hasBeans(banners)) {
            setVisibility(View.GONE);
            return;
        }
        // filterBeans returns null rather than an empty array when nothing qualifies, so the
        // result is checked with hasBeans again before use.
        SpecialBannerItemBean[] newBeans = filterBeans(banners);
        if (!hasBeans(newBeans)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            showBanners(newBeans);
        }

    }

    /**
     * Treats null and zero-length arrays alike, so callers need only one check for both.
     */
    private boolean hasBeans(SpecialBannerItemBean[] beans) {
        return beans != null && beans.length != 0;
    }

    /**
     * Keeps beans in input order. Null entries and types outside the eight handled codes are
     * skipped, and at most four beans are kept. Example: for seven valid beans only the first four
     * are returned. For an input in which every bean has another type code, the result is null.
     */
    private SpecialBannerItemBean[] filterBeans(SpecialBannerItemBean[] beans) {
        if (beans == null) {
            return null;
        }
        List<SpecialBannerItemBean> list = new ArrayList<SpecialBannerItemBean>();
        for (int i = 0; i < beans.length; i++) {
            SpecialBannerItemBean bean = beans[i];
            // Once four beans are collected, later entries are skipped, but the loop still walks
            // the rest of the array.
            if (list.size() >= 4) {
                continue;
            }
            if (bean == null) {
                continue;
            }
            // The accepted codes are exactly the codes that bindTypeContent has a branch for. A
            // bean of any other type would get no middle section.
            if (bean.type == 10210
                    || bean.type == 10231
                    || bean.type == 10232
                    || bean.type == 10220
                    || bean.type == 10001
                    || bean.type == 10401
                    || bean.type == 10101
                    || bean.type == 10102
                    ) {
                list.add(beans[i]);
            }
        }
        // Returns null rather than an empty array. Callers test the result with hasBeans, which
        // handles both.
        if (list.size() == 0) {
            return null;
        } else {
            return list.toArray(new SpecialBannerItemBean[list.size()]);
        }

    }

    /**
     * Installs a new adapter, moves the pager to a position that maps back to the last viewed
     * frame, and, when there is more than one card, attaches a listener that logs each frame shown
     * and records it in currentPage.
     */
    private void showBanners(final SpecialBannerItemBean[] beans) {
        adapter = new BannerPagerAdapter(this, beans);

        autoScrollPager.setAdapter(adapter);

        if (adapter.getCount() > 0) {
            // Rounds 2000 down to a multiple of the card count and adds the saved frame, so
            // position % count equals that frame. Example: count 3, frame 1: 2000 % 3 = 2, 2000 -
            // 2 + 1 = 1999, and 1999 % 3 = 1. With count 4 and frame 0 the start is 2000. If the
            // new list is shorter, the frame wraps: saved frame 3 with count 2 gives 2003, and
            // 2003 % 2 = 1.
            currentPage = 2000 - 2000 % adapter.getCount() + currentPage;
            // Keeps the start inside the wrapper's 4000 pages.
            if (currentPage >= 4000) {
                currentPage %= 4000;
            }
        }
        autoScrollPager.setCurrentItem(currentPage);
        // Cleared right after use. From here on, only onPageSelected writes a frame into it, and
        // the next showBanners call starts from that frame.
        currentPage = 0;

        // A single card gets neither a show log nor a page listener, so frame logging and
        // currentPage tracking happen only for two or more cards.
        if (beans.length > 1) {
            final CommunityModel community = CommunityHelper.getCommunity();
            // Logs the first frame up front, because the listener is attached only after
            // setCurrentItem and so is not told about the starting page.
            RetailLog.log("mvp_sales_banner1_show", "优惠信息第一帧展示", String.valueOf(community.id), null);
            autoScrollPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Maps a pager position back to a card index using the same modulo as the
                    // start position. Example: position 2001 with three cards gives frame 0,
                    // logged as "mvp_sales_banner1_show".
                    int currentPosition = position % beans.length;
                    // Saves the logical frame so that a later showBanners call can resume on it.
                    currentPage = currentPosition;
                    String action;
                    switch (currentPosition) {
                        case 0:
                            action = "优惠信息第一帧展示";
                            break;
                        case 1:
                            action = "优惠信息第二帧展示";
                            break;
                        case 2:
                            action = "优惠信息第三帧展示";
                            break;
                        default:
                            action = "优惠信息第四帧展示";
                            break;
                    }
                    RetailLog.log("mvp_sales_banner" + String.valueOf(currentPosition + 1) + "_show", action, String.valueOf(community.id), null);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }


    /**
     * Stored as the tag of each item view and read back by onClick. It pairs the bean that was
     * bound with the adapter position used for the click log.
     */
    private static class ItemTag {
        SpecialBannerItemBean item;
        int index;
    }


    /**
     * Adapter over the filtered bean array. Each page is a freshly inflated item view that is
     * added to the container and returned as its own key object, so isViewFromObject compares by
     * identity.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private SpecialBannerItemBean[] beans;
        /**
         * The outer view, set as the click listener of every page so that taps reach its onClick.
         */
        private SpecialBannerRootView owner;

        BannerPagerAdapter(SpecialBannerRootView owner, SpecialBannerItemBean[] beans) {
            this.owner = owner;
            this.beans = beans;
        }

        @Override
        public int getCount() {
            // Reports the raw array length (0 for null). Any position larger than this, as used by
            // showBanners, is reduced with position % beans.length in the page listener.
            return beans == null ? 0 : beans.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity match works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Null containers, null keys and keys that are not views are ignored, so only views
            // that this adapter added get removed.
            if (container == null || object == null) {
                return;
            }
            if (!(object instanceof View)) {
                return;
            }
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The position indexes the bean array directly, so it must lie between 0 and
            // getCount() - 1.
            SpecialBannerItemBean item = beans[position];
            View itemParent = createItemView(item);
            if (itemParent != null) {
                ItemTag tag = new ItemTag();
                tag.item = item;
                // The raw position is stored, and openBannerItem uses it both to pick the click
                // label and to build the event key.
                tag.index = position;
                itemParent.setTag(tag);
                // Item views share the outer view as their listener. The tag set just above is
                // what tells the taps apart.
                itemParent.setOnClickListener(owner);
                container.addView(itemParent);
            }
            // The page view doubles as the key object that isViewFromObject and destroyItem
            // receive.
            return itemParent;
        }

        private View createItemView(SpecialBannerItemBean item) {
            // Inflating with a null root leaves the new view detached, and instantiateItem adds it
            // to the pager container afterwards.
            View itemParent = View.inflate(SpecialBannerRootView.this.getContext(),
                    R.layout.native_community_home_special_banner_item_layout, null);
            bindItem(item, itemParent);
            return itemParent;
        }

        /**
         * Fills the body first (margins, header, middle section, footer) and then picks the corner
         * tip image.
         */
        private void bindItem(SpecialBannerItemBean item, View itemParent) {

            bindLayout(item, itemParent);
            bindTipIcon(item, itemParent);
        }

        /**
         * Sets the content margins and then binds the header, the type-specific middle and the
         * footer. LayoutParams are changed in place without setLayoutParams, which works because
         * the view is freshly inflated and not yet attached, so the first layout pass reads the
         * new values.
         */
        private void bindLayout(SpecialBannerItemBean item, View itemParent) {
            View contentLayout = itemParent.findViewById(R.id.native_community_home_special_banner_item_content_id);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            int leftMargin = 24;
            int topMargin = 16;
            int rightMargin = 24;
            int bottomMargin = 20;
            // Each margin is a design value converted by DpUtils.uepx, and the result is used as
            // pixels.
            layoutParams.leftMargin = DpUtils.uepx(leftMargin);
            layoutParams.topMargin = DpUtils.uepx(topMargin);
            layoutParams.rightMargin = DpUtils.uepx(rightMargin);
            layoutParams.bottomMargin = DpUtils.uepx(bottomMargin);
            bindMerchant(item, itemParent);
            bindTypeContent(item, itemParent);
            bindBottom(item, itemParent);

        }

        /**
         * Binds the shared header: a 40-unit row holding a 40-by-40 circular shop image and the
         * shop name.
         */
        private void bindMerchant(SpecialBannerItemBean item, View itemParent) {
            View merchantView = itemParent.findViewById(R.id.native_community_home_special_banner_item_top_id);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) merchantView.getLayoutParams();
            int height = 40;
            layoutParams.height = DpUtils.uepx(height);

            CircleImageView merchantIconView = (CircleImageView) itemParent.findViewById(R.id.native_community_home_special_banner_item_merchart_icon_id);
            merchantIconView.setImage(item.shopImage);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) merchantIconView.getLayoutParams();
            int iconWidth = 40;
            int iconHeight = 40;
            iconParams.width = DpUtils.uepx(iconWidth);
            iconParams.height = DpUtils.uepx(iconHeight);

            TextView merchantNameView = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_merchart_text_id);
            // The converted size is applied as a raw pixel size, so the text scales with
            // DpUtils.uepx rather than with the system font scale.
            merchantNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(26));
            merchantNameView.setText(item.shopName);

        }

        /**
         * Each accepted type makes only its own middle section visible and sizes it 120 units high
         * with a 16-unit top margin. The other sections keep the visibility set in the layout. A
         * type with no branch leaves every middle section untouched.
         */
        private void bindTypeContent(SpecialBannerItemBean item, View itemParent) {
            if (item.type == 10210) {
                // Type 10210: a left block with title, subhead and validity, and a right block
                // with a formatted discount number, a discount label and a button.
                View middleView = itemParent.findViewById(R.id.native_community_home_special_banner_item_1_middle_id);
                middleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleView.getLayoutParams();
                int height = 120;
                int topMargin = 16;
                middleParams.height = DpUtils.uepx(height);
                middleParams.topMargin = DpUtils.uepx(topMargin);

                View leftPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_1_middle_left_part_id);

                int leftPartPaddingLeft = 24;
                int leftPartPaddingTop = 18;
                int leftPartPaddingRight = 14;
                int leftPartPaddingBottom = 16;
                leftPart.setPadding(DpUtils.uepx(leftPartPaddingLeft),
                        DpUtils.uepx(leftPartPaddingTop),
                        DpUtils.uepx(leftPartPaddingRight),
                        DpUtils.uepx(leftPartPaddingBottom));
                RelativeLayout.LayoutParams paramsLeftRarlayoutParams = (RelativeLayout.LayoutParams) leftPart.getLayoutParams();
                int leftPartWidth = 280;
                paramsLeftRarlayoutParams.width = DpUtils.uepx(leftPartWidth);

                TextView title = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_1_title_id);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(24));
                title.setText(item.title);

                TextView subhead = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_1_subhead_id);
                subhead.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                subhead.setText(item.subhead);
                LinearLayout.LayoutParams subheadParams = (LinearLayout.LayoutParams) subhead.getLayoutParams();
                int subHeadTopMargin = 8;
                subheadParams.topMargin = DpUtils.uepx(subHeadTopMargin);

                TextView validity = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_1_validity_id);
                validity.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(14));
                validity.setText(item.validity);
                LinearLayout.LayoutParams validityParams = (LinearLayout.LayoutParams) validity.getLayoutParams();
                int validityTopMargin = 8;
                validityParams.topMargin = DpUtils.uepx(validityTopMargin);


                View rightPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_1_middle_right_part_id);
                RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) rightPart.getLayoutParams();
                int rightPartWidth = 152;
                paramsRight.width = DpUtils.uepx(rightPartWidth);
                int rightPartPaddingTop = 18;
                int rightPartPaddingBottom = 22;
                rightPart.setPadding(0,
                        DpUtils.uepx(rightPartPaddingTop),
                        0,
                        DpUtils.uepx(rightPartPaddingBottom));

                TextView discountNum = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_1_discount_num_id);
                discountNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(36));
                // An empty or null discount skips the call, so the number view keeps whatever text
                // the layout provides. Otherwise the discount is formatted by
                // ValueUtil.parseMoneyCutZero with -1L as its second argument.
                if (!TextUtils.isEmpty(item.discount)) {
                    discountNum.setText(ValueUtil.parseMoneyCutZero(item.discount, -1L));
                }

                TextView discountText = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_1_discount_text_id);
                discountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(22));
                RelativeLayout.LayoutParams discountTextParams = (RelativeLayout.LayoutParams) discountText.getLayoutParams();
                int discountTextLeftMargin = 2;
                int discountTextBottomMargin = 4;
                discountTextParams.leftMargin = DpUtils.uepx(discountTextLeftMargin);
                discountTextParams.bottomMargin = DpUtils.uepx(discountTextBottomMargin);

                TextView button = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_1_botton_id);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                int buttonPaddingLeft = 15;
                int buttonPaddingTop = 8;
                int buttonPaddingRight = 15;
                int buttonPaddingBottom = 8;
                button.setPadding(DpUtils.uepx(buttonPaddingLeft),
                        DpUtils.uepx(buttonPaddingTop),
                        DpUtils.uepx(buttonPaddingRight),
                        DpUtils.uepx(buttonPaddingBottom));

            } else if (item.type == 10231) {
                // Type 10231: same left block as type 10210. The right block shows the bean's
                // value as plain text at size 28 with a 20-unit top padding.
                View middleView = itemParent.findViewById(R.id.native_community_home_special_banner_item_2_middle_id);
                middleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleView.getLayoutParams();
                int height = 120;
                int topMargin = 16;
                middleParams.height = DpUtils.uepx(height);
                middleParams.topMargin = DpUtils.uepx(topMargin);

                View leftPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_2_middle_left_part_id);

                int leftPartPaddingLeft = 24;
                int leftPartPaddingTop = 18;
                int leftPartPaddingRight = 14;
                int leftPartPaddingBottom = 16;
                leftPart.setPadding(DpUtils.uepx(leftPartPaddingLeft),
                        DpUtils.uepx(leftPartPaddingTop),
                        DpUtils.uepx(leftPartPaddingRight),
                        DpUtils.uepx(leftPartPaddingBottom));
                RelativeLayout.LayoutParams paramsLeftRarlayoutParams = (RelativeLayout.LayoutParams) leftPart.getLayoutParams();
                int leftPartWidth = 280;
                paramsLeftRarlayoutParams.width = DpUtils.uepx(leftPartWidth);

                TextView title = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_2_title_id);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(24));
                title.setText(item.title);

                TextView subhead = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_2_subhead_id);
                subhead.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                subhead.setText(item.subhead);
                LinearLayout.LayoutParams subheadParams = (LinearLayout.LayoutParams) subhead.getLayoutParams();
                int subHeadTopMargin = 8;
                subheadParams.topMargin = DpUtils.uepx(subHeadTopMargin);

                TextView validity = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_2_validity_id);
                validity.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(14));
                validity.setText(item.validity);
                LinearLayout.LayoutParams validityParams = (LinearLayout.LayoutParams) validity.getLayoutParams();
                int validityTopMargin = 8;
                validityParams.topMargin = DpUtils.uepx(validityTopMargin);


                View rightPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_2_middle_right_part_id);
                RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) rightPart.getLayoutParams();
                int rightPartWidth = 152;
                paramsRight.width = DpUtils.uepx(rightPartWidth);
                int rightPartPaddingTop = 20;
                int rightPartPaddingBottom = 22;
                rightPart.setPadding(0,
                        DpUtils.uepx(rightPartPaddingTop),
                        0,
                        DpUtils.uepx(rightPartPaddingBottom));

                TextView value = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_2_value_id);
                value.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
                // The value is set as given, without the money formatting that type 10210 applies
                // to its discount.
                value.setText(item.value);
                RelativeLayout.LayoutParams valueParams = (RelativeLayout.LayoutParams) value.getLayoutParams();

                TextView button = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_2_botton_id);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                int buttonPaddingLeft = 15;
                int buttonPaddingTop = 8;
                int buttonPaddingRight = 15;
                int buttonPaddingBottom = 8;
                button.setPadding(DpUtils.uepx(buttonPaddingLeft),
                        DpUtils.uepx(buttonPaddingTop),
                        DpUtils.uepx(buttonPaddingRight),
                        DpUtils.uepx(buttonPaddingBottom));

            } else if (item.type == 10232) {
                // Type 10232: same left block. The right block shows the value as plain text at
                // size 22 with a 24-unit top padding.
                View middleView = itemParent.findViewById(R.id.native_community_home_special_banner_item_3_middle_id);
                middleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleView.getLayoutParams();
                int height = 120;
                int topMargin = 16;
                middleParams.height = DpUtils.uepx(height);
                middleParams.topMargin = DpUtils.uepx(topMargin);

                View leftPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_3_middle_left_part_id);

                int leftPartPaddingLeft = 24;
                int leftPartPaddingTop = 18;
                int leftPartPaddingRight = 14;
                int leftPartPaddingBottom = 16;
                leftPart.setPadding(DpUtils.uepx(leftPartPaddingLeft),
                        DpUtils.uepx(leftPartPaddingTop),
                        DpUtils.uepx(leftPartPaddingRight),
                        DpUtils.uepx(leftPartPaddingBottom));
                RelativeLayout.LayoutParams paramsLeftRarlayoutParams = (RelativeLayout.LayoutParams) leftPart.getLayoutParams();
                int leftPartWidth = 280;
                paramsLeftRarlayoutParams.width = DpUtils.uepx(leftPartWidth);

                TextView title = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_3_title_id);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(24));
                title.setText(item.title);

                TextView subhead = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_3_subhead_id);
                subhead.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                subhead.setText(item.subhead);
                LinearLayout.LayoutParams subheadParams = (LinearLayout.LayoutParams) subhead.getLayoutParams();
                int subHeadTopMargin = 8;
                subheadParams.topMargin = DpUtils.uepx(subHeadTopMargin);

                TextView validity = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_3_validity_id);
                validity.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(14));
                validity.setText(item.validity);
                LinearLayout.LayoutParams validityParams = (LinearLayout.LayoutParams) validity.getLayoutParams();
                int validityTopMargin = 8;
                validityParams.topMargin = DpUtils.uepx(validityTopMargin);


                View rightPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_3_middle_right_part_id);
                RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) rightPart.getLayoutParams();
                int rightPartWidth = 152;
                paramsRight.width = DpUtils.uepx(rightPartWidth);
                int rightPartPaddingTop = 24;
                int rightPartPaddingBottom = 22;
                rightPart.setPadding(0,
                        DpUtils.uepx(rightPartPaddingTop),
                        0,
                        DpUtils.uepx(rightPartPaddingBottom));

                TextView value = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_3_value_id);
                value.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(22));
                value.setText(item.value);
                RelativeLayout.LayoutParams valueParams = (RelativeLayout.LayoutParams) value.getLayoutParams();

                TextView button = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_3_botton_id);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                int buttonPaddingLeft = 15;
                int buttonPaddingTop = 8;
                int buttonPaddingRight = 15;
                int buttonPaddingBottom = 8;
                button.setPadding(DpUtils.uepx(buttonPaddingLeft),
                        DpUtils.uepx(buttonPaddingTop),
                        DpUtils.uepx(buttonPaddingRight),
                        DpUtils.uepx(buttonPaddingBottom));

            } else if (item.type == 10220) {
                // Type 10220: same left block. The right block shows a price label and the bean's
                // value formatted as money, followed by a button.
                View middleView = itemParent.findViewById(R.id.native_community_home_special_banner_item_4_middle_id);
                middleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleView.getLayoutParams();
                int height = 120;
                int topMargin = 16;
                middleParams.height = DpUtils.uepx(height);
                middleParams.topMargin = DpUtils.uepx(topMargin);

                View leftPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_4_middle_left_part_id);

                int leftPartPaddingLeft = 24;
                int leftPartPaddingTop = 18;
                int leftPartPaddingRight = 14;
                int leftPartPaddingBottom = 16;
                leftPart.setPadding(DpUtils.uepx(leftPartPaddingLeft),
                        DpUtils.uepx(leftPartPaddingTop),
                        DpUtils.uepx(leftPartPaddingRight),
                        DpUtils.uepx(leftPartPaddingBottom));
                RelativeLayout.LayoutParams paramsLeftRarlayoutParams = (RelativeLayout.LayoutParams) leftPart.getLayoutParams();
                int leftPartWidth = 280;
                paramsLeftRarlayoutParams.width = DpUtils.uepx(leftPartWidth);

                TextView title = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_4_title_id);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(24));
                title.setText(item.title);

                TextView subhead = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_4_subhead_id);
                subhead.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                subhead.setText(item.subhead);
                LinearLayout.LayoutParams subheadParams = (LinearLayout.LayoutParams) subhead.getLayoutParams();
                int subHeadTopMargin = 8;
                subheadParams.topMargin = DpUtils.uepx(subHeadTopMargin);

                TextView validity = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_4_validity_id);
                validity.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(14));
                validity.setText(item.validity);
                LinearLayout.LayoutParams validityParams = (LinearLayout.LayoutParams) validity.getLayoutParams();
                int validityTopMargin = 8;
                validityParams.topMargin = DpUtils.uepx(validityTopMargin);


                View rightPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_4_middle_right_part_id);
                RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) rightPart.getLayoutParams();
                int rightPartWidth = 152;
                paramsRight.width = DpUtils.uepx(rightPartWidth);
                int rightPartPaddingTop = 18;
                int rightPartPaddingBottom = 22;
                rightPart.setPadding(0,
                        DpUtils.uepx(rightPartPaddingTop),
                        0,
                        DpUtils.uepx(rightPartPaddingBottom));


                TextView priceText = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_4_price_text_id);
                priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(22));
                RelativeLayout.LayoutParams priceTextParams = (RelativeLayout.LayoutParams) priceText.getLayoutParams();
                int priceTextRightMargin = 2;
                int priceTextTopMargin = 8;
                priceTextParams.rightMargin = DpUtils.uepx(priceTextRightMargin);
                priceTextParams.topMargin = DpUtils.uepx(priceTextTopMargin);

                TextView priceNum = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_4_price_num_id);
                priceNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(36));
                // As with the discount, an empty value leaves the layout's text in place instead
                // of calling the formatter.
                if (!TextUtils.isEmpty(item.value)) {
                    priceNum.setText(ValueUtil.parseMoneyCutZero(item.value, -1L));
                }

                TextView button = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_4_botton_id);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                int buttonPaddingLeft = 15;
                int buttonPaddingTop = 8;
                int buttonPaddingRight = 15;
                int buttonPaddingBottom = 8;
                button.setPadding(DpUtils.uepx(buttonPaddingLeft),
                        DpUtils.uepx(buttonPaddingTop),
                        DpUtils.uepx(buttonPaddingRight),
                        DpUtils.uepx(buttonPaddingBottom));

            } else if (item.type == 10001) {
                // Type 10001: a 180-by-120 image on the left and a 252-unit-wide right block
                // holding only the title.
                View middleView = itemParent.findViewById(R.id.native_community_home_special_banner_item_5_middle_id);
                middleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleView.getLayoutParams();
                int height = 120;
                int topMargin = 16;
                middleParams.height = DpUtils.uepx(height);
                middleParams.topMargin = DpUtils.uepx(topMargin);


                View leftPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_5_middle_left_part_id);

                RelativeLayout.LayoutParams leftPartParams = (RelativeLayout.LayoutParams) leftPart.getLayoutParams();
                leftPartParams.width = DpUtils.uepx(180);
                leftPartParams.height = DpUtils.uepx(120);

                RoundNetworkThumbView icon = (RoundNetworkThumbView) itemParent.findViewById(R.id.native_community_home_special_banner_item_5_icon_id);
                icon.setImage(item.image);

                View rightPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_5_middle_right_part_id);
                RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) rightPart.getLayoutParams();
                int rightPartWidth = 252;
                paramsRight.width = DpUtils.uepx(rightPartWidth);
                int rightPartPaddingLeft = 16;
                rightPart.setPadding(DpUtils.uepx(rightPartPaddingLeft),
                        DpUtils.uepx(8),
                        0,
                        DpUtils.uepx(8));
                TextView title = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_5_title_id);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
                // Adds 8 converted units of extra spacing between lines at a multiplier of 1, so
                // multi-line titles are spread further apart.
                title.setLineSpacing(DpUtils.uepx(8), 1f);
                title.setText(item.title);

            } else if (item.type == 10401) {
                // Type 10401: image on the left. The right block holds the title, a second line,
                // and current and original prices shown as plain strings.
                View middleView = itemParent.findViewById(R.id.native_community_home_special_banner_item_6_middle_id);
                middleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleView.getLayoutParams();
                int height = 120;
                int topMargin = 16;
                middleParams.height = DpUtils.uepx(height);
                middleParams.topMargin = DpUtils.uepx(topMargin);


                View leftPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_6_middle_left_part_id);

                RelativeLayout.LayoutParams leftPartParams = (RelativeLayout.LayoutParams) leftPart.getLayoutParams();
                leftPartParams.width = DpUtils.uepx(180);
                leftPartParams.height = DpUtils.uepx(120);

                RoundNetworkThumbView icon = (RoundNetworkThumbView) itemParent.findViewById(R.id.native_community_home_special_banner_item_6_icon_id);
                icon.setImage(item.image);

                View rightPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_6_middle_right_part_id);
                RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) rightPart.getLayoutParams();
                int rightPartWidth = 252;
                paramsRight.width = DpUtils.uepx(rightPartWidth);
                int rightPartPaddingLeft = 16;
                rightPart.setPadding(DpUtils.uepx(rightPartPaddingLeft),
                        DpUtils.uepx(8),
                        0,
                        DpUtils.uepx(4));
                TextView title = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_6_title_id);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
                title.setText(item.title);

                TextView validity = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_6_validity_id);
                validity.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(22));
                // The view looked up as validity is filled from the bean's subhead, not from its
                // validity field.
                validity.setText(item.subhead);
                LinearLayout.LayoutParams validityParams = (LinearLayout.LayoutParams) validity.getLayoutParams();
                int validityTopMargin = 8;
                validityParams.topMargin = DpUtils.uepx(validityTopMargin);

                TextView priceNowText = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_6_price_now_text_id);
                priceNowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                priceNowText.setPadding(priceNowText.getPaddingLeft(),
                        priceNowText.getPaddingTop(),
                        priceNowText.getPaddingRight(),
                        DpUtils.uepx(4));

                TextView priceNow = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_6_price_now_id);
                priceNow.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
                // Current and original prices are set unformatted here, unlike types 10101 and
                // 10102, which pass them through parseMoneyCutZero.
                priceNow.setText(item.currentPrice);
                RelativeLayout.LayoutParams priceNowParams = (RelativeLayout.LayoutParams) priceNow.getLayoutParams();
                priceNowParams.leftMargin = DpUtils.uepx(3);


                TextView priceOldText = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_6_price_old_text_id);
                priceOldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                // Strike-through is applied to both the original-price label and its value, so the
                // whole old price reads as struck out.
                priceOldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                RelativeLayout.LayoutParams priceOldTextParams = (RelativeLayout.LayoutParams) priceOldText.getLayoutParams();
                priceOldTextParams.leftMargin = DpUtils.uepx(4);
                priceOldText.setPadding(priceOldText.getPaddingLeft(),
                        priceOldText.getPaddingTop(),
                        priceOldText.getPaddingRight(),
                        DpUtils.uepx(4));

                TextView priceOld = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_6_price_old_id);
                priceOld.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                priceOld.setText(item.originalPrice);
                RelativeLayout.LayoutParams priceOldParams = (RelativeLayout.LayoutParams) priceOld.getLayoutParams();
                priceOldParams.leftMargin = DpUtils.uepx(2);
                priceOld.setPadding(priceOld.getPaddingLeft(),
                        priceOld.getPaddingTop(),
                        priceOld.getPaddingRight(),
                        DpUtils.uepx(4));

            } else if (item.type == 10101) {
                // Type 10101: no image. The middle section itself is padded and holds the title,
                // validity and formatted current and original prices.
                View middleView = itemParent.findViewById(R.id.native_community_home_special_banner_item_7_middle_id);
                middleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleView.getLayoutParams();
                int height = 120;
                int topMargin = 16;
                middleParams.height = DpUtils.uepx(height);
                middleParams.topMargin = DpUtils.uepx(topMargin);

                middleView.setPadding(DpUtils.uepx(16),
                        DpUtils.uepx(10),
                        DpUtils.uepx(16),
                        DpUtils.uepx(8));

                TextView title = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_7_title_id);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
                title.setText(item.title);

                TextView validity = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_7_validity_id);
                validity.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(22));
                validity.setText(item.validity);
                LinearLayout.LayoutParams validityParams = (LinearLayout.LayoutParams) validity.getLayoutParams();
                int validityTopMargin = 8;
                validityParams.topMargin = DpUtils.uepx(validityTopMargin);


                TextView priceNowText = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_7_price_now_text_id);
                priceNowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                priceNowText.setPadding(priceNowText.getPaddingLeft(),
                        priceNowText.getPaddingTop(),
                        priceNowText.getPaddingRight(),
                        DpUtils.uepx(4));
                TextView priceNow = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_7_price_now_id);
                priceNow.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
                if (!TextUtils.isEmpty(item.currentPrice)) {
                    // Skipped when empty, so a missing current price leaves the layout's text
                    // rather than a formatted default.
                    priceNow.setText(ValueUtil.parseMoneyCutZero(item.currentPrice, -1L));
                }
                RelativeLayout.LayoutParams priceNowParams = (RelativeLayout.LayoutParams) priceNow.getLayoutParams();
                priceNowParams.leftMargin = DpUtils.uepx(3);


                TextView priceOldText = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_7_price_old_text_id);
                priceOldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                priceOldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                RelativeLayout.LayoutParams priceOldTextParams = (RelativeLayout.LayoutParams) priceOldText.getLayoutParams();
                priceOldTextParams.leftMargin = DpUtils.uepx(4);
                priceOldText.setPadding(priceOldText.getPaddingLeft(),
                        priceOldText.getPaddingTop(),
                        priceOldText.getPaddingRight(),
                        DpUtils.uepx(4));

                TextView priceOld = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_7_price_old_id);
                priceOld.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                if (!TextUtils.isEmpty(item.originalPrice)) {
                    priceOld.setText(ValueUtil.parseMoneyCutZero(item.originalPrice, -1L));
                }
                RelativeLayout.LayoutParams priceOldParams = (RelativeLayout.LayoutParams) priceOld.getLayoutParams();
                priceOldParams.leftMargin = DpUtils.uepx(2);
                priceOld.setPadding(priceOld.getPaddingLeft(),
                        priceOld.getPaddingTop(),
                        priceOld.getPaddingRight(),
                        DpUtils.uepx(4));

            } else if (item.type == 10102) {
                // Type 10102: like type 10001, with an image and a line-spaced title, plus
                // formatted current and original prices.
                View middleView = itemParent.findViewById(R.id.native_community_home_special_banner_item_8_middle_id);
                middleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleView.getLayoutParams();
                int height = 120;
                int topMargin = 16;
                middleParams.height = DpUtils.uepx(height);
                middleParams.topMargin = DpUtils.uepx(topMargin);


                View leftPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_8_middle_left_part_id);

                RelativeLayout.LayoutParams leftPartParams = (RelativeLayout.LayoutParams) leftPart.getLayoutParams();
                leftPartParams.width = DpUtils.uepx(180);
                leftPartParams.height = DpUtils.uepx(120);

                RoundNetworkThumbView icon = (RoundNetworkThumbView) itemParent.findViewById(R.id.native_community_home_special_banner_item_8_icon_id);
                icon.setImage(item.image);

                View rightPart = itemParent.findViewById(R.id.native_community_home_special_banner_item_8_middle_right_part_id);
                RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) rightPart.getLayoutParams();
                int rightPartWidth = 252;
                paramsRight.width = DpUtils.uepx(rightPartWidth);
                int rightPartPaddingLeft = 16;
                rightPart.setPadding(DpUtils.uepx(rightPartPaddingLeft),
                        DpUtils.uepx(8),
                        0,
                        DpUtils.uepx(4));
                TextView title = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_8_title_id);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
                title.setLineSpacing(DpUtils.uepx(8), 1f);
                title.setText(item.title);

                TextView priceNowText = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_8_price_now_text_id);
                priceNowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                priceNowText.setPadding(priceNowText.getPaddingLeft(),
                        priceNowText.getPaddingTop(),
                        priceNowText.getPaddingRight(),
                        DpUtils.uepx(4));

                TextView priceNow = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_8_price_now_id);
                priceNow.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
                if (!TextUtils.isEmpty(item.currentPrice)) {
                    priceNow.setText(ValueUtil.parseMoneyCutZero(item.currentPrice, -1L));
                }
                RelativeLayout.LayoutParams priceNowParams = (RelativeLayout.LayoutParams) priceNow.getLayoutParams();
                priceNowParams.leftMargin = DpUtils.uepx(3);


                TextView priceOldText = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_8_price_old_text_id);
                priceOldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                priceOldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                RelativeLayout.LayoutParams priceOldTextParams = (RelativeLayout.LayoutParams) priceOldText.getLayoutParams();
                priceOldTextParams.leftMargin = DpUtils.uepx(4);
                priceOldText.setPadding(priceOldText.getPaddingLeft(),
                        priceOldText.getPaddingTop(),
                        priceOldText.getPaddingRight(),
                        DpUtils.uepx(4));

                TextView priceOld = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_8_price_old_id);
                priceOld.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(20));
                // The strike-through flag is set after the text here, whereas other branches set
                // it before. Either order leaves the value struck out once it is drawn.
                if (!TextUtils.isEmpty(item.originalPrice)) {
                    priceOld.setText(ValueUtil.parseMoneyCutZero(item.originalPrice, -1L));
                }
                priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                RelativeLayout.LayoutParams priceOldParams = (RelativeLayout.LayoutParams) priceOld.getLayoutParams();
                priceOldParams.leftMargin = DpUtils.uepx(2);
                priceOld.setPadding(priceOld.getPaddingLeft(),
                        priceOld.getPaddingTop(),
                        priceOld.getPaddingRight(),
                        DpUtils.uepx(4));

            }


        }

        /**
         * Binds the shared footer: a 26-unit row with a 20-unit top margin, an address limited to
         * 295 units of width, and the distance text.
         */
        private void bindBottom(SpecialBannerItemBean item, View itemParent) {

            View bottom = itemParent.findViewById(R.id.native_community_home_special_banner_item_bottom_id);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
            int bottomParamsHeight = 26;
            int bottomTopMargin = 20;
            layoutParams.height = DpUtils.uepx(bottomParamsHeight);
            layoutParams.topMargin = DpUtils.uepx(bottomTopMargin);

            TextView address = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_address_id);
            address.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(22));
            address.setText(item.address);
            RelativeLayout.LayoutParams addressLayoutParams = (RelativeLayout.LayoutParams) address.getLayoutParams();
            int addressWidth = 295;
            // The fixed address width leaves room for the distance text in the same row.
            addressLayoutParams.width = DpUtils.uepx(addressWidth);

            TextView distance = (TextView) itemParent.findViewById(R.id.native_community_home_special_banner_item_distance_id);
            distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(22));
            distance.setText(item.distance);

        }

        /**
         * Sets the tip image's right margin, then chooses a drawable by type group: the four
         * coupon-style types share one image, 10001 and 10401 each have their own, and 10101 and
         * 10102 share another.
         */
        private void bindTipIcon(SpecialBannerItemBean item, View itemParent) {
            ImageView tip = (ImageView) itemParent.findViewById(R.id.native_community_home_special_banner_item_tip_id);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tip.getLayoutParams();
            int rightMargin = 24;
            layoutParams.rightMargin = DpUtils.uepx(rightMargin);

            if (item.type == 10210 || item.type == 10231 || item.type == 10232 || item.type == 10220) {
                tip.setImageResource(R.drawable.native_community_home_special_banner_item_tip_youhuiquan);
            } else if (item.type == 10001) {
                tip.setImageResource(R.drawable.native_community_home_special_banner_item_tip_youhuixinxi);
            } else if (item.type == 10401) {
                tip.setImageResource(R.drawable.native_community_home_special_banner_item_tip_xianshicuxiao);
            } else if (item.type == 10101 || item.type == 10102) {
                tip.setImageResource(R.drawable.native_community_home_special_banner_item_tip_daodianyouhui);
            } else {
                tip.setImageResource(R.drawable.native_community_home_special_banner_item_tip_youhuiquan);
            }
        }
    }
}
