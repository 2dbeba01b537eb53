/*
 * Static helpers that fill list-item views for deals and shops. They clear a LabelsView and append
 * short coloured tag labels chosen from tag codes and flags on a bean. They set the current,
 * market and activity price texts, mostly through displayPriceWithLableCommon, and format money
 * with getPrice and ValueUtil.parseMoney. The support* predicates test a bean's originTags and
 * feed the label methods, while alignWidth uses getViewWidth and getTextViewWidth to hide leading
 * views until a row fits. Each label method finishes with preLoad and then requestLayout, and no
 * state is kept between calls.
 */
package com.baidu.cyvoto.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.merchant.SellerHotBean;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.cyvoto.view.label.LabelsView;
import com.alvatix.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static methods and constant tag codes, so it can be called from any adapter without
 * an instance.
 */
public class GrouponLableHelper {
    /**
     * Tag codes tested with contains against a bean's originTags; a bean shows a label only when
     * its originTags contains the matching code.
     */
    public static final String DIANCAI_TAG = "216_0";
    public static final String PAIDUI_TAG = "204_0";
    public static final String WAIMAI_TAG = "203_0";

    /**
     * Gives false for a null bean or for originTags that ValueUtil.isEmpty treats as empty;
     * otherwise it reports whether originTags contains DIANCAI_TAG.
     */
    public static boolean supportDiancai(TuanListPoiBean poiBean) {
        return poiBean != null && !ValueUtil.isEmpty(poiBean.originTags)
                && poiBean.originTags.contains(DIANCAI_TAG);
    }

    public static boolean supportPaidui(TuanListPoiBean poiBean) {
        return poiBean != null && !ValueUtil.isEmpty(poiBean.originTags)
                && poiBean.originTags.contains(PAIDUI_TAG);
    }

    /**
     * Groupon overload with the same null, empty and contains rules as the TuanListPoiBean version
     * above.
     */
    public static boolean supportPaidui(Groupon groupon) {
        return groupon != null && !ValueUtil.isEmpty(groupon.originTags)
                && groupon.originTags.contains(PAIDUI_TAG);
    }

    public static boolean supportWaimai(TuanListPoiBean poiBean) {
        return poiBean != null && !ValueUtil.isEmpty(poiBean.originTags)
                && poiBean.originTags.contains(WAIMAI_TAG);
    }

    public static boolean supportWaimai(Groupon groupon) {
        return groupon != null && !ValueUtil.isEmpty(groupon.originTags)
                && groupon.originTags.contains(WAIMAI_TAG);
    }

    /**
     * Delegates to the bean's own shouldShowKtvReserve, and a null bean gives false.
     */
    public static boolean supportKtvReserve(TuanListPoiBean poiBean) {
        return poiBean != null && poiBean.shouldShowKtvReserve();
    }

    /**
     * Builds the label row for a nearby shop. Labels are added in the order promotion, waimai,
     * paidui, diancai, KTV reserve, and T10 is shown as a separate image rather than as a text
     * label. When labelsView is non-null, poiBean and specialImageView must also be non-null,
     * because both are used without checks.
     */
    public static void displayNearbySpecialLabel(Resources res, LabelsView labelsView,
            ImageView specialImageView, TuanListPoiBean poiBean) {
        if (labelsView != null) {
            // Clearing first means calling this again on the same view replaces the labels instead
            // of adding duplicates.
            labelsView.clear();

            // Visibility is set in both branches, so an image left visible by an earlier bean is
            // hidden again for a non-T10 bean.
            if (poiBean.isT10()) {
                specialImageView.setVisibility(View.VISIBLE);
            } else {
                specialImageView.setVisibility(View.GONE);
            }

            if (poiBean.isPromoted()) {
                labelsView.addMixLabel(R.drawable.groupon_promotion_label_bg,
                        "促", Color.WHITE);
            }

            if (supportWaimai(poiBean)) {
                labelsView.addMixLabel(R.drawable.waimai_label_bg, "外",
                        Color.WHITE);
            }

            if (supportPaidui(poiBean)) {
                labelsView.addMixLabel(R.drawable.paidui_label_bg, "排",
                        Color.WHITE);
            }

            if (supportDiancai(poiBean)) {
                labelsView.addMixLabel(R.drawable.groupon_diancai_label_bg, "点", Color.WHITE);
            }

            if (supportKtvReserve(poiBean)) {
                labelsView.addMixLabel(R.drawable.ktv_reserve_label_bg, "订",
                        Color.WHITE);
            }

            // Called after every addMixLabel so the view prepares and measures with the complete
            // label set.
            labelsView.preLoad();
            labelsView.requestLayout();
        }
    }

