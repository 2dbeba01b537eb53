/*
 * Renders the coupon list page. It is a pull-to-refresh list with a header that holds a loading
 * banner, and each row is bound through a view holder. From its coupons, each row decides whether
 * to show a pay-at-shop block, a quick-verify button or neither, and it forwards its clicks to the
 * page's QuanListPageCtrl. Model change events drive the header banner and, after a 200 ms delay
 * on the view's handler, the pay-at-shop shop list popup. onCreateView must run first, because it
 * creates the handler, list, adapter and header that the other methods use. onDestroyView drops
 * pending posts and releases the popup.
 */
package com.baidu.cyvoto.quan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuanListPageView extends PTRListPageView<QuanListModel> {

    public QuanListPageView(PageCtrl<QuanListModel, ?> quanListPageCtrl) {
        super(quanListPageCtrl);
    }

    private BDPullToRefreshListView listView;
    private QuanListAdapter adapter;
    private View headerView;
    private LinearLayout loadingLayout;
    private TextView loadingText;

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // The handler is created here, so updateView's delayed popup post depends on onCreateView
        // having run; the handler is bound to the looper of the thread that creates the view.
        handler = new Handler();
        View v = inflater.inflate(R.layout.quan_list_fragment, null);
        listView = (BDPullToRefreshListView) v.findViewById(R.id.quan_groupon);
        adapter = new QuanListAdapter();
        ((BDAutoLoadDataListView)listView.getRefreshableView()).setAutoRefreshListAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(0); //去除ListView分界线
        // This must come after listView is looked up, because initHeaderView adds the header to
        // that list; the header is also the anchor for the pay-at-shop guide and popup.
        initHeaderView(inflater);
        return v;
    }

    @Override
    public void restoreViewState(Bundle data) {
    }

    @Override
    public void saveViewState(Bundle data) {
    }

    /**
     * Inflates the header with the loading banner and keeps its layout and text view so updateView
     * can toggle and fill them.
     */
    public void initHeaderView(LayoutInflater inflater) {
        headerView = inflater.inflate(R.layout.quan_list_item_head_view, null);
        loadingLayout = (LinearLayout)headerView.findViewById(R.id.quan_show_loading);
        loadingText = (TextView)headerView.findViewById(R.id.quan_loading_text);
        listView.getRefreshableView().addHeaderView(headerView);
    }

    @Override
    protected void onDestroyView() {
        if (handler != null) {
            // Passing null removes every pending callback, including a delayed
            // showPayAtShopPoiList post, so no popup is shown for a destroyed view.
            handler.removeCallbacksAndMessages(null);
        }
        // The pay-at-shop popup is obtained per activity, so it is released here together with the
        // view.
        PayAtShopListPopup.release(getActivity());
    }

    @Override
    public void updateView() {
    }
    private Handler handler;
    /**
     * Set when row 0 is first built; while it is true, getItemView skips the end-to-end timing
     * report.
     */
    public boolean e2eReported = false;

    /**
     * Builds coupon rows and reuses each row's ItemViewHolder through the view tag.
     */
    public class QuanListAdapter extends BasicRefreshListViewAdapter {
        private String selectedDealId;
        private String selectedCouponIds;

        /**
         * Holders keyed by deal_id; each getItemView call overwrites the entry for that deal with
         * the holder it has just bound.
         */
        private ConcurrentHashMap<Object, ItemViewHolder> viewHolders = new ConcurrentHashMap<Object, ItemViewHolder>();

        @Override
        public View buildItemView(Object data, int position, View convertView,
                                     ViewGroup parent) {
            return getItemView((QuanListItemBean) data, position, convertView, parent);
        }

        public View getItemView(QuanListItemBean data, int index, View convertView,
                                ViewGroup parent) {

            ItemViewHolder holder;
            // A row is inflated only when no recycled view is passed in; recycled views already
            // carry the holder stored in their tag here.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) BNApplication.getInstance()
                                                                        .getSystemService(
                                                                                Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.quan_list_item, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            viewHolders.put(data.deal_id, holder);
            holder.bind(data);

            // Report end-to-end page load time once, when the first item is rendered
            if (!e2eReported && index == 0) {
                e2eReported = true;
                Activity activity = getActivity();
                if (UiUtil.checkActivity(activity)) {
                    Intent intent = activity.getIntent();
                    if (intent != null) {
                        // -1 marks a missing extra; only a positive start time is reported, so a
                        // page opened without the extra sends nothing and still sets e2eReported.
                        long startTime = intent.getLongExtra("_startTime", -1);
                        if (startTime > 0) {
                            long endTime = SystemClock.elapsedRealtime();
                            Map<String, String> eventParams = new HashMap<String, String>();
                            // The value is the gap between the start time and elapsedRealtime at
                            // first render: a start of 10000 and a current time of 10450 send e2e
                            // "450".
                            eventParams.put("e2e", String.valueOf(endTime - startTime));
                            Map<String, Object> params = new HashMap<String, Object>();
                            // The event map is serialized to JSON and sent as a string under
                            // ComExtraParams.
                            params.put("ComExtraParams",
                                    ValueUtil.toJson(eventParams).toString());
                            BNApplication.getInstance()
                                         .statisticsService()
                                         .onEvent("reactnative", "nativeE2e", null, params);
                        }
                    }
                }
            }
            return convertView;
        }

        /**
         * Holds one row's views and the bean last bound to it. It is the click listener for the
         * info area, the pay-at-shop button, the pay-at-shop description and the quick-verify
         * button, and onClick tells them apart by identity.
         */
        public class ItemViewHolder implements View.OnClickListener {
            private NetworkThumbView thumbView;
            private TextView titleView;
            private TextView expireView;
            private TextView flowTagView;
            private ViewGroup infoContainer;
            private LinearLayout payAtShopDescLayout;
            private View areaDivider;
            private Button payAtShopButton;
            private RelativeLayout operationLayout;
            private LinearLayout payAtShopLayout;
            private Button quickVerifyButton;
            private TextView expiringMarkView;
            private TextView couponCountView;
            private LinearLayout refundCountLayout;
            private TextView refundCountView;
            private QuanListItemBean item;
            /**
             * Verifiable coupons in the bound item, recomputed by updateVerifiableCount on each
             * bind and used to choose the row's action area.
             */
            private int verifiableCount;


            public ItemViewHolder(View root) {

                infoContainer = (ViewGroup)root.findViewById(R.id.tuan_info);
                infoContainer.setOnClickListener(this);

                titleView = (TextView) root.findViewById(R.id.tuan_title);
                expireView = (TextView) root.findViewById(R.id.tuan_expire);
                flowTagView = (TextView) root.findViewById(R.id.flow_tag);
                thumbView = (NetworkThumbView) root.findViewById(R.id.tuan_img);
                couponCountView = (TextView) root.findViewById(R.id.coupon_count);
                expiringMarkView = (TextView) root.findViewById(R.id.expiring_mark);
                refundCountView = (TextView) root.findViewById(R.id.refund_count);
                refundCountLayout = (LinearLayout) root.findViewById(R.id.refund_count_layout);
                areaDivider = root.findViewById(R.id.quan_area_divider);
                payAtShopLayout = (LinearLayout) root.findViewById(R.id.pay_at_shop_layout);
                payAtShopButton = (Button) root.findViewById(R.id.btn_pay_at_shop);
                payAtShopButton.setOnClickListener(this);
                payAtShopDescLayout = (LinearLayout) root.findViewById(R.id.pay_at_shop_desc);
                payAtShopDescLayout.setOnClickListener(this);
                quickVerifyButton = (Button) root.findViewById(R.id.btn_quick_verify);
                quickVerifyButton.setOnClickListener(this);
                operationLayout = (RelativeLayout) root.findViewById(R.id.operation_layout);


            }

            public void bind(QuanListItemBean item) {
                // The bean is kept so that onClick acts on the data this recycled row currently
                // shows.
                this.item = item;

                titleView.setText(item.deal_title);
                // expired_time is formatted as a date with "/" separators and appended to the
                // expiry label.
                expireView.setText(getController().getString(R.string.quan_expire) +
                        OrderUtils.formatDateWithSeparator(Long.valueOf(item.expired_time).toString(), "/"));
                thumbView.setImage(item.tiny_image);
                // A null coupon list shows a count of 0.
                if (item.coupon_list != null) {
                    couponCountView.setText("" + item.coupon_list.length);
                }else {
                    couponCountView.setText("0");
                }

                if (isExpiringSoon(item.expired_time)) {
                    expiringMarkView.setVisibility(View.VISIBLE);
                }else {
                    expiringMarkView.setVisibility(View.GONE);
                }

                int refundingCount = countRefunding(item);
                if (refundingCount > 0) {
                    refundCountView.setText("" + refundingCount);
                    refundCountLayout.setVisibility(View.VISIBLE);
                }else {
                    refundCountLayout.setVisibility(View.GONE);
                }

                // Must run before the flags below, because they read the verifiableCount it sets.
                updateVerifiableCount(item);

                // Quick verify needs every coupon to be verifiable and none refunding. Three
                // coupons that are all verifiable, with none refunding, show it; two verifiable
                // out of three do not.
                boolean showQuickVerify = verifiableCount > 0
                        && (item.coupon_list != null && item.coupon_list.length == verifiableCount)
                        && refundingCount <= 0;
                // Pay at shop needs payAtShopNum above 0. With isVolume 1 it always shows, with
                // isVolume 0 it gives way to quick verify, and any other isVolume hides it. For
                // example, payAtShopNum 2 with isVolume 0 and all coupons verifiable shows quick
                // verify instead.
                boolean showPayAtShop = (item.payAtShopNum > 0 && item.isVolume == 1)
                        || (item.payAtShopNum > 0 && !showQuickVerify && item.isVolume == 0);


                if (showPayAtShop) { //显示在店买单，隐藏快速验证
                    // Bottom padding is 11 dp here, 13 dp with quick verify and 15 dp with no
                    // action area, converted to pixels by dip2px.
                    infoContainer.setPadding(0, UiUtil.dip2px(BNApplication.instance(), 15), 0, UiUtil.dip2px(BNApplication.instance(), 11));
                    areaDivider.setVisibility(View.VISIBLE);
                    payAtShopLayout.setVisibility(View.VISIBLE);
                    payAtShopDescLayout.setVisibility(View.VISIBLE);
                    payAtShopButton.setVisibility(View.VISIBLE);
                    quickVerifyButton.setVisibility(View.GONE);

                } else { //不显示在店买单
                    // All pay-at-shop views are reset first, because a recycled row may have shown
                    // them.
                    areaDivider.setVisibility(View.GONE);
                    payAtShopLayout.setVisibility(View.GONE);
                    payAtShopButton.setVisibility(View.GONE);
                    payAtShopDescLayout.setVisibility(View.GONE);
                    if (showQuickVerify) { //显示快速验证按钮
                        infoContainer.setPadding(0, UiUtil.dip2px(BNApplication.instance(), 15), 0, UiUtil.dip2px(BNApplication.instance(), 13));
                        areaDivider.setVisibility(View.VISIBLE);
                        // payAtShopLayout is made visible again for the quick-verify button, while
                        // the pay-at-shop button and description stay hidden.
                        payAtShopLayout.setVisibility(View.VISIBLE);
                        quickVerifyButton.setVisibility(View.VISIBLE);
                    } else {
                        quickVerifyButton.setVisibility(View.GONE);
                        infoContainer.setPadding(0, UiUtil.dip2px(BNApplication.instance(), 15), 0, UiUtil.dip2px(BNApplication.instance(), 15));
                    }
                }


                flowTagView.setVisibility(item.isFlowEnabled() ? View.VISIBLE : View.GONE);
            }

            private boolean isExpiringSoon(long expiredTime) {
                // expiredTime is scaled by 1000 before it is compared with the current millisecond
                // time. The window is 1000*60*60*24*7 = 604800000 ms, which is seven days, and an
                // expiry already passed gives a negative distance and false.
                long distance = expiredTime * 1000 - new Date().getTime();
                if (distance > 0 && distance <= 1000 * 60 * 60 * 24 * 7 ) {
                    return true;
                }
                return false;
            }

            /**
             * Counts coupons whose refund_status parses to 1. Null beans are skipped, and an
             * unparsable status defaults to 0, so it is not counted.
             */
            private int countRefunding(QuanListItemBean item) {
                int count = 0;
                if (item != null && item.coupon_list != null && item.coupon_list.length != 0) {
                    QuanCodeBean[] codeBeans = item.coupon_list;
                    for (QuanCodeBean codeBean : codeBeans) {
                        if (codeBean != null
                                && OrderUtils.parseIntOrDefault(codeBean.refund_status, 0) == 1) {
                            count ++;
                        }
                    }
                }
                return count;
            }

            /**
             * A coupon is verifiable only when coupon_status is "1", refund_status is neither "1"
             * nor "3", fessze is "0" and coupon_code is not empty.
             */
            private boolean isCouponVerifiable(QuanCodeBean item) {
                return (item != null
                        && "1".equals(item.coupon_status)
                        && !"1".equals(item.refund_status)
                        && !"3".equals(item.refund_status)
                        && "0".equals(item.fessze))
                        && !ValueUtil.isEmpty(item.coupon_code);

            }

            private void updateVerifiableCount(QuanListItemBean item) {
                int count = 0;
                // An isverify other than 1 disables verification for the whole item, so
                // verifiableCount becomes 0 and quick verify stays hidden.
                if (item == null || item.coupon_list == null || item.isverify != 1) {
                    verifiableCount = 0;
                } else {
                    for (int i = 0; i < item.coupon_list.length; i++) {
                        if (isCouponVerifiable(item.coupon_list[i])) {
                            count++;
                        }
                    }
                    verifiableCount = count;
                }
            }

            /**
             * Joins the ids of the verifiable coupons with commas, in the order that
             * OrderUtils.sortQuanCodesAsList gives. It returns an empty string when the item is
             * null, has no coupon list or has isverify other than 1.
             */
            private String buildCouponIds(QuanListItemBean item) {
                StringBuilder couponIds = new StringBuilder("");
                if (item == null || item.coupon_list == null || item.isverify != 1) {
                } else {
                    List<QuanCodeBean> sortedList = OrderUtils.sortQuanCodesAsList(item.coupon_list);
                    for (int i = 0; i < sortedList.size(); i++) {
                        if (isCouponVerifiable(sortedList.get(i))) {
                            if (i == 0) {
                                couponIds.append(sortedList.get(i).coupon_id);
                            } else {
                                couponIds.append(",").append(sortedList.get(i).coupon_id);
                            }
                        }

                    }
                }

                return couponIds.toString();
            }

            @Override
            public void onClick(View v) {
                // A tap on the info area opens the detail page for the bound deal, passing its
                // deal_id and s, and logs the detail event.
                if (v == infoContainer) {
                    if (item != null) {
                        ((QuanListPageCtrl) getController())
                                .openQuanDetail(item.deal_id, item.s);
                        MineStatistics.onEvent("MyCoupon_CouponDetailNew",
                                R.string.quan_statistic_detail_new_ext);
                    }
                } else if (v == payAtShopButton){
                    if (item.payAtShopNum >= 1) {
                        MineStatistics.onEvent("MyCoupon_Maidan",
                                R.string.quan_statistic_maidan_new_ext);
                        // More than one shop sets isRightAlways, which loads the shop list for the
                        // deal; exactly one shop opens payAtShopSchema instead.
                        handleItemAction(getActivity(), v, item.payAtShopNum > 1, item);
                    }
                }else if (v == payAtShopDescLayout) {
                    MineStatistics.onEvent("MyCoupon_Maidan_Inst",
                            R.string.quan_statistic_maidan_help_new_ext);
                    ((QuanListPageCtrl) getController()).openVoucherHelp();
                }else if (v == quickVerifyButton) {
                    MineStatistics.onEvent("coupon_selfverify_click", "");
                    // selectedDealId and selectedCouponIds live on the adapter, so they keep the
                    // last quick-verify selection made from any row.
                    selectedDealId = item.deal_id;
                    selectedCouponIds = buildCouponIds(item);
                    ((QuanListPageCtrl) getController()).openQuickVerify(
                            item.deal_id, selectedCouponIds, item);
                }

            }
        }

    }

    /**
     * Runs the pay-at-shop action for item, and returns without acting if any argument is null. If
     * showGuideIfNeeded returns false, the action runs at once; otherwise the same action is
     * handed to it as the callback. isRightAlways chooses between loading the deal's shop list and
     * opening payAtShopSchema.
     */
    public void handleItemAction(Context context, final View anchorView, final boolean isRightAlways,
                                 final QuanListItemBean item) {
        if (context == null || anchorView == null || item == null) return;

        if (!PayAtShopGuide.showGuideIfNeeded(context, anchorView, isRightAlways,
                new PayAtShopGuide.GuideCallback() {
                    @Override
                    public void callBack() {
                        if (isRightAlways) {
                            ((QuanListPageCtrl) getController())
                                    .loadPayAtShopList(item.deal_id, "1");
                        } else {
                            ((QuanListPageCtrl) getController()).openUrl(item.payAtShopSchema);
                        }
                    }
                })) {
            if (isRightAlways) {
                ((QuanListPageCtrl) getController()).loadPayAtShopList(item.deal_id, "1");
            } else {
                ((QuanListPageCtrl) getController()).openUrl(item.payAtShopSchema);
            }
        }
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        QuanListModel.QuanListModelChangeEvent modelEvent = (QuanListModel.QuanListModelChangeEvent) event;
        // For a loading event, the banner shows only when the controller asks for it and supplies
        // non-empty text; in every other case it is hidden.
        if (modelEvent.isQuanLoading()) {
            if (true == ((QuanListPageCtrl)getController()).getNeedShowQuanLoading()) {
                String strText = ((QuanListPageCtrl)getController()).getQuanLoadingText();
                if (!ValueUtil.isEmpty(strText)) {
                    loadingText.setText(strText);
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        }
        // The popup is posted 200 ms later on the view's handler, and onDestroyView removes the
        // post if the view goes first.
        if (modelEvent.isPayAtShopList() && modelEvent.payAtShopPoiListBean != null) {
            final PayAtShopPoiListBean poiList = modelEvent.payAtShopPoiListBean;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPayAtShopPoiList(poiList);
                }
            }, 200);

        }
    }

    /**
     * Shows the shop list popup anchored on headerView, after the pay-at-shop guide when that
     * guide is shown. The popup is skipped if checkActivity rejects the current activity.
     */
    public void showPayAtShopPoiList(final PayAtShopPoiListBean poiList) {
        PayAtShopGuide.GuideCallback guideCallback = new PayAtShopGuide.GuideCallback() {
            @Override
            public void callBack() {
                if (UiUtil.checkActivity(getActivity())) {
                    final PayAtShopListPopup popup = PayAtShopListPopup.getInstance(getActivity());
                    popup.showList(headerView, poiList,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view,
                                                        int position,
                                                        long id) {


                                    ((QuanListPageCtrl) getController()).openUrl(
                                            poiList.getSeller(position).getSchema());
                                    // Picking a shop opens that seller's schema by its list
                                    // position, then closes the popup.
                                    popup.dismiss();
                                }
                            });
                }
            }
        };
        // When no guide is shown, the callback runs directly, so the list appears at once.
        if (!PayAtShopGuide.showGuideIfNeeded(getActivity(), headerView, true, guideCallback)) {
            guideCallback.callBack();
        }
    }
}
