/*
 * Renders a coupon detail page as a pull-to-refresh list. The header shows the deal title and
 * expiry, and each row shows one coupon code in one of three layouts chosen by the code's type and
 * refund state: a code with a QR popup entry, an ab view, or a send-to-phone button.
 * CodeListAdapter binds rows through recycled CodeItemHolder objects. It also keeps one
 * CountdownState per coupon, which outlives row recycling so a 30-second resend lockout survives
 * scrolling. Countdown ticks are RefreshCountdownTask runnables posted on one Handler and tracked
 * in pendingTasks, which onDestroyView cancels; onCreateView must run before any row is bound or
 * tapped.
 */
package com.baidu.cyvoto.quan;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CouponDetailView extends PTRListPageView<CouponDetailModel> implements View.OnClickListener {

    private BDPullToRefreshListView listView;

    private View headerView;

    private TextView loadingText;

    private LinearLayout loadingLayout;

    private View dealInfoView;
    private TextView dealTitleView;
    private TextView expireView;

    /**
     * Holds the popup built by the most recent showQrPopup call; each tap on a QR entry replaces
     * it.
     */
    private QuanCodePopup popup;

    private Button contactServiceButton;
    private Button continueButton;

    private CodeListAdapter listAdapter;

    /**
     * Every newly inflated row holder is registered here, and onDestroyView releases it.
     */
    private QrCodeImageLoader itemManager;

    /**
     * Loaded in onCreateView; formatSendText returns this plain text for negative seconds and
     * fills sendQrCountFormat with the second count otherwise.
     */
    public String sendQrText;

    public String sendQrCountFormat;

    /**
     * Created in onCreateView, so countdown tasks run on the thread that built the view.
     */
    private Handler handler;

    /**
     * Every countdown task posted on handler is added here and removes itself when it runs, so
     * onDestroyView can cancel whatever is still queued.
     */
    public HashSet<Runnable> pendingTasks = new HashSet<Runnable>();

    public CouponDetailView(PageCtrl<CouponDetailModel, ?> ctrl) {
        super(ctrl);
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    @Override
    protected View onCreateView(LayoutInflater layoutInflater) {
        handler = new Handler();

        // Resolved before the adapter exists because every bind calls formatSendText, which reads
        // these strings.
        sendQrText = getController().getString(R.string.quan_send_qr);
        sendQrCountFormat = getController().getString(R.string.quan_send_qr_count);

        View view = layoutInflater.inflate(R.layout.coupon_detail_fragment, null);

        listView = (BDPullToRefreshListView) view.findViewById(R.id.coupon_groupon);

        headerView = layoutInflater.inflate(R.layout.coupon_detail_head_view, null);
        bindHeaderViews(headerView);

        contactServiceButton = (Button) view.findViewById(R.id.contact_service);
        contactServiceButton.setOnClickListener(this);

        continueButton = (Button) view.findViewById(R.id.coupon_continue);
        continueButton.setOnClickListener(this);

        listAdapter = new CodeListAdapter();

        itemManager = new QrCodeImageLoader(getActivity());

        // The header is attached before the adapter is set, and the adapter is installed through
        // the auto-load list's own setter rather than setAdapter.
        listView.getRefreshableView().addHeaderView(headerView);
        ((BDAutoLoadDataListView)listView.getRefreshableView()).setAutoRefreshListAdapter(listAdapter);
        listView.getRefreshableView().setDividerHeight(0);
        return view;
    }

    /**
     * Caches the header's loading and deal-info views; updateView later toggles dealInfoView and
     * fills its two text views.
     */
    public void bindHeaderViews(View headerView) {
        loadingLayout = (LinearLayout) headerView.findViewById(R.id.quan_show_loading);
        loadingText = (TextView) headerView.findViewById(R.id.quan_loading_text);

        dealInfoView = headerView.findViewById(R.id.quan_deal_info);
        dealTitleView = (TextView) headerView.findViewById(R.id.deal_title);
        expireView = (TextView) headerView.findViewById(R.id.deal_expire);
    }

    @Override
    protected void onDestroyView() {
        // Copies the set to an array so the loop reads a fixed snapshot; each still-queued
        // countdown is removed from the handler so no tick touches row views after the view is
        // gone.
        Object pendings[] = pendingTasks.toArray();
        for (int idx = 0; idx < pendings.length; idx++) {
            if (pendings[idx] != null && pendings[idx] instanceof Runnable) {
                handler.removeCallbacks((Runnable) pendings[idx]);
            }
        }
        pendingTasks.clear();
        // Releases the image loader that every row holder was registered with.
        itemManager.uninit();
    }

    @Override
    public void saveViewState(Bundle saveBundle) {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // The cast assumes every event delivered here is a CouponListModelChangeEvent; only
        // loading events change the header.
        CouponDetailModel.CouponListModelChangeEvent changeEvent = (CouponDetailModel.CouponListModelChangeEvent) event;
        if (changeEvent.isLoadingEvent()) {

            // With a list item bean, the deal block shows the title and the expire label followed
            // by expired_time formatted with "/" as the date separator; without one, the block is
            // hidden.
            if (changeEvent.quanListItemBean != null) {
                dealInfoView.setVisibility(View.VISIBLE);

                dealTitleView.setText(changeEvent.quanListItemBean.deal_title);

                expireView.setText(getController().getString(R.string.quan_expire)+ OrderUtils.formatDateTimeWithSeparator(Long.valueOf(changeEvent.quanListItemBean.expired_time).toString(),"/"));
            } else {
                dealInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards to the adapter, which marks the coupon's code as viewed and rebinds its row;
     * nothing happens while the adapter is null.
     */
    public void updateCodeState(QuanCodeBean beanId) {
        if (listAdapter != null) {
            listAdapter.updateCountdown(beanId);
        }
    }

    @Override
    public void onClick(View view) {
        // The contact button logs an event and dials a fixed number; the continue button logs and
        // asks the page to open the deal detail, but only while a controller exists.
        if (view == contactServiceButton) {
            MineStatistics.onEvent("MyCoupon_Detail_Phone",R.string.quan_detail_statistic_contact_service_ext);

            UiUtil.makeCall(getActivity(), "4001234567");
        } else if (view == continueButton && getController() != null) {
            MineStatistics.onEvent("MyCoupon_Detail_ReBuy",R.string.quan_detail_statistic_rebuy_ext);

            ((CouponDetailPage) getController()).openTuanDetail();
        }
    }

    /**
     * Binds QuanCodeBean items to rows through two maps keyed by coupon_id: countdownStates keeps
     * lasting per-coupon state, and holders points to the holder that most recently bound each
     * coupon.
     */
    public class CodeListAdapter extends BasicRefreshListViewAdapter {

        /**
         * Entries are created lazily on bind or on a send tap and are never removed, so a coupon
         * keeps its state for the adapter's lifetime.
         */
        private ConcurrentHashMap<Object, CountdownState> countdownStates = new ConcurrentHashMap<Object, CountdownState>();

        /**
         * A recycled holder stays mapped under the coupon it showed before, so readers compare
         * holder.codeBean.coupon_id with the coupon they expect before touching its views.
         */
        private ConcurrentHashMap<Object, CodeItemHolder> holders = new ConcurrentHashMap<Object, CodeItemHolder>();


        @Override
        public View buildItemView(Object data, int position, View convertView, ViewGroup parent) {
            return getItemView((QuanCodeBean) data, position, convertView, parent);
        }

        public View getItemView(QuanCodeBean object, int position, View convertView, ViewGroup viewGroup) {

            CodeItemHolder holder;

            // Rows are recycled through the view tag; only newly inflated rows get a new holder,
            // and that holder is also registered with the QR image loader.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) BNApplication.getInstance().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.quan_code_item, null);
                holder = new CodeItemHolder(convertView);
                itemManager.addHolder(holder);
                convertView.setTag(holder);
            } else {
                holder = (CodeItemHolder) convertView.getTag();
            }

            // Set before bind, which uses position for the serial label, the last-row padding and
            // the QR popup page.
            holder.position = position;

            holders.put(object.coupon_id, holder);

            CountdownState countdownstate;
            // Get-or-create runs under the adapter's lock so two binds of the same coupon cannot
            // create two separate states.
            synchronized (this) {
                countdownstate = countdownStates.get(object.coupon_id);
                if (countdownstate == null) {
                    countdownstate = new CountdownState();
                    countdownStates.put(object.coupon_id, countdownstate);
                }
            }

            holder.bind(object, countdownstate);

            return convertView;
        }

        /**
         * Sets codeViewed on the coupon's existing state and rebinds the holder mapped to it; a
         * null bean, or a coupon that was never bound and so has no state, is ignored.
         */
        public void updateCountdown(QuanCodeBean id) {

            if (id != null) {
                CountdownState countdownState = countdownStates.get(id.coupon_id);
                if (countdownState != null) {
                    countdownState.codeViewed = true;

                    CodeItemHolder holder = holders.get(id.coupon_id);
                    if (holder != null) {
                        holder.bind(id, countdownState);
                    }
                }
            }
        }

        /**
         * For example, 12 fills sendQrCountFormat with 12, while -1 gives the plain send text
         * shown on an enabled button.
         */
        public String formatSendText(int second) {

            if (second < 0) {
                return sendQrText;
            }

            return String.format(sendQrCountFormat, second);
        }

        // Ticks the resend countdown once per second while the holder still shows the same coupon
        class RefreshCountdownTask implements Runnable {

            /**
             * count is the second value shown by this tick; each reschedule passes count - 1.
             */
            int count;
            QuanCodeBean codeBean;

            RefreshCountdownTask(QuanCodeBean bean, int count) {
                this.codeBean = bean;
                this.count = count;
            }

            @Override
            public void run() {
                // Removed first so that pendingTasks holds only tasks that are still queued.
                pendingTasks.remove(this);

                CodeItemHolder holder = holders.get(codeBean.coupon_id);

                // If no holder currently shows this coupon, the views are left alone and the tick
                // is reposted with one second less, so the countdown keeps running while the row
                // is off screen or recycled.
                if ((holder == null || holder.codeBean == null || holder.codeBean.coupon_id == null)
                    || !holder.codeBean.coupon_id.equals(codeBean.coupon_id)) {
                    RefreshCountdownTask task = new RefreshCountdownTask(codeBean, count - 1);
                    pendingTasks.add(task);
                    handler.postDelayed(task, 1000);
                    return;
                }

                boolean sending = false;
                CountdownState countdownState = countdownStates.get(codeBean.coupon_id);
                if (countdownState != null) {
                    // Checks wall-clock time against the recorded send time. A send 31 seconds ago
                    // gives -1, and a cleared lastSendTime of -1 gives a large negative value;
                    // both end the countdown. A value above 30 means the send time lies in the
                    // future, which also ends it.
                    int countdownCount = 30
                                         - (int) ((System.currentTimeMillis() - countdownState.lastSendTime) / 1000);
                    if (countdownCount <= 0 || countdownCount > 30) {
                        sending = true;
                    }
                }

                // While count is positive and time remains, the label shows count and another tick
                // is posted. When count reaches 0 or the time has run out, the button is
                // re-enabled in red and lastSendTime is cleared to -1.
                if (count > 0 && !sending) {
                    holder.sendQrTipView.setText(formatSendText(count));
                    RefreshCountdownTask task = new RefreshCountdownTask(codeBean, count - 1);
                    pendingTasks.add(task);
                    handler.postDelayed(task, 1000);
                } else {
                    holder.sendQrButton.setEnabled(true);
                    holder.sendQrTipView.setText(formatSendText(-1));
                    holder.sendQrTipView.setTextColor(getController().getResources().getColor(R.color.mine_red1));
                    holder.phoneIconView.setImageResource(R.drawable.quan_send_qr_phone);
                    if (countdownState != null) {
                        countdownState.lastSendTime = -1;
                    }
                }

            }
        }

        /**
         * Per-coupon state that survives row recycling.
         */
        public class CountdownState {

            /**
             * Set by updateCountdown; a tap on the ab view passes it to showCodeDialog.
             */
            public boolean codeViewed = false;
            /**
             * Milliseconds of the last send tap. It is -1 after a countdown ends or a send fails
             * and 0 before any send; bind treats both as no countdown.
             */
            long             lastSendTime;
        }

        /**
         * Holds one row's views and the bean it currently shows, and handles every click inside
         * the row.
         */
        public class CodeItemHolder implements View.OnClickListener {

            public int       position;

            private QuanCodeBean codeBean;

            private TextView serialNumView;
            private TextView codeText;

            private ImageView phoneIconView,abIconView;

            private View     qrView,qrLayout;

            private TextView codeTipView;

            private TextView notQrTipView;

            private View     spinView;

            private View sendQrButton;
            private TextView sendQrTipView;

            private TextView abTipView;

            private LinearLayout qrEntryLayout;
            private ImageView qrBtnIcon;
            public  ImageView qrBgView;
            public  ImageView qrImageView;

            private LinearLayout codeInfoLayout;

            private View codeEndView;

            private View abView;

            /**
             * Looks up each child view once per inflated row and wires the clickable ones to this
             * holder.
             */
            public CodeItemHolder(View convertView) {
                serialNumView = (TextView) convertView.findViewById(R.id.serial_num);
                codeText = (TextView) convertView.findViewById(R.id.quan_code);

                codeTipView = (TextView) convertView.findViewById(R.id.quan_code_tip);
                codeTipView.setOnClickListener(this);

                notQrTipView = (TextView) convertView.findViewById(R.id.quan_code_not_qr_tip);
                notQrTipView.setOnClickListener(this);

                spinView = convertView.findViewById(R.id.quan_spin);

                sendQrButton = convertView.findViewById(R.id.quan_send_qr);
                sendQrButton.setOnClickListener(this);
                sendQrTipView = (TextView) convertView.findViewById(R.id.quan_send_qr_tip);
                phoneIconView = (ImageView) convertView.findViewById(R.id.quan_phone_icon);

                abTipView = (TextView) convertView.findViewById(R.id.quan_ab_tip);
                abIconView = (ImageView) convertView.findViewById(R.id.quan_ab_icon);
                abView = convertView.findViewById(R.id.quan_ab);
                abView.setOnClickListener(this);

                qrEntryLayout = (LinearLayout) convertView.findViewById(R.id.quan_qr_entry);
                qrBtnIcon = (ImageView) convertView.findViewById(R.id.quan_qr_btn);
                qrEntryLayout.setOnClickListener(this);

                qrBgView = (ImageView) convertView.findViewById(R.id.qr_bg);
                qrImageView = (ImageView) convertView.findViewById(R.id.qr);
                qrView = convertView.findViewById(R.id.quan_qr);

                qrLayout = convertView.findViewById(R.id.quan_qr_layout);

                codeInfoLayout = (LinearLayout) convertView.findViewById(R.id.code_info);
                codeInfoLayout.setOnClickListener(this);

                codeEndView = convertView.findViewById(R.id.quan_code_end);
            }

            /**
             * Resets the row, then picks one of three layouts from the type (default 1) and the
             * refund status (default 0). After that it overlays any running resend countdown, and
             * finally sets the last-row padding.
             */
            public void bind(QuanCodeBean codeBean, CountdownState countdown) {

                this.codeBean = codeBean;

                // The label is a fixed prefix followed by the one-based position, so position 0
                // shows 1.
                serialNumView.setText("\u5238" + (position + 1));

                // Resetting first matters because a recycled row may still show views set for a
                // coupon of another type.
                resetViews();

                int codeType = OrderUtils.parseIntOrDefault(codeBean.type, 1);
                int refundStatus = OrderUtils.parseIntOrDefault(codeBean.refund_status, 0);

                // Takes every type other than 1, 2, 4 and 5, except type 3 with a code. Type 3
                // without a code gets the send button; any other type keeps the reset layout with
                // only the order-detail tip.
                if (codeType != 1 && codeType != 2 && codeType != 4 && codeType != 5
                    && (codeType != 3 || ValueUtil.isEmpty(codeBean.coupon_code))) {

                    // Type 3 without a code: the code can only be sent to the phone
                    if (codeType == 3 && ValueUtil.isEmpty(codeBean.coupon_code)) {
                        // A refunding code shows the refund tip and a disabled gray send button;
                        // otherwise the button is enabled in red.
                        if (refundStatus == 1) {
                            codeTipView.setTextColor(getController().getResources().getColor(R.color.mine_orange));
                            codeTipView.setText(R.string.quan_status_refunding);

                            notQrTipView.setVisibility(View.GONE);
                            spinView.setVisibility(View.GONE);

                            sendQrTipView.setText(formatSendText(-1));
                            sendQrTipView.setTextColor(getController().getResources().getColor(R.color.quan_ab_list_btn_disable_color));
                            phoneIconView.setImageResource(R.drawable.quan_send_qr_phone_gray);

                            sendQrButton.setEnabled(false);

                        } else {

                              sendQrButton.setEnabled(true);
                              phoneIconView.setImageResource(R.drawable.quan_send_qr_phone);
                              sendQrTipView.setText(formatSendText(-1));
                              sendQrTipView.setTextColor(getController().getResources().getColor(R.color.mine_red1));
                        }
                        sendQrButton.setVisibility(View.VISIBLE);
                    }
                } else if (2 == codeType && "1".equals(codeBean.subType)) {

                    // Type 2 with subType "1" shows the ab view. It is enabled unless
                    // refund_status is "1"; in that case it is grayed out and the refund tip is
                    // shown instead.
                    if (!"1".equals(codeBean.refund_status)) {
                        abTipView.setTextColor(getController().getResources().getColor(R.color.mine_red1));
                        abTipView.setText(R.string.quan_ab_check);
                        abIconView.setImageResource(R.drawable.coupon_qr);
                        abView.setEnabled(true);
                    }else {
                        codeTipView.setTextColor(getController().getResources().getColor(R.color.mine_orange));
                        codeTipView.setText(R.string.quan_status_refunding);

                        notQrTipView.setVisibility(View.GONE);
                        spinView.setVisibility(View.GONE);

                        abTipView.setTextColor(getController().getResources().getColor(R.color.quan_ab_list_btn_disable_color));
                        abIconView.setImageResource(R.drawable.coupon_qr_gray);

                        abView.setEnabled(false);
                    }

                    abView.setVisibility(View.VISIBLE);
                } else {

                    // The remaining cases (types 1, 4 and 5, type 2 without subType "1", and type
                    // 3 with a code) show the formatted code and the QR entry. Type 1 uses the
                    // plain QR icon and the rest use the mixed one.
                    if (codeType == 1) {
                        qrBtnIcon.setImageResource(R.drawable.quan_qr);
                    } else {
                        qrBtnIcon.setImageResource(R.drawable.quan_qr_mix);
                    }

                    qrEntryLayout.setVisibility(View.VISIBLE);

                    codeTipView.setVisibility(View.GONE);
                    spinView.setVisibility(View.GONE);
                    notQrTipView.setVisibility(View.GONE);

                    String displayText;
                    // Type 5 with yima data displays yima.code, but the tag still stores
                    // coupon_code.
                    if (codeType == 5 && codeBean.yima != null) {
                        displayText = CouponCopyPopup.formatCode(codeBean.yima.code);
                    } else {
                        displayText = CouponCopyPopup.formatCode(codeBean.coupon_code);
                    }

                    codeText.setText(displayText);
                    codeText.setTag(codeBean.coupon_code);
                    codeText.setVisibility(View.VISIBLE);

                    // A refunding code keeps the code text visible but shows the refund tip in
                    // place of the QR entry.
                    if (refundStatus == 1) {
                        codeTipView.setText(R.string.quan_status_refunding);
                        codeTipView.setTextColor(Color.parseColor("#ff2244"));
                        codeTipView.setVisibility(View.VISIBLE);
                        qrEntryLayout.setVisibility(View.GONE);
                    }

                }

                // Restore a resend countdown still running from an earlier send
                if (countdown != null && countdown.lastSendTime > 0) {
                    // This runs after the type branches and overrides the send button state they
                    // set. For example, a send 12 seconds ago gives 18, so the button stays
                    // disabled showing 18 seconds. Once 30 seconds have passed, the state is
                    // cleared and the button is enabled.
                    int countdownCount = 30
                                         - (int) ((System.currentTimeMillis() - countdown.lastSendTime) / 1000);

                    if (countdownCount > 0 && countdownCount <= 30) {
                        sendQrButton.setEnabled(false);
                        sendQrTipView.setText(formatSendText(countdownCount));
                        sendQrTipView.setTextColor(getController().getResources().getColor(
                            R.color.quan_ab_list_btn_disable_color));

                        phoneIconView.setImageResource(R.drawable.quan_send_qr_phone_gray);
                    } else {
                        countdown.lastSendTime = -1;
                        sendQrButton.setEnabled(true);
                        sendQrTipView.setText(formatSendText(-1));
                        sendQrTipView.setTextColor(getController().getResources().getColor(R.color.mine_red1));

                        phoneIconView.setImageResource(R.drawable.quan_send_qr_phone);
                    }

                }

                // The last row gets 15dp of bottom padding and the end view; every other row gets
                // 11dp and no end view.
                if (position + 1 == getCount()) {

                    codeInfoLayout.setPadding(0,0,0, UiUtil.dip2px(BNApplication.instance(),15));
                    codeEndView.setVisibility(View.VISIBLE);
                } else {
                    codeInfoLayout.setPadding(0,0,0,UiUtil.dip2px(BNApplication.instance(),11));
                    codeEndView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View view) {
                // The code tip, the code info block and the order-detail tip all open the order
                // detail, which needs the bean, the controller and its model.
                if (view == codeTipView || view == codeInfoLayout || view == notQrTipView) {

                    MineStatistics.onEvent("MyCoupon_Detail_Order",R.string.quan_detail_statistic_order_detail_ext);

                    if (codeBean != null && getController() != null && getController().getModel() !=null) {
                        ((CouponDetailPage) getController()).openOrderDetail(codeBean.order_id, ((CouponDetailModel) getController().getModel()).s, 0, false);
                    }
                } else if (view == abView) {

                    MineStatistics.onEvent("MyCoupon_Detail_SeeCode",R.string.quan_detail_statistic_see_quan_ext);

                    // A bean without a code does nothing; otherwise the dialog is told the code
                    // was already seen when the state says so or coupon_status is "2".
                    if (codeBean != null && !TextUtils.isEmpty(codeBean.coupon_code)) {

                        CountdownState state = countdownStates.get(codeBean.coupon_id);

                        if ((state != null && state.codeViewed) || "2".equals(codeBean.coupon_status)) {
                            ((CouponDetailPage) getController()).showCodeDialog(view, codeBean, true);
                        } else {
                            ((CouponDetailPage) getController()).showCodeDialog(view, codeBean, false);
                        }
                    }

                } else if (view == sendQrButton) {
                    // The row locks at once and shows 30; the first tick, posted a second later
                    // with 29, counts down until the button is re-enabled at 0.
                    view.setEnabled(false);

                    MineStatistics.onEvent("MyCoupon_Detail_SendMsg",R.string.quan_detail_statistic_send_qr_msg_ext);

                    sendQrTipView.setText(formatSendText(30));
                    sendQrTipView.setTextColor(getController().getResources().getColor(
                        R.color.quan_ab_list_btn_disable_color));
                    phoneIconView.setImageResource(R.drawable.quan_send_qr_phone_gray);

                    RefreshCountdownTask task = new RefreshCountdownTask(codeBean, 29);
                    pendingTasks.add(task);
                    handler.postDelayed(task, 1000);

                    CountdownState countdownstate = countdownStates.get(codeBean.coupon_id);
                    if (countdownstate == null) {
                        countdownstate = new CountdownState();
                        countdownStates.put(codeBean.coupon_id, countdownstate);
                    }

                    // The send time is recorded before the request so that a rebind during the
                    // request restores the countdown. On failure, the callback resets the row only
                    // if it still shows this coupon, and it clears the send time.
                    countdownstate.lastSendTime = System.currentTimeMillis();

                    ((CouponDetailPage) getController()).bindQuanBean(codeBean, new SendQrCallback(codeBean) {
                        @Override
                        public void onResult(boolean success, String message) {
                            if (success) {
                                // On success, any message from the callback is replaced by the
                                // success text, plus the mobile number when one is known; whatever
                                // message results is shown as a toast if it is not empty.
                                message = BNApplication.instance().getString(R.string.quan_send_qr_succeed);

                                if (codeBean != null && !ValueUtil.isEmpty(codeBean.mobile)) {
                                    message += BNApplication.instance().getString(R.string.quan_send_qr_succeed_to);
                                    message += codeBean.mobile;
                                }

                            } else {
                                CodeItemHolder holder = holders.get(codeBean.coupon_id);
                                if (holder != null &&
                                    (holder.codeBean != null && holder.codeBean.coupon_id != null && holder.codeBean.coupon_id.equals(codeBean.coupon_id))) {
                                    holder.sendQrButton.setEnabled(true);
                                    holder.sendQrTipView.setText(formatSendText(-1));
                                    holder.sendQrTipView.setTextColor(getController().getResources().getColor(
                                        R.color.mine_red1));
                                    holder.phoneIconView.setImageResource(R.drawable.quan_send_qr_phone);

                                    CountdownState countdownState = countdownStates.get(codeBean.coupon_id);
                                    if (countdownState != null) {
                                        countdownState.lastSendTime = -1;
                                    }
                                }

                            }

                            if (!ValueUtil.isEmpty(message)) {
                                UiUtil.showToast(message);
                            }
                        }
                    });
                } else if (view == qrEntryLayout) {
                    showQrPopup(view,position);
                }
            }

            /**
             * Returns the row to its defaults: code text, send button, end view, QR views and ab
             * view hidden; order-detail tip and spinner visible; code tip empty.
             */
            private void resetViews() {
                codeText.setVisibility(View.GONE);
                sendQrButton.setVisibility(View.GONE);

                codeEndView.setVisibility(View.GONE);

                qrView.setVisibility(View.GONE);
                abView.setVisibility(View.GONE);

                qrLayout.setVisibility(View.GONE);
                qrEntryLayout.setVisibility(View.GONE);

                notQrTipView.setText(R.string.order_detail_title);
                notQrTipView.setTextColor(getController().getResources().getColor(R.color.mine_gray_item));
                notQrTipView.setVisibility(View.VISIBLE);

                spinView.setVisibility(View.VISIBLE);
                codeTipView.setText("");
            }

            // Shows the popup with all usable codes, opened at the page of the tapped item
            private void showQrPopup(View parent,int position) {
                if (getActivity() != null) {

                    // Only items with coupon_status "1" and a refund_status other than "1" go into
                    // the popup, copied with code, type and content. For type 5 with yima data,
                    // yima.qrcode is used as the code.
                    int count = listAdapter.getCount();
                    int pageIndex = 0;

                    List<QuanCodeBean> data = new ArrayList<QuanCodeBean>();
                    int id = 0;
                    for (int i = 0; i < count; i++) {
                        QuanCodeBean itemBean = new QuanCodeBean();
                        QuanCodeBean codeBeanItem = (QuanCodeBean) listAdapter.getItem(i);
                        if (codeBeanItem == null) {
                            continue;
                        }
                        if (OrderUtils.parseIntOrDefault(codeBeanItem.type, 1) == 5 && codeBeanItem.yima != null) {
                            itemBean.coupon_code = codeBeanItem.yima.qrcode;
                        } else {
                            itemBean.coupon_code = codeBeanItem.coupon_code;
                        }



                        itemBean.type = codeBeanItem.type;
                        itemBean.content = codeBeanItem.content;

                        if(!"1".equals(codeBeanItem.refund_status) && "1".equals(codeBeanItem.coupon_status)) {
                            data.add(id,itemBean);
                            id++;
                        }else{
                            // pageIndex counts the excluded non-null items before the tapped one,
                            // so position - pageIndex is the tapped item's index in the popup. For
                            // example, with item 1 refunding, tapping position 3 opens page 2.
                            if(i<position) {
                                pageIndex++;
                            }
                        }
                    }
                    QuanCodeBean []beans = new QuanCodeBean[id];
                    for (int i=0;i<id;i++) {
                        beans[i] = data.get(i);
                    }
                    popup = new QuanCodePopup(getActivity(), parent).setCodes(beans).setPageIndex(position-pageIndex).build();
                    popup.show();
                }
            }
        }

        /**
         * Carries the bean of the send request so that the result handler can find its row.
         */
        abstract class SendQrCallback extends CouponDetailModel.ResultCallback {

            QuanCodeBean codeBean;

            SendQrCallback(QuanCodeBean codeBean) {
                this.codeBean = codeBean;
            }
        }
    }
}
