package com.baidu.wallet.utils;

import com.baidu.wallet.loader.BankListFetcher.Bank;

import java.util.Comparator;

/** Orders banks by the pinyin of their names (the index letters), then by name. */
public class PinyinComparator implements Comparator<Bank> {
    @Override
    public int compare(Bank a, Bank b) {
        int byPinyin = a.pinyin.compareToIgnoreCase(b.pinyin);
        return byPinyin != 0 ? byPinyin : a.bank_name.compareTo(b.bank_name);
    }
}
