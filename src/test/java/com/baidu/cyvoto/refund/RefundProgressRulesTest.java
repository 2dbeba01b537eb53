/*
 * Parses one fixed JSON reply with Gson, varying only the refund status, and checks what the
 * refund progress model's getters return. The checks cover amounts chosen by status, fallbacks for
 * unreadable numbers, the coupon count and kind, and a step's title and description.
 */
package com.baidu.cyvoto.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the refund progress page reads of a refund: the amounts by refund state, the step texts, the coupon kind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefundProgressRulesTest {

    private static RefundProgressModel.Data parse(int status) {
        // The settled detail holds one readable and one unreadable amount, and the expected
        // crowdfunding amount is unreadable, so each fallback gets a case.
        String json = "{\"errno\":0,\"data\":{\"redfundingStatus\":" + status + ","
                + "\"expectRefundHbMoney\":\"200\",\"expectRefundHbBalanceMoney\":\"300\","
                + "\"expectRefundExHbMoney\":\"50\",\"expectRefundCrowdFundingMoney\":\"x\","
                + "\"cyvotoFinishDetail\":{\"refundHbMoney\":\"150\",\"refundHbBalanceMoney\":\"bad\"},"
                + "\"coupons\":[{\"couponId\":\"1-1\",\"type\":\"2\",\"subType\":\"1\"},{\"couponId\":\"1-2\",\"type\":\"1\"}],"
                + "\"applyDetail\":{\"nodeMsg\":\"退款申请已提交\",\"generalMsg\":\" a \",\"detailMsg\":\"  \",\"remarkMsg\":\"b\"}}}";
        return new Gson().fromJson(json, RefundProgressModel.RefundProgressBean.class).data;
    }

    @Test
    public void settledAmountsCountOnceTheRefundIsSettledElseTheExpectedOnes() {
        RefundProgressModel.Data applied = parse(1);
        assertEquals(200, applied.getRefundHbMoney());
        assertEquals(300, applied.getRefundHbBalanceMoney());

        RefundProgressModel.Data settled = parse(2);
        // At status 2 the settled 150 replaces the expected 200, while "bad" keeps the expected
        // 300. ExHb has no settled value, so the expected 50 stands, and "x" reads as -1.
        assertEquals("settled red packet money", 150, settled.getRefundHbMoney());
        assertEquals("an unreadable settled balance keeps the expected one", 300, settled.getRefundHbBalanceMoney());
        assertEquals(50, settled.getRefundExHbMoney());
        assertEquals("unreadable: none", -1, settled.getRefundCrowdFundingMoney());
    }

    @Test
    public void stepTextsAndCouponKindsAreReadAsThePageShowsThem() {
        RefundProgressModel.Data data = parse(1);
        assertEquals(2, data.getCouponCount());
        assertTrue(data.coupons[0].isBalanceCoupon());
        assertFalse(data.coupons[1].isBalanceCoupon());
        assertEquals("退款申请已提交", data.applyDetail.getTitle());
        // generalMsg " a " is trimmed to "a", the blank detailMsg is left out, and remarkMsg
        // follows after a newline.
        assertEquals("a\nb", data.applyDetail.getDesc());
        // A null coupon array counts as zero.
        data.coupons = null;
        assertEquals(0, data.getCouponCount());
    }
}
