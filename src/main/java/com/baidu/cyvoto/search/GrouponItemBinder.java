/*
 * Fills one groupon row from a Groupon: the title, a line with a description or a sale count, and
 * the price, market price and label. The child views are looked up once and kept in a holder
 * stored as the root view's tag, so later binds of the same view reuse them. The context is held
 * weakly, and the count and price steps leave their views unchanged once it has been collected.
 * bind sets the title, then the count, then the prices and label, and finally aligns the two price
 * views to priceWidth.
 */
package com.baidu.cyvoto.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.GrouponLableHelper;
import com.alvatix.R;

import java.lang.ref.WeakReference;

public class GrouponItemBinder {

    /**
     * Held weakly so the binder does not keep the context alive; bindCount and
     * displayPriceAndLable check it on every call and return early if it has been collected.
     */
    private final WeakReference<Context> contextRef;

    private final View rootView;

    /**
     * Pixel width handed to GrouponLableHelper.alignWidth at the end of every bind; it never
     * changes after construction.
     */
    private int priceWidth;

    /**
     * Reads the width from a dimension resource, so the context must be non-null here, while later
     * binds can cope with a collected context.
     */
    public GrouponItemBinder(Context context, View rootView) {
        this.contextRef = new WeakReference<Context>(context);
        this.rootView = rootView;
        priceWidth = context.getResources().getDimensionPixelSize(R.dimen.search_poi_tuan_item_price_width);
    }

    public GrouponItemBinder(Context context, View rootView, int priceWidth) {
        this.contextRef = new WeakReference<Context>(context);
        this.rootView = rootView;
        this.priceWidth = priceWidth;
    }

    /**
     * On the first bind of a root view the children are found by id and the holder becomes the
     * view's tag; later binds cast the tag back, so that view's tag must hold only this holder
     * type. Width alignment runs after the price views have been filled.
     */
    public void bind(Groupon groupon, boolean hasHighlightTextTag) {
        GrouponItemHolder holder;
        if (rootView.getTag() != null) {
            holder = (GrouponItemHolder) rootView.getTag();
        } else {
            holder = new GrouponItemHolder();
            rootView.setTag(holder);
            holder.priceContainer = rootView.findViewById(R.id.search_poi_tuan_item_price_container);
            holder.promotionView = (TextView) rootView.findViewById(R.id.search_poi_tuan_item_activity_promotion);
            holder.priceView = (TextView) rootView.findViewById(R.id.search_poi_tuan_item_groupon_price);
            holder.marketPriceView = (TextView) rootView.findViewById(R.id.search_poi_tuan_item_market_price);
            holder.title = (TextView) rootView.findViewById(R.id.search_poi_tuan_item_title);
            holder.countView = (TextView) rootView.findViewById(R.id.search_poi_tuan_item_count);
            holder.labelView = (TextView) rootView.findViewById(R.id.search_poi_tuan_item_lable);
        }
        bindTitle(holder, groupon);
        bindCount(holder, groupon);
        displayPriceAndLable(groupon, holder.priceView, holder.marketPriceView, holder.labelView,
                hasHighlightTextTag);
        GrouponLableHelper.alignWidth(priceWidth, holder.marketPriceView, holder.priceView);
    }

    private void bindTitle(GrouponItemHolder holder, Groupon groupon) {
        // An empty short title clears the text, so a recycled row does not keep its old title.
        if (!ValueUtil.isEmpty(groupon.short_title)) {
            holder.title.setText(groupon.short_title);
        } else {
            holder.title.setText("");
        }
    }

    /**
     * other_desc wins over sale_count. For example, with an empty other_desc and a sale_count of
     * 120, the groupon_sale_format string is formatted with 120 and shown. With neither value the
     * view is set to GONE, so a recycled row does not keep an old count.
     */
    private void bindCount(GrouponItemHolder holder, Groupon groupon) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        int visible = View.GONE;
        if (!TextUtils.isEmpty(groupon.other_desc)) {
            holder.countView.setText(groupon.other_desc);
            visible = View.VISIBLE;
        } else if (groupon.sale_count != null) {
            holder.countView.setText(String.format(
                    contextRef.get().getResources().getString(R.string.groupon_sale_format), groupon.sale_count));
            visible = View.VISIBLE;
        }
        holder.countView.setVisibility(visible);
    }

    /**
     * Shows the price, the struck-through market price and the label of a groupon item.
     */
    protected void displayPriceAndLable(Groupon groupon, final TextView priceView, final TextView marketPriceView,
                                        final TextView labelView, boolean hasHighlightTextTag) {
        // Leaves all three views untouched when the context or its resources are gone.
        if (contextRef == null || contextRef.get() == null || contextRef.get().getResources() == null) {
            return;
        }
        Resources res = contextRef.get().getResources();
        // setFlags replaces the whole flag set, so strike-through is applied again on each bind;
        // the branch below replaces it with anti-alias alone.
        marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        GrouponLableHelper.displayDefaultPrice(res, groupon, priceView, marketPriceView, true);
        GrouponLableHelper.displayPriceWithLable(res, groupon, priceView, marketPriceView, labelView,
                hasHighlightTextTag, true);
        // Only when tpId is "22", dealType is "11" and the price view is visible does the
        // market-price slot show the fixed text 起, without strike-through and with a 4dp left
        // margin. Every other case gets a 5dp margin, converted to pixels by UiUtil.dip2px.
        if (!ValueUtil.isEmpty(groupon.tpId) && !ValueUtil.isEmpty(groupon.dealType) && "22".equals(groupon.tpId) &&
                "11".equals(groupon.dealType) && priceView.getVisibility() == View.VISIBLE && priceView.getText() !=
                null) {
            marketPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            GrouponLableHelper.setViewVisible(marketPriceView, View.VISIBLE);
            marketPriceView.setText("起");
            GrouponLableHelper.setLeftMargin(marketPriceView, UiUtil.dip2px(BNApplication.getInstance(), 4.0F));
        } else {
            GrouponLableHelper.setLeftMargin(marketPriceView, UiUtil.dip2px(BNApplication.getInstance(), 5.0F));
        }
    }

    /**
     * Child views of one row, found once and kept as the root view's tag.
     */
    private static class GrouponItemHolder {
        View priceContainer;
        TextView promotionView;
        TextView priceView;
        TextView marketPriceView;
        TextView title;
        TextView countView;
        TextView labelView;
    }
}
