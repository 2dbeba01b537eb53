/*
 * Lays out two to six promotional tiles from a BusinessBean and routes taps on them. bindData
 * either hides the view or, on the first bind, inflates a fixed layout of four rows and three
 * dividers. updateViews then picks a layout from the tile count. An odd count puts the first tile
 * in a large block and fills container2 and container3 with the next two, while an even count
 * fills rows with pairs. Each tile view carries an ItemTag with its position and Business, which
 * onClick reads to log the tap and then open the tile's link.
 */
package com.baidu.bainuo.nativehome.homecommunity.business;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.bainuo.swan.SwanSwitch;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class BusinessRootView extends LinearLayout implements View.OnClickListener {
    /**
     * Root of the inflated layout; it stays null until the first successful bindData, which is
     * also how inflateViews knows not to inflate twice.
     */
    private View container;
    private LinearLayout lineLayout1;
    private LinearLayout lineLayout2;
    private LinearLayout lineLayout3;
    private LinearLayout lineLayout4;
    private View split1;
    private View split2;
    private View split3;
    /**
     * Slots for the second and third tiles when the count is odd; they are emptied before each
     * refill so a rebind does not stack views.
     */
    private RelativeLayout container2;
    private RelativeLayout container3;

    private Context context;
    private BusinessBean businessBean;
    /**
     * Captured in onFinishInflate, so it stays 0 when the view is built in code rather than from
     * XML, and every margin derived from it is then 0.
     */
    private int screenWidth;

    /**
     * Optional; when it is null, taps on tiles that do not take the external-link path only
     * produce the click log.
     */
    private OnBusinessClickListener clickListener;

    public BusinessRootView(Context context) {
        super(context);
        this.context = context;
    }

    public BusinessRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BusinessRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        screenWidth = Environment.screenWidth();
        super.onFinishInflate();
    }

    /**
     * Entry point: it stores the bean and builds or refreshes the tiles, and updateViews alone
     * makes the view visible again after an earlier hide.
     */
    public void bindData(BusinessBean businessBean) {
        // Hides the whole view on a missing or empty bean, or when SwanSwitch.isSwanEnabled
        // reports false for the application.
        if (businessBean == null || businessBean.businesses == null || businessBean.businesses.length <= 0
                || !SwanSwitch.isSwanEnabled(BNApplication.getInstance())) {
            setVisibility(View.GONE);
        } else {
            this.businessBean = businessBean;
            inflateViews();
            updateViews();
        }
    }

    private void inflateViews() {
        // Runs only once per view; later binds reuse the found children.
        if (container == null) {
            inflate(getContext(), R.layout.native_community_home_business_layout, this);
            container = findViewById(R.id.community_home_business_container);
            lineLayout1 = (LinearLayout) findViewById(R.id.community_home_business_line1);
            lineLayout2 = (LinearLayout) findViewById(R.id.community_home_business_line2);
            lineLayout3 = (LinearLayout) findViewById(R.id.community_home_business_line3);
            lineLayout4 = (LinearLayout) findViewById(R.id.community_home_business_line4);
            split1 = findViewById(R.id.community_home_business_split1);
            split2 = findViewById(R.id.community_home_business_split2);
            split3 = findViewById(R.id.community_home_business_split3);
            container2 = (RelativeLayout) findViewById(R.id.community_home_business_view2);
            container3 = (RelativeLayout) findViewById(R.id.community_home_business_view3);
        }

    }

    @Override
    public void onClick(View view) {
        // Every listener registered by this class is set on a view whose tag is an ItemTag, so the
        // cast holds for those views.
        ItemTag itemTag = (ItemTag) view.getTag();
        onItemClicked(itemTag.business, itemTag.index);
    }

    private void onItemClicked(Business business, int index) {
        Map<String, Object> ext = new HashMap<>();
        // Logs the zero-based position as pos, and the one-based position in the event names, so
        // index 2 logs as icon3.
        ext.put("pos", index);
        ext.put("adv_id", business.id);
        RetailLog.log("豆腐块" + (index + 1) + "点击", "mvp_index_op_icon" + (index + 1) + "_click", null, ext);

        // The tap is still logged when the schema is empty, but nothing opens.
        if (ValueUtil.isEmpty(business.schema)) {
            return;
        }

        // When ExternalLinkHelper.shouldShowDialogForId accepts the external flag and id, it
        // launches with the id, externalText and schema, and the listener is skipped.
        if (ExternalLinkHelper.shouldShowDialogForId(business.external, business.id)) {
            ExternalLinkHelper.launch(context, new ExternalLinkInfo(business.id, business.externalText, business.schema));
        } else if (clickListener != null) {
            clickListener.onBusinessClick(business);
        }
    }

    private void updateViews() {
        if (businessBean == null) {
            setVisibility(View.GONE);
            return;
        }
        // Side margins are 3.2% of screen width each; for example, 1080 px gives (int) 34.56 = 34
        // px.
        LinearLayout.LayoutParams containerLayoutParams = ((LinearLayout.LayoutParams) container.getLayoutParams());
        int leftMargin = (int) (screenWidth * 0.032);
        int rightMargin = (int) (screenWidth * 0.032);
        containerLayoutParams.leftMargin = leftMargin;
        containerLayoutParams.rightMargin = rightMargin;

        Business[] businesses = businessBean.businesses;
        // A single tile is not shown at all, so at least two tiles are needed.
        if (businesses == null || businesses.length < 2) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        // Extra entries beyond six are ignored; for example, 7 tiles give count 6 and take the
        // even path with three rows.
        int count = businesses.length > 6 ? 6 : businesses.length;
        // 奇数个时第一个使用单独的大块样式，其余两两一组
        if ((count & 1) == 1) {
            lineLayout1.setVisibility(View.VISIBLE);
            // The large first block is looked up from the whole view, and its parts are looked up
            // from container.
            View typeView = findViewById(R.id.community_home_business_view1_type2);
            typeView.setVisibility(View.VISIBLE);
            RelativeLayout textLayout = (RelativeLayout) container.findViewById(R.id.community_home_business_text_layout1_type2);
            TextView title = (TextView) container.findViewById(R.id.community_home_business_title1_type2);
            TextView subTitle = (TextView) container.findViewById(R.id.community_home_business_sub_title1_type2);
            subTitle.setVisibility(View.VISIBLE);
            BgAutoNetworkThumbView image = (BgAutoNetworkThumbView) container.findViewById(R.id.community_home_business_image1_type2);
            image.ignoreShowOnlyInWifi(true);
            image.setVisibility(View.VISIBLE);

            // The text inset inside the large block is 4% of screen width; for example, 1080 px
            // gives 43 px.
            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
            int typeMarginLeft = (int) (screenWidth * 0.04);
            textLayoutParams.leftMargin = typeMarginLeft;
            textLayout.setLayoutParams(textLayoutParams);

            title.setText(businesses[0].title);
            subTitle.setText(businesses[0].subTitle);
            image.setImage(businesses[0].image);
            // The large block logs its show event and sets its tag directly, because it is not
            // built by createBusinessView.
            ItemTag itemTag = new ItemTag();
            itemTag.index = 0;
            itemTag.business = businesses[0];
            Map<String, Object> ext = new HashMap<>();
            ext.put("pos", 0);
            ext.put("adv_id", businesses[0].id);
            RetailLog.log("mvp_index_op_icon1_show", "豆腐块1展示", null, ext);
            typeView.setTag(itemTag);
            typeView.setOnClickListener(this);
            if (count <= 2) {
                container.setVisibility(View.GONE);
                return;
            }
            // Small tiles at positions 1 and 2; createBusinessView returns null for a null
            // Business, and that slot then stays empty.
            View leftView = createBusinessView(businesses[1], false, 1);
            container2.removeAllViews();
            if (leftView != null) {
                container2.addView(leftView);
            }
            container3.removeAllViews();
            View rightView = createBusinessView(businesses[2], false, 2);
            if (rightView != null) {
                container3.addView(rightView);
            }
            // Five tiles add one pair row below the large block; with three tiles, lineLayout2 and
            // split1 are hidden.
            if (count >= 5) {
                lineLayout2.setVisibility(View.VISIBLE);
                split1.setVisibility(View.VISIBLE);
                addBusinessPair(businesses[3], businesses[4], lineLayout2, 3);
            } else {
                lineLayout2.setVisibility(View.GONE);
                split1.setVisibility(View.GONE);
            }
            // The odd path uses at most rows 1 and 2, so rows 3 and 4 and their dividers are
            // hidden to clear any earlier even layout.
            lineLayout3.setVisibility(View.GONE);
            split2.setVisibility(View.GONE);
            lineLayout4.setVisibility(View.GONE);
            split3.setVisibility(View.GONE);

        } else if (count >= 2) {
            // Even counts skip the large block; for example, 4 tiles fill lineLayout2 with items
            // 0–1 and lineLayout3 with items 2–3.
            lineLayout1.setVisibility(View.GONE);
            split1.setVisibility(View.GONE);
            lineLayout2.setVisibility(View.VISIBLE);
            addBusinessPair(businesses[0], businesses[1], lineLayout2, 0);
            lineLayout3.setVisibility(View.GONE);
            split2.setVisibility(View.GONE);
            lineLayout4.setVisibility(View.GONE);
            split3.setVisibility(View.GONE);
            if (count >= 4) {
                lineLayout3.setVisibility(View.VISIBLE);
                split2.setVisibility(View.VISIBLE);
                addBusinessPair(businesses[2], businesses[3], lineLayout3, 2);
                if (count >= 6) {
                    lineLayout4.setVisibility(View.VISIBLE);
                    split3.setVisibility(View.VISIBLE);
                    addBusinessPair(businesses[4], businesses[5], lineLayout4, 4);
                }
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Fills one row with two equal-width tiles and a divider between them; index is the first
     * tile's position, and the second tile gets index + 1.
     */
    public void addBusinessPair(Business aBusiness, Business bBusiness, LinearLayout lineLayout,
                                int index) {
        lineLayout.removeAllViews();
        View aView = createBusinessView(aBusiness, true, index);
        // A width of 0 with weight 1 splits the row's free width evenly between the two tiles; the
        // same params object is passed for both.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        View bView = createBusinessView(bBusiness, false, index + 1);
        // A 1 px wide divider in #eaeaea, placed between the two tiles.
        View split = new View(context);
        split.setBackgroundColor(Color.parseColor("#eaeaea"));
        split.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.WRAP_CONTENT));
        // If the first tile is null, the row is hidden. If only the second tile is null, the row
        // shows the first tile and the divider.
        if (aView != null) {
            lineLayout.addView(aView, layoutParams);
            lineLayout.addView(split);
            if (bView != null) lineLayout.addView(bView, layoutParams);
        } else {
            lineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one small tile, or returns null when the context or Business is missing. Building a
     * tile also logs its show event, so each call counts as one impression.
     */
    public View createBusinessView(Business business, boolean first, int index) {
        if (context == null || business == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            return null;
        }
        // Inflated without a parent, so the root layout params from XML are not applied;
        // addBusinessPair supplies weighted params, and container2 and container3 use the defaults
        // of addView.
        View view = inflater.inflate(R.layout.native_community_home_business_item_view, null);

        if (view == null) {
            return null;
        }

        TextView title = (TextView) view.findViewById(R.id.community_home_business_title);
        TextView subTitle = (TextView) view.findViewById(R.id.community_home_business_sub_title);
        BgAutoNetworkThumbView image = (BgAutoNetworkThumbView) view.findViewById(R.id.community_home_business_image);
        image.ignoreShowOnlyInWifi(true);

        // The title is capped at 4 characters and the subtitle at 8, ellipsis included.
        title.setText(ellipsize(business.title, 4));
        subTitle.setText(ellipsize(business.subTitle, 8));

        image.setImage(business.image);
        // The tag links the view back to its Business and position for onClick and onItemClicked.
        ItemTag tag = new ItemTag();
        tag.index = index;
        tag.business = business;
        Map<String, Object> ext = new HashMap<>();
        ext.put("pos", index);
        ext.put("adv_id", business.id);
        RetailLog.log("mvp_index_op_icon" + (index + 1) + "_show", "豆腐块" + (index + 1) + "展示", null, ext);
        view.setTag(tag);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Cuts strings longer than threshold to threshold - 1 characters plus "…". For example,
     * "abcdef" with threshold 4 gives "abc…". Null and short strings are returned unchanged.
     */
    public String ellipsize(String str, int threshold) {
        String desc = str;
        if (desc != null) {
            if (desc.length() > threshold) {
                desc = desc.substring(0, threshold - 1) + "…";
            }
        }
        return desc;
    }

    /**
     * Replaces any earlier listener; passing null turns off the fallback click handling.
     */
    public void setOnCategoryClickListener(OnBusinessClickListener listener) {
        clickListener = listener;
    }

    public interface OnBusinessClickListener {
        void onBusinessClick(Business business);
    }

    /**
     * Tag attached to each clickable tile, pairing its position with its Business.
     */
    private class ItemTag {
        public int index;
        public Business business;
    }

}