    /**
     * Differs from the nearby variant: T10 becomes a text label taken from a string resource, and
     * the order is T10, paidui, promotion, waimai, diancai, KTV reserve. When labelsView is
     * non-null, poiBean must be non-null.
     */
    public static void displaySpecialLabel(Resources res, LabelsView labelsView, TuanListPoiBean poiBean) {
        if (labelsView != null) {
            labelsView.clear();

            if (poiBean.isT10()) {
                labelsView.addMixLabel(R.drawable.groupon_jing_label_bg,
                        res.getString(R.string.groupon_t10_label), Color.WHITE);
            }

            if (supportPaidui(poiBean)) {
                labelsView.addMixLabel(R.drawable.paidui_label_bg, "排",
                        Color.WHITE);
            }

            if (poiBean.isPromoted()) {
                labelsView.addMixLabel(R.drawable.groupon_promotion_label_bg,
                        "促", Color.WHITE);
            }

            if (supportWaimai(poiBean)) {
                labelsView.addMixLabel(R.drawable.waimai_label_bg, "外",
                        Color.WHITE);
            }

            if (supportDiancai(poiBean)) {
                labelsView.addMixLabel(R.drawable.groupon_diancai_label_bg, "点", Color.WHITE);
            }

            if (supportKtvReserve(poiBean)) {
                labelsView.addMixLabel(R.drawable.ktv_reserve_label_bg, "订",
                        Color.WHITE);
            }

            labelsView.preLoad();
            labelsView.requestLayout();
        }
    }

    /**
     * Groupon variant: the T10 label uses the special background and colour instead of white text.
     * If any of the four built-in labels is added, the server-provided special label is
     * suppressed.
     */
    public static void displaySpecialLabel(Resources res, LabelsView labelsView, Groupon groupon) {
        if (labelsView != null) {
            labelsView.clear();

            // Records whether any built-in label was added; it is the only thing that decides the
            // fallback below.
            boolean isSpecialLabel = false;
            if (groupon.isT10()) {
                labelsView.addMixLabel(R.drawable.groupon_special_label_bg,
                        res.getString(R.string.groupon_t10_label), res.getColor(R.color.groupon_special_lable));
                isSpecialLabel = true;
            }
            if (groupon.hasPromotion()) {
                labelsView.addMixLabel(R.drawable.groupon_promotion_label_bg, "促", Color.WHITE);
                isSpecialLabel = true;
            }
            if (supportWaimai(groupon)) {
                labelsView.addMixLabel(R.drawable.waimai_label_bg, "外", Color.WHITE);
                isSpecialLabel = true;
            }
            if (supportPaidui(groupon)) {
                labelsView.addMixLabel(R.drawable.paidui_label_bg, "排", Color.WHITE);
                isSpecialLabel = true;
            }

            // Fallback uses only special_label[0]. For example, a groupon with none of T10,
            // promotion, waimai or paidui whose first tag_text is non-empty gets exactly one label
            // with that text in the special colour.
            if (!isSpecialLabel && groupon.special_label != null
                    && groupon.special_label.length > 0 && !ValueUtil.isEmpty(groupon.special_label[0].tag_text)) {
                String labelValue = groupon.special_label[0].tag_text;
                if (!ValueUtil.isEmpty(labelValue)) {
                    labelsView.addMixLabel(
                            R.drawable.groupon_special_label_bg, labelValue,
                            res.getColor(R.color.groupon_special_lable));
                }
            }

            labelsView.preLoad();
            labelsView.requestLayout();
        }

    }

