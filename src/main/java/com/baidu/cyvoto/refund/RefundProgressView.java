/*
 * Renders a refund progress page. onCreateView inflates the layout once and caches its containers,
 * and the controller's model events reach updateView, which hands a RefundProgressBean to
 * showRefundProgress. That method redraws each section from the bean: an optional auto-refund
 * warning with a dialable phone number, one row per coupon code with long-press copy, amount rows
 * for cash, two kinds of red envelope, balance and crowd-funding, and finally the step indicator
 * in RefundProgressLinearLayout. Amount rows keep a MoneyItemHolder in their container's tag,
 * built on first use and reused on each refresh. A coupon copy popup and a cash-return dialog are
 * created on demand and closed in onDestroyView.
 */
package com.baidu.cyvoto.refund;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.quan.CouponCopyPopup;
import com.baidu.cyvoto.view.AdaptiveTextView;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.baidu.wallet.api.BaiduWallet;
import com.alvatix.R;

/**
 * 退款view
 * 
 */
public class RefundProgressView extends PageView<RefundProgressModel> {

    private PullToRefreshAnyView refreshView;
    private RefundProgressLinearLayout progressLayout;
    private LinearLayout quanContainer;
    private ViewGroup cashContainer;
    private ViewGroup luckMoneyNormalContainer;
    private ViewGroup luckMoneyExpireContainer;
    private ViewGroup balanceContainer;
    private ViewGroup crowdFundingContainer;
    private CouponCopyPopup quanTipPopup;
    private View helperView;

    /**
     * X position of the last finger-down on a coupon row. The touch listener writes it and the
     * long-click listener reads it to place the copy popup horizontally.
     */
    private float touchX;

    private View warnView;
    private TextView warnTimeView;
    private TextView warnTelephoneView;
    /**
     * Trimmed number from the latest non-empty autoRefundTel. The phone view's click handler dials
     * it and does nothing while it is null or empty.
     */
    private String telephone;
    /**
     * Latest dialog from showBaiduCashDialog. Each call replaces this reference, and
     * dismissCashDialog only closes the dialog held here.
     */
    private Dialog cashDialog;
    private AdaptiveTextView warnTextView;

    /**
     * Substrings colored in the cash dialog description. Each is colored only at its last
     * occurrence, and any that are absent are skipped.
     */
    private static final String[] highlightKeywords = new String[] { "我的", "设置", "账户与安全", "度小满支付" };

    /**
     * Cached child views of one amount row, stored as the row container's tag. descCashView is
     * looked up only for the cash row; the other holders leave it null.
     */
    static class MoneyItemHolder {
        public TextView nameView;
        public TextView descView;
        public TextView descCashView;
        public TextView expireView;
        public TextView countView;
    }

