/*
 * Holds the hongbao and balance choices and amounts for one price calculation or order submission;
 * equality and hashing look only at the two use flags.
 */
package com.baidu.cyvoto.paycart;

/**
 * 计算折扣块选中状态
 */
public class HongbaoSelection {

    public long hongbaoMoney;
    public boolean useHongbao;
    public long hongbaoLimit;
    public long hongbaoBalanceMoney;
    public boolean useBalance;
    public long balanceLimit;

    /**
     * The flags map to 0 through 3, consistent with equals.
     */
    @Override
    public synchronized int hashCode() {
        int result = 0;
        result += useHongbao ? 1 : 0;
        result += useBalance ? 2 : 0;
        return result;
    }

    @Override
    public synchronized boolean equals(Object o) {
        if (!(o instanceof HongbaoSelection)) {
            return super.equals(o);
        } else {
            HongbaoSelection another = (HongbaoSelection) o;
            return this.useHongbao == another.useHongbao && this.useBalance == another.useBalance;
        }
    }
}
