/*
 * Shows a pull-to-refresh list of vouchers that can no longer be used, each drawn as a grayed-out
 * card with a status label such as used, expired or transferred. onCreateView inflates the content
 * layout and a separate header carrying a help button, then initViews attaches that header and a
 * VoucherListAdapter to the list. The adapter picks one of three card layouts per row from the
 * voucher's couponType and stores a holder in each row view, so recycled views are rebound instead
 * of re-inflated. Model events arriving through updateView either reveal the help button or toast
 * an error, and shared helpers format amounts, descriptions and status labels for the holders.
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
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.mine.view.ExpandableTextView;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.util.HashMap;

public class VoucherInvalidPage extends PTRListPageView<VoucherInvalidModel> {
    /**
     * One map for the whole page, handed together with each coupon id to every expandable
     * description on bind, so all rows share the same map keyed by couponId.
     */
    private HashMap<Long, Boolean> mShowHideInfo;
    private BDPullToRefreshListView mListView;
    private FrameLayout mHelpContainer;
    private Button mHelpButton;
    private VoucherListAdapter mAdapter;

    private InvalidVoucherPageCtrl mController;

    public VoucherInvalidPage(PageCtrl<VoucherInvalidModel, ?> ctrl, VoucherInvalidModel model) {
        super(ctrl);
        // The cast throws a ClassCastException if the page is built with any other controller
        // type; the help button needs this concrete type to call showUsageInstructions.
        mController = (InvalidVoucherPageCtrl) ctrl;
        mShowHideInfo = new HashMap<Long, Boolean>();
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        // Null until onCreateView has run initViews, so callers must wait for view creation.
        return mListView;
    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Only VoucherEvent is handled; any other event type leaves the view unchanged. A help
        // event shows the help button, an error event shows its message as a short toast, and a
        // VoucherEvent that is neither is ignored.
        if (event instanceof VoucherInvalidModel.ModelController.VoucherEvent) {
            VoucherInvalidModel.ModelController.VoucherEvent voucherEvent = (VoucherInvalidModel.ModelController.VoucherEvent) event;
            if (voucherEvent.isHelpEvent()) {
                setHelpVisible(View.VISIBLE);

            } else if (voucherEvent.isErrorEvent()) {
                // The toast uses the application context, so it does not need this page's views to
                // exist.
                Toast.makeText(BNApplication.getInstance(), voucherEvent.errorMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    /**
     * headerView is the list header holding the help button, and parentView is the page content
     * that contains the list itself.
     */
    private void initViews(View headerView, View parentView) {

        headerView.findViewById(R.id.voucher_help_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistic is logged before the controller is asked to show the instructions,
                // so every tap is counted.
                MineStatistics.onEvent("MyVoucher_VoucherRule", R.string.MyVoucher_VoucherRule);
                mController.showUsageInstructions();
            }
        });

        mListView = (BDPullToRefreshListView) parentView.findViewById(R.id.voucher_listview);

        mAdapter = new VoucherListAdapter();

        mListView.getRefreshableView().setDividerHeight(0);
        // The header is added before the adapter is set, because on older Android releases
        // ListView throws if addHeaderView is called after an adapter is attached. The following
        // cast requires the refreshable view to be a BDAutoLoadDataListView.
        mListView.getRefreshableView().addHeaderView(headerView);
        ((BDAutoLoadDataListView) mListView.getRefreshableView()).setAutoRefreshListAdapter(mAdapter);

        mListView.getRefreshableView().setSelector(android.R.color.transparent);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {


        // Inflated without a parent, so the root layout's own layout params are dropped; this
        // content view is what the method returns and it holds the list.
        final View headerViewContent = inflater.inflate(R.layout.mine_voucher, null);

        // 使用自定义HeaderView
        View pullToRefreshHeaderView = inflater.inflate(R.layout.mine_voucher_listview_headview, null);

        // Both fields must be found here before anything calls setHelpVisible, which dereferences
        // them.
        mHelpContainer = (FrameLayout) pullToRefreshHeaderView.findViewById(R.id.voucher_help_container);
        mHelpButton = (Button)pullToRefreshHeaderView.findViewById(R.id.voucher_help_button);
        initViews(pullToRefreshHeaderView, headerViewContent);

        return headerViewContent;
    }

    @Override
    protected void onDestroyView() {

    }

    /**
     * Splits the text on the literal "<br>" marker and rejoins at most the first five pieces with
     * newlines; null or empty input gives "". For example "a<br>b<br>c" becomes "a\nb\nc", and a
     * seven-piece text keeps only its first five lines. String.split drops trailing empty pieces,
     * so a text ending in "<br>" adds no blank line.
     */
    public String formatDescription(String desc) {
        String ret = "";
        if (!TextUtils.isEmpty(desc)) {
            String[] split = desc.split("<br>");
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < Math.min(split.length, 5); i++) {
                if (i > 0) {
                    b.append("\n");
                }
                b.append(split[i]);
            }
            ret = b.toString();
        }
        return ret;
    }

    public void setHelpVisible(int visible) {
        // The 10dp padding on every side is applied on each call whatever visibility is passed, so
        // hiding the button still leaves the container padded.
        mHelpContainer.setPadding(BDUtils.dip2px(BNApplication.getInstance(), 10f),
                BDUtils.dip2px(BNApplication.getInstance(), 10f),
                BDUtils.dip2px(BNApplication.getInstance(), 10f),
                BDUtils.dip2px(BNApplication.getInstance(), 10f));
        mHelpButton.setVisibility(visible);
    }

    /**
     * Feeds the auto-load list: buildItemView casts each item to VoucherMerge, which throws for
     * any other item type, and delegates to getItemView.
     */
    public class VoucherListAdapter extends BasicRefreshListViewAdapter {

        @Override
        public View buildItemView(Object itemData, int position,
                                  View convertView, ViewGroup parent) {
            return getItemView((VoucherModel.VoucherMerge) itemData, position, convertView, parent);
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so taps on a card are not delivered as list item clicks; only
            // the buttons inside a card respond.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        public View getItemView(VoucherModel.VoucherMerge data, int position, View convertView, ViewGroup parent) {
            View view = convertView;
            VoucherItemHolder holder = null;
            // Because getViewTypeCount reports the types, the list only hands back a convertView
            // built for the same type, so the tag can be cast straight to the matching holder.
            int type = getItemViewType(position);

            if (view == null) {

                LayoutInflater inflater = LayoutInflater.from(BNApplication.getInstance());
                switch (type) {
                    case 1:
                        view = inflater.inflate(R.layout.voucher_orange_item_layout, null);
                        holder = new OrangeVoucherHolder(view);
                        break;


                    case 2:
                        view = inflater.inflate(R.layout.voucher_blue_item_layout, null);
                        holder = new BlueVoucherHolder(view);
                        break;

                    // Type 0 and any value without its own case use the yellow card.
                    default:
                        view = inflater.inflate(R.layout.voucher_yellow_item_layout, null);
                        holder = new YellowVoucherHolder(view);
                        break;
                }

                // Storing the holder as the tag lets a recycled view skip the findViewById lookups
                // on its next bind.
                view.setTag(holder);
            } else {
                holder = (VoucherItemHolder) view.getTag();
            }

            holder.bind(data, position);
            return view;
        }

        /**
         * Base for the three card holders: each constructor looks up its child views once, and
         * bind fills them for one VoucherMerge each time the row is shown.
         */
        private abstract class VoucherItemHolder {

            View rootView;

            public VoucherItemHolder(View rootView) {
                this.rootView = rootView;
            }

            public abstract void bind(VoucherModel.VoucherMerge data, int position);

        }

        /**
         * The view type follows the row layout chosen by couponType: orange (2) maps to 1, blue (3)
         * maps to 2, and yellow, any other type or a missing item maps to 0. Types without
         * their own case in getItemView fall back to the yellow layout.
         */
        @Override
        public int getItemViewType(int position) {
            VoucherModel.VoucherMerge voucher = (VoucherModel.VoucherMerge) getItem(position);
            int couponType = voucher != null ? voucher.couponType : 0;
            return couponType == 2 ? 1 : (couponType == 3 ? 2 : 0);
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every value from getItemViewType to be below this count, so it
            // must cover 0, 1 and 2.
            return 3;
        }


        private class YellowVoucherHolder extends VoucherItemHolder {

            private View upContainer;
            private TextView valueView;
            private TextView nameView;
            private TextView shareView;
            private TextView useView;
            private TextView timeView;
            private ExpandableTextView descView;
            private ImageView expandButton;
            private TextView statusView;

            public YellowVoucherHolder(View view) {
                super(view);
                upContainer = view.findViewById(R.id.voucher_up_container);
                valueView = (TextView) view.findViewById(R.id.voucher_value);
                nameView = (TextView) view.findViewById(R.id.voucher_name);
                shareView = (TextView) view.findViewById(R.id.share);
                useView = (TextView) view.findViewById(R.id.use);
                timeView = (TextView) view.findViewById(R.id.voucher_time);
                descView = (ExpandableTextView) view.findViewById(R.id.voucher_desc);
                expandButton = (ImageView) view.findViewById(R.id.expand_button);
                statusView = (TextView) view.findViewById(R.id.voucher_status);

                // Text is tinted opaque light gray and the top area gets the gray background only
                // here; bind never resets them, so they hold for every reuse of the view.
                timeView.setTextColor(0xffdddddd);
                descView.setTextColor(0xffdddddd);
                upContainer.setBackgroundResource(R.drawable.voucher_gray_bg);
            }

            @Override
            public void bind(final VoucherModel.VoucherMerge data, int position) {
                // Amounts are in hundredths; formatMoney decides how many decimals appear.
                valueView.setText(formatMoney(data.money));
                nameView.setText(data.name);
                timeView.setText("有效期:" + data.startTime + " - " + data.expireTime);

                // Listeners are set again on every bind because the holder is reused for other
                // vouchers; expandButton is shown only while the description reports no hide
                // button, otherwise it becomes INVISIBLE and keeps its space.
                descView.setOnHideButtonListener(new ExpandableTextView.HideButtonListener() {
                    @Override
                    public void onHideButtonChanged(boolean hideButtonVisibility) {
                        expandButton.setVisibility(hideButtonVisibility ? View.INVISIBLE : View.VISIBLE);
                    }
                });

                // The description is cut to five lines by formatDescription and bound with the
                // page-wide map and this coupon's id, not the row position.
                descView.bind(formatDescription(data.trackDescript), mShowHideInfo, data.couponId);

                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        descView.triggerClick();
                    }
                });

                applyStatus(statusView, data);
                // The share marker shows for any non-empty share value other than "0", so a value
                // of "3" shows it alongside the transferred label set by applyStatus.
                int share = (!TextUtils.isEmpty(data.share) && !"0".equalsIgnoreCase(data.share)) ? View.VISIBLE : View.GONE;
                shareView.setVisibility(share);
            }


        }

        private class OrangeVoucherHolder extends VoucherItemHolder {

            private View upContainer;
            private View rmbLabel;
            private TextView valueView;
            private TextView useView;
            private TextView nameView;
            private TextView typeNameView;
            private TextView timeView;
            private ExpandableTextView descView;
            private ImageView expandButton;
            private TextView statusView;

            public OrangeVoucherHolder(View view) {
                super(view);
                upContainer = view.findViewById(R.id.voucher_up_container);
                rmbLabel = view.findViewById(R.id.rmb_label);
                valueView = (TextView) view.findViewById(R.id.voucher_value);
                useView = (TextView) view.findViewById(R.id.use);
                nameView = (TextView) view.findViewById(R.id.voucher_name);
                typeNameView = (TextView) view.findViewById(R.id.voucher_type_name);
                timeView = (TextView) view.findViewById(R.id.voucher_time);
                descView = (ExpandableTextView) view.findViewById(R.id.voucher_desc);
                expandButton = (ImageView) view.findViewById(R.id.expand_button);
                statusView = (TextView) view.findViewById(R.id.voucher_status);

                timeView.setTextColor(0xffdddddd);
                descView.setTextColor(0xffdddddd);
                upContainer.setBackgroundResource(R.drawable.voucher_gray_bg);
            }

            @Override
            public void bind(VoucherModel.VoucherMerge data, int position) {
                // A zero amount hides the currency label and value with INVISIBLE, keeping their
                // space, and shows the voucher name in typeNameView; nameView shows the POI name
                // either way, bold only when an amount is shown. Each branch sets every affected
                // view so a recycled row never keeps the other state.
                if (data.money == 0) {
                    rmbLabel.setVisibility(View.INVISIBLE);
                    valueView.setVisibility(View.INVISIBLE);
                    typeNameView.setVisibility(View.VISIBLE);
                    typeNameView.setText(data.name);
                    nameView.setTypeface(null, Typeface.NORMAL);
                } else {
                    rmbLabel.setVisibility(View.VISIBLE);
                    valueView.setVisibility(View.VISIBLE);
                    typeNameView.setVisibility(View.GONE);
                    valueView.setText(formatMoney(data.money));
                    nameView.setTypeface(null, Typeface.BOLD);
                }
                nameView.setText(data.poiName);
                timeView.setText("有效期:" + data.startTime + " - " + data.expireTime);

                descView.setOnHideButtonListener(new ExpandableTextView.HideButtonListener() {
                    @Override
                    public void onHideButtonChanged(boolean hideButtonVisibility) {
                        expandButton.setVisibility(hideButtonVisibility ? View.INVISIBLE : View.VISIBLE);
                    }
                });

                descView.bind(formatDescription(data.trackDescript), mShowHideInfo, data.couponId);

                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        descView.triggerClick();
                    }
                });

                applyStatus(statusView, data);
            }


        }

        private class BlueVoucherHolder extends VoucherItemHolder {

            private View upContainer;
            private TextView nameView;
            private TextView descView;
            private TextView lookOverView;
            private TextView timeView;
            private TextView weekTimeView;
            private TextView statusView;

            public BlueVoucherHolder(View view) {
                super(view);
                upContainer = view.findViewById(R.id.voucher_up_container);
                nameView = (TextView) view.findViewById(R.id.voucher_name);
                descView = (TextView) view.findViewById(R.id.voucher_desc);
                lookOverView = (TextView) view.findViewById(R.id.look_over);
                timeView = (TextView) view.findViewById(R.id.voucher_time);
                weekTimeView = (TextView) view.findViewById(R.id.voucher_week_time);
                statusView = (TextView) view.findViewById(R.id.voucher_status);

                timeView.setTextColor(0xffdddddd);
                weekTimeView.setTextColor(0xffdddddd);
                upContainer.setBackgroundResource(R.drawable.voucher_gray_bg);
            }

            @Override
            public void bind(final VoucherModel.VoucherMerge data, int position) {
                nameView.setText(data.name);
                lookOverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link opens shareUrl only when schemaUrl is empty; when a schemaUrl
                        // is present the click does nothing.
                        if (TextUtils.isEmpty(data.schemaUrl)) {
                            UiUtil.redirect(BNApplication.getInstance(), data.shareUrl);
                        }
                    }
                });

                timeView.setText("有效期:" + data.startTime + " - " + data.expireTime);
                // The raw trackDescript is shown here without formatDescription, so "<br>" markers
                // and lines beyond five are not processed.
                weekTimeView.setText(data.trackDescript);
                // promotionType 1 shows a fixed stored-value-card privilege label; any other value
                // shows the POI name.
                if (data.promotionType == 1) {
                    descView.setText("储值卡特权");
                } else {
                    descView.setText(data.poiName);
                }
                applyStatus(statusView, data);
            }


        }

        /**
         * Checks run in a fixed order: share "3" (transferred) wins over status, then status 1
         * (used), then status 3 (expired), all on the same expired background. Any other
         * combination hides the label, which also clears a label left on a recycled view.
         */
        private void applyStatus(TextView textView, VoucherModel.VoucherMerge data) {
            if ("3".equalsIgnoreCase(data.share)) {
                textView.setText("已转赠");
                textView.setBackgroundResource(R.drawable.voucher_status_expire);
                textView.setVisibility(View.VISIBLE);
            } else if (data.status == 1) {
                textView.setText("已使用");
                textView.setBackgroundResource(R.drawable.voucher_status_expire);
                textView.setVisibility(View.VISIBLE);
            } else if (data.status == 3) {
                textView.setText("已过期");
                textView.setBackgroundResource(R.drawable.voucher_status_expire);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * money is in hundredths and trailing zero decimals are dropped: 1234 has a nonzero last digit
     * and gives "12.34", 1230 gives "12.3", and 1200 gives "12". Negative amounts pass the same
     * digit tests because Java's % keeps the sign, so -1230 gives "-12.3". String.format uses the
     * default locale, so the decimal separator follows device settings.
     */
    private String formatMoney(int money) {
        String fmt = "";
        if (money % 10 != 0) {
            fmt = fmt + "%.2f";
        } else if ((money / 10) % 10 != 0) {
            fmt = fmt + "%.1f";
        } else {
            fmt = fmt + "%.0f";
        }
        return String.format(fmt, money / 100.0);
    }
}
