/*
 * Drives the promotions block of an order-submit screen: voucher and activity discounts, member
 * reductions, red packets, balance and credit pay. init looks up the row views from the provider's
 * root. bindInitData and update copy amounts and use types from the init or query bean into the
 * data controller's shared info, then call refreshStatus, which redraws every row from that info.
 * Checkbox changes, row taps and the select callbacks change the same info. When SubmitHelper
 * reports a conflicting selection, a modal dialog asks the user what to keep; its buttons then
 * rebind the rows and notify the provider.
 */
package com.baidu.cyvoto.pay.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.CustomizableNetworkThumbView;
import com.baidu.cyvoto.pay.PaySelectionState;
import com.baidu.cyvoto.pay.SubmitBaseBean;
import com.baidu.cyvoto.pay.SubmitInitNetBean;
import com.baidu.cyvoto.pay.SubmitInitOptimizedNetBean;
import com.baidu.cyvoto.pay.SubmitQueryNetBean;
import com.alvatix.R;

/**
 * Registered as the click listener for six rows and as the checked-change listener for the three
 * checkboxes. Both callbacks branch on view identity, so a new row needs its own branch in onClick
 * or onCheckedChanged.
 */
public class SubmitPromoController extends ControllerBase implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    // region views
    private View promoArea;

    /**
     * 代金券
     */
    private View promoVoucherArea;
    private TextView promoVoucherCountText;
    private TextView promoVoucherText;
    private View promoVoucherArrow;
    private View promoVoucherDivider;

    /**
     * 会员优惠总额
     */
    private View vipPromoArea;
    private TextView vipPromoText;
    private TextView vipPromoTip;
    private View vipPromoDivider;

    /**
     * 优惠信息
     */
    private View discountArea;
    private CustomizableNetworkThumbView discountIcon;
    private ImageView discountIconLocal;
    private TextView discountText;
    private TextView discountAmountText;
    private View discountArrow;
    private View discountDivider;

    /**
     * 外卡
     */
    private View voucherSectionArea;
    private TextView voucherSectionText;
    private View voucherSectionArrow;

    /**
     * 红包
     */
    private View redPacketArea;
    private TextView redPacketTotal;
    private TextView redPacketAvailable;
    private TextView redPacketText;
    private CheckBox redPacketCheck;
    private View redPacketDivider;

    /**
     * 余额
     */
    private View balanceArea;
    private TextView balanceTotal;
    private TextView balanceAvailable;
    private TextView balanceText;
    private CheckBox balanceCheck;

    /**
     * 攒信用
     */
    private View creditTopDivider;
    private View creditArea;
    private CheckBox creditCheck;
    private TextView creditTotal;
    private TextView creditAvailable;
    private TextView creditPreText;
    // endregion

    public SubmitPromoController(final SubmitView provider) {
        super(provider);
    }

    /**
     * True when the last bindPromoState found a conflicting selection. In that case the per-row
     * binders were skipped, and a dialog button has to rebind the rows.
     */
    private boolean voucherDialogShown = false;

    /**
     * Lets the caller learn whether the last refresh stopped at the conflict check instead of
     * rendering the rows.
     */
    public boolean isVoucherDialogShown() {
        return voucherDialogShown;
    }

    /**
     * Looks up every row view once. The other methods use these fields without null checks, so
     * init must succeed before bindInitData, update, refreshStatus or any click. If the provider
     * or its root view is absent, the fields stay null.
     */
    public void init() {
        SubmitView vp = getProvider();
        if (vp == null) {
            return;
        }

        View root = vp.getRootView();
        if (root == null) {
            return;
        }

        promoArea = root.findViewById(R.id.submit_promo_area);

        promoVoucherArea = root.findViewById(R.id.submit_promo_voucher_area);
        promoVoucherCountText = (TextView) root.findViewById(R.id.submit_promo_voucher_title_count);
        promoVoucherText = (TextView) root.findViewById(R.id.submit_promo_voucher_text);
        promoVoucherArrow = root.findViewById(R.id.submit_promo_voucher_arrow);
        promoVoucherDivider = root.findViewById(R.id.submit_promo_voucher_area_devider);

        vipPromoArea = root.findViewById(R.id.submit_vip_promo_area);
        vipPromoText = (TextView) root.findViewById(R.id.submit_vip_promo_text);
        vipPromoTip = (TextView) root.findViewById(R.id.submit_vip_promo_tip);
        vipPromoDivider = root.findViewById(R.id.submit_vip_promo_area_devider);

        discountArea = root.findViewById(R.id.submit_discount_area);
        discountIcon = (CustomizableNetworkThumbView) root.findViewById(R.id.submit_discount_icon);
        discountIconLocal = (ImageView) root.findViewById(R.id.submit_discount_icon_local);
        discountText = (TextView) root.findViewById(R.id.submit_discount_text);
        discountAmountText = (TextView) root.findViewById(R.id.submit_discount_amount_text);
        discountArrow = root.findViewById(R.id.submit_discount_arrow);
        discountDivider = root.findViewById(R.id.submit_discount_area_devider);

        voucherSectionArea = root.findViewById(R.id.submit_voucher_area);
        voucherSectionText = (TextView) root.findViewById(R.id.submit_voucher_text);
        voucherSectionArrow = root.findViewById(R.id.submit_voucher_arrow);

        redPacketArea = root.findViewById(R.id.submit_redpecket_area);
        redPacketTotal = (TextView) root.findViewById(R.id.submit_redpecket_total);
        redPacketAvailable = (TextView) root.findViewById(R.id.submit_redpecket_avaliable);
        redPacketText = (TextView) root.findViewById(R.id.submit_redpecket_text);
        redPacketCheck = (CheckBox) root.findViewById(R.id.submit_redpecket_chk);
        redPacketDivider = root.findViewById(R.id.submit_redpacket_area_devider);

        balanceArea = root.findViewById(R.id.submit_balance_area);
        balanceTotal = (TextView) root.findViewById(R.id.submit_balance_total);
        balanceAvailable = (TextView) root.findViewById(R.id.submit_balance_avaliable);
        balanceText = (TextView) root.findViewById(R.id.submit_balance_text);
        balanceCheck = (CheckBox) root.findViewById(R.id.submit_balance_chk);

        creditArea = root.findViewById(R.id.submit_credit_area);
        creditTopDivider = root.findViewById(R.id.submit_credit_top_area_devider);
        creditCheck = (CheckBox) root.findViewById(R.id.submit_credit_chk);
        creditAvailable = (TextView) root.findViewById(R.id.submit_credit_avaliable);
        creditTotal = (TextView) root.findViewById(R.id.submit_credit_total);
        creditPreText = (TextView) root.findViewById(R.id.submit_credit_pre);

        // The member-reduction row is display only: it is disabled and, unlike the rows below,
        // gets no click listener.
        vipPromoArea.setEnabled(false);

        // All tappable rows share this controller as their listener, and onClick tells them apart
        // by identity.
        promoVoucherArea.setOnClickListener(this);
        discountArea.setOnClickListener(this);
        voucherSectionArea.setOnClickListener(this);
        redPacketArea.setOnClickListener(this);
        balanceArea.setOnClickListener(this);
        creditArea.setOnClickListener(this);
    }

    /**
     * Seeds the shared info from the init bean and renders it. The promo block is made visible
     * before the bean checks, so it shows even when there is no data to bind.
     */
    public void bindInitData() {
        SubmitView vp = getProvider();
        if (vp == null) {
            return;
        }

        promoArea.setVisibility(View.VISIBLE);

        final SubmitInitNetBean.SubmitInitBean initBean = vp.getInitBean();
        if (initBean == null) {
            return;
        }

        final SubmitDataController dc = vp.getDataController();
        if (dc == null) {
            return;
        }

        // Checkbox listeners are attached here rather than in init, and before refreshStatus
        // below. The setChecked calls inside bindRedPacket, bindBalance and bindCredit therefore
        // reach onCheckedChanged whenever they flip a box.
        redPacketCheck.setOnCheckedChangeListener(this);
        balanceCheck.setOnCheckedChangeListener(this);
        creditCheck.setOnCheckedChangeListener(this);

        // general promo states
        if (!vp.isSubmitting()) {
            // Price, reduction and use-type fields come from the init bean only when no submit is
            // in flight. A re-bind during submission keeps whatever values info already holds.
            if (initBean.discount != null) {
                dc.info.orderPrice = OrderUtils.parseIntOrDefault(initBean.discount.orderPrice, 0);
                dc.info.totalReductionAmount = OrderUtils.parseIntOrDefault(initBean.discount.totalReductionAmount, 0);
                dc.info.vipReductionAmount = OrderUtils.parseIntOrDefault(initBean.discount.vipReductionAmount, 0);
                dc.info.voucherUseType = SubmitHelper.parseVoucherUseType(initBean.discount.voucherUseType);
                dc.info.redPacketUseType = SubmitHelper.parseRedpaperUseType(initBean.discount.redPacketUseType);
                dc.info.baifubaoUseType = initBean.discount.baifubaoUseType;
            }
        }
        // Red packet, balance and activity fields are copied even while submitting. hb_free_money
        // becomes hbFreeMoney, shown as the red packet total. deal_hb_balance_money becomes
        // totalCost, which gates the balance row in bindPromoState.
        dc.info.hbFreeMoney = OrderUtils.parseIntOrDefault(initBean.hb_free_money, 0);
        dc.info.promoAmount = OrderUtils.parseIntOrDefault(initBean.deal_hb_money, 0);
        dc.info.hbBalanceMoney = OrderUtils.parseIntOrDefault(initBean.hb_balance_money, 0);
        dc.info.totalCost = OrderUtils.parseIntOrDefault(initBean.deal_hb_balance_money, 0);
        dc.info.order_activity_list = initBean.order_activity_list;
        dc.info.item_activity_list = initBean.item_activity_list;
        dc.info.vipActList = initBean.vipActList;
        dc.info.credit = initBean.credit;

        // get voucher list
        if (initBean instanceof SubmitInitOptimizedNetBean.SubmitInitOptimizedBean) {
            // Only the optimized init bean carries a voucher list. For the plain bean,
            // info.vouchers keeps its previous value.
            SubmitInitOptimizedNetBean.SubmitInitOptimizedBean b = (SubmitInitOptimizedNetBean.SubmitInitOptimizedBean) initBean;
            if (b != null && b.voucher != null) {
                dc.info.vouchers = b.voucher.list;
            }
        }
        // Binding always ends with OK, which lets bindPromoState run the conflict check and the
        // per-row binders.
        refreshStatus(SubmitDataController.LoadingStatus.OK);
    }

    /**
     * Hides the whole promo block without touching info, so a later bindInitData makes it visible
     * again.
     */
    public void hidePromoArea() {
        SubmitView vp = getProvider();
        if (vp == null) {
            return;
        }

        promoArea.setVisibility(View.GONE);
    }

    /**
     * 更新传入的基本信息
     */
    public void update() {
        // Re-reads the price and use-type fields from the latest query bean. Unlike bindInitData,
        // it leaves hbFreeMoney, hbBalanceMoney, totalCost and credit alone. It also sets
        // redPacketMoney, the amount the red packet row shows as available.
        SubmitView vp = getProvider();
        if (vp == null) {
            return;
        }

        // While a load is pending nothing is copied into info, so a query bean that arrives
        // mid-load is ignored rather than merged.
        if(vp.isLoading()){
        	//正在加载红钱包状态/抵扣券信息,不更新界面信息
        	return ;
        }
        
        final SubmitQueryNetBean.SubmitQueryBean queryBean = vp.getQueryBean();
        if (queryBean == null) {
            return;
        }

        final SubmitDataController dc = vp.getDataController();
        if (dc == null) {
            return;
        }

        dc.info.orderPrice = OrderUtils.parseIntOrDefault(queryBean.orderPrice, 0);
        dc.info.totalReductionAmount = OrderUtils.parseIntOrDefault(queryBean.reductionAmount, 0);
        dc.info.vipReductionAmount = OrderUtils.parseIntOrDefault(queryBean.vipReductionAmount, 0);
        dc.info.voucherUseType = SubmitHelper.parseVoucherUseType(queryBean.voucherUseType);
        dc.info.redPacketUseType = SubmitHelper.parseRedpaperUseType(queryBean.redPacketUseType);
        dc.info.baifubaoUseType = queryBean.baifubaoUseType;

        dc.info.order_activity_list = queryBean.order_activity_list;
        dc.info.item_activity_list = queryBean.item_activity_list;

        dc.info.promoAmount = OrderUtils.parseIntOrDefault(queryBean.deal_hb_money, 0);
        dc.info.redPacketMoney = OrderUtils.parseIntOrDefault(queryBean.redPacketMoney, 0);

        refreshStatus(SubmitDataController.LoadingStatus.OK);
    }


    /**
     * Stores the status in info and redraws from it. Because the loading check comes first, a
     * status passed during a load is dropped entirely rather than saved for later.
     */
    public void refreshStatus(final SubmitDataController.LoadingStatus status) {
        SubmitView vp = getProvider();
        if (vp == null) {
            return;
        }

        if(vp.isLoading()){
        	//正在加载红钱包状态/抵扣券信息,不更新界面信息
        	return ;
        }
        
        final SubmitDataController dc = vp.getDataController();
        if (dc == null) {
            return;
        }

        dc.info.loadingStatus = status;
        bindPromoState(dc.info);
    }

    /**
     * Renders the rows from info in two passes. The first pass handles the fixed unavailable cases
     * regardless of status: deal not available, no free red packet money, and no balance cost. The
     * second pass depends on loadingStatus. OK runs the conflict check and, if no dialog was
     * needed, the full per-row binders. Any other non-Error status overwrites the usable rows with
     * the status tips. Error leaves only the first pass.
     */
    private void bindPromoState(final SubmitDataController.SubmitInfo info) {
        // tips for deal not available
        if (info.dealNotAvailable) {
            vipPromoArea.setVisibility(View.GONE);
            vipPromoDivider.setVisibility(View.GONE);

            promoVoucherArea.setEnabled(false);
            promoVoucherArrow.setVisibility(View.GONE);
            promoVoucherCountText.setVisibility(View.GONE);
            promoVoucherText.setText(BNApplication.instance().getString(R.string.submit_tips_limit_deal_not_avaliable));
            promoVoucherText
                    .setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
        }

        // A free amount of zero or less hides the red packet row. If money is available but
        // promoAmount is zero or less, the row shows the total, the hint turns grey and the
        // checkbox is removed.
        if (info.hbFreeMoney <= 0) {
            redPacketArea.setVisibility(View.GONE);
            redPacketDivider.setVisibility(View.GONE);
        } else {
            redPacketArea.setVisibility(View.VISIBLE);
            redPacketDivider.setVisibility(View.VISIBLE);
            if (info.promoAmount <= 0) {
                redPacketArea.setEnabled(false);
                redPacketTotal.setText(OrderUtils.buildPriceSpanWithUnitSimple(info.hbFreeMoney,
                        1.0f,
                        BNApplication.instance().getString(R.string.submit_info_redpacket_total), null));
                redPacketTotal.setVisibility(View.VISIBLE);
                redPacketAvailable.setVisibility(View.GONE);
                redPacketText.setText(BNApplication.instance().getString(R.string.submit_tips_limit_deal_not_avaliable));
                redPacketText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                redPacketCheck.setEnabled(false);
                redPacketCheck.setVisibility(View.GONE);
            }
        }

        // handle balance not available case
        if (info.totalCost <= 0) {
            // A totalCost of zero or less disables the balance row. With no balance money the hint
            // is blank; otherwise it reads not available, in grey.
            balanceArea.setEnabled(false);
            balanceTotal.setText(OrderUtils.buildPriceSpanWithUnitSimple(info.hbBalanceMoney,
                    1.0f,
                    BNApplication.instance().getString(R.string.submit_info_redpacket_total), null));
            balanceTotal.setVisibility(View.VISIBLE);
            balanceAvailable.setVisibility(View.GONE);

            if (info.hbBalanceMoney <= 0) {
                balanceText.setText("");
                balanceCheck.setVisibility(View.GONE);
            } else {
                balanceText
                        .setText(BNApplication.instance().getString(R.string.submit_tips_limit_deal_not_avaliable));
                balanceText
                        .setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                balanceText.setEnabled(false);
                balanceCheck.setVisibility(View.GONE);
            }
        }

        // Only an OK status reaches the conflict dialog and the detailed binders.
        if (info.loadingStatus == SubmitDataController.LoadingStatus.OK) {
            // ask the user to resolve conflicting selections first
            voucherDialogShown = showVoucherChoiceDialog(7, info);

            if (!voucherDialogShown) {
                // Skipped while the dialog is up, because its buttons rebind the rows themselves
                // after changing info.
                bindVipPromo(info.vipReductionAmount, info.vipReductionTag, info.dealNotAvailable);

                // The markdown passed is the non-member part of the reduction. For example, a
                // total of 1500 with 500 member reduction gives 1000. The gift card part is
                // SubmitHelper's clamped deduction. The two flags tell whether any activity or
                // voucher exists and whether an activity or gift card id is already chosen.
                bindVoucherArea(info.orderPrice, info.totalReductionAmount - info.vipReductionAmount, SubmitHelper.clampDeduction(
                        info.orderPrice, info), (SubmitHelper.hasActivities(info)
                        || SubmitHelper.hasVouchers(info)), (SubmitHelper.hasActivityId(info)
                        || SubmitHelper.hasGiftCardId(info)), info.dealNotAvailable);

                bindRedPacket(info.redPacketUseType, info.hbFreeMoney, info.promoAmount, info.redPacketMoney,
                        info.useRedPacket);

                bindBalance(info.balanceUseType, info.hbBalanceMoney, info.totalCost, info.balanceDeduction,
                        info.useBalance);

                bindCredit(info);
            }
        } else if (info.loadingStatus != SubmitDataController.LoadingStatus.Error) {
            // still in progress: show the status tips
            if (!info.dealNotAvailable) {
                // Rows that would otherwise be usable show the status tips and lose their
                // checkbox, so no selection can change mid-calculation. Rows the first pass
                // already marked unavailable keep their text.
                vipPromoText.setText(info.loadingStatus.tipsCal);

                promoVoucherArea.setEnabled(false);
                promoVoucherText.setText(info.loadingStatus.tipsCal);
                promoVoucherArrow.setVisibility(View.GONE);
            }

            if (info.promoAmount > 0) {
                redPacketArea.setEnabled(false);
                redPacketText.setText(info.loadingStatus.tipsCal);
                redPacketCheck.setEnabled(false);
                redPacketCheck.setVisibility(View.GONE);
            }

            if ((info.hbBalanceMoney > 0) && (info.totalCost > 0)) {
                balanceArea.setEnabled(false);
                balanceText.setText(info.loadingStatus.tipsCal);
                balanceCheck.setEnabled(false);
                balanceCheck.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the member reduction row only when the amount is positive and the deal is available.
     * When dealNotAvail is set, the row stays as the first pass of bindPromoState left it, which
     * is hidden. A non-empty tag goes into the tip; otherwise the tip is cleared.
     */
    final void bindVipPromo(final long amount, final String tag, final boolean dealNotAvail) {
        if (!dealNotAvail) {
            // vip promo
            if (amount > 0) {
                vipPromoArea.setVisibility(View.VISIBLE);
                vipPromoDivider.setVisibility(View.VISIBLE);
                // The extra RelativeSizeSpan covers index 1 up to 2 only, so the built price text
                // must be at least two characters long.
                SpannableString span
                        = OrderUtils.buildPriceSpanWithUnit(
                        amount,
                        1.0f,
                        0.25f,
                        BNApplication.instance().getString(R.string.submit_info_promo_tips),
                        "");
                // 标签小一点
                span.setSpan(new RelativeSizeSpan(0.15625f), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vipPromoText.setText(span);

                if (!TextUtils.isEmpty(tag)) {
                    vipPromoTip.setText(tag);
                } else {
                    vipPromoTip.setText("");
                }
            } else {
                vipPromoArea.setVisibility(View.GONE);
                vipPromoDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses one of three texts for the voucher row: a blank prompt when there is nothing to
     * pick, a not-chosen prompt when something exists but the total is zero, and otherwise the
     * amount. Negative markdown is clamped to 0 before the gift card is added. For example,
     * markdown -300 with gift card 200 gives 200, and markdown 1000 with 200 gives 1200. All three
     * cases re-enable the row and its arrow after the disabled loading state.
     */
    private void bindVoucherArea(final long orderPrice, final long markingdown, final long giftcard,
                                 final boolean hasVoucherOrActivity, final boolean hasSelectedGift,
                                 final boolean dealNotAvailable) {
        if (!dealNotAvailable) {
            long promotion = markingdown;
            if (promotion < 0) {
                promotion = 0;
            }
            promotion = giftcard + promotion;

            promoVoucherArea.setVisibility(View.VISIBLE);
            promoVoucherDivider.setVisibility(View.VISIBLE);

            if (!hasVoucherOrActivity) {
                promoVoucherArea.setEnabled(true);
                promoVoucherArrow.setVisibility(View.VISIBLE);
                promoVoucherText.setText(BNApplication.instance().getString(R.string.submit_tips_limit_blank));
                promoVoucherText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_dark_black));
            } else if (promotion <= 0) {
                promoVoucherArea.setEnabled(true);
                promoVoucherArrow.setVisibility(View.VISIBLE);
                promoVoucherText.setText(BNApplication.instance().getString(R.string.submit_tips_limit_not_choosen));
                promoVoucherText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_dark_black));
            } else {
                promoVoucherArea.setEnabled(true);
                promoVoucherArrow.setVisibility(View.VISIBLE);
                SpannableString span = OrderUtils.buildPriceSpanWithUnit(
                        promotion,
                        1.0f,
                        0.25f,
                        BNApplication.instance().getString(R.string.submit_info_promo_tips),
                        "");
                span.setSpan(new RelativeSizeSpan(0.15625f), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                promoVoucherText.setText(span);
            }
        }
    }

    /**
     * Sets both the total and the available text every time, then shows only one of them. With no
     * deal money the row is disabled and shows the total. Otherwise it is enabled and shows the
     * available amount. When type is 1 or 2 and the amount is positive, the hint color is also
     * reset to mid black.
     */
    private void bindRedPacket(final int type, final long total, final long dealMoney, final long redPacketMoney,
                               final boolean used) {
        redPacketTotal.setText(OrderUtils.buildPriceSpanWithUnitSimple(total,
                1.0f,
                BNApplication.instance().getString(R.string.submit_info_redpacket_total), null));
        redPacketAvailable.setText(OrderUtils.buildPriceSpanWithUnitSimple(redPacketMoney,
                1.0f,
                BNApplication.instance().getString(R.string.submit_info_redpacket_avaliable), null));

        // Syncs the box to used. Because the listener is attached, this reaches onCheckedChanged
        // only when the displayed state differs from used.
        redPacketCheck.setChecked(used);

        if (dealMoney <= 0) {
            redPacketArea.setEnabled(false);
            redPacketTotal.setVisibility(View.VISIBLE);
            redPacketAvailable.setVisibility(View.GONE);
            redPacketText.setText(BNApplication.instance().getString(R.string.submit_tips_limit_deal_not_avaliable));
            redPacketText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
            redPacketCheck.setEnabled(false);
            redPacketCheck.setVisibility(View.GONE);
        } else if (((type == 2) || (type == 1)) && (redPacketMoney > 0)) {
            redPacketArea.setEnabled(true);
            redPacketTotal.setVisibility(View.GONE);
            redPacketAvailable.setVisibility(View.VISIBLE);
            redPacketText.setText("");
            redPacketText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_mid_black));
            redPacketCheck.setEnabled(true);
            redPacketCheck.setVisibility(View.VISIBLE);
        } else {
            redPacketArea.setEnabled(true);
            redPacketTotal.setVisibility(View.GONE);
            redPacketAvailable.setVisibility(View.VISIBLE);
            redPacketText.setText("");
            redPacketCheck.setEnabled(true);
            redPacketCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the bindRedPacket pattern with one extra gate. No balance at all disables the row
     * with a blank hint. A balance with nothing to pay disables it with the not-available text.
     * The check order matters: a zero balance must win over a zero cost so the hint stays blank.
     */
    private void bindBalance(final int balanceUseType, final long balanceTotal, final long totalCost,
                             final long balanceMoney, final boolean used) {
        // The parameter shadows the field of the same name, so the view is reached through this.
        this.balanceTotal.setText(OrderUtils.buildPriceSpanWithUnitSimple(balanceTotal,
                1.0f,
                BNApplication.instance().getString(R.string.submit_info_redpacket_total), null));
        balanceAvailable.setText(OrderUtils.buildPriceSpanWithUnitSimple(balanceMoney,
                1.0f,
                BNApplication.instance().getString(R.string.submit_info_redpacket_avaliable), null));

        balanceCheck.setChecked(used);

        if (balanceTotal <= 0) {
            balanceArea.setEnabled(false);
            this.balanceTotal.setVisibility(View.VISIBLE);
            balanceAvailable.setVisibility(View.GONE);
            balanceText.setText("");
            balanceCheck.setVisibility(View.GONE);
        } else if (totalCost <= 0) {
            balanceArea.setEnabled(false);
            this.balanceTotal.setVisibility(View.VISIBLE);
            balanceAvailable.setVisibility(View.GONE);
            balanceText.setText(BNApplication.instance().getString(R.string.submit_tips_limit_deal_not_avaliable));
            balanceText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
            balanceText.setEnabled(false);
            balanceCheck.setVisibility(View.GONE);
        } else if (((balanceUseType == 2) || (balanceUseType == 1)) && (balanceMoney > 0)) {
            balanceArea.setEnabled(true);
            this.balanceTotal.setVisibility(View.GONE);
            balanceAvailable.setVisibility(View.VISIBLE);
            balanceText.setText("");
            balanceCheck.setEnabled(true);
            balanceCheck.setVisibility(View.VISIBLE);
        } else {
            balanceArea.setEnabled(true);
            this.balanceTotal.setVisibility(View.GONE);
            balanceAvailable.setVisibility(View.VISIBLE);
            balanceText.setText("");
            balanceCheck.setEnabled(true);
            balanceCheck.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the credit row only when credit info exists, dealUsable is 1 and creditUsable is not
     * -1. creditUsable 1 offers the checkbox if the usable quota covers creditPayable; for
     * example, quota 5000 against 3000 payable shows it, and 2000 against 3000 does not. Values 2
     * and 3 show their own refusal texts, and any other value hides the total. Whenever the box is
     * hidden it is unchecked first, so a checked box reports the change to onCheckedChanged.
     */
    private void bindCredit(final SubmitDataController.SubmitInfo info) {
        // credit is offered for this deal
        if (null != info.credit && info.credit.dealUsable == 1 && info.credit.creditUsable != -1) {
            creditTopDivider.setVisibility(View.VISIBLE);
            creditArea.setVisibility(View.VISIBLE);

            if (1 == info.credit.creditUsable) {
                creditTotal.setVisibility(View.VISIBLE);
                if (info.credit.creditQutoaUsable >= info.creditPayable) {
                    creditCheck.setVisibility(View.VISIBLE);
                    creditAvailable.setVisibility(View.GONE);
                    creditTotal.setText(OrderUtils.buildPriceSpanWithUnitSimple(info.credit.creditQutoaUsable,
                            1.0f,
                            BNApplication.instance().getString(R.string.submit_info_credit_total), null));
                } else {
                    creditCheck.setChecked(false);
                    creditCheck.setVisibility(View.GONE);
                    creditAvailable.setText(BNApplication.instance().getString(R.string.submit_info_credit_cant_use));
                    creditAvailable.setVisibility(View.VISIBLE);
                    creditTotal.setText(BNApplication.instance().getString(R.string.submit_info_credit_not_enough));
                }
            } else {
                creditCheck.setChecked(false);
                creditCheck.setVisibility(View.GONE);
                creditAvailable.setText(BNApplication.instance().getString(R.string.submit_info_credit_cant_use));
                creditAvailable.setVisibility(View.VISIBLE);
                if (2 == info.credit.creditUsable) {
                    creditTotal.setText(BNApplication.instance().getString(R.string.submit_info_credit_freeze));
                } else if (3 == info.credit.creditUsable) {
                    creditTotal.setText(BNApplication.instance().getString(R.string.submit_info_credit_overdue));
                } else {
                    creditTotal.setVisibility(View.GONE);
                }

            }

            // 攒信用优惠信息文字显示
            if (!TextUtils.isEmpty(info.credit.creditPayDiscountMsg)) {
                creditPreText.setText(info.credit.creditPayDiscountMsg);
                creditPreText.setVisibility(View.VISIBLE);
            } else {
                creditPreText.setVisibility(View.GONE);
            }
        }
        // no credit info, or credit not usable for this deal
        else {
            creditTopDivider.setVisibility(View.GONE);
            creditArea.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the payment step fill its parameters from the current selections. It is synchronized,
     * so concurrent callers on this controller run one at a time. Without a provider or data
     * controller, the given state is returned as is.
     */
    public synchronized PaySelectionState applyDiscount(final PaySelectionState state) {
        SubmitView vp = getProvider();
        if (vp == null) {
            return state;
        }

        final SubmitDataController dc = vp.getDataController();
        if (dc == null) {
            return state;
        }

        return SubmitHelper.fillPayParams(state, dc.info);
    }

    /**
     * Packs the current use types and selections into SubmitHelper's conflict bitmask. A null info
     * yields 0, meaning no conflict. The gift card counts only when its id is non-empty.
     */
    private static int computeUseFlags(final SubmitDataController.SubmitInfo info) {
        int r = 0;
        if (null != info) {
            int vut = info.voucherUseType;
            boolean hasGiftCard = !ValueUtil.isEmpty(info.giftCardId);

            r = SubmitHelper.buildConflictFlags(vut, hasGiftCard, info.redPacketUseType, info.useRedPacket,
                    info.balanceUseType, info.useBalance);
        }

        return r;
    }


    /**
     * Intersects the requested bits with the conflict bits and, if any remain, shows a dialog
     * naming them. For example, flags 2 with useFlags 6 gives conflict 2 and a dialog, while flags
     * 7 with useFlags 0 gives none. The result is true whenever a conflict exists, even if no
     * owner activity was there to show the dialog. Callers then skip their own refresh and
     * notification.
     */
    private boolean showVoucherChoiceDialog(final int flags,
                                            final SubmitDataController.SubmitInfo info) {
        int useFlags = computeUseFlags(info);

        boolean allowChoice = true;
        String name = "";
        String discount = BNApplication.instance().getString(R.string.submit_info_voucher_choose_cancel);

        // Only the low three bits count: 1 is voucher or gift card, 2 is red packet and 4 is
        // balance, matching what the buttons below clear.
        final int requested = flags & 7;
        int conflict = requested & useFlags;

        if (conflict != 0) {
            String conflictNames = SubmitHelper.buildConflictNames(conflict);
            name = String
                    .format(BNApplication.instance().getString(R.string.submit_info_voucher_choose_msg), conflictNames);
            discount = String.format(
                    BNApplication.instance().getString(R.string.submit_info_voucher_choose_use), conflictNames);
        } else {
            allowChoice = false;
        }

        // name is set only in the conflict branch, so both tests agree unless the formatted
        // message comes out empty.
        if (allowChoice && !ValueUtil.isEmpty(name)) {
            final SubmitView vp = getProvider();
            if (null != vp) {
                final Activity owner = vp.getOwnerActivity();
                if (null != owner) {
                    // The dialog can't be dismissed with back, so the user has to pick a button,
                    // and one of the listeners below reconciles info.
                    new AlertDialog.Builder(owner).setMessage(name).setCancelable(false)
                            .setNegativeButton(R.string.submit_info_voucher_choose_discount, new

                                    DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Keeps the discount. It recomputes the conflict bits
                                            // from the current info instead of reusing the
                                            // captured ones, clears every conflicting selection,
                                            // rebinds four rows and re-enables commit before
                                            // ending the loading display.
                                            SubmitDataController dc = vp.getDataController();
                                            if (dc == null) {
                                                return;
                                            }

                                            // clear the conflicting selections
                                            int flags = computeUseFlags(dc.info);

                                            // Bit 1 drops the gift card entirely, both id and
                                            // amount, so the voucher row falls back to the
                                            // non-member reduction alone.
                                            if ((flags & 1) != 0) {
                                                dc.info.useVoucher = false;
                                                dc.info.giftCardId = null;
                                                dc.info.giftCardAmount = 0;
                                            }

                                            if ((flags & 2) != 0) {
                                                dc.info.redPacketChanged = false;
                                                dc.info.useRedPacket = false;
                                            }

                                            if ((flags & 4) != 0) {
                                                dc.info.balanceChanged = false;
                                                dc.info.useBalance = false;
                                            }

                                            bindVipPromo(dc.info.vipReductionAmount, dc.info.vipReductionTag,
                                                    dc.info.dealNotAvailable);
                                            bindVoucherArea(dc.info.orderPrice,
                                                    dc.info.totalReductionAmount
                                                    - dc.info.vipReductionAmount,
                                                    dc.info.giftCardAmount,
                                                    SubmitHelper.hasActivities(dc.info)
                                                            || SubmitHelper.hasVouchers(dc.info),
                                                    SubmitHelper.hasActivityId(dc.info)
                                                            || SubmitHelper.hasGiftCardId(dc.info),
                                                    dc.info.dealNotAvailable);
                                            bindRedPacket(dc.info.redPacketUseType, dc.info.hbFreeMoney,
                                                    dc.info.promoAmount, dc.info.redPacketMoney,
                                                    dc.info.useRedPacket);
                                            bindBalance(dc.info.balanceUseType, dc.info.hbBalanceMoney,
                                                    dc.info.totalCost,
                                                    dc.info.balanceDeduction, dc.info.useBalance);

                                            // The commit button is enabled again once the
                                            // conflicting choices were dropped.
                                            dc.amountState.commitEnabled = true;

                                            // Ends the loading display with OK. This path does not
                                            // call notifyDataChanged, unlike the neutral button.
                                            vp.hideLoadingStatus(SubmitDataController.LoadingStatus.OK);
                                        }
                                    }).setNeutralButton(discount, new DialogFromClickListener(requested) {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Keeps the choice named by from. Choosing balance marks it as
                                    // touched. If the chosen red packet or balance is on and
                                    // payableAmount reaches conflictThreshold, the other one is
                                    // switched off; for example, payable 8000 against threshold
                                    // 5000 drops balance after the red packet is kept. In every
                                    // case the selected activity is cleared, and only the member
                                    // and voucher rows are rebound before the provider is
                                    // notified.
                                    SubmitDataController dc = vp.getDataController();
                                    if (dc == null) {
                                        return;
                                    }

                                    if (from == 4) {
                                        dc.info.balanceTouched = true;
                                    }

                                    if ((from == 2) && dc.info.useRedPacket
                                            && (dc.info.payableAmount >= dc.info.conflictThreshold)) {
                                        dc.info.useBalance = false;
                                    } else if ((from == 4) && dc.info.useBalance
                                            && (dc.info.payableAmount >= dc.info.conflictThreshold)) {
                                        dc.info.useRedPacket = false;
                                    }

                                    dc.info.activityChanged = false;
                                    dc.info.activityId = null;

                                    bindVipPromo(dc.info.vipReductionAmount, dc.info.vipReductionTag,
                                            dc.info.dealNotAvailable);
                                    bindVoucherArea(dc.info.orderPrice,
                                            dc.info.totalReductionAmount
                                            - dc.info.vipReductionAmount,
                                            dc.info.giftCardAmount,
                                            SubmitHelper.hasActivities(dc.info)
                                                    || SubmitHelper.hasVouchers(dc.info),
                                            SubmitHelper.hasActivityId(dc.info)
                                                    || SubmitHelper.hasGiftCardId(dc.info),
                                            dc.info.dealNotAvailable);

                                    // Re-fetches the provider and skips the notification if it is
                                    // gone by the time the button is pressed.
                                    SubmitView vp = getProvider();
                                    if (vp != null) {
                                        vp.notifyDataChanged();
                                    }
                                }
                            }).show();
                }
            }
        }

        return allowChoice;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        SubmitView vp = getProvider();
        if (vp == null) {
            return;
        }

        if (!vp.hasOption(2)) {
            return;
        }

        SubmitDataController dc = vp.getDataController();
        if (dc == null) {
            return;
        }

        if (buttonView == redPacketCheck) {
            if (isChecked != dc.info.useRedPacket) {
                dc.info.redPacketChanged = true;
            }

            dc.info.useRedPacket = isChecked;
            boolean dialog
                    = showVoucherChoiceDialog(2, dc.info);

            if (!dialog) {
                // Red packet and balance exclude each other once payableAmount reaches
                // conflictThreshold. For example, payable 5000 with threshold 5000 turns balance
                // off, while 4999 leaves both on. Only info changes here; the balance box is not
                // touched.
                if (isChecked && (dc.info.payableAmount >= dc.info.conflictThreshold)) {
                    dc.info.useBalance = false;
                }

                vp.notifyDataChanged();
            }
        } else if (buttonView == balanceCheck) {
            if (isChecked != dc.info.useBalance) {
                dc.info.balanceChanged = true;
            }

            dc.info.useBalance = isChecked;
            boolean dialog
                    = showVoucherChoiceDialog(4, dc.info);

            if (!dialog) {
                if (isChecked && (dc.info.payableAmount >= dc.info.conflictThreshold)) {
                    dc.info.useRedPacket = false;
                }

                // balanceTouched is set on every balance change that gets past the conflict check,
                // even when the value stayed the same.
                dc.info.balanceTouched = true;

                vp.notifyDataChanged();
            }
        } else if (buttonView == creditCheck) {
            // Credit has no conflict check: the value is stored and notified at once, and only
            // checking the box is reported to statistics.
            dc.info.useCredit = isChecked;
            vp.notifyDataChanged();

            if (isChecked) {
                MineStatistics.onEvent("querendingdan_youqianzhifu", R.string.tag_credit_pay_by_youqian);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if (view == promoVoucherArea) {
            SubmitView vp = getProvider();
            if (vp == null) {
                return;
            }

            SubmitDataController dc = vp.getDataController();
            if (dc == null) {
                return;
            }

            if (!vp.hasOption(2)) {
                return;
            }

            // Passes the original order price with the current activity, activity array, gift
            // card, voucher list, red packet use and the three change flags.
            vp.updateOrderData(dc.priceState.orderOriPrice, dc.info.activityId,
                    SubmitHelper.getActivityArray(dc.info), dc.info.giftCardId, dc.info.vouchers,
                    dc.info.useRedPacket, dc.info.activityChanged, dc.info.useVoucher,
                    dc.info.redPacketChanged);
        } else if (view == discountArea) {
            OrderUtils.trackEventByResIds(R.string.submit_statistic_discount_id, R.string.submit_statistic_discount_ext);

            SubmitView vp = getProvider();
            if (vp == null) {
                return;
            }

            SubmitDataController dc = vp.getDataController();
            if (dc == null) {
                return;
            }

            if (!vp.hasOption(2)) {
                return;
            }

            vp.updateActivities(dc.info.activityId, dc.info.order_activity_list,
                    dc.info.item_activity_list, !ValueUtil.isEmpty(dc.info.giftCardId), dc.info.useRedPacket);
        } else if (view == voucherSectionArea) {
            OrderUtils.trackEventByResIds(R.string.submit_statistic_voucher_id, R.string.submit_statistic_voucher_ext);

            SubmitView vp = getProvider();
            if (vp == null) {
                return;
            }

            SubmitDataController dc = vp.getDataController();
            if (dc == null) {
                return;
            }

            if (!vp.hasOption(2)) {
                return;
            }
            // Builds the amount given to the voucher picker: request time plus total money minus
            // delivery cost, with the red packet added back when in use, floored at 0. For
            // example, request time 0, totalMoney 3000, deliveryCost 500 and a 200 red packet in
            // use give 2700, sent as the string 2700.
            long total = vp.getRequestTime() + (dc.amountState.totalMoney - dc.priceState.deliveryCost);
            if (dc.info.useRedPacket) {
                total += dc.info.redPacketMoney;
            }
            if (total < 0) {
                total = 0;
            }
            // Requires the init bean to be present, since its deal_id is read directly.
            vp.updateContact(dc.info.giftCardId, vp.getInitBean().deal_id, Long.valueOf(total).toString());
        } else if (view == redPacketArea) {
            OrderUtils.trackEventByResIds(R.string.submit_statistic_redpacket_id, R.string.submit_statistic_redpacket_ext);

            // Toggling through setChecked makes onCheckedChanged apply the same conflict and
            // threshold handling as a direct tap on the box.
            redPacketCheck.setChecked(redPacketCheck.isChecked() ? false : true);
        } else if (view == balanceArea) {
            OrderUtils.trackEventByResIds(R.string.submit_statistic_balance_id, R.string.submit_statistic_balance_ext);

            balanceCheck.setChecked(balanceCheck.isChecked() ? false : true);
        } else if (view == creditArea) {
            // The credit box is hidden when credit can't be used, and this test keeps a row tap
            // from checking it then.
            if (creditCheck.getVisibility() == View.VISIBLE) {
                creditCheck.setChecked(creditCheck.isChecked() ? false : true);
            }
        }
    }

    /**
     * Records a picked activity and applies its rules. A non-empty id loads the activity's voucher
     * and red packet use types, then clears a conflicting gift card or red packet; balance is not
     * cleared on this path. It ends with a full refresh and a notification.
     */
    public void selectActivity(final String activityId) {
        SubmitView vp = getProvider();
        if (vp == null) {
            return;
        }

        SubmitDataController dc = vp.getDataController();
        if (dc == null) {
            return;
        }

        // activityChanged ends up true unless both the old and new ids are null. For example,
        // picking a1 again when a1 is already set falls to the second test and still marks a
        // change, while null over null leaves the flag as it was.
        if ((activityId != null) && !activityId.equals(dc.info.activityId)) {
            dc.info.activityChanged = true;
        } else if (dc.info.activityId != null) {
            dc.info.activityChanged = true;
        }

        dc.info.activityId = activityId;
        if (!ValueUtil.isEmpty(activityId)) {
            final SubmitBaseBean.SubmitActivityBean a = SubmitHelper.findActivityInInfo(activityId, dc.info);

            if (a != null) {
                dc.info.voucherUseType = SubmitHelper.parseVoucherUseType(a.voucherUseType);
                dc.info.redPacketUseType = SubmitHelper.parseRedpaperUseType(a.redpaperUseType);
            }

            // 一旦选定了此活动，就会有一些强制性约定
            int flags = computeUseFlags(dc.info);

            if ((flags & 1) != 0) {
                dc.info.useVoucher = false;
                dc.info.giftCardId = null;
                dc.info.giftCardAmount = 0;
            }

            if ((flags & 2) != 0) {
                dc.info.redPacketChanged = false;
                dc.info.useRedPacket = false;
            }
        }

        refreshStatus(SubmitDataController.LoadingStatus.OK);
        vp.notifyDataChanged();
    }

    /**
     * Records a gift card picked in the picker. The voucher list is updated first, then the id and
     * remaining amount, and then the conflict check runs for bit 1. useVoucher is set true unless
     * both the old and new ids are null.
     */
    public void selectGiftCard(final String id, final String money, final String usedMoney,
                               final String threshold,final String begin_time,final String end_time) {
        SubmitView vp = getProvider();
        if (vp == null) {
            return;
        }

        SubmitDataController dc = vp.getDataController();
        if (dc == null) {
            return;
        }

        SubmitHelper.upsertVoucher(dc.info, id, money, usedMoney, threshold, begin_time, end_time);

        if ((id != null) && !id.equals(dc.info.giftCardId)) {
            dc.info.useVoucher = true;
        } else if (dc.info.giftCardId != null) {
            dc.info.useVoucher = true;
        }

        dc.info.giftCardId = id;
        // The remaining amount is the face value minus the used part, floored at 0. Money 1000
        // with usedMoney 300 gives 700, and money 200 with usedMoney 500 gives 0.
        dc.info.giftCardAmount = OrderUtils.parseIntOrDefault(money, 0) - OrderUtils.parseIntOrDefault(usedMoney, 0);
        if (dc.info.giftCardAmount < 0) {
            dc.info.giftCardAmount = 0;
        }

        dc.info.giftCardThreshold = OrderUtils.parseIntOrDefault(threshold, 0);

        // With a conflict, the dialog buttons handle the redraw; otherwise the rows are redrawn
        // and the provider is notified here.
        boolean dialog = showVoucherChoiceDialog(1, dc.info);
        if (!dialog) {
            refreshStatus(SubmitDataController.LoadingStatus.OK);
            vp.notifyDataChanged();
        }
    }


    /**
     * Applies the result of the combined voucher picker. The change flags are taken as given, and
     * the changed vouchers are merged into the list. Unlike selectActivity, a chosen activity here
     * clears conflicting red packet and balance selections, not the gift card. It ends by
     * reporting the selection to the provider instead of redrawing the rows.
     */
    public void selectVoucher(final boolean activityChanged,
                              final boolean giftcardChanged,
                              final String activityId, final String giftcardId,
                              final SubmitInitOptimizedNetBean.SubmitVoucherBean[] changedVouchers,
                              final int giftCardUsedStatus) {
        SubmitView vp = getProvider();
        if (vp == null) {
            return;
        }

        SubmitDataController dc = vp.getDataController();
        if (dc == null) {
            return;
        }

        dc.info.activityChanged = activityChanged;
        dc.info.useVoucher = giftcardChanged;
        // The merge must come before the lookup below, because a gift card present only among
        // changedVouchers would otherwise not be found.
        dc.info.vouchers = SubmitHelper.mergeVouchers(dc.info.vouchers, changedVouchers);

        // 更新选定的活动
        dc.info.activityId = activityId;
        if (!ValueUtil.isEmpty(activityId)) {
            final SubmitBaseBean.SubmitActivityBean a = SubmitHelper.findActivityInInfo(activityId, dc.info);
            if (a != null) {
                dc.info.voucherUseType = SubmitHelper.parseVoucherUseType(a.voucherUseType);
                dc.info.redPacketUseType = SubmitHelper.parseRedpaperUseType(a.redpaperUseType);
            }

            // 一旦选定了此活动，就会有一些强制性约定
            int flags = computeUseFlags(dc.info);

            if ((flags & 2) != 0) {
                dc.info.redPacketChanged = false;
                dc.info.useRedPacket = false;
            }

            if ((flags & 4) != 0) {
                dc.info.balanceChanged = false;
                dc.info.useBalance = false;
            }
        }

        // When no voucher matches the id, amount, used part and threshold all stay 0, so
        // giftCardAmount becomes 0.
        final SubmitInitOptimizedNetBean.SubmitVoucherBean v =
                SubmitHelper.findVoucherById(giftcardId, dc.info.vouchers);
        int voucher = 0;
        int used = 0;
        int threshold = 0;

        if (v != null) {
            voucher = OrderUtils.parseIntOrDefault(v.money, 0);
            used = OrderUtils.parseIntOrDefault(v.used_money, 0);
            threshold = OrderUtils.parseIntOrDefault(v.threshold, 0);
        }

        dc.info.giftCardId = giftcardId;
        dc.info.giftCardAmount = voucher - used;

        if (dc.info.giftCardAmount < 0) {
            dc.info.giftCardAmount = 0;
        }

        dc.info.giftCardThreshold = threshold;
        vp.setOptionSelected(false, giftCardUsedStatus);
    }

    /**
     * Dialog listener that remembers the requested bits as from, which the neutral button reads to
     * decide which choice it keeps.
     */
    abstract class DialogFromClickListener implements DialogInterface.OnClickListener {
        protected int from;

        DialogFromClickListener(int flags) {
            from = flags;
        }
    }

}
