package com.baidu.personal.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.utils.GlobalUtils;

/** The pay password checked before a card is added: then the card is bound; else its message. */
class CheckPwdListener implements PasswordController.IPwdListener {
    private final MyBankCardFragment fragment;

    CheckPwdListener(MyBankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(String pwd) {
        fragment.bindCard();
    }

    @Override
    public void onFail(int errorCode, String msg) {
        GlobalUtils.toast(fragment.getActivity(), msg);
    }
}
