/*
 * Shows a grid of recharge options, pre-selects one, and places an order for the selected deal
 * when the recharge button is pressed. Model events reach updateView. There, a RechargeEvent whose
 * recharge flag is set hands its RechargeData to bindRechargeData, which marks the default item,
 * stores its deal_id in mDealId and fills the adapter. Tapping a grid cell clears every item's
 * isChecked, checks the tapped item and overwrites mDealId, so mDealId holds the latest selection
 * that openOrder receives. The controller passed in must be a RemainMoneyAddValueChargeCtrl,
 * because the constructor casts it.
 */
package com.baidu.cyvoto.mine.remain;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueChargeModel.RechargeData;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueChargeModel.RechargeEvent;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueChargeModel.RechargeItem;
import com.baidu.cyvoto.mine.view.ExpandableHeightGridView;
import com.alvatix.R;

public class RemainMoneyAddValueChargeView extends
        PageView<RemainMoneyAddValueChargeModel> {

    private RechargeItemAdapter itemAdapter;
    private Button rechargeButton;
    private RemainMoneyAddValueChargeCtrl rechargeCtrl;
    private Dialog rechargeDialog;
    /**
     * Deal id sent with the order. It is written by bindRechargeData when a default is picked and
     * by every grid tap.
     */
    private String mDealId;
    private TextView hbLimitView;

    private String selectedDealId;
    private ExpandableHeightGridView itemGrid;

    public RemainMoneyAddValueChargeView(
            PageCtrl<RemainMoneyAddValueChargeModel, ?> pageCtrl) {
        super(pageCtrl);
        // Any other controller type makes this cast throw ClassCastException. doRecharge uses the
        // cast reference for both the uid and the order.
        rechargeCtrl = (RemainMoneyAddValueChargeCtrl) pageCtrl;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.remain_money_add_value_recharge,
                null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        itemGrid = (ExpandableHeightGridView) view
                .findViewById(R.id.remain_money_container);
        itemGrid.setExpanded(true);
        itemAdapter = new RechargeItemAdapter();
        itemGrid.setAdapter(itemAdapter);
        rechargeButton = (Button) view.findViewById(R.id.recharge_now);
        rechargeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An offline tap only shows a toast, and doRecharge runs only when a network is
                // reported.
                if (!NetworkUtil.isOnline(BNApplication.getInstance())) {// 判断是否有网络
                    Toast.makeText(BNApplication.getInstance(), "网络不给力哦，请稍后再试～",
                            Toast.LENGTH_SHORT).show();
                } else {
                    doRecharge();
                }
            }
        });
        hbLimitView = (TextView) view.findViewById(R.id.hb_limit);
    }

    /**
     * Dismisses only when a dialog exists and is showing, so calling this repeatedly, or before
     * any dialog is assigned, does nothing.
     */
    private void dismissDialog() {
        if (rechargeDialog != null) {
            if (rechargeDialog.isShowing()) {
                rechargeDialog.dismiss();
            }
        }
    }

    private void doRecharge() {
        // An empty or null uid stops here with a toast, so openOrder never receives a blank user
        // id.
        if (TextUtils.isEmpty(rechargeCtrl.getPassUid())) {
            Toast.makeText(BNApplication.getInstance(), "无法获取用户ID，无法充值",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Orders whichever deal mDealId holds at tap time, either the default pick or the last
        // grid tap.
        rechargeCtrl.openOrder(mDealId, "0", rechargeCtrl.getPassUid(),
                "2", "");
        dismissDialog();
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Other event types, and recharge events whose flag is false, leave the grid unchanged.
        if (event instanceof RechargeEvent) {
            RechargeEvent rechargeEvent = (RechargeEvent) event;
            if (((RechargeEvent) event).isRechargeEvent()) {
                bindRechargeData(rechargeEvent.data);
            }
        }
    }

    @Override
    public void restoreViewState(Bundle bd) {
    }

    @Override
    public void saveViewState(Bundle bd) {
    }

    private void bindRechargeData(RechargeData data) {
        // A null list leaves the grid and the limit text as they were and only shows a toast.
        if (data.list != null) {
            boolean hasDefault = false;
            // The first item whose market_price equals 10000 becomes the default, and the loop
            // stops there so at most one item is checked.
            for (RechargeItem item : data.list) {
                if (item.market_price == 10000) {
                    item.isChecked = true;
                    mDealId = item.deal_id;
                    selectedDealId = item.deal_id;
                    hasDefault = true;
                    break;
                }
            }

            // When no such item exists, the first entry becomes the default. An empty array leaves
            // nothing checked and mDealId unchanged.
            if (!hasDefault && data.list.length > 0) {
                data.list[0].isChecked = true;
                mDealId = data.list[0].deal_id;
            }

            itemAdapter.setItems(data.list);
            // A non-empty hblimit is inserted into a formatted string resource and shown. A null
            // or empty one removes the view from the layout with GONE.
            if (!TextUtils.isEmpty(data.hblimit)) {
                hbLimitView.setVisibility(View.VISIBLE);
                hbLimitView.setText(BNApplication.getInstance().getResources()
                        .getString(R.string.mine_remain_money_add_value_charge_attention, data.hblimit));
            } else {
                hbLimitView.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(BNApplication.getInstance(), "红包列表为空，请退出重新加载！",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Backs the grid with the model's own RechargeItem array. isChecked is written straight into
     * those items, so the selection lives in the data rather than in the adapter.
     */
    private class RechargeItemAdapter extends BaseAdapter {
        private RechargeItem[] items;

        public void setItems(RechargeItem[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            RechargeItemViewHolder holder;
            View view = convertView;
            // A new cell is inflated once and its child views are cached in a holder through
            // setTag. Recycled cells reuse that holder and skip the lookups.
            if (view == null) {
                holder = new RechargeItemViewHolder();
                view = LayoutInflater.from(BNApplication.getInstance()).inflate(
                        R.layout.mine_recharge_gridview_item, null);
                holder.containerView = view.findViewById(R.id.container);
                holder.valueView = (TextView) view.findViewById(R.id.value);
                holder.dealNameView = (TextView) view
                        .findViewById(R.id.price);
                view.setTag(holder);
            } else {
                holder = (RechargeItemViewHolder) view.getTag();
            }
            holder.valueView.setText(formatPriceText(items[position].current_price));
            
            if(!TextUtils.isEmpty(items[position].deal_name)){
                holder.dealNameView.setText(items[position].deal_name);
            }

            // The listener is set on every bind because a recycled cell may now show a different
            // position, and the closure captures that position.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing every flag first keeps a single checked item. notifyDataSetChanged
                    // then redraws all cells with the new colours.
                    clearStatus();
                    items[position].isChecked = true;
                    mDealId = items[position].deal_id;
                    notifyDataSetChanged();
                }
            });

            // Background and text colour are applied on every bind, not only on creation, so a
            // recycled cell never keeps the look of its former item.
            setItemBackground(holder.containerView, items[position].isChecked);
            setItemTextColor(holder.valueView, items[position].isChecked);
            return view;
        }

        private void setItemBackground(View view, boolean isSelected) {
            int backgroundRes = R.drawable.mine_lucky_money_gray_frame_normal;
            if (isSelected) {
                backgroundRes = R.drawable.comment_impress_good_checked;
            }
            view.setBackgroundResource(backgroundRes);
        }

        private void setItemTextColor(TextView v, boolean isSelected) {
            int color = R.color.mine_gray5;
            if (isSelected) {
                color = R.color.mine_pink1;
            }
            v.setTextColor(BNApplication.getInstance().getResources()
                    .getColor(color));
        }

        private void clearStatus() {
            for (RechargeItem item : items) {
                item.isChecked = false;
            }
        }
    }

    private class RechargeItemViewHolder {
        private View containerView;
        private TextView valueView;
        private TextView dealNameView;
    }

    /**
     * For example, 1250 gives 现价：12.5元.
     */
    private String formatPriceText(int price) {
        return "现价：" + formatPrice(price) + "元";
    }
    
    /**
     * Divides price by 100 and picks the pattern from the last two digits to drop trailing zero
     * decimals. For example, 1234 keeps %.2f and gives 12.34; 1250 ends in one zero and gives
     * 12.5; 1000 ends in two zeros and gives 10.
     */
    private String formatPrice(int price) {
        String pattern = "%.2f";
        if (price % 10 == 0) {
            if (price / 10 % 10 == 0) {
                pattern = "%.0f";
            } else {
                pattern = "%.1f";
            }
        }
        return String.format(pattern, price / 100d);
    }
}
