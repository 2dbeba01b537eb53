/*
 * Holds the user's current payment choices (red packet, balance, activity, voucher and deal option
 * counts) together with amounts derived from them. equals and hashCode look only at the two flags,
 * the activity and voucher ids, and each deal option key with its count. Two states that differ
 * only in amounts, channel, token or credit therefore compare equal. diffMask compares the same
 * fields and reports which group changed: 0x02 for discount choices, 0x01 for deal options. These
 * three methods lock this object only, not the one being compared against.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.pay.SubmitModel.DealOptionItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PaySelectionState {
    // 是否使用红包
    public boolean useRedPacket;
    // 是否使用返现
    public boolean useBalance;
    // 选用的活动的ID
    public String activityId;
    // 选用的券码ID
    public String voucherId;
    // 活动的优惠金额
    public long activityDiscount;
    // 返现金额
    public long balanceAmount;
    // 红包金额
    public long redPacketAmount;
    // 优惠券金额
    public long voucherDiscount;
    // 合约信息
    public HashMap<String, SubmitModel.DealOptionItem> dealOptions = new HashMap<String, SubmitModel.DealOptionItem>();
    // 是否使用信用额度
    public boolean useCredit;
    // 使用白付宝的金额
    public long baifubaoAmount;
    // 常规活动的优惠金额
    public long promoAmount;
    // 最终金额
    public long totalCost;
    // 支付渠道
    public String payChannel;
    public String token;
    // 信用额度
    public long creditAmount;
    // 白付宝付款方式
    public String baifubaoUseType;

    /**
     * Sums parts matching the fields equals compares: 1 for red packet, 2 for balance, the id
     * hashes, and for each option its key hash plus its count. Example: red packet on, balance
     * off, no ids and no options gives 1. Because addition ignores order, HashMap iteration order
     * does not affect the result.
     */
    @Override
    public synchronized int hashCode() {
        int hash = 0;
        hash += useRedPacket ? 1 : 0;
        hash += useBalance ? 2 : 0;
        if (activityId != null) {
            hash += activityId.hashCode();
        }
        if (voucherId != null) {
            hash += voucherId.hashCode();
        }

        if (dealOptions != null) {
            Collection<String> keys = dealOptions.keySet();
            Iterator<String> iterator = keys.iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                hash += key.hashCode();
                DealOptionItem value = dealOptions.get(key);
                if (value != null) {
                    hash += value.count;
                }
            }
        }

        return hash;
    }

    @Override
    public synchronized boolean equals(Object o) {
        // Any other type, or null, falls back to Object.equals, which compares identity and
        // therefore returns false.
        if (!(o instanceof PaySelectionState)) {
            return super.equals(o);
        }

        PaySelectionState target = (PaySelectionState) o;
        if (useRedPacket != target.useRedPacket)
            return false;

        if (useBalance != target.useBalance)
            return false;

        if (activityId == null && target.activityId != null)
            return false;

        if (activityId != null && !activityId.equals(target.activityId))
            return false;

        if (voucherId == null && target.voucherId != null)
            return false;

        if (voucherId != null && !voucherId.equals(target.voucherId))
            return false;

        if (dealOptions == null && target.dealOptions != null)
            return false;

        if (dealOptions != null && target.dealOptions == null)
            return false;

        // Equal sizes plus a per-key check over this map is enough. A key missing from the target
        // looks up null, which fails unless this map also holds null for that key.
        if (dealOptions != null && target.dealOptions != null) {
            if (dealOptions.size() != target.dealOptions.size())
                return false;

            Collection<String> keys = dealOptions.keySet();
            DealOptionItem item;
            DealOptionItem targetItem;
            for (String key : keys) {
                item = dealOptions.get(key);
                targetItem = target.dealOptions.get(key);

                if (item == null && targetItem != null)
                    return false;

                if (item != null && targetItem == null)
                    return false;

                if (item != null && targetItem != null) {
                    if (item.count != targetItem.count)
                        return false;
                }
            }
        }


        return true;
    }

    /**
     * target must not be null. Bits are OR-ed, so several changes in one group still set a single
     * bit. A voucher change plus a changed count on one option returns 0x03, and identical states
     * return 0.
     */
    public synchronized int diffMask(PaySelectionState target) {
        int mask = 0;

        if (useRedPacket != target.useRedPacket)
            mask |= 0x02;

        if (useBalance != target.useBalance)
            mask |= 0x02;

        if (activityId == null && target.activityId != null)
            mask |= 0x02;

        if (activityId != null && !activityId.equals(target.activityId))
            mask |= 0x02;

        if (voucherId == null && target.voucherId != null)
            mask |= 0x02;

        if (voucherId != null && !voucherId.equals(target.voucherId))
            mask |= 0x02;

        if (dealOptions == null && target.dealOptions != null)
            mask |= 0x01;

        if (dealOptions != null && target.dealOptions == null)
            mask |= 0x01;

        if (dealOptions != null && target.dealOptions != null) {
            if (dealOptions.size() != target.dealOptions.size())
                mask |= 0x01;

            Collection<String> keys = dealOptions.keySet();
            DealOptionItem item;
            DealOptionItem targetItem;
            for (String key : keys) {
                item = dealOptions.get(key);
                targetItem = target.dealOptions.get(key);

                if (item == null && targetItem != null)
                    mask |= 0x01;

                if (item != null && targetItem == null)
                    mask |= 0x01;

                if (item != null && targetItem != null) {
                    if (item.count != targetItem.count)
                        mask |= 0x01;
                }
            }
        }

        return mask;
    }

    /**
     * Keeps the existing map instance when there is one, so any other holder of that reference
     * sees it emptied too.
     */
    public void clearDealOptions() {
        if (dealOptions == null) {
            dealOptions = new HashMap<String, DealOptionItem>();
        } else {
            dealOptions.clear();
        }
    }

    /**
     * 重置选择相关的字段
     */
    public void resetFields() {
        // 重置活动优惠
        activityId = null;
        // Clears the activity, voucher, red packet and balance choices, their amounts, the
        // baifubao and promo amounts, and the baifubao use type. Deal options, credit, channel,
        // token and total cost stay as they are.
        activityDiscount = 0;

        // 重置券码优惠
        voucherId = null;
        voucherDiscount = 0;

        // 重置红包使用
        redPacketAmount = 0;
        useRedPacket = false;

        // 白付宝金额
        baifubaoAmount = 0;
        // 普通活动优惠金额
        promoAmount = 0;

        // 重置返现
        useBalance = false;
        balanceAmount = 0;

        //重置白付宝使用方式
        baifubaoUseType = null;
    }
}
