/* Stand-in for the wallet SDK's home entry view (not served): one entry; a tap opens it through the home. */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.wallet.home.datamodel.HomeCfgResponse;

public abstract class BaseItemView extends LinearLayout implements View.OnClickListener {
    private HomeCfgResponse.DataItem data;
    private WalletHomeInterface walletInterface;

    public BaseItemView(Context context) {
        super(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(HomeCfgResponse.DataItem data, WalletHomeInterface walletInterface) {
        this.data = data;
        this.walletInterface = walletInterface;
    }

    public HomeCfgResponse.DataItem getData() {
        return data;
    }

    public WalletHomeInterface getWalletInterface() {
        return walletInterface;
    }

    /** A red dot where the entry has a corner mark. */
    public boolean isShowRedDot() {
        return data != null && "1".equals(data.has_corner);
    }

    protected boolean handlePoint() {
        return isShowRedDot();
    }

    public void onEyeMaskChanged() {
    }

    @Override
    public void onClick(View v) {
        if (walletInterface != null && data != null) {
            walletInterface.jump(getContext(), data);
        }
    }
}
