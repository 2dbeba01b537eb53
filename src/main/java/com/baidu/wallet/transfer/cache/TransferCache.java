package com.baidu.wallet.transfer.cache;

import android.text.TextUtils;

import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;

/**
 * What the card transfer keeps while it runs: the card transfer's settings as last answered, and
 * the bank the user chose in the bank list (the card form takes it when it shows again).
 */
public final class TransferCache {
    private static final TransferCache INSTANCE = new TransferCache();

    private TransferBankCardConfigResponse config;
    private String bankName;
    private String bankCode;
    private String bankIconUrl;

    public static TransferCache getInstance() {
        return INSTANCE;
    }

    public synchronized void store(TransferBankCardConfigResponse config) {
        this.config = config;
    }

    public synchronized TransferBankCardConfigResponse getConfig() {
        return config;
    }

    /** The bank chosen in the bank list. */
    public synchronized void setBankInfo(String name, String code, String iconUrl) {
        bankName = name;
        bankCode = code;
        bankIconUrl = iconUrl;
    }

    public synchronized boolean hasBankInfo() {
        return !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankCode);
    }

    public synchronized String getBankName() {
        return bankName;
    }

    public synchronized String getBankCode() {
        return bankCode;
    }

    public synchronized String getBankIconUrl() {
        return bankIconUrl;
    }

    /** Forgets the chosen bank. */
    public synchronized void clear() {
        bankName = null;
        bankCode = null;
        bankIconUrl = null;
    }
}
