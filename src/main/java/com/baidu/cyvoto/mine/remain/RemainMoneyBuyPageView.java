/*
 * Shows the recharge card choices as a grid with single selection and a buy button. A recharge
 * event from the model fills the grid through bindRechargeData, which also picks a default choice.
 * The selected deal id is kept in selectedDealId, which is updated on each grid tap and sent to
 * RemainMoneyBuyPageCtrl.submitOrder when the buy button is pressed.
 */
package com.baidu.cyvoto.mine.remain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardBuyModel.RechargeData;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardBuyModel.RechargeEvent;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardBuyModel.RechargeItem;
import com.baidu.cyvoto.mine.view.ExpandableHeightGridView;
import com.alvatix.R;

public class RemainMoneyBuyPageView extends PageView<RemainMoneyAddValueCardBuyModel> {

    private ExpandableHeightGridView cardGrid;
    private CardItemAdapter cardAdapter;
    private TextView tipsView;
    private Button buyButton;

    /**
     * The deal id sent on purchase. It is null until a recharge event with a non-empty list has
     * been bound.
     */
    private String selectedDealId;

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.mine_remain_money_card_buy, null);
        initViews(view);
        return view;
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void saveViewState(Bundle savedInstanceState) {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Only recharge events change this view. Every other event is ignored.
        if (event instanceof RechargeEvent) {
            RechargeEvent eventData = (RechargeEvent) event;
            if (eventData.isRechargeEvent()) {
                bindRechargeData(eventData.data);
            }
        }
    }

    private void bindRechargeData(RechargeData data) {
        if (data.list != null) {
            // The limit tip becomes visible only for a non-empty hblimit, and nothing here ever
            // hides it again.
            if (data.hblimit != null && !"".equals(data.hblimit)) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText("请注意：" + data.hblimit);
            }
            boolean isMarked = false;

            // Preselects the first item whose market_price is exactly 10000 and stops the search
            // there. When no item matches, the first item is selected instead. An empty list
            // selects nothing and leaves selectedDealId unchanged.
            for (RechargeItem rechargeItem : data.list) {
                if (rechargeItem.market_price == 10000) {
                    rechargeItem.isChecked = true;
                    isMarked = true;
                    selectedDealId = rechargeItem.deal_id;
                    break;
                }
            }

            if (!isMarked && data.list.length > 0) {
                data.list[0].isChecked = true;
                selectedDealId = data.list[0].deal_id;
            }

            // The adapter gets field-by-field copies, so later taps change isChecked on the copies
            // and not on the model's items. The default selection is carried over because the
            // copies are made after it is set.
            RechargeItem[] items = new RechargeItem[data.list.length];
            for (int i = 0; i < data.list.length; i++) {
                RechargeItem item = new RechargeItem();
                item.current_price = data.list[i].current_price;
                item.deal_id = data.list[i].deal_id;
                item.deal_name = data.list[i].deal_name;
                item.isChecked = data.list[i].isChecked;
                item.market_price = data.list[i].market_price;
                items[i] = item;
            }
            cardAdapter.setItems(items);
        } else {
            // TODO 问下是否这样处理？
            Toast.makeText(BNApplication.getInstance(), "列表为空，请退出重新加载！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void updateView() {

    }

    private void initViews(View view) {
        cardGrid = (ExpandableHeightGridView) view.findViewById(R.id.recharge_card_container);
        // Switches the grid into its expanded mode before the adapter is attached.
        cardGrid.setExpanded(true);

        cardAdapter = new CardItemAdapter();
        cardGrid.setAdapter(cardAdapter);

        tipsView = (TextView) view.findViewById(R.id.tips);

        buyButton = (Button) view.findViewById(R.id.buy_now);
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Always sends the current selection with chargeUserId "0", userType "1" and an
                // empty userJson. As a result, submitOrder sets benefitUserId=0 and payType=1 and
                // leaves out userInfo.
                pageCtrl.submitOrder(selectedDealId, "0", "0", "1", "");
            }
        });
    }

    /**
     * Caches the three child views of a grid cell so that recycled cells skip findViewById.
     */
    private class CardItemViewHolder {
        private View container;
        private TextView valueView;
        private TextView priceView;
    }

    private class CardItemAdapter extends BaseAdapter {
        /**
         * 充值记录动态数据
         */
        private RechargeItem[] items;

        @Override
        public int getCount() {
            // A null array counts as an empty grid, so the grid is safe to show before any data
            // arrives.
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated only when there is no recycled view to reuse, and its holder
            // is stored as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.mine_remain_money_card_buy_gridview_item, null);
                CardItemViewHolder holder = new CardItemViewHolder();
                holder.container = convertView.findViewById(R.id.container);
                holder.valueView = (TextView) convertView.findViewById(R.id.value);
                holder.priceView = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(holder);
            }

            CardItemViewHolder holder = (CardItemViewHolder) convertView.getTag();
            holder.valueView.setText(items[position].deal_name);
            holder.priceView.setText(formatPriceLabel(items[position].current_price));
            // The listener is set again on every bind because a recycled cell can now stand for a
            // different position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears every item before marking the tapped one, so exactly one item stays
                    // checked. The data-set notification then redraws every cell's background and
                    // price colour.
                    clearStatus();
                    items[position].isChecked = true;
                    selectedDealId = items[position].deal_id;
                    CardItemAdapter.this.notifyDataSetChanged();
                }
            });

            // Selection styling is set on every bind in both directions, so a recycled cell never
            // keeps the look of its previous item.
            setItemBackground(holder.container, items[position].isChecked);
            setPriceColor(holder.priceView, items[position].isChecked);
            return convertView;
        }

        private void setItemBackground(View container, boolean isSelected) {
            // 设置选中状态
            int resId = isSelected ? R.drawable.comment_impress_good_checked : R.drawable.mine_lucky_money_gray_frame_normal;
            container.setBackgroundResource(resId);
        }

        private void setPriceColor(TextView priceView, boolean isSelected) {
            int colorRes = isSelected ? R.color.mine_pink1 : R.color.mine_gray5;
            priceView.setTextColor(BNApplication.getInstance().getResources().getColor(colorRes));
        }

        private void clearStatus() {
            // Runs only from a cell click, and by then setItems has already provided a non-null
            // array.
            for (RechargeItem item : items) {
                item.isChecked = false;
            }
        }

        /**
         * Replaces the array outright and redraws, which drops any selection the user made on the
         * previous array.
         */
        public void setItems(RechargeItem[] items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    private RemainMoneyBuyPageCtrl pageCtrl;

    public RemainMoneyBuyPageView(PageCtrl<RemainMoneyAddValueCardBuyModel, ?> ctrl) {
        super(ctrl);
        // The cast means this view works only with a RemainMoneyBuyPageCtrl. Any other controller
        // fails here with a ClassCastException.
        pageCtrl = (RemainMoneyBuyPageCtrl) ctrl;
    }

    private String formatPriceLabel(int price) {
        return "现价: " + formatPrice(price) + "元";
    }

    // 价格以分为单位，按需保留 0~2 位小数
    private String formatPrice(int price) {
        // Prices are in fen, and trailing zero decimals are dropped. For example, 1234 gives
        // "12.34", 1230 gives "12.3" because 1230 % 10 == 0 and 123 % 10 == 3, and 1200 gives
        // "12".
        String pattern = "%.2f";
        if (price % 10 != 0) {
            pattern = "%.2f";
        } else if ((price / 10) % 10 != 0) {
            pattern = "%.1f";
        } else {
            pattern = "%.0f";
        }
        return String.format(pattern, price / 100.0);
    }
}
