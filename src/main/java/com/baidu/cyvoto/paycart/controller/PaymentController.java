/*
 * Renders the discount section of the submit page: the full-reduction amount, the VIP reduction,
 * and the red packet and balance rows, each with a checkbox where it can be used. refresh copies
 * the red packet, balance and cheat flags from the init data into the shared DiscountState in
 * SubmitCartDataController. updateStatus then stores a status and redraws every row from that
 * state. Checkbox changes write the choice back into DiscountState, may clear the other option,
 * and ask the provider to refreshPrice. fillPayInfo later copies those choices into a
 * HongbaoSelection for payment.
 */
package com.baidu.cyvoto.paycart.controller;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.paycart.HongbaoSelection;
import com.baidu.cyvoto.paycart.SubmitCartInfoBean;
import com.baidu.cyvoto.paycart.SubmitCartInitNetBean;
import com.alvatix.R;

public class PaymentController extends BaseController implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    // voucher
    private View voucherArea;
    private TextView voucherText;

    /**
     * VIP row and its divider. Both are hidden together when there is no VIP reduction.
     */
    private View vipDivider;
    private View vipArea;
    private TextView vipText;

    /**
     * Red packet row. The total view shows in the disabled states, and the available view shows
     * only when the packet is usable.
     */
    private View redpacketDivider;
    private View redpacketArea;
    private TextView redpacketTotal;
    private TextView redpacketAvailableView;
    private TextView redpacketText;
    private CheckBox redpacketCheck;

    /**
     * Balance row, laid out like the red packet row, except that it stays visible when the balance
     * is zero.
     */
    private View balanceArea;
    private TextView balanceTotal;
    private TextView balanceAvailableView;
    private TextView balanceText;
    private CheckBox balanceCheck;

    public PaymentController(CartProvider provider) {
        super(provider);
    }

    /**
     * Looks up every row's views and wires the listeners. It returns without binding anything when
     * the provider or root view is missing, and every render method below needs these views.
     */
    public void init() {
        CartProvider provider = getProvider();
        if (provider == null) {
            return;
        }

        View rootView = provider.getRootView();
        if (rootView == null) {
            return;
        }

        // voucher
        voucherArea = rootView.findViewById(R.id.submit_promo_voucher_area);
        voucherText = (TextView) rootView.findViewById(R.id.submit_promo_voucher_text);
        // vip promoArea
        vipArea = rootView.findViewById(R.id.submit_vip_promo_area);
        vipText = (TextView) rootView.findViewById(R.id.submit_vip_promo_text);

        vipDivider = rootView.findViewById(R.id.submit_vip_promo_area_devider);
        // redpacket
        redpacketArea = rootView.findViewById(R.id.submit_redpecket_area);
        redpacketTotal = (TextView) rootView.findViewById(R.id.submit_redpecket_total);
        redpacketAvailableView = (TextView) rootView.findViewById(R.id.submit_redpecket_avaliable);
        redpacketText = (TextView) rootView.findViewById(R.id.submit_redpecket_text);
        redpacketCheck = (CheckBox) rootView.findViewById(R.id.submit_redpecket_chk);

        redpacketDivider = rootView.findViewById(R.id.submit_redpacket_area_devider);

        // balance
        balanceArea = rootView.findViewById(R.id.submit_balance_area);
        balanceTotal = (TextView) rootView.findViewById(R.id.submit_balance_total);
        balanceAvailableView = (TextView) rootView.findViewById(R.id.submit_balance_avaliable);
        balanceText = (TextView) rootView.findViewById(R.id.submit_balance_text);
        balanceCheck = (CheckBox) rootView.findViewById(R.id.submit_balance_chk);

        voucherArea.setEnabled(false); // 默认禁用，避免点击响应
        // The VIP row is display-only as well.
        vipArea.setEnabled(false);

        // Both the rows and the checkboxes are wired. Tapping a row flips its checkbox, and the
        // checkbox listener then updates the state.
        redpacketArea.setOnClickListener(this);
        redpacketCheck.setOnCheckedChangeListener(this);
        balanceArea.setOnClickListener(this);
        balanceCheck.setOnCheckedChangeListener(this);
    }

    /**
     * Needs the cart info, the init data and the data controller. If any of them is missing,
     * nothing is copied or rendered.
     */
    public void refresh() {
        CartProvider provider = getProvider();
        if (provider == null) {
            return;
        }

        SubmitCartInfoBean cartInfo = provider.getCartInfo();
        if (cartInfo == null) {
            return;
        }

        SubmitCartInitNetBean.SubmitCartInitBean initBean = provider.getInitBean();
        if (initBean == null) {
            return;
        }

        SubmitCartDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }

        // A missing hongbao or balance block leaves the values DiscountState already held, from
        // construction or an earlier refresh.
        if (initBean.hongbao != null) {
            dataController.discount.redpacketAmount = initBean.hongbao.amount;
            dataController.discount.redpacketCanUse = initBean.hongbao.canUse;
        }

        if (initBean.balance != null) {
            dataController.discount.balanceAmount = initBean.balance.amount;
            dataController.discount.balanceCanUse = initBean.balance.canUse;
        }

        // userCheat "1" marks a cheat user. Any other number, or a string that won't parse, gives
        // false.
        dataController.discount.cheatUser = (OrderUtils.parseIntOrDefault(initBean.userCheat, 0) == 1);

        // The rows are drawn with status OK after the copy.
        updateStatus(SubmitCartDataController.LoadingStatus.OK);
    }

    /**
     * Stores the status in the shared DiscountState and redraws all rows from it. It stops
     * silently when the provider, the data controller or the cart info is gone.
     */
    public void updateStatus(SubmitCartDataController.LoadingStatus status) {
        CartProvider provider = getProvider();
        if (provider == null) {
            return;
        }

        SubmitCartDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }

        SubmitCartInfoBean cartInfo = provider.getCartInfo();
        if (cartInfo == null) {
            return;
        }

        dataController.discount.status = status;
        renderAll(cartInfo, dataController.discount);
    }

    private void renderAll(SubmitCartInfoBean cartInfo, SubmitCartDataController.DiscountState discount) {
        // 满减
        long reduction = OrderUtils.parseLongOrDefault(cartInfo.totalReduction, 0L)
                - cartInfo.parseVipReductionAmount();
        renderReduction(reduction);

        // 服务会员
        renderVip(cartInfo.parseVipReductionAmount());

        // 红包
        renderRedpacket(discount.redpacketAmount, discount.redpacketCanUse, discount.redpacketAvailable,
                discount.redpacketChecked, discount.cheatUser);

        // 余额支付
        renderBalance(discount.balanceAmount, discount.balanceCanUse, discount.balanceAvailable, discount.balanceChecked);
    }

    /**
     * Clamps negatives to 0. The extra span then shrinks the character at index 1 to 0.1923077
     * size, on top of the spans that buildPriceSpanWithUnit returns.
     */
    private void renderReduction(long amount) {
        SpannableString result = OrderUtils.buildPriceSpanWithUnit((amount >= 0) ? amount : 0, 1.0f,
                0.23076923f,
                BNApplication.instance().getString(R.string.submit_info_promo_tips), "");
        result.setSpan(new RelativeSizeSpan(0.1923077f), 1, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        voucherText.setText(result);
    }

    /**
     * The row and its divider appear only for a positive amount. Zero or a negative amount hides
     * both.
     */
    private void renderVip(long amount) {
        if (amount <= 0) {
            vipArea.setVisibility(View.GONE);
            vipDivider.setVisibility(View.GONE);
        }
        else {
            vipArea.setVisibility(View.VISIBLE);
            vipDivider.setVisibility(View.VISIBLE);
            SpannableString result = OrderUtils.buildPriceSpanWithUnit(amount, 1.0f,
                    0.23076923f,
                    BNApplication.instance().getString(R.string.submit_info_promo_tips), "");
            result.setSpan(new RelativeSizeSpan(0.1923077f), 1, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipText.setText(result);
        }
    }

    /**
     * First shows the row and fills the texts and the check state, then narrows by case. An amount
     * of 0 or less hides the row. A cheat user gets a disabled row with the limit tip. A can-use
     * limit of 0 or less gets the per-deal tip. Otherwise the row and checkbox are enabled and the
     * available amount is shown.
     */
    private void renderRedpacket(long amount, long userCanUse, long userAvailable, boolean checked, boolean cheatUser) {
        redpacketArea.setVisibility(View.VISIBLE);
        redpacketDivider.setVisibility(View.VISIBLE);
        redpacketTotal.setText(OrderUtils.buildPriceSpanWithUnitSimple(amount, 1.0f, BNApplication.instance().getString(
                R.string.submit_info_redpacket_total), null));
        redpacketAvailableView.setText(OrderUtils.buildPriceSpanWithUnitSimple(userAvailable, 1.0f, BNApplication.instance().getString(
                R.string.submit_info_redpacket_avaliable), null));
        // setChecked with a different value fires onCheckedChanged, so a render can write back
        // into DiscountState and call refreshPrice again.
        redpacketCheck.setChecked(checked);

        if (amount <= 0) { // 用户不能使用
            redpacketArea.setVisibility(View.GONE);
            redpacketDivider.setVisibility(View.GONE);
        }
        else if (cheatUser) {
            redpacketArea.setEnabled(false);
            redpacketTotal.setVisibility(View.VISIBLE);
            redpacketAvailableView.setVisibility(View.GONE);
            redpacketText.setText(BNApplication.instance().getString(R.string.submit_tips_limit_not_avaliable));
            redpacketText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
            redpacketCheck.setEnabled(false);
            redpacketCheck.setVisibility(View.GONE);
        }
        else {
            if (userCanUse <= 0) { // 本单不能使用
                redpacketArea.setEnabled(false);
                redpacketTotal.setVisibility(View.VISIBLE);
                redpacketAvailableView.setVisibility(View.GONE);
                redpacketText.setText(BNApplication.instance().getString(R.string.submit_tips_limit_deal_not_avaliable));
                redpacketText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                redpacketCheck.setEnabled(false);
                redpacketCheck.setVisibility(View.GONE);
            }
            else {
                redpacketArea.setEnabled(true);
                redpacketTotal.setVisibility(View.GONE);
                redpacketAvailableView.setVisibility(View.VISIBLE);
                redpacketText.setText("");
                redpacketCheck.setEnabled(true);
                redpacketCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike the red packet row, a zero balance keeps the row visible, disabled, with an empty tip
     * and no checkbox. The total and available labels reuse the red packet strings.
     */
    private void renderBalance(long amount, long userCanUse, long userAvailable, boolean checked) {
        // 余额
        balanceTotal.setText(OrderUtils.buildPriceSpanWithUnitSimple(amount, 1.0f, BNApplication.instance().getString(
                R.string.submit_info_redpacket_total), null));
        balanceAvailableView.setText(OrderUtils.buildPriceSpanWithUnitSimple(userAvailable, 1.0f, BNApplication.instance().getString(
                R.string.submit_info_redpacket_avaliable), null));
        balanceCheck.setChecked(checked);

        if (amount <= 0) {
            balanceArea.setEnabled(false);
            balanceTotal.setVisibility(View.VISIBLE);
            balanceAvailableView.setVisibility(View.GONE);
            balanceText.setVisibility(View.VISIBLE);
            balanceText.setText("");
            balanceCheck.setVisibility(View.GONE);
        }
        else {
            if (userCanUse <= 0) { // 本单不能使用
                balanceArea.setEnabled(false);
                balanceTotal.setVisibility(View.VISIBLE);
                balanceAvailableView.setVisibility(View.GONE);
                balanceText.setVisibility(View.VISIBLE);
                balanceText.setText(BNApplication.instance().getString(R.string.submit_tips_limit_deal_not_avaliable));
                balanceText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                balanceText.setEnabled(false);
                balanceCheck.setVisibility(View.GONE);

            }
            else {
                balanceArea.setEnabled(true);
                balanceTotal.setVisibility(View.GONE);
                balanceAvailableView.setVisibility(View.VISIBLE);
                balanceText.setText("");
                balanceCheck.setEnabled(true);
                balanceCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the check flags and amounts from DiscountState into pay, creating a new selection
     * when pay is null. redpacketAvailable goes to hongbaoMoney, redpacketCanUse to hongbaoLimit
     * and balanceAvailable to hongbaoBalanceMoney. If the provider or data controller is gone, the
     * argument comes back as given, which may be null. The method is synchronized on this
     * controller.
     */
    public synchronized HongbaoSelection fillPayInfo(HongbaoSelection pay) {
        CartProvider provider = getProvider();
        if (provider == null) {
            return pay;
        }

        SubmitCartDataController dataController = provider.getDataController();
        if (dataController == null) {
            return pay;
        }

        if (pay == null) {
            pay = new HongbaoSelection();
        }

        if (dataController.discount == null) {
            return pay;
        }

        // 红包
        pay.useHongbao = dataController.discount.redpacketChecked;
        pay.hongbaoMoney = dataController.discount.redpacketAvailable;
        pay.hongbaoLimit = dataController.discount.redpacketCanUse;
        // 余额
        pay.balanceLimit = dataController.discount.balanceCanUse;
        pay.useBalance = dataController.discount.balanceChecked;
        pay.hongbaoBalanceMoney = dataController.discount.balanceAvailable;

        return pay;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CartProvider provider = getProvider();
        if (provider == null) {
            return;
        }

        SubmitCartDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }

        if (buttonView == redpacketCheck) {
            // With totalPrice 1000 and fullPayAmount 1000, ticking the red packet clears
            // balanceChecked. At 999 both can stay ticked. Unticking never clears the other
            // option.
            dataController.discount.redpacketChecked = isChecked;
            if (isChecked && dataController.discount.totalPrice >= dataController.discount.fullPayAmount) {
                dataController.discount.balanceChecked = false;
            }
            // The new choice takes effect through the provider's refreshPrice.
            provider.refreshPrice();
        }
        else if (buttonView == balanceCheck) {
            dataController.discount.balanceChecked = isChecked;
            if (isChecked && dataController.discount.totalPrice >= dataController.discount.fullPayAmount) {
                dataController.discount.redpacketChecked = false;
            }
            // Set on any change to the balance checkbox, whether ticked or unticked, including
            // changes made by setChecked during rendering.
            dataController.discount.balanceTouched = true;
            provider.refreshPrice();
        }
    }

    @Override
    public void onClick(View v) {
        // A row tap logs a statistic event from the resource ids, then flips the checkbox, whose
        // listener does the rest.
        if (v == redpacketArea) {
            OrderUtils.trackEventByResIds(R.string.submit_cart_statistic_redpacket_id,
                    R.string.submit_cart_statistic_redpacket_ext);
            redpacketCheck.setChecked(redpacketCheck.isChecked() ? false : true);
        }
        else if (v == balanceArea) {
            OrderUtils.trackEventByResIds(R.string.submit_cart_statistic_balance_id,
                    R.string.submit_cart_statistic_balance_ext);
            balanceCheck.setChecked(balanceCheck.isChecked() ? false : true);
        }
    }

}
