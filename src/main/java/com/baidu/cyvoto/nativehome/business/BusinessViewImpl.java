/*
 * Renders the loaded BusinessBean entries as a section of up to five rows. onDataLoaded reads the
 * model's bean and picks one of four layouts from the first entry's type and imgType. It then
 * fills rows through addPairRow and addChoicePairRow, which build cells with createItemView and
 * createChoiceItemView. Each clickable cell carries a BusinessClickTag holding its entry and
 * position, which onClick passes to the presenter after a short delay. The row and divider fields
 * are used without null checks, so initViews must have run before data arrives; screenWidth from
 * onViewCreated drives all the margins.
 */
package com.baidu.cyvoto.nativehome.business;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class BusinessViewImpl extends BusinessView implements View.OnClickListener {

    /**
     * Holders for the two cells stacked beside the large first entry in the type 1 / imgType 0 and
     * type 2 / imgType 0 layouts.
     */
    private RelativeLayout view2Layout;

    private RelativeLayout view3Layout;

    /**
     * First row, holding the large first-entry card; it is hidden in the imgType 1 and fallback
     * layouts.
     */
    private LinearLayout lineLayout1;

    /**
     * Rows two to five, each filled with a pair of cells and shown or hidden according to how many
     * entries arrived.
     */
    private LinearLayout lineLayout2;

    private LinearLayout lineLayout3;

    private LinearLayout lineLayout4;

    private LinearLayout lineLayout5;

    /**
     * Kept from the constructor for inflating cells and creating dividers; the cell builders
     * return null when it is null.
     */
    private Context context;

    /**
     * Dividers drawn above rows two to five respectively; each is toggled together with its row,
     * except split1, which is hidden when row two is the top row.
     */
    private View split1, split2, split3, split4;

    private View rootView;

    /**
     * Screen width in pixels, used to size margins as fractions of the width; it stays 0 until
     * onViewCreated, which would make every such margin 0.
     */
    private int screenWidth;

    /**
     * Delegates to newPresenter, so a subclass can swap the presenter by overriding that one
     * method.
     */
    @Override
    public MVPBasePresenter createPresenter() {
        return newPresenter();
    }

    public BusinessViewImpl(Context context) {
        super(context);
        this.context = context;
    }

    public BusinessViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BusinessViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Read once here, so cells built before this point get zero margins.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public String getDataKey() {
        return "nativehome.business.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        // Only a real saved bundle reaches the base restore; a first start with no saved state
        // skips it.
        if (savedInstanceState != null) {
            super.onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
    }

    @Override
    public void initViews() {
        // Caches every row, divider and cell holder for onDataLoaded, which reuses them on each
        // reload instead of looking them up again.
        rootView = findViewById(R.id.native_home_business);
        lineLayout1 = (LinearLayout) findViewById(R.id.native_home_business_line1);
        lineLayout2 = (LinearLayout) findViewById(R.id.native_home_business_line2);
        lineLayout3 = (LinearLayout) findViewById(R.id.native_home_business_line3);
        lineLayout4 = (LinearLayout) findViewById(R.id.native_home_business_line4);
        lineLayout5 = (LinearLayout) findViewById(R.id.native_home_business_line5);
        split1 = findViewById(R.id.native_home_business_split1);
        split2 = findViewById(R.id.native_home_business_split2);
        split3 = findViewById(R.id.native_home_business_split3);
        split4 = findViewById(R.id.native_home_business_split4);
        view2Layout = (RelativeLayout) findViewById(R.id.native_home_business_view2);
        view3Layout = (RelativeLayout) findViewById(R.id.native_home_business_view3);
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener gets a BusinessClickTag before
        // setOnClickListener is called, so the cast holds; the final local lets the delayed
        // runnable read it.
        final BusinessClickTag tag = (BusinessClickTag) v.getTag();
        // 延迟 100ms 后再处理点击
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onBusinessClick(tag.business, tag.index);
            }
        }, 100);

    }

    /**
     * Forwards the tapped entry and its position to the presenter, which decides the action.
     */
    public void onBusinessClick(Business business, int index) {
        getPresenter().onBusinessClick(business, index);
    }

    /**
     * Default presenter type; createPresenter returns whatever this builds.
     */
    public BusinessPresenter newPresenter() {
        return new BusinessClickPresenter();
    }

    @Override
    public void onDataLoaded() {
        // The bean may be absent before any load succeeds; in that case the whole section is
        // hidden.
        BusinessBean businessBean = this.getPresenter().getModel().getBean();
        if (businessBean == null) {
            setVisibility(View.GONE);
            return;
        }
        Business[] business = businessBean.businesses;
        // Every layout needs at least one pair of entries, so fewer than two hides the section.
        if (business == null || business.length < 2) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // rootView may have been hidden by an earlier type 2 load with only two entries, so it is
        // shown again here.
        rootView.setVisibility(View.VISIBLE);

        int length = business.length;
        // Large countdown card layout: entry 0 in row one, entries 1 and 2 beside it, pairs 3–4
        // and 5–6 in rows two and three. At most seven entries are shown; for example, with six
        // entries rows one and two appear and entry 5 is left out.
        if (business[0].type == 1
                && business[0].imgType == 0) {
            lineLayout1.setVisibility(View.VISIBLE);
            // The two first-row card variants share row one; one is shown and the other is hidden.
            View view = findViewById(R.id.native_home_business_view1);
            view.setVisibility(View.VISIBLE);
            View typeView = findViewById(R.id.native_home_business_view1_type2);
            typeView.setVisibility(View.GONE);
            RelativeLayout textLayout = (RelativeLayout) rootView
                    .findViewById(R.id.native_home_business_text_layout1);
            LinearLayout titleView = (LinearLayout) rootView.findViewById(R.id.native_home_business_title1);
            CountDownTextView subTitle = (CountDownTextView) rootView
                    .findViewById(R.id.native_home_business_sub_title1);
            subTitle.setVisibility(View.VISIBLE);
            BgAutoNetworkThumbView imgView = (BgAutoNetworkThumbView) rootView
                    .findViewById(R.id.native_home_business_image1);
            imgView.ignoreShowOnlyInWifi(true);
            imgView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
            // For example, a width of 1080 px gives a left margin of 43 px.
            lp.leftMargin = (int) (screenWidth * 0.04);
            textLayout.setLayoutParams(lp);
            // The title is cut to four characters, and each character gets its own TextView. Width
            // 0 with weight 1 spreads all but the last over the row, and the last wraps its
            // content, so the letters span the full title width.
            String bigTitle = truncate(business[0].title, 4);
            // Cleared first so a reload does not append a second set of letters.
            titleView.removeAllViews();
            if (bigTitle != null && bigTitle.length() > 0) {
                for (int i = 0; i < bigTitle.length(); i++) {
                    TextView text = new TextView(getContext());
                    text.setTextSize(18);
                    text.setTextColor(Color.parseColor("#333333"));
                    text.setIncludeFontPadding(false);
                    text.setText(bigTitle.substring(i, i + 1));
                    if (i == bigTitle.length() - 1) {
                        titleView.addView(text, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    } else {
                        titleView.addView(text, new LinearLayout.LayoutParams(0,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                    }
                }
            }

            // The countdown uses only the first active period; without one, setTime is not called
            // and the countdown keeps whatever value it had.
            if (business[0].activeTime != null && business[0].activeTime.length > 0) {
                subTitle.setTime(business[0].activeTime[0].endTime);
            }
            imgView.setImage(business[0].image);
            BusinessClickTag tag = new BusinessClickTag();
            tag.index = 0;
            tag.business = business[0];
            NativeHomeStatistics.logEvent(R.string.native_home_business_choice_show_id,
                    R.string.native_home_business_choice_show_name, null);
            view.setTag(tag);
            view.setOnClickListener(this);

            // Entry 1 always exists here, because the length check above guarantees at least two
            // entries.
            View item = createItemView(business[1], false, 1);
            view2Layout.removeAllViews();
            if (item != null) {
                view2Layout.addView(item);
            }
            view3Layout.removeAllViews();
            // Guards business[2]; with exactly two entries the third holder stays empty.
            item = length > 2 ? createItemView(business[2], false, 2) : null;
            if (item != null) {
                view3Layout.addView(item);
            }
            // Five entries are the minimum for indices 3 and 4 to exist; with fewer, row two and
            // its divider are hidden.
            if (length >= 5) {
                lineLayout2.setVisibility(View.VISIBLE);
                split1.setVisibility(View.VISIBLE);
                addPairRow(business[3], business[4], lineLayout2, 3);
            } else {
                lineLayout2.setVisibility(View.GONE);
                split1.setVisibility(View.GONE);
            }
            if (length >= 7) {
                lineLayout3.setVisibility(View.VISIBLE);
                split2.setVisibility(View.VISIBLE);
                addPairRow(business[5], business[6], lineLayout3, 5);
            } else {
                lineLayout3.setVisibility(View.GONE);
                split2.setVisibility(View.GONE);
            }
            // This layout never uses rows four and five, so they are reset in case an earlier load
            // showed them.
            lineLayout4.setVisibility(View.GONE);
            split3.setVisibility(View.GONE);
            lineLayout5.setVisibility(View.GONE);
            split4.setVisibility(View.GONE);
        }
        else if (business[0].type == 1
                && business[0].imgType == 1) {
            // No large card here: row two becomes the top row, so its divider split1 is hidden.
            // Entry 0 is shown as a countdown cell beside entry 1.
            lineLayout1.setVisibility(View.GONE);
            lineLayout2.setVisibility(View.VISIBLE);
            split1.setVisibility(View.GONE);
            addChoicePairRow(business[0], business[1], lineLayout2, 0);
            // Further pairs start at even indices: 2–3, 4–5 and 6–7, needing at least 4, 6 and 8
            // entries. For example, five entries fill rows two and three, and entry 4 is not
            // shown.
            if (length >= 4) {
                lineLayout3.setVisibility(View.VISIBLE);
                split2.setVisibility(View.VISIBLE);
                addPairRow(business[2], business[3], lineLayout3, 2);
            } else {
                lineLayout3.setVisibility(View.GONE);
                split2.setVisibility(View.GONE);
            }
            if (length >= 6) {
                lineLayout4.setVisibility(View.VISIBLE);
                split3.setVisibility(View.VISIBLE);
                addPairRow(business[4], business[5], lineLayout4, 4);
            } else {
                lineLayout4.setVisibility(View.GONE);
                split3.setVisibility(View.GONE);
            }
            if (length >= 8) {
                lineLayout5.setVisibility(View.VISIBLE);
                split4.setVisibility(View.VISIBLE);
                addPairRow(business[6], business[7], lineLayout5, 6);
            } else {
                lineLayout5.setVisibility(View.GONE);
                split4.setVisibility(View.GONE);
            }
        }

        else if (business[0].type == 2
                && business[0].imgType == 0) {
            lineLayout1.setVisibility(View.VISIBLE);
            View view = findViewById(R.id.native_home_business_view1_type2);
            view.setVisibility(View.VISIBLE);
            View typeView = findViewById(R.id.native_home_business_view1);
            typeView.setVisibility(View.GONE);
            RelativeLayout textLayout = (RelativeLayout) rootView
                    .findViewById(R.id.native_home_business_text_layout1_type2);
            LinearLayout titleView = (LinearLayout) rootView.findViewById(R.id.native_home_business_title1_type2);
            TextView subTitle = (TextView) rootView.findViewById(R.id.native_home_business_sub_title1_type2);
            subTitle.setVisibility(View.VISIBLE);
            BgAutoNetworkThumbView imgView = (BgAutoNetworkThumbView) rootView
                    .findViewById(R.id.native_home_business_image1_type2);
            imgView.ignoreShowOnlyInWifi(true);
            imgView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
            lp.leftMargin = (int) (screenWidth * 0.04);
            textLayout.setLayoutParams(lp);
            String bigTitle = truncate(business[0].title, 4);
            titleView.removeAllViews();
            if (bigTitle != null && bigTitle.length() > 0) {
                for (int i = 0; i < bigTitle.length(); i++) {
                    TextView text = new TextView(getContext());
                    text.setTextSize(18);
                    text.setTextColor(Color.parseColor("#333333"));
                    text.setIncludeFontPadding(false);
                    text.setText(bigTitle.substring(i, i + 1));
                    // Params are read back after addView and adjusted in place, giving every
                    // letter but the last a right gap.
                    titleView.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    if (i != bigTitle.length() - 1) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
                        params.rightMargin = DpUtils.uepx(30);
                    }
                }
            }

            // Plain text subtitle; this card has no countdown, so activeTime is ignored.
            subTitle.setText(business[0].subTitle);

            imgView.setImage(business[0].image);
            BusinessClickTag tag = new BusinessClickTag();
            tag.index = 0;
            tag.business = business[0];
            NativeHomeStatistics.logEvent(R.string.native_home_business_choice_show_id,
                    R.string.native_home_business_choice_show_name, null);
            view.setTag(tag);
            view.setOnClickListener(this);
            // With only two entries the section itself stays visible but its whole content is
            // hidden, so entry 1 is never shown in this layout.
            if (length <= 2) {
                rootView.setVisibility(View.GONE);
            } else {
                View item = createItemView(business[1], false, 1);
                view2Layout.removeAllViews();
                if (item != null) {
                    view2Layout.addView(item);
                }
                view3Layout.removeAllViews();
                item = createItemView(business[2], false, 2);
                if (item != null) {
                    view3Layout.addView(item);
                }
                if (length >= 5) {
                    lineLayout2.setVisibility(View.VISIBLE);
                    split1.setVisibility(View.VISIBLE);
                    addPairRow(business[3], business[4], lineLayout2, 3);
                } else {
                    lineLayout2.setVisibility(View.GONE);
                    split1.setVisibility(View.GONE);
                }
                if (length >= 7) {
                    lineLayout3.setVisibility(View.VISIBLE);
                    split2.setVisibility(View.VISIBLE);
                    addPairRow(business[5], business[6], lineLayout3, 5);
                } else {
                    lineLayout3.setVisibility(View.GONE);
                    split2.setVisibility(View.GONE);
                }
                lineLayout4.setVisibility(View.GONE);
                split3.setVisibility(View.GONE);
                lineLayout5.setVisibility(View.GONE);
                split4.setVisibility(View.GONE);
            }
        } else {
            // Any other type/imgType combination: plain pairs from index 0 in rows two to four, so
            // up to six entries. Row four is checked only inside the four-entry branch because it
            // needs entries 4 and 5.
            if (length >= 2) {

                // Everything is reset to hidden first, so only the rows that have enough entries
                // are shown again below.
                lineLayout1.setVisibility(View.GONE);
                split1.setVisibility(View.GONE);
                lineLayout2.setVisibility(View.VISIBLE);
                addPairRow(business[0], business[1], lineLayout2, 0);
                lineLayout3.setVisibility(View.GONE);
                split2.setVisibility(View.GONE);
                lineLayout4.setVisibility(View.GONE);
                split3.setVisibility(View.GONE);
                lineLayout5.setVisibility(View.GONE);
                split4.setVisibility(View.GONE);
                if (length >= 4) {
                    lineLayout3.setVisibility(View.VISIBLE);
                    split2.setVisibility(View.VISIBLE);
                    addPairRow(business[2], business[3], lineLayout3, 2);
                    if (length >= 6) {
                        lineLayout4.setVisibility(View.VISIBLE);
                        split3.setVisibility(View.VISIBLE);
                        addPairRow(business[4], business[5], lineLayout4, 4);
                    }
                }

            } else {
                setVisibility(View.GONE);
                return;
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Clears the row and builds the left cell with the wider margin at index and the right cell at
     * index + 1. The two cells share one weight-1 param object, so they split the width equally
     * around a 1 px divider. If the left cell cannot be built, the row is hidden even though the
     * caller just showed it; if only the right one is missing, the left cell and divider remain.
     */
    public void addPairRow(Business left, Business right, LinearLayout line, final int index) {
        LinearLayout.LayoutParams lp;
        View item = null;
        line.removeAllViews();
        item = createItemView(left, true, index);
        lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        View item1 = createItemView(right, false, index + 1);
        View split1 = new View(context);
        split1.setBackgroundColor(Color.parseColor("#eaeaea"));
        split1.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (item != null) {

            line.addView(item, lp);
            line.addView(split1);
            if (item1 != null) {
                line.addView(item1, lp);
            }
        } else {
            line.setVisibility(View.GONE);
        }

    }

    /**
     * Same pairing rules as addPairRow, but the left cell is the countdown choice cell.
     */
    public void addChoicePairRow(Business left, Business right, LinearLayout line, final int index) {
        LinearLayout.LayoutParams lp;
        View item = null;
        line.removeAllViews();
        item = createChoiceItemView(left, index);
        lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        View item1 = createItemView(right, false, index + 1);
        View split1 = new View(context);
        split1.setBackgroundColor(Color.parseColor("#eaeaea"));
        split1.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (item != null) {
            line.addView(item, lp);
            line.addView(split1);
            if (item1 != null) {
                line.addView(item1, lp);
            }
        } else {
            line.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates one standard cell: the title is cut to four characters and the subtitle to six. It
     * returns null when there is no context or entry, or when inflation yields nothing; callers
     * then leave that slot empty or hide the row. big selects a left text margin of 4% of the
     * screen width instead of 3%. Each built cell logs a show event carrying its position and the
     * entry id.
     */
    public View createItemView(Business business, boolean big, final int index) {
        if (context == null || business == null) {
            return null;
        }
        LayoutInflater inFlater = LayoutInflater.from(context);
        if (inFlater == null) {
            return null;
        }
        View view = inFlater.inflate(R.layout.native_home_business_layout, null);
        if (view == null) {
            return null;
        }
        LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.native_home_business_text_layout);
        TextView titleView = (TextView) view.findViewById(R.id.native_home_business_title);
        TextView subTitle = (TextView) view.findViewById(R.id.native_home_business_sub_title);
        BgAutoNetworkThumbView imgView = (BgAutoNetworkThumbView) view.findViewById(R.id.native_home_business_image);
        imgView.ignoreShowOnlyInWifi(true);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
        if (big) {
            lp.leftMargin = (int) (screenWidth * 0.04);
        } else {
            lp.leftMargin = (int) (screenWidth * 0.03);
        }
        textLayout.setLayoutParams(lp);
        LinearLayout.LayoutParams imglp = (LinearLayout.LayoutParams) imgView.getLayoutParams();
        imglp.rightMargin = (int) (screenWidth * 0.02);
        imgView.setLayoutParams(imglp);
        titleView.setText(truncate(business.title, 4));
        subTitle.setText(truncate(business.subTitle, 6));
        imgView.setImage(business.image);
        BusinessClickTag tag = new BusinessClickTag();
        tag.index = index;
        tag.business = business;

        Map<String, Object> extMap = new HashMap<String, Object>();
        extMap.put("pos", index);
        extMap.put("adv_id", business.id);
        NativeHomeStatistics.logEvent(R.string.native_home_business_operate_show_id,
                R.string.native_home_business_operate_show_name, extMap);
        view.setTag(tag);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Builds the countdown cell for the imgType 1 layout: a four-character title, the image and a
     * small countdown from the first active period's end time. It has no subtitle text and logs
     * the choice show event without extras. The null rules are the same as in createItemView.
     */
    public View createChoiceItemView(Business business, final int index) {
        if (context == null || business == null) {
            return null;
        }
        LayoutInflater inFlater = LayoutInflater.from(context);
        if (inFlater == null) {
            return null;
        }
        View view = inFlater.inflate(R.layout.native_home_business_choice_layout, null);
        if (view == null) {
            return null;
        }
        LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.native_home_business_text_layout);
        TextView titleView = (TextView) view.findViewById(R.id.native_home_business_title);
        CountDownSmallTextView subTitle = (CountDownSmallTextView) view
                .findViewById(R.id.native_home_business_sub_title);
        subTitle.setVisibility(View.VISIBLE);
        BgAutoNetworkThumbView imgView = (BgAutoNetworkThumbView) view.findViewById(R.id.native_home_business_image);
        imgView.ignoreShowOnlyInWifi(true);
        imgView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
        lp.leftMargin = (int) (screenWidth * 0.04);
        textLayout.setLayoutParams(lp);
        LinearLayout.LayoutParams imglp = (LinearLayout.LayoutParams) imgView.getLayoutParams();
        imglp.rightMargin = (int) (screenWidth * 0.02);
        imgView.setLayoutParams(imglp);
        titleView.setText(truncate(business.title, 4));
        imgView.setImage(business.image);
        if (business.activeTime != null && business.activeTime.length > 0) {
            subTitle.setTime(business.activeTime[0].endTime);
        }
        BusinessClickTag tag = new BusinessClickTag();
        tag.index = index;
        tag.business = business;
        NativeHomeStatistics.logEvent(R.string.native_home_business_choice_show_id,
                R.string.native_home_business_choice_show_name, null);
        view.setTag(tag);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * A string longer than len keeps len − 1 characters plus an ellipsis, so the result is exactly
     * len characters: "ABCDEFG" with 4 becomes "ABC…". Null and shorter strings pass through
     * unchanged. len must be at least 1 for substring not to throw; callers pass 4 or 6.
     */
    public String truncate(String str, int len) {
        if (str != null && str.length() > len) {
            str = str.substring(0, len - 1) + "…";
        }
        return str;
    }

    /**
     * Attached as a view tag so onClick knows which entry was tapped and at which position it was
     * shown.
     */
    private class BusinessClickTag {
        public int index;

        public Business business;
    }

}
