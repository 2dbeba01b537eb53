/*
 * Renders the merchant's hot deal list and a recommended-dish line into one LinearLayout
 * container, rebuilding both each time bindData gets a non-null bean. When there are more than two
 * deals, only two show at first and a button appends the rest. Each deal row is inflated into an
 * inner container, filled by the bind helpers and followed by a one-pixel divider. Each row is
 * tagged with its deal, so one shared listener can forward clicks to the registered
 * OnHotTuanClickListener. The dish text can be collapsed, and an arrow follows its trim state.
 */
package com.baidu.cyvoto.merchant;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.GrouponLableHelper;
import com.baidu.cyvoto.view.NewAutoTrimTextView;
import com.baidu.cyvoto.view.label.LabelsView;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

public class MerchantDetailHotView {
    private final LinearLayout container;

    private SellerHotBean mSellerHotBean;

    private LinearLayout hotTuanContainer;

    private TextView moreButton;

    private View splitLine;

    private NewAutoTrimTextView dishText;

    private ImageView arrowView;

    private OnHotTuanClickListener tuanClickListener = null;

    /**
     * Shared by all deal rows, because the row's tag holds its TuanDan. A view without a tag, or a
     * click while no listener is set, does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null) {
                SellerHotBean.TuanDan tag = (SellerHotBean.TuanDan) v.getTag();
                if (MerchantDetailHotView.this.tuanClickListener != null) {
                    MerchantDetailHotView.this.tuanClickListener.onTuanClick(tag);
                }
            }
        }
    };

    public MerchantDetailHotView(View v) {
        container = (LinearLayout) v.findViewById(R.id.merchant_detail_hot_container);
    }

    /**
     * A null bean leaves the previous content and visibility untouched. Otherwise the container is
     * emptied first, which also makes the findViewById lookups in the bind methods find the
     * freshly inflated views rather than old ones. The container ends up GONE when neither section
     * added anything.
     */
    public void bindData(SellerHotBean bean) {
        if (bean != null) {
            container.removeAllViews();
            mSellerHotBean = bean;
            bindTuanList(bean);
            bindRecommend(bean);

            if (container.getChildCount() > 0) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With 5 deals, entries 0 and 1 are added and the button shows the allgroupons format filled
     * with 5; a click hides the button and split line and adds entries 2 to 4. With 1 or 2 deals
     * all are added and the button is hidden. A count of 0 inflates nothing.
     */
    private void bindTuanList(final SellerHotBean bean) {
        if (bean != null && bean.getCount() > 0) {
            View.inflate(container.getContext(), R.layout.merchant_detail_hot_tuan, container);

            hotTuanContainer = (LinearLayout) container
                    .findViewById(R.id.merchant_detail_hot_tuan_contaner);
            moreButton = (TextView) container.findViewById(R.id.merchant_detail_hot_tuan_more);
            splitLine = container
                    .findViewById(R.id.merchant_detail_groupons_splitline_bottom);
            if (bean.getCount() > 2) {
                moreButton.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);

                moreButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        moreButton.setVisibility(View.GONE);
                        splitLine.setVisibility(View.GONE);
                        // The button hides itself on click, so this loop runs once per bind and
                        // the remaining deals are not appended twice.
                        for (int i = 2; i < bean.getCount(); i++) {
                            addTuanItem(bean.getTuanDan(i));
                        }
                    }
                });

                for (int i = 0; i < 2 && i < bean.getCount(); i++) {
                    addTuanItem(bean.getTuanDan(i));
                }

                moreButton.setText(String.format(container.getResources().getString(
                        R.string.merchant_detail_allgroupons), bean.getCount()));
            } else {
                moreButton.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
                for (int i = 0; i < bean.getCount(); i++) {
                    addTuanItem(bean.getTuanDan(i));
                }
            }
        }
    }

    private void addTuanItem(SellerHotBean.TuanDan d) {
        View item = createTuanItemView(d);
        item.setTag(d);
        item.setOnClickListener(itemClickListener);
    }

    /**
     * View.inflate with a parent attaches the row and returns the parent, so the new row is
     * fetched as the container's last child. This has to happen before addDivider appends the
     * divider, which would otherwise be the last child.
     */
    private View createTuanItemView(SellerHotBean.TuanDan d) {
        View.inflate(hotTuanContainer.getContext(), R.layout.merchant_detail_hot_tuan_item,
                hotTuanContainer);
        LinearLayout item = (LinearLayout) hotTuanContainer.getChildAt(hotTuanContainer
                .getChildCount() - 1);
        TextView saleOutText = (TextView) item
                .findViewById(R.id.merchant_detail_hot_tuan_saleout);
        TextView title = (TextView) item.findViewById(R.id.merchant_detail_hot_tuan_title);
        TextView priceText = (TextView) item.findViewById(R.id.merchant_detail_hot_tuan_price);
        TextView markerPriceText = (TextView) item
                .findViewById(R.id.merchant_detail_hot_tuan_market_price);
        TextView discountText = (TextView) item
                .findViewById(R.id.groupon_listitem_activity_poster);
        LabelsView lableView = (LabelsView) item
                .findViewById(R.id.merchant_detail_hot_tuan_promotion);

        bindLabels(d, lableView);
        bindPrice(d, priceText, markerPriceText, discountText);
        bindSaleCount(d, saleOutText);
        bindTitle(d, title);

        addDivider(hotTuanContainer);

        item.setTag(d);
        item.setOnClickListener(itemClickListener);

        NetworkThumbView iconIv = (NetworkThumbView) item.findViewById(R.id.hot_tuan_item_icon);
        // A null or empty tiny_image hides the icon instead of loading nothing.
        if (d.tiny_image != null && !d.tiny_image.equals("")) {
            iconIv.setImage(d.tiny_image);
            iconIv.setVisibility(View.VISIBLE);
        } else {
            iconIv.setVisibility(View.GONE);
        }

        return item;
    }

    /**
     * Appends a full-width view, one pixel high, coloured with merchant_divider.
     */
    public void addDivider(LinearLayout container) {
        View divder = new View(container.getContext());
        divder.setBackgroundResource(R.color.merchant_divider);
        container.addView(divder, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    private void bindPrice(final SellerHotBean.TuanDan model, TextView price,
                           TextView markerPrice, TextView discount) {
        // GrouponLableHelper receives the price, market price and discount views together and
        // fills them. The call is skipped when the container or its resources are unavailable.
        if (hotTuanContainer != null && hotTuanContainer.getContext() != null
                && hotTuanContainer.getContext().getResources() != null)
            GrouponLableHelper.displayPriceWithLable(hotTuanContainer.getContext().getResources(),
                    model, price, markerPrice, discount);
    }

    private void bindLabels(final SellerHotBean.TuanDan model, final LabelsView labelView) {
        if (hotTuanContainer != null && hotTuanContainer.getContext() != null
                && hotTuanContainer.getContext().getResources() != null) {
            // The label helper works on Groupon, so the TuanDan is converted first.
            Groupon groupon = GrouponConverter.toGroupon(model);
            GrouponLableHelper.displaySpecialLabel(hotTuanContainer.getContext()
                    .getResources(), labelView, groupon);

        }
    }

    /**
     * A null sale_count hides the line. Otherwise the count is shown through the
     * groupon_sale_format string.
     */
    protected void bindSaleCount(final SellerHotBean.TuanDan model, TextView saleOutText) {
        int visibility = View.VISIBLE;
        if (model.sale_count != null) {
            saleOutText.setText(String.format(getResources().getString(
                    R.string.groupon_sale_format), model.sale_count));
        } else {
            visibility = View.GONE;
        }
        saleOutText.setVisibility(visibility);
    }

    protected void bindTitle(final SellerHotBean.TuanDan model, TextView titleView) {
        // An empty min_title keeps whatever text the inflated layout already had.
        if (!ValueUtil.isEmpty(model.min_title)) {
            titleView.setText(model.min_title);
        }
    }

    private Resources getResources() {
        return container.getResources();
    }

    /**
     * Added only when the bean has a non-empty dish name. It is inflated after the deal list, so
     * it appears below it.
     */
    private void bindRecommend(SellerHotBean bean) {
        if (bean != null && !ValueUtil.isEmpty(bean.getDishName())) {
            View.inflate(container.getContext(), R.layout.merchant_detail_hot_recommend, container);
            dishText = (NewAutoTrimTextView) container
                    .findViewById(R.id.merchant_detail_hot_recommend_dish);
            arrowView = (ImageView) container.findViewById(R.id.arrow_btn);

            dishText.setText(bean.getDishName());
            dishText.setTrimEnable(true);
            dishText.setStatusChangeListener(new NewAutoTrimTextView.StatusChangeListener() {

                @Override
                public void onStatusChanged(NewAutoTrimTextView.TrimStatus status,
                                            NewAutoTrimTextView.TrimStatus otherStatus) {
                    // The arrow is shown, pointing down, only while the text is trimmed. The
                    // expanded state and any other state hide it.
                    if (NewAutoTrimTextView.TrimStatus.EXPAND == status) {
                        arrowView.setVisibility(View.GONE);
                    } else if (NewAutoTrimTextView.TrimStatus.TRIM == status) {
                        arrowView.setVisibility(View.VISIBLE);
                        arrowView.setImageResource(R.drawable.comment_list_arrow_down);
                    } else {
                        arrowView.setVisibility(View.GONE);
                    }
                }
            });

            // Tapping the text or the arrow while trimmed turns trimming off to show the full
            // text. Nothing here returns it to the trimmed state.
            View.OnClickListener dishClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewAutoTrimTextView.TrimStatus status = dishText.getTrimStatus();
                    if (NewAutoTrimTextView.TrimStatus.TRIM == status) {
                        dishText.setTrimEnable(false);
                    }
                }
            };
            dishText.setOnClickListener(dishClickListener);
            arrowView.setOnClickListener(dishClickListener);
        }
    }

    public void setTuanClickListener(OnHotTuanClickListener listener) {
        this.tuanClickListener = listener;
    }

    public interface OnHotTuanClickListener {
        public void onTuanClick(SellerHotBean.TuanDan tuanDan);
    }

}
