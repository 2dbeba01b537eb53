package com.baidu.personal.ui;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/** A card bound: the cards are asked for again; not bound: the page says so. */
class BindCardListener implements BaiduPay.IBindCardCallback {
    private final MyBankCardFragment fragment;

    BindCardListener(MyBankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChangeSucceed() {
        fragment.queryUserInfo();
    }

    @Override
    public void onChangeFailed(String token) {
        GlobalUtils.toast(fragment.getActivity(), ResUtils.getString(fragment.getActivity(), "wallet_personal_bind_card_failed"));
    }
}
