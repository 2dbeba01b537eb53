/*
 * Shows the user's vouchers in a pull-to-refresh list, with a header that holds a usage-rules
 * button, and turns model events into UI changes. Rows are VoucherMerge items drawn by
 * VoucherListAdapter, which picks one of three row layouts from couponType and rebinds a recycled
 * holder on every call. Taps inside rows go to the controller (use, category list, share) or open
 * a link directly. Sharing first checks the network, and updateView's can-share branch closes the
 * loading dialog and then opens the share dialog or shows a toast. Description expand state lives
 * in expandedStates, which the page owns and the yellow and orange rows read.
 */
package com.baidu.cyvoto.mine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.mine.view.ExpandableTextView;
import com.baidu.cyvoto.mine.widget.VoucherShareDialog;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.util.HashMap;

public class VoucherListView extends PTRListPageView<VoucherModel> {
    /**
     * The page controller cast to its concrete type; the constructor throws ClassCastException if
     * a different PageCtrl is passed in.
     */
    private VoucherPageCtrl controller;

    /**
     * Assigned in initList from the inflated layout, so it is null until onCreateView has run;
     * getPTRListView and addVoucher depend on that.
     */
    private BDPullToRefreshListView listView;
    private FrameLayout helpContainer;
    private Button helpButton;
    /**
     * Created on first use by showMergeDialog and reused for every later share result.
     */
    private VoucherShareDialog mergeDialog;

    private VoucherListAdapter adapter;
    /**
     * Map keyed by couponId that the yellow and orange rows hand to their ExpandableTextView
     * together with the coupon id; it belongs to the page, not to a row, so it outlives row
     * recycling.
     */
    private HashMap<Long, Boolean> expandedStates;

    /**
     * A single Toast reused by showToast, so repeated messages replace the text of one toast
     * instead of creating new ones.
     */
    private Toast toast;

    public VoucherListView(PageCtrl<VoucherModel, ?> pageCtrl, VoucherModel model) {
        super(pageCtrl);
        controller = (VoucherPageCtrl) pageCtrl;
        expandedStates = new HashMap<Long, Boolean>();
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    @Override
    protected View onCreateView(LayoutInflater layoutInflater) {
        // Both layouts are inflated without a parent; the head view becomes a list header in
        // initList, and its help container and button are kept for setHelpVisibility.
        View view = layoutInflater.inflate(R.layout.mine_voucher, null);
        View headView = layoutInflater.inflate(R.layout.mine_voucher_listview_headview, null);
        helpContainer = (FrameLayout)headView.findViewById(R.id.voucher_help_container);
        helpButton = (Button)headView.findViewById(R.id.voucher_help_button);
        initList(headView, view);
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
        // Only VoucherEvent is handled and any other change event is ignored. The checks are
        // exclusive, so an event that reports wapurl shows the help button and nothing else.
        if (modelChangeEvent instanceof VoucherModel.ModelController.VoucherEvent) {
            VoucherModel.ModelController.VoucherEvent voucherEvent = ((VoucherModel.ModelController.VoucherEvent) modelChangeEvent);
            if (voucherEvent.isWapurlEvent()) {
                setHelpVisibility(View.VISIBLE);
            } else if (voucherEvent.isErrorMessageEvent() && !TextUtils.isEmpty(voucherEvent.errorMessage)) {
                // Reached only for a non-empty error message; this toast is separate from the
                // reused toast field.
                Toast.makeText(BNApplication.getInstance(), voucherEvent.errorMessage, Toast.LENGTH_SHORT).show();
            } else if (voucherEvent.isCanShareEvent()) {
                // The loading dialog is closed for both outcomes of the share check, before the
                // dialog or toast appears.
                DialogUtil.dismissLoadingDialog();
                if (voucherEvent.isCanShare) {
                    showMergeDialog(voucherEvent.voucherMerge);
                } else if (!TextUtils.isEmpty(voucherEvent.errorMessage)) {
                    // A refused share with empty error text only closes the loading dialog.
                    showToast(voucherEvent.errorMessage);
                }
            }
        }
    }

    /**
     * Converts the voucher to the merged form the adapter renders, inserts it at the top of the
     * list and hides the list's tip view.
     */
    public void addVoucher(VoucherModel.Voucher voucher) {
        adapter.addItem(0, VoucherModel.toVoucherMerge(voucher));
        listView.getRefreshableView().hideTipView();
    }

    /**
     * Wires the header's help button, then attaches the header, the adapter and the list styling;
     * it must run before anything reads listView or adapter.
     */
    private void initList(View headView, View rootView) {
        headView.findViewById(R.id.voucher_help_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("MyVoucher_VoucherRule", R.string.MyVoucher_VoucherRule);
                controller.showUsageInstructions();
            }
        });