    /**
     * Older TuanDan path: the current price comes from current_price and the market price is
     * struck through, then the first favour_list activity sets the activity view. For types 1 and
     * 5, a positive favour_list.price overwrites the current price. tuanDan must be non-null,
     * because it is used before the null check below.
     */
    @Deprecated
    public static void displayPriceWithLable(Resources res, SellerHotBean.TuanDan tuanDan,
            TextView tvCurrentPrice, TextView priceMarket, TextView tvActivity) {
        if (res != null) {
            if (tuanDan.hasCurrentPrice()) {
                tvCurrentPrice.setText(getPrice(res, tuanDan.current_price));
                tvCurrentPrice.getPaint().setAntiAlias(true);
                tvCurrentPrice.setVisibility(View.VISIBLE);
            } else {
                tvCurrentPrice.setVisibility(View.GONE);
            }

            if (tuanDan.hasMarketPrice()) {
                priceMarket.setText(ValueUtil.parseMoney(tuanDan.market_price));
                // Paint.setFlags replaces every paint flag with strike-through alone, so
                // anti-aliasing has to be set again on the next line, after it.
                priceMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                priceMarket.getPaint().setAntiAlias(true);
                priceMarket.setVisibility(View.VISIBLE);
            } else {
                priceMarket.setVisibility(View.GONE);
            }

            if (tuanDan != null && tuanDan.favour_list != null
                    && tuanDan.favour_list.activityList != null && tuanDan.favour_list.activityList.length > 0
                    && tuanDan.favour_list.activityList[0] != null) {
                Groupon.Activity activity = tuanDan.favour_list.activityList[0];

                // Sale-activity styling is applied before the type branch, so it stays on the view
                // even when the branch then hides it.
                tvActivity.setTextColor(getColor(res, R.color.groupon_sale_activity));
                tvActivity.setBackgroundResource(R.drawable.groupon_salel_activity_bg);
                tvActivity.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getDimen(res, R.dimen.groupon_sale_activity_text_size));

                // A type 2 activity with empty content2 fails this test, misses types 1 and 5, and
                // ends in the last else, so the view is hidden.
                if (activity.type == 2 && !ValueUtil.isEmpty(activity.content2)) {
                    tvActivity.setText(activity.content2);
                    tvActivity.setVisibility(View.VISIBLE);
                } else if (activity.type == 1) {
                    if (!ValueUtil.isEmpty(activity.content2)) {
                        tvActivity.setText(activity.content2);
                        tvActivity.setVisibility(View.VISIBLE);
                    } else {
                        tvActivity.setVisibility(View.GONE);
                    }

                    // The favour price replaces the current price only when it is positive;
                    // otherwise the current_price text set above stays.
                    if (tuanDan.favour_list.price > 0) {
                        tvCurrentPrice.setText(getPrice(res, tuanDan.favour_list.price));
                        tvCurrentPrice.getPaint().setAntiAlias(true);
                        tvCurrentPrice.setVisibility(View.VISIBLE);
                    }
                } else if (activity.type == 5) {
                    if (tuanDan.favour_list.price > 0) {
                        tvCurrentPrice.setText(getPrice(res, tuanDan.favour_list.price));
                        tvCurrentPrice.getPaint().setAntiAlias(true);
                        tvCurrentPrice.setVisibility(View.VISIBLE);
                    }

                    if (!ValueUtil.isEmpty(activity.content2)) {
                        tvActivity.setText(activity.content2);
                        tvActivity.setVisibility(View.VISIBLE);
                    } else {
                        tvActivity.setVisibility(View.GONE);
                    }
                } else if (!ValueUtil.isEmpty(activity.content2)) {
                    tvActivity.setText(activity.content2);
                    tvActivity.setVisibility(View.VISIBLE);
                } else {
                    tvActivity.setVisibility(View.GONE);
                }
            } else {
                tvActivity.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A null groupon hides only the activity view and leaves both price views as they were;
     * otherwise the favour list and special labels go to the common method.
     */
    public static void displayPriceWithLable(Resources res, Groupon groupon,
            TextView tvCurrentPrice, TextView priceMarket, TextView tvActivity, boolean isDisplayGrouponSpecialLabel, boolean displayPriceUnit) {

        if (groupon != null) {
            GrouponLableHelper.displayPriceWithLableCommon(res, groupon.favour_list, tvCurrentPrice, priceMarket, tvActivity, isDisplayGrouponSpecialLabel, displayPriceUnit, groupon.special_label);

        } else {
            setViewVisible(tvActivity, View.GONE);
        }
    }

    /**
     * With no first activity, the activity view optionally shows the first special label in the
     * special style. Otherwise it takes the sale-activity style and branches on activity.type,
     * sometimes overwriting tvCurrentPrice with the favour price. tvCurrentPrice is only ever
     * overwritten, never reset, so a price set earlier by displayDefaultPrice stays when no
     * positive favour price applies.
     */
    public static void displayPriceWithLableCommon(Resources res, Groupon.FavourList groupon,
            TextView tvCurrentPrice, TextView priceMarket, TextView tvActivity, boolean isDisplayGrouponSpecialLabel, boolean displayPriceUnit, Groupon.SpecialLabel[] special_label) {
        if (res != null) {
            // Covers a null favour list, an empty activityList and a null first entry; the early
            // return keeps the sale-activity style from being applied.
            if (groupon == null || groupon.activityList == null || groupon.activityList.length <= 0
                    || groupon.activityList[0] == null) {
                if (isDisplayGrouponSpecialLabel) {
                    // tag_text is checked only for null, so an empty but non-null string still
                    // makes the styled view visible.
                    if (special_label != null && special_label.length > 0 && special_label[0].tag_text != null) {
                        tvActivity.setText(special_label[0].tag_text);
                        tvActivity.setTextColor(getColor(res, R.color.groupon_special_lable));
                        tvActivity.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getDimen(res, R.dimen.groupon_special_label_text_size));
                        tvActivity.setBackgroundResource(R.drawable.groupon_special_label_bg);
                        setViewVisible(tvActivity, View.VISIBLE);
                    } else {
                        // hide activity text view
                        setViewVisible(tvActivity, View.GONE);
                    }

                } else {
                    // hide activity text view
                    setViewVisible(tvActivity, View.GONE);
                }
                return;

            }
            Groupon.Activity activity = groupon.activityList[0];
            tvActivity.setTextColor(getColor(res, R.color.groupon_sale_activity));
            tvActivity.setBackgroundResource(R.drawable.groupon_salel_activity_bg);
            tvActivity.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getDimen(res, R.dimen.groupon_sale_activity_text_size));

            // Type 21 with text shows only the activity text and leaves the current price alone.
            // Type 21 with empty content2 drops into the else block and ends hidden.
            if (activity.type == 21 && !ValueUtil.isEmpty(activity.content2)) {
                tvActivity.setText(activity.content2);
                setViewVisible(tvActivity, View.VISIBLE);

            } else {
                // Types 11 and 12 are not exclusive with the chain below. For type 11 with price
                // 1500, the current price is set and the final else-if then shows content2 or
                // hides the view.
                if (activity.type == 11 && groupon.price > 0) {
                    // When displayPriceUnit is true, getPrice puts the unit string before the
                    // amount; when false, only the parseMoney text is shown.
                    tvCurrentPrice.setText(displayPriceUnit ? getPrice(res, groupon.price) : ValueUtil
                            .parseMoney(groupon.price));
                    tvCurrentPrice.getPaint().setAntiAlias(true);
                    setViewVisible(tvCurrentPrice, View.VISIBLE);

                }

                // Applies only to members with memberLevel above zero. For type 12 the chain below
                // then reaches its final else-if and writes the same content2 again.
                if (activity.type == 12 && groupon != null && groupon.memberShip != null
                        && groupon.memberShip.memberLevel > 0 && !ValueUtil.isEmpty(activity.content2)) {
                    tvActivity.setText(activity.content2);
                    setViewVisible(tvActivity, View.VISIBLE);
                }

                if (activity.type == 2 && !ValueUtil.isEmpty(activity.content2)) {
                    tvActivity.setText(activity.content2);
                    setViewVisible(tvActivity, View.VISIBLE);
                } else if (activity.type == 1) {
                    if (!ValueUtil.isEmpty(activity.content2)) {
                        tvActivity.setText(activity.content2);
                        setViewVisible(tvActivity, View.VISIBLE);
                    } else {
                        tvActivity.setVisibility(View.GONE);
                    }

                    if (groupon.price > 0) {
                        tvCurrentPrice.setText(displayPriceUnit ? getPrice(res, groupon.price) : ValueUtil
                                .parseMoney(groupon.price));
                        tvCurrentPrice.getPaint().setAntiAlias(true);
                        setViewVisible(tvCurrentPrice, View.VISIBLE);
                    }
                } else if (activity.type == 5) {
                    if (groupon.price > 0) {
                        tvCurrentPrice.setText(displayPriceUnit ? getPrice(res, groupon.price) : ValueUtil
                                .parseMoney(groupon.price));
                        tvCurrentPrice.getPaint().setAntiAlias(true);
                        setViewVisible(tvCurrentPrice, View.VISIBLE);
                    }

                    if (!ValueUtil.isEmpty(activity.content2)) {
                        tvActivity.setText(activity.content2);
                        setViewVisible(tvActivity, View.VISIBLE);
                    } else {
                        setViewVisible(tvActivity, View.GONE);
                    }
                } else if (!ValueUtil.isEmpty(activity.content2)) {
                    tvActivity.setText(activity.content2);
                    setViewVisible(tvActivity, View.VISIBLE);
                } else {
                    setViewVisible(tvActivity, View.GONE);
                }
            }
        }
    }