    public RefundProgressView(PageCtrl<RefundProgressModel, ?> ctrl) {
        super(ctrl);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.refund_progress_fragment, null);
        // The layout's root is the pull-to-refresh container, so the root itself is cast.
        // showRefundProgress calls stopRefresh on it once data arrives.
        refreshView = (PullToRefreshAnyView) rootView;
        progressLayout = (RefundProgressLinearLayout) rootView.findViewById(R.id.refund_progress_view);
        helperView = rootView.findViewById(R.id.refund_progress_helper);
        helperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RefundProgressPageCtrl) getController()).openRefundHelp();
            }
        });

        quanContainer = (LinearLayout) rootView.findViewById(R.id.refund_progress_quan_container);
        cashContainer = (ViewGroup) rootView.findViewById(R.id.refund_progress_cash);
        // The cash row's generic description is hidden here. showRefundProgress never makes it
        // visible again and uses descCashView for the cash note instead.
        TextView desc1 = (TextView) cashContainer.findViewById(R.id.refund_progress_money_item_desc);
        desc1.setVisibility(View.GONE);
        luckMoneyNormalContainer = (ViewGroup) rootView.findViewById(R.id.refund_progress_luckmoney_normal);
        luckMoneyExpireContainer = (ViewGroup) rootView.findViewById(R.id.refund_progress_luckmoney_expire);
        balanceContainer = (ViewGroup) rootView.findViewById(R.id.refund_progress_balance);
        crowdFundingContainer = (ViewGroup) rootView.findViewById(R.id.refund_progress_crowd_funding);

        warnView = rootView.findViewById(R.id.warn_of_refund);
        warnTextView = (AdaptiveTextView) rootView.findViewById(R.id.warn_text);
        warnTimeView = (TextView) rootView.findViewById(R.id.warn_time);
        warnTelephoneView = (TextView) rootView.findViewById(R.id.warn_telephone);
        warnTelephoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no number stored yet, a tap is ignored rather than dialing an empty string.
                if (TextUtils.isEmpty(telephone)) {
                    return;
                }
                UiUtil.makeCall(getActivity(), telephone);
            }
        });

        return rootView;
    }

    /**
     * Must be called after onCreateView, because refreshView is assigned there.
     */
    public void setOnRefreshListener(PullToRefreshView.OnRefreshListener listener) {
        refreshView.setOnRefreshListener(listener);
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Events that arrive with no activity are dropped, because later steps need getActivity()
        // for strings and inflation. Event types other than RefundProgressEvent are ignored.
        if (event != null && getActivity() != null) {
            if (RefundProgressModel.RefundProgressEvent.class.isInstance(event)) {
                final RefundProgressModel.RefundProgressEvent refundProgressEvent = (RefundProgressModel.RefundProgressEvent) event;
                showRefundProgress(refundProgressEvent.mCouponCodeBean);
            }
        }
    }

    public void showRefundProgress(RefundProgressModel.RefundProgressBean model) {
        // An early return leaves the previous content and the refresh indicator untouched, because
        // stopRefresh is only reached with data.
        if (model == null || model.data == null) {
            return; // just ignore null data
        }
        refreshView.stopRefresh();

        //  如果退款失败需要显示
        if(model.data.autoRefundType != 0){
            // Any nonzero autoRefundType shows the banner. Message, contact and phone are each
            // overwritten only when non-empty, so an empty value keeps the text from an earlier
            // refresh or from the layout.
            warnView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(model.data.autoRefundMsg)){
                warnTextView.setText(model.data.autoRefundMsg);
            }
            if(!TextUtils.isEmpty(model.data.autoRefundContact)){
                warnTimeView.setText(model.data.autoRefundContact);
            }
            if(!TextUtils.isEmpty(model.data.autoRefundTel)){
                // The dialed number is only trimmed, while the displayed one goes through
                // formatPhone to get dashes.
                telephone = model.data.autoRefundTel.trim();

                warnTelephoneView.setText(formatPhone(model.data.autoRefundTel));
            }
        }else{
            warnView.setVisibility(View.GONE);
        }

        // 展示消费码
        quanContainer.removeAllViews();
        // Coupon rows are removed and rebuilt on every refresh, unlike the amount rows below,
        // which are reused.
        int codeCount = model.data.getCouponCount();
        if (codeCount > 0) {
            RefundProgressModel.Coupon quanArray[] = model.data.coupons;
            int i = 0;
            while (i < codeCount) {
                String title;
                String code;
                boolean hideDivider = false;

                // i is incremented while reading the coupon, so titles count from 1 and i equals
                // codeCount after the last item. With codeCount 3, the titles are numbered 1 to 3
                // and only the third row hides its divider.
                RefundProgressModel.Coupon quan = quanArray[i++];
                // Balance coupons, null entries, empty codes and couponId "0" all get a bare title
                // and no code, so addCouponItem adds no copy gesture for them. Only the last
                // branch appends a colon and the code.
                if (quan != null && quan.isBalanceCoupon()) {
                    // 现金码
                    title = "消费码" + i;
                    code = null;
                } else if (quan == null || ValueUtil.isEmpty(quan.code) || "0".equals(quan.couponId)) {
                    // 团购消费码
                    title = "消费码" + i;
                    code = null;
                } else {
                    title = "消费码" + i + ": ";
                    code = quan.code;
                }
                if (i >= codeCount) {
                    hideDivider = true;
                }
                addCouponItem(title, code, hideDivider);
            }
        }

        // 展示现金
        if (cashContainer.getTag() == null) {
            MoneyItemHolder holder = new MoneyItemHolder();
            holder.nameView = (TextView) cashContainer.findViewById(R.id.refund_progress_money_item_name);
            holder.countView = (TextView) cashContainer.findViewById(R.id.refund_progress_money_item_count);
            holder.descView = (TextView) cashContainer.findViewById(R.id.refund_progress_money_item_desc);
            holder.descCashView = (TextView) cashContainer.findViewById(R.id.refund_progress_money_item_desc_cash);
            holder.expireView = (TextView) cashContainer.findViewById(R.id.refund_progress_money_item_expire);
            cashContainer.setTag(holder);
        }
        MoneyItemHolder cashHolder = (MoneyItemHolder) cashContainer.getTag();
        // The cash row has no expiry, so that view is hidden on every refresh.
        cashHolder.expireView.setVisibility(View.GONE);
        cashHolder.nameView.setText("现金: ");
        // Amounts are in hundredths and printed as a raw double: 1250 gives "12.5" and 1200 gives
        // "12.0", with no fixed number of decimals.
        cashHolder.countView.setText("" + model.data.expectRefundMoney / 100.0);
        // The cash note is hidden first, so it stays visible only when this refresh meets the
        // conditions below.
        cashHolder.descCashView.setVisibility(View.GONE);
        if (model.data.refundFailedToBalance == 1) {
            // The note appears only when refundFailedToBalance is 1 and the status is 3 or 4.
            // Status 3 and status 4 pick different strings.
            if (model.data.redfundingStatus == 3 || model.data.redfundingStatus == 4) {
                cashHolder.descView.setVisibility(View.GONE);
                String descText = "";
                if (model.data.redfundingStatus == 3) {
                    descText = getActivity().getString(R.string.refund_back_to_baidu_cash_will);
                } else {
                    descText = getActivity().getString(R.string.refund_back_to_baidu_cash_now);
                }
                // When the text contains the bracketed keyword, its first occurrence is colored.
                // Any exception while building the span falls back to plain text.
                if (descText.contains("【度小满支付】")) {
                    try {
                        SpannableStringBuilder style = new SpannableStringBuilder(descText);

                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4978")), descText.indexOf("【度小满支付】"),
                                descText.indexOf("【度小满支付】") + "【度小满支付】".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        cashHolder.descCashView.setText(style);
                    } catch (Exception e) {
                        cashHolder.descCashView.setText(descText);
                    }
                } else {
                    cashHolder.descCashView.setText(descText);
                }
                cashHolder.descCashView.setVisibility(View.VISIBLE);
                // Tapping the note opens the cash dialog. The listener is set again on each
                // qualifying refresh and replaces the previous one.
                cashHolder.descCashView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBaiduCashDialog();
                    }
                });

            }
        }
        // 展示奖品
        long luckyMoney = 0;
        long luckyMoneyExpire = 0;
        // The holder is created even when the row ends up hidden, so a later refresh with a
        // positive amount can fill it.
        if (luckMoneyNormalContainer.getTag() == null) {
            MoneyItemHolder holder = new MoneyItemHolder();
            holder.nameView = (TextView) luckMoneyNormalContainer.findViewById(R.id.refund_progress_money_item_name);
            holder.countView = (TextView) luckMoneyNormalContainer.findViewById(R.id.refund_progress_money_item_count);
            holder.descView = (TextView) luckMoneyNormalContainer.findViewById(R.id.refund_progress_money_item_desc);
            holder.expireView = (TextView) luckMoneyNormalContainer.findViewById(R.id.refund_progress_money_item_expire);
            luckMoneyNormalContainer.setTag(holder);
        }
        luckyMoney = model.data.getRefundHbMoney();
        // Zero or negative amounts hide the whole row rather than showing 0.0.
        if (luckyMoney <= 0) {
            // 去掉红包为0的场景
            luckMoneyNormalContainer.setVisibility(View.GONE);
        } else {
            luckMoneyNormalContainer.setVisibility(View.VISIBLE);
            MoneyItemHolder luckMoneyNormalHolder = (MoneyItemHolder) luckMoneyNormalContainer.getTag();
            luckMoneyNormalHolder.expireView.setVisibility(View.GONE);
            luckMoneyNormalHolder.nameView.setText("红包: ");
            luckMoneyNormalHolder.descView.setText(BNApplication.instance().getString(R.string.refund_progress_hongbao_back));
            luckMoneyNormalHolder.countView.setText("" + luckyMoney / 100.0);
        }

        if (luckMoneyExpireContainer.getTag() == null) {
            MoneyItemHolder holder = new MoneyItemHolder();
            holder.nameView = (TextView) luckMoneyExpireContainer.findViewById(R.id.refund_progress_money_item_name);
            holder.countView = (TextView) luckMoneyExpireContainer.findViewById(R.id.refund_progress_money_item_count);
            holder.descView = (TextView) luckMoneyExpireContainer.findViewById(R.id.refund_progress_money_item_desc);
            holder.expireView = (TextView) luckMoneyExpireContainer.findViewById(R.id.refund_progress_money_item_expire);
            luckMoneyExpireContainer.setTag(holder);
        }
        luckyMoneyExpire = model.data.getRefundExHbMoney();
        if (luckyMoneyExpire <= 0) {
            // 去掉红包为0的场景
            luckMoneyExpireContainer.setVisibility(View.GONE);
        } else {
            luckMoneyExpireContainer.setVisibility(View.VISIBLE);
            MoneyItemHolder luckMoneyExpireHolder = (MoneyItemHolder) luckMoneyExpireContainer.getTag();
            luckMoneyExpireHolder.nameView.setText("红包: ");;

            // Label visibility depends on the normal row. With normal 500 and expired 200, both
            // rows show and this label is INVISIBLE, which keeps its space so the label text
            // appears only once. With normal 0, this row shows its own label.
            if (model.data.getRefundHbMoney() <= 0) {
                // 普通红包不显示时，由过期红包行显示名称
                luckMoneyExpireHolder.nameView.setVisibility(View.VISIBLE);
            } else {
                luckMoneyExpireHolder.nameView.setVisibility(View.INVISIBLE);
            }

            luckMoneyExpireHolder.descView.setText(BNApplication.instance().getString(R.string.refund_progress_hongbao_expired_back));
            luckMoneyExpireHolder.countView.setText("" + luckyMoneyExpire / 100.0);
        }

        // 展示余额
        long balance = 0;
        if (balanceContainer.getTag() == null) {
            MoneyItemHolder holder = new MoneyItemHolder();
            holder.nameView = (TextView) balanceContainer.findViewById(R.id.refund_progress_money_item_name);
            holder.countView = (TextView) balanceContainer.findViewById(R.id.refund_progress_money_item_count);
            holder.expireView = (TextView) balanceContainer.findViewById(R.id.refund_progress_money_item_expire);
            holder.descView = (TextView) balanceContainer.findViewById(R.id.refund_progress_money_item_desc);
            balanceContainer.setTag(holder);
        }
        balance = model.data.getRefundHbBalanceMoney();
        // A balance of zero or less hides the row. Otherwise it is filled like the other amount
        // rows, with a value such as 300 shown as "3.0".
        if (balance <= 0) {
            balanceContainer.setVisibility(View.GONE);
        } else {
            balanceContainer.setVisibility(View.VISIBLE);
            MoneyItemHolder balanceHolder = (MoneyItemHolder) balanceContainer.getTag();
            balanceHolder.expireView.setVisibility(View.GONE);
            balanceHolder.nameView.setText("余额: ");
            balanceHolder.descView.setText(BNApplication.instance().getString(R.string.refund_progress_balance_back));
            balanceHolder.countView.setText(balance / 100.0 + "");
        }

        // 消费益展示
        if (crowdFundingContainer.getTag() == null) {
            MoneyItemHolder holder = new MoneyItemHolder();
            holder.nameView = (TextView) crowdFundingContainer.findViewById(R.id.refund_progress_money_item_name);
            holder.countView = (TextView) crowdFundingContainer.findViewById(R.id.refund_progress_money_item_count);
            holder.expireView = (TextView) crowdFundingContainer.findViewById(R.id.refund_progress_money_item_expire);
            holder.descView = (TextView) crowdFundingContainer.findViewById(R.id.refund_progress_money_item_desc);
            crowdFundingContainer.setTag(holder);
        }
        long crowdFunding = model.data.getRefundCrowdFundingMoney();
        // The crowd-funding row follows the same rule: it is hidden at zero or less, and a
        // positive value is divided by 100 for display.
        if (crowdFunding <= 0) {
            crowdFundingContainer.setVisibility(View.GONE);
        } else {
            crowdFundingContainer.setVisibility(View.VISIBLE);
            MoneyItemHolder holder = (MoneyItemHolder) crowdFundingContainer.getTag();
            holder.expireView.setVisibility(View.GONE);
            holder.nameView.setText("消费益: ");
            holder.descView.setText(BNApplication.instance().getString(R.string.refund_progress_crowd_funding_back));
            holder.countView.setText(crowdFunding / 100.0 + "");
        }

        // 进度图标变化
        progressLayout.updateProgress(model.data.redfundingStatus, model.data.applyDetail,
                model.data.cyvotoFinishDetail, model.data.paymentFinishDetail, model.data.finalDetail);

    }

    /**
     * 格式化电话号码，形如 xxxx-xxx-xxxx
     *
     * @param phoneNumber 手机
     * @return 添加'-'后的字串
     */
    private String formatPhone(String phoneNumber){
        // Only strings longer than 7 characters after trimming are split 4-3-rest: "12345678901"
        // becomes "1234-567-8901" and "12345678" becomes "1234-567-8". Strings of 7 or fewer
        // characters are returned trimmed. The caller passes only non-empty input.
        String phone = phoneNumber.trim();
        if(phone.length() > 7){
            phone = phone.substring(0,4)
                    +"-"+phone.substring(4,7)
                    +"-"+phone.substring(7,phone.length());
        }
        return phone;
    }

    private void addCouponItem(String title, String content, boolean hideDivider) {
        // A fresh row is inflated without a parent and appended to quanContainer at the end.
        View itemView = View.inflate(getActivity(), R.layout.refund_progress_quan_item, null);
        TextView titleView = (TextView) itemView.findViewById(R.id.refund_progress_quan_name);
        TextView contentView = (TextView) itemView.findViewById(R.id.refund_progress_quan_num);

        // Copy gestures are attached only when there is a code. Rows without one stay plain
        // labels.
        if (content != null && !"".equals(content)) {
            View.OnTouchListener touchListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Records x on finger-down and returns false so the event continues and the
                    // long click can still fire.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        touchX = motionEvent.getX();
                    }
                    return false;
                }
            };
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // The copied text comes from the tag, which holds the title followed by the
                    // code.
                    String clipContent = (String) view.getTag();
                    if (clipContent != null && !"".equals(clipContent)) {
                        // The popup is created once and reused by every row. onDestroyView
                        // dismisses it.
                        if (quanTipPopup == null) {
                            quanTipPopup = new CouponCopyPopup(getActivity());
                        }
                        quanTipPopup.showPopupBelow(view, touchX, clipContent);
                    }
                    // Returns false, so the long press is not reported as consumed.
                    return false;

                }
            };
            // Title and code views carry the same tag and listeners, so a long press on either one
            // copies the same text.
            titleView.setTag(title + content);
            contentView.setTag(title + content);
            titleView.setOnTouchListener(touchListener);
            contentView.setOnTouchListener(touchListener);
            titleView.setOnLongClickListener(longClickListener);
            contentView.setOnLongClickListener(longClickListener);
        }
        titleView.setText(title);
        contentView.setText(content == null ? "" : ValueUtil.split(content, 4, " "));

        // hideDivider is true only for the last coupon, so no divider follows the final row.
        if (hideDivider) {
            itemView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        quanContainer.addView(itemView);
    }

    @Override
    protected void onDestroyView() {
        // Both the popup and the dialog are closed before the view goes away, so neither stays on
        // screen without it.
        if (quanTipPopup != null) {
            quanTipPopup.dismiss();
        }
        dismissCashDialog();
    }

    /**
     * No view state is saved or restored here; the page content is redrawn only through updateView
     * with an event.
     */
    public void restoreViewState(Bundle savedInstanceState) {

    }

    public void saveViewState(Bundle outState) {

    }

    /**
     * The no-argument update does nothing. Only model change events redraw the page.
     */
    @Override
    public void updateView() {

    }

    private void showBaiduCashDialog() {
        // A new dialog is built on every tap and replaces the previous reference in cashDialog.
        cashDialog = new Dialog(getActivity(), R.style.CustomDialogLuckyMoney);
        // The content is inflated with the application context, while the dialog itself uses the
        // activity.
        View contentView = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.refund_progress_baidu_cash_dialog_layout, null);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText(BNApplication.getInstance().getString(R.string.refund_back_to_baidu_cash_title));

        TextView desc = (TextView) contentView.findViewById(R.id.desc);
        String descText = BNApplication.getInstance().getString(R.string.refund_back_to_baidu_cash_desc);

        try {
            SpannableStringBuilder style = new SpannableStringBuilder(descText);

            // Each keyword found is colored at its last occurrence. A failure while building the
            // spans falls back to the plain description.
            for (String word : highlightKeywords) {
                if (descText.contains(word)) {
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4978")), descText.lastIndexOf(word),
                            descText.lastIndexOf(word) + word.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            desc.setText(style);
        } catch (Exception e) {
            desc.setText(descText);
        }

        Button left = (Button) contentView.findViewById(com.baidu.cyvoto.R.id.left);
        left.setText(BNApplication.getInstance().getString(R.string.refund_back_to_baidu_cash_left_btn));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button only closes the dialog.
                dismissCashDialog();
            }
        });

        Button right = (Button) contentView.findViewById(com.baidu.cyvoto.R.id.right);
        right.setText(BNApplication.getInstance().getString(R.string.refund_back_to_baidu_cash_right_btn));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button closes the dialog first and then starts the wallet screen with
                // the current activity.
                dismissCashDialog();
                BaiduWallet.getInstance().startWallet(getActivity());
            }
        });
        cashDialog.setContentView(contentView);
        // Touches outside the dialog do not close it; either button does.
        cashDialog.setCanceledOnTouchOutside(false);
        cashDialog.show();

    }

    private void dismissCashDialog() {
        // Does nothing when no dialog was ever created or when it is already closed.
        if (cashDialog != null && cashDialog.isShowing()) {
            cashDialog.dismiss();
        }
    }

}
