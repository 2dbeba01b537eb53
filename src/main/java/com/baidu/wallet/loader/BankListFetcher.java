package com.baidu.wallet.loader;

import android.content.Context;
import android.os.Handler;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fetches the banks that cards can be of from the wallet server (/wallet/banklist) and hands them to
 * the handler: message BANKS_LOADED with the list of {@link Bank}, or BANKS_FAILED.
 */
public class BankListFetcher {

    public static final int BANKS_LOADED = 1;
    public static final int BANKS_FAILED = 2;

    /** A bank: its name, code and the name's pinyin (the list's order and index). */
    public static class Bank {
        public String bank_name;
        public String bank_code;
        public String pinyin;
    }

    /** The server's answer. */
    public static class BankList {
        public Bank[] banks;
    }

    private final Context context;
    private final Handler handler;

    public BankListFetcher(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void fetchBanks() {
        BaseBean<BankList> bean = new BaseBean<BankList>(context) {
            public int getBeanId() {
                return 0;
            }

            public String getUrl() {
                return "/wallet/banklist";
            }

            public Class<BankList> getResponseClass() {
                return BankList.class;
            }
        };
        bean.setResponseCallback(new IBeanResponseCallback() {
            public void onBeanExecSuccess(int beanId, Object response, String info) {
                BankList list = (BankList) response;
                handler.obtainMessage(BANKS_LOADED, new ArrayList<Bank>(list == null || list.banks == null
                        ? new ArrayList<Bank>() : Arrays.asList(list.banks))).sendToTarget();
            }

            public void onBeanExecFailure(int beanId, int errorCode, String errorMsg) {
                handler.obtainMessage(BANKS_FAILED, errorMsg).sendToTarget();
            }
        });
        bean.execBean();
    }
}
