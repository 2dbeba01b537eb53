/*
 * Checks the submit page's static price helpers by feeding them hand-built beans and comparing the
 * numbers, or the exact object, they return. Two builders make vouchers and activities, and only a
 * few of their fields vary. The voucher's expiry is set from the clock at build time, so an
 * expired voucher stays expired and a live one stays live whenever the test runs. The tests share
 * no state.
 */
package com.baidu.cyvoto.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;


import com.baidu.cyvoto.pay.controller.SubmitDataController;
import com.baidu.cyvoto.pay.controller.SubmitHelper;
import com.baidu.cyvoto.pay.controller.SubmitSelDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The submit page's money rules: sums of the chosen options, delivery fee, deductions, promo choice. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    /**
     * Money and threshold are stored as decimal strings, and used_money and status are fixed to
     * "0", so vouchers differ only in money, threshold and expiry.
     */
    private static SubmitInitOptimizedNetBean.SubmitVoucherBean voucher(String id, long money, long threshold,
            long expireInSeconds) {
        SubmitInitOptimizedNetBean.SubmitVoucherBean v = new SubmitInitOptimizedNetBean.SubmitVoucherBean();
        v.coupon_id = id;
        v.money = String.valueOf(money);
        v.used_money = "0";
        v.threshold = String.valueOf(threshold);
        v.status = "0";
        // Dividing by 1000 gives epoch seconds. A negative expireInSeconds, such as -60, gives a
        // voucher that expired a minute ago.
        v.expireTime = String.valueOf(System.currentTimeMillis() / 1000 + expireInSeconds);
        return v;
    }

    /**
     * Only the voucher and red packet use types vary. balanceUseType and costAmount are the same
     * for every activity built here.
     */
    private static SubmitBaseBean.SubmitActivityBean activity(String id, String voucherUseType, String redpaperUseType) {
        SubmitBaseBean.SubmitActivityBean a = new SubmitBaseBean.SubmitActivityBean();
        a.id = id;
        a.voucherUseType = voucherUseType;
        a.redpaperUseType = redpaperUseType;
        a.balanceUseType = "3";
        a.costAmount = "80000"; // tenths of a fen: 8000 after the activity
        return a;
    }

    @Test
    public void optionSumsUseTheUnitPriceForUnpricedOptionsAndIgnoreTypedAmountWhenTheServerHasOptions() {
        Map<String, SubmitModel.DealOptionItem> chosen = new LinkedHashMap<String, SubmitModel.DealOptionItem>();
        chosen.put("big", new SubmitModel.DealOptionItem("big", 2, 2500));
        // A price of 0 marks an option with no price of its own, so the unit price of 1500 stands
        // in.
        chosen.put("small", new SubmitModel.DealOptionItem("small", 1, 0));
        chosen.put("amount", new SubmitModel.DealOptionItem("amount", 5, 0));
        // without server options the typed amount counts like an option at the unit price
        assertArrayEquals(new long[]{2 * 2500 + 1500 + 5 * 1500, 8},
                SubmitPayHelper.sumDealOptions(1500, null, chosen));
        // One default-built bean with no fields set is enough to count as the server having
        // options.
        SubmitOptionItemBean[] options = {new SubmitOptionItemBean()};
        assertArrayEquals(new long[]{2 * 2500 + 1500, 3}, SubmitPayHelper.sumDealOptions(1500, options, chosen));
        // A null choice gives a zero sum and a zero count.
        assertArrayEquals(new long[]{0, 0}, SubmitPayHelper.sumDealOptions(1500, options, null));
    }

    @Test
    public void theTypedAmountOfALinksOptionsIsIgnoredWhenTheServerHasOptions() {
        HashMap<String, SubmitModel.DealOptionItem> typed = new HashMap<String, SubmitModel.DealOptionItem>();
        typed.put("big", new SubmitModel.DealOptionItem("big", 2, 2500));
        typed.put("amount", new SubmitModel.DealOptionItem("amount", 5, 0));
        // as a submit link carries them (options_num): the ids are read back from its text
        Map<String, SubmitModel.DealOptionItem> chosen = SubmitSelDlg.decodeOptions(SubmitSelDlg.encodeOptions(typed));
        SubmitOptionItemBean[] options = {new SubmitOptionItemBean()};
        assertArrayEquals(new long[]{2 * 2500, 2}, SubmitPayHelper.sumDealOptions(1500, options, chosen));
    }

    @Test
    public void deliveryIsFreeFromTheCountRuleElseFromTheAmountRuleElseAlwaysCharged() {
        SubmitBaseBean.SubmitDeliveryCostBean rule = new SubmitBaseBean.SubmitDeliveryCostBean();
        rule.delivery_costs = "800";
        rule.nodeliverycost_count = "3";
        rule.free_ship_costs = "100";
        // While a count rule is set, the amount rule is not applied. Two items, under the count of
        // 3, pay 800 even at 100000, and three items ship free at an amount of 10.
        assertEquals(800, SubmitPayHelper.deliveryCost(2, 100000, rule));
        assertEquals(0, SubmitPayHelper.deliveryCost(3, 10, rule));
        rule.nodeliverycost_count = null;
        // Without a count rule the amount bound decides, and it is inclusive: 99 pays 800 and 100
        // ships free.
        assertEquals(800, SubmitPayHelper.deliveryCost(1, 99, rule));
        assertEquals(0, SubmitPayHelper.deliveryCost(1, 100, rule));
        rule.free_ship_costs = "";
        // With both rules empty every order is charged, whatever its count or amount.
        assertEquals(800, SubmitPayHelper.deliveryCost(50, 100000, rule));
        assertEquals(0, SubmitPayHelper.deliveryCost(1, 1, null));
    }

    @Test
    public void voucherDeductionIsCappedByWhatTheActivityLeaves() {
        SubmitDataController.SubmitInfo info = new SubmitDataController.SubmitInfo();
        info.activityDiscount = 300;
        info.giftCardAmount = 500;
        // The cap is the 1000 price minus the activity discount. At 300 off the cap is 700, so a
        // 500 gift card fits whole and an 800 one is cut to 700. A 1200 discount would leave less
        // than zero, which is clamped to 0.
        assertEquals(500, SubmitHelper.clampDeduction(1000, info));
        info.giftCardAmount = 800;
        assertEquals(700, SubmitHelper.clampDeduction(1000, info));
        info.activityDiscount = 1200;
        assertEquals(0, SubmitHelper.clampDeduction(1000, info));
        SubmitDataController.PriceState price = new SubmitDataController.PriceState();
        price.orderOriPrice = 1000;
        info.activityDiscount = 300;
        // The price comes from orderOriPrice, so the cap is 1000 − 300 = 700. With no price state
        // the cap is 0.
        assertEquals(700, SubmitHelper.calcMaxDeduction(price, info));
        assertEquals(0, SubmitHelper.calcMaxDeduction(null, info));
    }

    @Test
    public void bestVoucherIsTheLargestUsableOneThenTheEarliestToExpire() {
        // The expired voucher is the largest and the threshold voucher the next largest, so each
        // must be ruled out for its own reason. The two 1000 vouchers then tie on money, and the
        // one expiring in an hour beats the one expiring in two.
        SubmitInitOptimizedNetBean.SubmitVoucherBean expired = voucher("expired", 5000, 0, -60);
        SubmitInitOptimizedNetBean.SubmitVoucherBean tooDear = voucher("threshold", 4000, 9000, 3600);
        SubmitInitOptimizedNetBean.SubmitVoucherBean late = voucher("late", 1000, 0, 7200);
        SubmitInitOptimizedNetBean.SubmitVoucherBean early = voucher("early", 1000, 0, 3600);
        // late comes before early, so the result cannot come from array order alone.
        SubmitInitOptimizedNetBean.SubmitVoucherBean[] vouchers = {expired, tooDear, late, early};

        // the activity leaves 8000 to pay, under the 9000 threshold
        assertSame(early, SubmitPayHelper.findBestVoucherForActivity(10000, activity("a", "3", "3"), vouchers));
        // an activity that takes no voucher gets none
        assertNull(SubmitPayHelper.findBestVoucherForActivity(10000, activity("b", "1", "3"), vouchers));
    }

    @Test
    public void firstUsableActivityCombinesWithTheChosenVoucherAndRedPacket() {
        SubmitInitOptimizedNetBean.SubmitVoucherBean v = voucher("v", 1000, 0, 3600);
        SubmitInitOptimizedNetBean.SubmitVoucherBean[] vouchers = {v};
        SubmitBaseBean.SubmitActivityBean noVoucher = activity("noVoucher", "1", "3");
        SubmitBaseBean.SubmitActivityBean noRedPacket = activity("noRedPacket", "3", "1");
        SubmitBaseBean.SubmitActivityBean both = activity("both", "3", "3");
        SubmitBaseBean.SubmitActivityBean[] activities = {noVoucher, noRedPacket, both};

        assertSame(both, SubmitPayHelper.findFirstUsableActivity(10000, "v", activities, vouchers,
                true, true, false, false));
        // Only the flags differ from the call above. With the second flag false, the earlier
        // noRedPacket activity also qualifies and wins by position.
        assertSame(noRedPacket, SubmitPayHelper.findFirstUsableActivity(10000, "v", activities, vouchers,
                true, false, false, false));
        // no voucher chosen: the first activity will do
        assertSame(noVoucher, SubmitPayHelper.findFirstUsableActivity(10000, null, activities, vouchers,
                true, true, false, false));
        assertNull(SubmitPayHelper.findFirstUsableActivity(10000, "v", null, vouchers, false, false, false, false));
    }
}
