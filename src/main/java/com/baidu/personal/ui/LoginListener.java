package com.baidu.personal.ui;

import com.baidu.wallet.api.ILoginBackListener;

/** The wallet sign-in from the bank card page: the sign-in is kept and the cards are asked for. */
class LoginListener implements ILoginBackListener {
    private final MyBankCardFragment fragment;

    LoginListener(MyBankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int resultCode, String bduss) {
        fragment.savedBduss(fragment.getActivity(), resultCode, bduss);
        fragment.loginButton.setVisibility(android.view.View.GONE);
        fragment.queryUserInfo();
    }

    @Override
    public void onFail(int resultCode, String msg) {
    }
}
