/* Stand-in for the wallet SDK's home group title (not served): the group's name. */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.wallet.home.datamodel.HomeCfgResponse;

public class HomeLayoutFinanceTitleView extends MaskTextView {
    public HomeLayoutFinanceTitleView(Context context) {
        super(context);
    }

    public HomeLayoutFinanceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(HomeCfgResponse.ConfigData data, WalletHomeInterface walletInterface) {
        setMaskText(data.getGroup_name());
        setVisibility(VISIBLE);
    }

    public void onEyeMaskChanged() {
        resetMaskText();
    }
}