        listView = (BDPullToRefreshListView) rootView.findViewById(R.id.voucher_listview);
        adapter = new VoucherListAdapter();
        // A zero divider height and a transparent selector, together with the adapter disabling
        // every row, stop the list drawing separators or press highlights; taps are handled by
        // views inside each row.
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().addHeaderView(headView);
        ((BDAutoLoadDataListView) listView.getRefreshableView()).setAutoRefreshListAdapter(adapter);
        listView.getRefreshableView().setSelector(android.R.color.transparent);
    }

    /**
     * Turns a description with <br> separators into at most five newline-separated lines, and null
     * or empty input into an empty string. For example "a<br>b<br>c" becomes three lines, while a
     * seven-piece text keeps only its first five. String.split drops trailing empty pieces, so a
     * trailing <br> adds no blank line.
     */
    public String formatDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        String[] pieces = desc.split("<br>");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(pieces.length, 5); i++) {
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(pieces[i]);
        }
        return sb.toString();
    }

    /**
     * Shown when a share is requested while offline; it goes through the reused toast.
     */
    private void showNetworkError() {
        showToast("网络不给力哦\n　再试试吧");
    }

    private void showToast(String text) {
        // Created lazily with the application context; later calls only swap the text.
        if (toast == null) {
            toast = Toast.makeText(BNApplication.getInstance(), text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }

    /**
     * Hands the merged voucher to the controller's applyMerge; the share dialog or error toast is
     * shown in updateView's can-share branch.
     */
    private void shareMerge(VoucherModel.VoucherMerge merge) {
        controller.applyMerge(merge);
    }

    /**
     * createDialog runs only on the first call; later calls just replace the dialog's voucher and
     * show it again.
     */
    private void showMergeDialog(VoucherModel.VoucherMerge merge) {
        if (mergeDialog == null) {
            mergeDialog = new VoucherShareDialog(getActivity());
            mergeDialog.createDialog();
        }
        mergeDialog.setVoucher(merge);
        mergeDialog.showDialog();
    }

    /**
     * Applies 10dp of padding, converted to pixels, on every side of the help container whatever
     * the visibility, then shows or hides only the button; updateView calls it only with VISIBLE.
     */
    private void setHelpVisibility(int visibility) {
        helpContainer.setPadding(BDUtils.dip2px(BNApplication.getInstance(), 10.0F), BDUtils.dip2px(BNApplication.getInstance(), 10.0F),
                BDUtils.dip2px(BNApplication.getInstance(), 10.0F), BDUtils.dip2px(BNApplication.getInstance(), 10.0F));
        helpButton.setVisibility(visibility);
    }

    /**
     * money is in hundredths, since it is divided by 100.0, and the decimals stop at the last
     * non-zero digit. For example 1234 gives "12.34", 1230 gives "12.3" because 1230/10 % 10 is 3,
     * and 1200 gives "12".
     */
    private String formatMoney(int money) {
        String formatStr = "";
        if (money % 10 != 0) {
            formatStr += "%.2f";
        } else if (money / 10 % 10 != 0) {
            formatStr += "%.1f";
        } else {
            formatStr += "%.0f";
        }

        return String.format(formatStr, money / 100.0);
    }

    /**
     * Row adapter for VoucherMerge items; the rows themselves are disabled, and only the click
     * views inside them react.
     */
    public class VoucherListAdapter extends BasicRefreshListViewAdapter {

        @Override
        public View buildItemView(Object data, int position, View convertView, ViewGroup parent) {
            return getItemView((VoucherModel.VoucherMerge) data, position, convertView, parent);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Every row is disabled, so the list neither highlights rows nor delivers item clicks;
         * areAllItemsEnabled returns false to agree with this.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Inflates a row and its holder only when there is no recycled view, and otherwise takes
         * the holder from the view tag. Reuse matches the layout because the list passes back only
         * a convertView of the same view type.
         */
        public View getItemView(final VoucherModel.VoucherMerge merge, int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view;
            ItemHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(BNApplication.getInstance());
                switch (type) {
                    case 1:
                        view = inflater.inflate(R.layout.voucher_yellow_item_layout, null);
                        holder = new YellowHolder(view);
                        break;
                    case 2:
                        view = inflater.inflate(R.layout.voucher_orange_item_layout, null);
                        holder = new OrangeHolder(view);
                        break;
                    case 3:
                        view = inflater.inflate(R.layout.voucher_blue_item_layout, null);
                        holder = new BlueHolder(view);
                        break;
                    // Type 0, which stands for a missing or out-of-range couponType, falls back to
                    // the yellow layout.
                    default:
                        view = inflater.inflate(R.layout.voucher_yellow_item_layout, null);
                        holder = new YellowHolder(view);
                        break;
                }
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }
            // Runs on every call, new or recycled, so each holder must reset everything it shows.
            holder.bind(merge, position);
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            VoucherModel.VoucherMerge merge = (VoucherModel.VoucherMerge) getItem(position);
            return merge != null && merge.couponType >= 1 && merge.couponType <= 3 ? merge.couponType : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Holds the child views of one inflated row; bind fills them for the current item.
         */
        private abstract class ItemHolder {
            View rootView;

            public ItemHolder(View rootView) {
                this.rootView = rootView;
            }

            public abstract void bind(VoucherModel.VoucherMerge merge, int position);
        }

        private class YellowHolder extends ItemHolder {
            private TextView valueView;
            private TextView nameView;
            private TextView shareView;
            private View shareClickView;
            private TextView useView;
            private View useClickView;
            private TextView timeView;
            private ExpandableTextView descView;
            private ImageView expandButton;
            private TextView statusView;

            public YellowHolder(View view) {
                super(view);
                valueView = (TextView) view.findViewById(R.id.voucher_value);
                nameView = (TextView) view.findViewById(R.id.voucher_name);
                shareView = (TextView) view.findViewById(R.id.share);
                shareClickView = view.findViewById(R.id.click_view_for_share);
                useView = (TextView) view.findViewById(R.id.use);
                useClickView = view.findViewById(R.id.click_view_for_use);
                timeView = (TextView) view.findViewById(R.id.voucher_time);
                descView = (ExpandableTextView) view.findViewById(R.id.voucher_desc);
                expandButton = (ImageView) view.findViewById(R.id.expand_button);
                statusView = (TextView) view.findViewById(R.id.voucher_status);
            }

            /**
             * Listeners are set again on every bind, so a recycled row acts on its current merge
             * and not on the item it was first built for.
             */
            @Override
            public void bind(final VoucherModel.VoucherMerge merge, int position) {
                valueView.setText(formatMoney(merge.money));
                nameView.setText(merge.name);
                shareClickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MineStatistics.onEvent("Mycenter_NewVoucher_NMShare",
                                R.string.Mycenter_NewVoucher_NMShare);
                        requestShare(merge);
                    }
                });
                useClickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MineStatistics.onEvent("Mycenter_NewVoucher_NMUse",
                                R.string.Mycenter_NewVoucher_NMUse);
                        useVoucher(merge);
                    }
                });
                timeView.setText("有效期:" + merge.startTime + " - " + merge.expireTime);
                // Set before descView.bind, so a hide change reported during bind reaches this
                // row's arrow. INVISIBLE keeps the arrow's space in the layout.
                descView.setOnHideButtonListener(new ExpandableTextView.HideButtonListener() {
                    @Override
                    public void onHideButtonChanged(boolean hide) {
                        expandButton.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                    }
                });
                // The description is shortened by formatDesc and bound with the page-wide
                // expandedStates map and this coupon's id.
                descView.bind(formatDesc(merge.trackDescript), expandedStates, merge.couponId);
                // Tapping the arrow forwards to the description view's own click handling.
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        descView.triggerClick();
                    }
                });
                applyStatus(statusView, merge);
                // Share controls appear only when share is non-empty and not "0", and the label
                // and its click area always get the same visibility.
                int visibility = (!TextUtils.isEmpty(merge.share) && !"0".equalsIgnoreCase(merge.share)) ? View.VISIBLE : View.GONE;
                shareView.setVisibility(visibility);
                shareClickView.setVisibility(visibility);
            }
        }

        private class OrangeHolder extends ItemHolder {
            private View rmbLabel;
            private TextView valueView;
            private TextView typeNameView;
            private TextView useView;
            private View useClickView;
            private TextView nameView;
            private TextView timeView;
            private ExpandableTextView descView;
            private ImageView expandButton;
            private TextView statusView;


            public OrangeHolder(View view) {
                super(view);
                rmbLabel = view.findViewById(R.id.rmb_label);
                valueView = (TextView) view.findViewById(R.id.voucher_value);
                typeNameView = (TextView) view.findViewById(R.id.voucher_type_name);
                useView = (TextView) view.findViewById(R.id.use);
                useClickView = view.findViewById(R.id.click_view_for_use);
                nameView = (TextView) view.findViewById(R.id.voucher_name);
                timeView = (TextView) view.findViewById(R.id.voucher_time);
                descView = (ExpandableTextView) view.findViewById(R.id.voucher_desc);
                expandButton = (ImageView) view.findViewById(R.id.expand_button);
                statusView = (TextView) view.findViewById(R.id.voucher_status);
            }

            @Override
            public void bind(final VoucherModel.VoucherMerge merge, int position) {
                // Both branches set every affected visibility and the name typeface, because a
                // recycled row may come from the other branch.
                if (merge.money == 0) {
                    // 面值为0，显示抵用券名称
                    rmbLabel.setVisibility(View.INVISIBLE);
                    valueView.setVisibility(View.INVISIBLE);
                    typeNameView.setVisibility(View.VISIBLE);
                    typeNameView.setText(merge.name);
                    nameView.setTypeface(null, Typeface.NORMAL);
                } else {
                    rmbLabel.setVisibility(View.VISIBLE);
                    valueView.setVisibility(View.VISIBLE);
                    typeNameView.setVisibility(View.GONE);
                    valueView.setText(formatMoney(merge.money));
                    nameView.setTypeface(null, Typeface.BOLD);
                }
                useClickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MineStatistics.onEvent("Mycenter_NewVoucher_ShopUse",
                                R.string.Mycenter_NewVoucher_ShopUse);
                        controller.openCategoryList(merge);
                    }
                });
                // The name line of orange rows shows poiName; merge.name appears only in the
                // zero-value branch above.
                nameView.setText(merge.poiName);
                timeView.setText("有效期:" + merge.startTime + " - " + merge.expireTime);
                descView.setOnHideButtonListener(new ExpandableTextView.HideButtonListener() {
                    @Override
                    public void onHideButtonChanged(boolean hide) {
                        expandButton.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                    }
                });
                descView.bind(formatDesc(merge.trackDescript), expandedStates, merge.couponId);
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        descView.triggerClick();
                    }
                });
                applyStatus(statusView, merge);
            }
        }

        private class BlueHolder extends ItemHolder {
            private TextView nameView;
            private TextView descView;
            private TextView lookOverView;
            private View lookOverClickView;
            private TextView timeView;
            private TextView weekTimeView;
            private TextView statusView;

            public BlueHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.voucher_name);
                descView = (TextView) view.findViewById(R.id.voucher_desc);
                lookOverView = (TextView) view.findViewById(R.id.look_over);
                lookOverClickView = view.findViewById(R.id.click_view_for_look_over);
                timeView = (TextView) view.findViewById(R.id.voucher_time);
                weekTimeView = (TextView) view.findViewById(R.id.voucher_week_time);
                statusView = (TextView) view.findViewById(R.id.voucher_status);
            }

            @Override
            public void bind(final VoucherModel.VoucherMerge merge, int position) {
                nameView.setText(merge.name);
                lookOverClickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the row's schemaUrl directly instead of going through the
                        // controller. promotionType 1 logs the card event, and any other value
                        // logs the store event.
                        UiUtil.redirect(BNApplication.getInstance(), merge.schemaUrl);
                        if (merge.promotionType == 1) {
                            MineStatistics.onEvent("Mycenter_NewVoucher_Card",
                                    R.string.Mycenter_NewVoucher_Card);
                        } else {
                            MineStatistics.onEvent("Mycenter_NewVoucher_Store",
                                    R.string.Mycenter_NewVoucher_Store);
                        }
                    }
                });
                timeView.setText("有效期:" + merge.startTime + " - " + merge.expireTime);
                // Uses trackDescript as it is, without formatDesc.
                weekTimeView.setText(merge.trackDescript);
                // promotionType 1 shows a fixed stored-value-card label, and any other value shows
                // the shop name from poiName.
                if (merge.promotionType == 1) {
                    descView.setText("储值卡特权");
                } else {
                    descView.setText(merge.poiName);
                }
                applyStatus(statusView, merge);
            }
        }

        /**
         * status 5 shows the "即将到期" badge. Every other status hides it, which also clears a badge
         * left over on a recycled row.
         */
        private void applyStatus(TextView statusView, VoucherModel.VoucherMerge merge) {
            if (merge.status == 5) {
                statusView.setText("即将到期");
                statusView.setBackgroundResource(R.drawable.voucher_status_bg);
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
        }

        /**
         * The yellow rows' use action; it opens the branch office list for this merge through the
         * controller.
         */
        private void useVoucher(VoucherModel.VoucherMerge merge) {
            controller.openBranchOfficeList(merge);
        }

        /**
         * Offline requests stop at a network-error toast; only online requests reach shareMerge.
         */
        private void requestShare(VoucherModel.VoucherMerge merge) {
            if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
                showNetworkError();
            } else {
                shareMerge(merge);
            }
        }

    }
}
