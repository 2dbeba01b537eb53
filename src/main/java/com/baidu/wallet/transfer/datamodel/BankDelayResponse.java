/*
 * Response bean for a delayed-arrival notice during bank maintenance: arr_msg carries one
 * MaintainInfo with bank code, tip text and expected time, every parsed response counts as valid,
 * and nothing is stored afterwards.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanResponse;

import java.io.Serializable;

/**
 * 银行维护延迟到账
 */
public class BankDelayResponse implements IBeanResponse {

    /**
     * 银行维护相关配置参数
     */
    public MaintainInfo arr_msg;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(final Context paramContext) {
        // nothing
    }

    /**
     * 银行维护相关配置参数
     */
    public static class MaintainInfo implements Serializable {
        private static final long serialVersionUID = 1900490856631197860L;
        public String bank_code;

        // 提示文字
        public String tip;

        // 预计到账时间
        public String expected_time;
    }
}
