/*
 * Recomputes the amount to pay for the cart from the cart total and the hongbao and balance
 * deductions that the provider reports. recalculate reads the current selection from the provider.
 * applySelection caps each deduction by the limits held in the data controller's discount state,
 * subtracts the chosen ones in an order that depends on the selection, and writes the results back
 * into the shared discount and commit state. The provider is held weakly, so each entry point does
 * nothing once it is gone.
 */
package com.baidu.cyvoto.paycart;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.paycart.controller.CartProvider;
import com.baidu.cyvoto.paycart.controller.SubmitCartDataController;
import com.alvatix.R;

import java.lang.ref.WeakReference;

/**
 * 支付价格辅助计算类。
 */
public class CartPriceCalculator {

    /**
     * Weak, so this calculator never keeps its provider alive by itself; getProvider returns null
     * once the provider has been collected.
     */
    private final WeakReference<CartProvider> providerRef;

    public CartPriceCalculator(CartProvider provider) {
        providerRef = new WeakReference<CartProvider>(provider);
    }

    protected final CartProvider getProvider() {
        return providerRef.get();
    }

    /**
     * Both statuses are set to OK whether or not applySelection found the selection, cart info,
     * init bean and data controller it needs.
     */
    public void recalculate() {
        final CartProvider provider = getProvider();
        if (provider != null) {
            applySelection(provider.getPayInfo());
            provider.setCommitStatus(SubmitCartDataController.LoadingStatus.OK);
            provider.setPriceStatus(SubmitCartDataController.LoadingStatus.OK);
        }
    }

