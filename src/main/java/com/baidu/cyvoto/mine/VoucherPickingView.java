/*
 * Lets the user pick one voucher for an order from a pull-to-refresh list, or decline them all
 * with a do-not-use button. The adapter draws each Voucher row and marks the selected one. A tap
 * moves the selection flag and passes the chosen voucher to the fragment through returnVoucher,
 * and the decline button passes null the same way. updateView reacts to VoucherEvent instances: a
 * successful add inserts the new voucher at the top, and other events toggle the decline button or
 * show error toasts. setDescLines and formatMoney are static helpers that build the condition
 * lines and the amount text.
 */
package com.baidu.cyvoto.mine;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.alvatix.R;

public class VoucherPickingView extends PTRListPageView<VoucherPickingModel> {
    /**
     * The owning fragment, cast from the page controller; it receives the picked voucher, or null
     * when the user declines.
     */
    private VoucherPickingFragment controller;

    private BDPullToRefreshListView listView;
    private Button doNotUseButton;

    private VoucherPickingAdapter adapter;

    public VoucherPickingView(PageCtrl<VoucherPickingModel, ?> pageCtrl, VoucherPickingModel model) {
        super(pageCtrl);
        controller = (VoucherPickingFragment) pageCtrl;
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    @Override
    protected View onCreateView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.mine_voucher_picking, null);
        initViews(view);
        return view;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void saveViewState(Bundle bundle) {

    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent modelChangeEvent) {
        // Events are matched against VoucherModel's event type even though this page's model is
        // VoucherPickingModel; other event classes are ignored.
        if (modelChangeEvent instanceof VoucherModel.ModelController.VoucherEvent) {
            VoucherModel.ModelController.VoucherEvent voucherEvent = ((VoucherModel.ModelController.VoucherEvent) modelChangeEvent);
            if (voucherEvent.isAddVoucherEvent()) {
                if (voucherEvent.isAdded) {
                    // A successful add puts the voucher at the top of the list, hides the tip view
                    // and makes the decline button visible.
                    adapter.addItem(0, voucherEvent.voucher);
                    listView.getRefreshableView().hideTipView();
                    doNotUseButton.setVisibility(View.VISIBLE);
                    Toast.makeText(BNApplication.getInstance(), "添加成功！", Toast.LENGTH_SHORT).show();
                } else {
                    // A failed add only shows the event's error text and leaves the list
                    // unchanged.
                    Toast.makeText(BNApplication.getInstance(), voucherEvent.errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else if (voucherEvent.isDonotUseButtonEvent()) {
                // The event's hide flag decides the decline button: GONE when set, VISIBLE
                // otherwise.
                if (voucherEvent.hide) {
                    doNotUseButton.setVisibility(View.GONE);
                } else {
                    doNotUseButton.setVisibility(View.VISIBLE);
                }
            } else if (voucherEvent.isErrorMessageEvent()) {
                Toast.makeText(BNApplication.getInstance(), voucherEvent.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initViews(View rootView) {
        doNotUseButton = (Button) rootView.findViewById(R.id.voucher_do_not_use_btn);
        doNotUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("OrderSubmit_voucher_giveup",
                        R.string.OrderSubmit_voucher_giveup);
                // null tells the fragment that no voucher is to be used.
                controller.returnVoucher(null);
            }
        });
        adapter = new VoucherPickingAdapter();
        listView = (BDPullToRefreshListView) rootView.findViewById(R.id.voucher_picking_listview);
        ((BDAutoLoadDataListView) listView.getRefreshableView()).setAutoRefreshListAdapter(adapter);
        // No dividers and a transparent selector; taps are handled by each row's container and
        // check-mark views.
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setSelector(android.R.color.transparent);
    }

    /**
     * Clears the container, then inflates one layoutId row per <br>-separated piece of desc and
     * writes that piece into the row's voucher_desc text view, grey when greyStyle is set and
     * mid-black otherwise. Null or empty desc leaves the container empty. The container is cleared
     * on every call, so a recycled row never keeps old lines.
     */
    public static void setDescLines(LinearLayout container, int layoutId, String desc, boolean greyStyle) {
        container.removeAllViews();
        if (!TextUtils.isEmpty(desc)) {
            String[] pieces = desc.split("<br>");
            for (int i = 0; i < pieces.length; i++) {
                View row = LayoutInflater.from(BNApplication.getInstance()).inflate(layoutId, null);
                TextView textView = (TextView)row.findViewById(R.id.voucher_desc);
                textView.setTextColor(BNApplication.getInstance().getResources().getColor(greyStyle ?
                        R.color.order_list_grey : R.color.order_list_mid_black));
                textView.setText(pieces[i]);
                container.addView(row);
            }
        }
    }

    /**
     * Chooses decimals the same way as the list view's formatter (1234 gives "12.34", 1230 gives
     * "12.3", 1200 gives "12"), puts the number into the mine_voucher_money string, and scales
     * only the last character of the result by proportion; the adapter passes 0.56f.
     */
    public static SpannableString formatMoney(int money, float proportion) {
        String formatStr = "";
        if (money % 10 != 0) {
            formatStr += "%.2f";
        } else if (money / 10 % 10 != 0) {
            formatStr += "%.1f";
        } else {
            formatStr += "%.0f";
        }

        String text = BNApplication.getInstance().getString(R.string.mine_voucher_money, String.format(formatStr, money / 100.0));
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(proportion), text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public class VoucherPickingAdapter extends BasicRefreshListViewAdapter {
        /**
         * Position of the row last drawn as selected, updated in applyStyle. It starts at 0, so
         * the first selectVoucher sets item 0's flag to false even when no row was selected.
         */
        private int selectedPosition;

        @Override
        public View buildItemView(Object data, int position, View convertView, ViewGroup parent) {
            return getItemView((VoucherModel.Voucher) data, position, convertView, parent);
        }

        public View getItemView(final VoucherModel.Voucher voucher, final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.mine_voucher_picking_listview_item, null);
                holder = new ViewHolder();
                holder.containerView = convertView.findViewById(R.id.voucher_container);
                holder.invalidLabel = (TextView) convertView.findViewById(R.id.voucher_invalid_label);
                holder.moneyView = (TextView) convertView.findViewById(R.id.voucher_money);
                holder.conditionLayout = (LinearLayout) convertView.findViewById(R.id.voucher_condition);
                holder.deadlineView = (TextView) convertView.findViewById(R.id.voucher_deadline);
                holder.selectedView = (ImageView) convertView.findViewById(R.id.voucher_selected);

                convertView.setTag(holder);
            }
            // The holder is read from the tag for new and recycled views alike.
            holder = (ViewHolder) convertView.getTag();
            if (voucher.isFirstInvalid) {
                holder.invalidLabel.setVisibility(View.VISIBLE);
            } else {
                holder.invalidLabel.setVisibility(View.GONE);
            }
            holder.moneyView.setText(formatMoney(voucher.money, 0.56f));

            // voucher_type 3 marks a voucher that cannot be chosen: its conditions are grey,
            // applyStyle greys it, and the click handler ignores it.
            setDescLines(holder.conditionLayout, R.layout.mine_voucher_desc_item, voucher.track_descript, voucher.voucher_type == 3);

            holder.deadlineView.setText(BNApplication.getInstance().getString(R.string.mine_voucher_deadline, voucher.expire_time));
            holder.selectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 3 vouchers ignore the tap; type 1 also logs the select event before the
                    // selection moves.
                    if (voucher.voucher_type != 3) {
                        if (voucher.voucher_type == 1) {
                            MineStatistics.onEvent("OrderSubmit_voucher_select",
                                    R.string.OrderSubmit_voucher_select);
                        }
                        selectVoucher(v, position);
                    }
                }
            });
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the card is forwarded to the check-mark view found inside
                    // the container, so both go through one click path.
                    v.findViewById(R.id.voucher_selected).performClick();
                }
            });
            applyStyle(holder, voucher, position);
            return convertView;
        }

        /**
         * Clears the flag on the previously selected item, sets it on the tapped one and redraws;
         * the redraw runs applyStyle, which records the new selectedPosition. The chosen voucher
         * is then handed to the fragment.
         */
        private void selectVoucher(View view, int position) {
            ((VoucherModel.Voucher) getItem(selectedPosition)).isSelected = false;
            ((VoucherModel.Voucher) getItem(position)).isSelected = true;
            notifyDataSetChanged();
            controller.returnVoucher((VoucherModel.Voucher) adapter.getItem(position));
        }

        /**
         * Type 3 gets grey text and the invalid icon, and other types get pink text and the normal
         * selector; a selected voucher overrides the icon and is recorded in selectedPosition.
         */
        private void applyStyle(ViewHolder holder, VoucherModel.Voucher voucher, int position) {
            int tipColorId = voucher.voucher_type == 3 ? R.color.mine_gray2 : R.color.mine_pink;
            holder.moneyView.setTextColor(BNApplication.getInstance().getResources().getColor(tipColorId));
            holder.deadlineView.setTextColor(BNApplication.getInstance().getResources().getColor(tipColorId));
            int bgId = voucher.voucher_type == 3 ? R.drawable.mine_voucher_picking_invalid
                    : R.drawable.selector_voucher_picking;
            if (voucher.isSelected) {
                selectedPosition = position;
                bgId = R.drawable.mine_voucher_picking_selected;
            }
            holder.selectedView.setImageResource(bgId);
        }

        /**
         * Child views of one row, looked up once when the row is inflated.
         */
        private class ViewHolder {
            View containerView;
            TextView invalidLabel;
            TextView moneyView;
            LinearLayout conditionLayout;
            TextView deadlineView;
            ImageView selectedView;
        }
    }
}