    /**
     * Fills both price views from groupon_price and market_price alone, without looking at any
     * favour list. groupon must be non-null.
     */
    public static void displayDefaultPrice(Resources res, Groupon groupon,
            TextView tvCurrentPrice, TextView priceMarket, boolean displayPriceUnit) {
        if (groupon.hasGrouponPrice()) {
            tvCurrentPrice.setText(displayPriceUnit ? getPrice(res, groupon.groupon_price) : ValueUtil
                    .parseMoney(groupon.groupon_price));
            tvCurrentPrice.getPaint().setAntiAlias(true);
            setViewVisible(tvCurrentPrice, View.VISIBLE);
        } else {
            setViewVisible(tvCurrentPrice, View.GONE);
        }

        if (groupon.hasMarketPrice()) {
            priceMarket.setText(ValueUtil.parseMoney(groupon.market_price));
            // setFlags clears anti-aliasing, so it is turned on again after the strike-through is
            // set.
            priceMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceMarket.getPaint().setAntiAlias(true);
            setViewVisible(priceMarket, View.VISIBLE);
        } else {
            setViewVisible(priceMarket, View.GONE);
        }
    }

    /**
     * Returns the localized unit string followed by ValueUtil.parseMoney of the price.
     */
    public static String getPrice(Resources res, long price) {
        String unit = res.getString(R.string.groupon_price_unit);
        unit += ValueUtil.parseMoney(price);
        return unit;
    }

