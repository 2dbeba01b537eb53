/* Stand-in for the wallet SDK's home group view (not served): one group of entries (mConfigData). */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.wallet.home.datamodel.HomeCfgResponse;

import java.util.List;

public abstract class BaseItemLayout extends LinearLayout {
    protected HomeCfgResponse.ConfigData mConfigData;
    private WalletHomeInterface walletInterface;

    public BaseItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the group. */
    public void setConfigData(HomeCfgResponse.ConfigData data, WalletHomeInterface walletInterface) {
        mConfigData = data;
        this.walletInterface = walletInterface;
        initView();
        refreshData();
    }

    public WalletHomeInterface getWalletInterface() {
        return walletInterface;
    }

    public abstract boolean isDataValid();

    public abstract void initView();

    public abstract void refreshData();

    public abstract List<BaseItemView> getChildren();

    public void onEyeMaskChanged() {
        for (BaseItemView child : getChildren()) {
            child.onEyeMaskChanged();
        }
    }
}
