/*
 * Pairs a pay sub-channel name with a long payment amount.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CreditPaySubChannelInfo implements KeepAttr, Serializable {

    public String paySubChannel;
    public long payAmount;
}