    /**
     * Thin wrapper over Resources.getColor so the price code reads the same for colours and
     * dimensions.
     */
    public static int getColor(Resources res, int resId) {
        return res.getColor(resId);
    }

    /**
     * getDimensionPixelSize returns a rounded integer pixel size, widened to float so it fits
     * setTextSize with COMPLEX_UNIT_PX.
     */
    public static float getDimen(Resources res, int resId) {
        return res.getDimensionPixelSize(resId);
    }

    /**
     * Returns true when the poi is null or its special_label array is null or empty; any non-empty
     * array gives false.
     */
    public static boolean isDisplayGrouponSpecialLabel(TuanListPoiBean poi) {
        if (poi == null || poi.special_label == null || poi.special_label.length <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Sums the widths of the given views and, if the total exceeds maxWith, hides views from the
     * first onward until the remainder fits. For widths 40, 30, 50 and maxWith 90, the total 120
     * is too wide; hiding the first view leaves 80, so only that view is hidden. A maxWith of zero
     * or less does nothing.
     */
    public static void alignWidth(int maxWith, View... view) {
        if (maxWith > 0 && view != null && view.length > 0) {
            List<View> viewList = new LinkedList<View>();

            if (view != null) {
                for (View pView : view) {
                    viewList.add(pView);
                }
            }

            // Widths are cached once so the hiding loop subtracts the same values that made up the
            // total.
            float[] width = new float[viewList.size()];
            float totalWidth = 0;

            for (int i = 0; i < viewList.size(); i++) {
                width[i] = GrouponLableHelper.getViewWidth(viewList.get(i));
                totalWidth += width[i];
            }

            // Already fits, so no view is hidden.
            if (totalWidth <= maxWith) {
                return;
            }

            // hide views from the front until the rest fits
            for (int i = 0; i < viewList.size(); i++) {
                // The check comes before each removal, so only the shortest prefix needed to fit
                // is hidden.
                if (totalWidth <= maxWith) {
                    return;
                }

                totalWidth -= width[i];

                // Null entries have width zero and are skipped when hiding.
                if (viewList.get(i) != null) {
                    viewList.get(i).setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Gives zero for null or GONE views, so hidden views add nothing to alignWidth's total. A
     * TextView, or any subclass, is measured from its text; other views are measured and their
     * horizontal margins added.
     */
    public static float getViewWidth(View view) {
        float result = 0;
        if (view == null || view.getVisibility() == View.GONE) {
            return 0;
        }

        if (TextView.class.isInstance(view)) {
            TextView textView = (TextView) view;
            result = getTextViewWidth(textView);

        } else {
            // Calculate the width of this view
            view.measure(View.MeasureSpec.makeMeasureSpec(-1, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(-1, View.MeasureSpec.UNSPECIFIED));
            result = view.getMeasuredWidth();

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                result = result + mlp.leftMargin + mlp.rightMargin;
            }
        }
        return result;

    }

    /**
     * Text width from the view's paint plus horizontal padding and margins, raised to minWidth
     * where available. Empty or null text gives zero even when a minimum width is set.
     */
    public static float getTextViewWidth(TextView view) {
        if (view == null || view.getVisibility() == View.GONE || view.getText() == null
                || view.getText().length() == 0) {
            return 0;
        }

        float res = view.getPaint().measureText(view.getText().toString()) +
                view.getPaddingLeft() + view.getPaddingRight();

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            res = res + mlp.leftMargin + mlp.rightMargin;
        }
        // TextView.getMinWidth exists only from API 16, so on older versions the minimum-width
        // floor is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (res < view.getMinWidth()) {
                res = view.getMinWidth();
            }
        }

        return res;
    }

    /**
     * Null views are ignored, and setVisibility is called only when the requested visibility
     * differs from the current one.
     */
    public static void setViewVisible(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Acts only when the view has MarginLayoutParams. setLayoutParams is called only when the
     * margin really changes, which triggers a new layout pass.
     */
    public static void setLeftMargin(View view, int leftMargin) {
        ViewGroup.LayoutParams layoutParams;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (view != null && (layoutParams = view.getLayoutParams()) != null
                && ViewGroup.MarginLayoutParams.class.isInstance(layoutParams)) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            if (marginLayoutParams.leftMargin != leftMargin) {
                marginLayoutParams.leftMargin = leftMargin;
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }
}
