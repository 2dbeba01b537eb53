package com.baidu.personal.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/** The account upgrade the server asked for: once done, the cards are asked for again. */
class PassNormalizeListener extends PassUtil.PassNormalize {
    private final MyBankCardFragment fragment;

    PassNormalizeListener(MyBankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onNormalize(Context context, int result, Map<String, String> data) {
        if (super.onNormalize(context, result, data)) {
            fragment.queryUserInfo();
            return true;
        }
        return false;
    }
}