    private void applySelection(final HongbaoSelection paySelection) {
        final CartProvider provider = getProvider();
        if (provider != null) {
            final SubmitCartDataController dataCtrl = provider.getDataController();
            if (dataCtrl != null) {
                final SubmitCartInfoBean info = provider.getCartInfo();
                final SubmitCartInitNetBean.SubmitCartInitBean initbean = provider.getInitBean();
                if (paySelection != null && info != null && initbean != null) {
                    boolean isNewUser = initbean.isIdentified();
                    // A missing or unparsable total counts as 0.
                    long totalMoney = OrderUtils.parseLongOrDefault(info.totalMoney, 0L);
                    // Each cap is the smallest of the total and the two limits, computed whether
                    // or not that deduction is selected; e.g. total 5000, redpacketAmount 800 and
                    // redpacketCanUse 1000 give 800.
                    final long hongBaoToPay = capByHongbaoLimit(totalMoney, paySelection.useHongbao,
                            dataCtrl.discount);
                    final long balanceToPay = capByBalanceLimit(totalMoney, paySelection.useBalance,
                            dataCtrl.discount);
                    dataCtrl.discount.totalPrice = hongBaoToPay;
                    dataCtrl.discount.extraAmount = balanceToPay;
                    dataCtrl.discount.fullPayAmount = totalMoney;
                    long price = 0;
                    // With only the balance chosen, the balance is taken from the full total
                    // first; the hongbao call afterwards only records its cap as available and
                    // subtracts nothing.
                    if (!paySelection.useHongbao && paySelection.useBalance) {
                        price = totalMoney;
                        price = applyBalanceDeduction(price, balanceToPay,
                                paySelection.useBalance, dataCtrl.discount);
                        price = applyHongbaoDeduction(price, hongBaoToPay,
                                paySelection.useHongbao, dataCtrl.discount);
                    } else {
                        // In every other case the hongbao is applied first and the balance is then
                        // sized to whatever remains.
                        price = totalMoney;
                        price = applyHongbaoDeduction(price, hongBaoToPay,
                                paySelection.useHongbao, dataCtrl.discount);
                        // Example: total 5000, hongbao cap 800 and balance limit 10000 give
                        // balanceToPay 5000; with both used the price drops to 4200, the re-cap
                        // lowers the balance to 4200, and the price ends at 0 instead of -800.
                        long balanceDeduction = balanceToPay;
                        // Re-cap against what is left to pay, so with nothing left a used balance
                        // takes nothing; an unused one keeps the cap against the full total.
                        if (price > 0 || paySelection.useBalance) {
                            balanceDeduction = capByBalanceLimit(price, paySelection.useBalance,
                                    dataCtrl.discount);
                        }
                        price = applyBalanceDeduction(price, balanceDeduction,
                                paySelection.useBalance, dataCtrl.discount);
                    }
                    // When isIdentified holds and a checked balance brings the price to exactly 0,
                    // one unit is moved back from the balance so the price becomes 1; e.g.
                    // balanceAvailable 4200 turns into 4199. A balance of exactly 1 is unchecked
                    // instead, and that 1 is added to the price, so the price is 1 either way.
                    if (isNewUser && price == 0 && dataCtrl.discount.balanceChecked
                            && dataCtrl.discount.balanceAvailable > 0) {
                        if (dataCtrl.discount.balanceAvailable > 1) {
                            dataCtrl.discount.balanceAvailable--;
                            ++price;
                        } else {
                            dataCtrl.discount.balanceChecked = false;
                            price += dataCtrl.discount.balanceAvailable;
                        }

                        // The notice appears only if the balance choice was touched since the last
                        // calculation.
                        if (dataCtrl.discount.balanceTouched) {
                            AlertDialog dlg = new AlertDialog.Builder(provider.getOwnerActivity())
                                    .setMessage(R.string.submit_tips_new_customer_balance)
                                    .setCancelable(true)
                                    .setNegativeButton(R.string.submit_tips_accept,
                                            new DialogInterface.OnClickListener() {
                                                // Empty handler: the button relies on the dialog's
                                                // own dismissal.
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    // do nothing;
                                                }
                                            }).create();
                            dlg.setCanceledOnTouchOutside(true);
                            dlg.show();
                        }
                    } // isNewUser && payAmount==0
                    // Cleared after every run, so the new-customer notice is not shown again until
                    // the balance is touched again.
                    dataCtrl.discount.balanceTouched = false;
                    // totalAmount is the figure submitOrder later sends as payMoney; committing is
                    // enabled after every completed calculation.
                    dataCtrl.commit.totalAmount = price;
                    dataCtrl.commit.commitEnabled = true;
                }// paySelect != null && info !=null && initbean!=null
            }// dataCtrl != null
        }// provider != null
    }

    /**
     * Returns min(totalMoney, redpacketAmount, redpacketCanUse), so the result never exceeds the
     * total.
     */
    private static long capByHongbaoLimit(long totalMoney, boolean useMoney,
            final SubmitCartDataController.DiscountState discount) {
        long hongbaoLimit = (discount.redpacketAmount > discount.redpacketCanUse) ? discount.redpacketCanUse
                : discount.redpacketAmount;
        if (totalMoney > hongbaoLimit) {
            totalMoney = hongbaoLimit;
        }
        return totalMoney;
    }

    /**
     * Always stores the deduction as redpacketAvailable, even when it is not used; the amount is
     * subtracted only if useMoney is set.
     */
    private static long applyHongbaoDeduction(long totalMoney, long deduction,
            boolean useMoney, final SubmitCartDataController.DiscountState discount) {
        discount.redpacketAvailable = deduction;
        if (useMoney) {
            totalMoney -= deduction;
        }
        return totalMoney;
    }

    /**
     * Returns min(totalMoney, balanceAmount, balanceCanUse), so the result never exceeds the
     * total.
     */
    private static long capByBalanceLimit(long totalMoney, boolean useMoney,
            final SubmitCartDataController.DiscountState discount) {
        long balanceLimit = (discount.balanceAmount > discount.balanceCanUse) ? discount.balanceCanUse
                : discount.balanceAmount;
        if (totalMoney > balanceLimit) {
            totalMoney = balanceLimit;
        }
        return totalMoney;
    }

    /**
     * Always stores the deduction as balanceAvailable; the amount is subtracted only if useMoney
     * is set.
     */
    private static long applyBalanceDeduction(long totalMoney, long deduction,
            boolean useMoney, final SubmitCartDataController.DiscountState discount) {
        discount.balanceAvailable = deduction;
        if (useMoney) {
            totalMoney -= deduction;
        }
        return totalMoney;
    }
}
