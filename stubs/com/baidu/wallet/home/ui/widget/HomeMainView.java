/*
 * Stand-in for the wallet SDK's home content (not served): the configuration's groups, each shown
 * as a list group (HomeLayoutFinanceView); an entry opens as a wallet entry (BaiduWallet).
 */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;
import com.google.gson.Gson;

public class HomeMainView extends LinearLayout implements WalletHomeInterface {
    private String prefix = "";

    public HomeMainView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HomeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Context context, HomeCfgResponse response, boolean finance) {
        prefix = response.android_prefix == null ? "" : response.android_prefix;
        removeAllViews();
        for (HomeCfgResponse.ConfigData group : response.layout_content.data) {
            HomeLayoutFinanceView view = new HomeLayoutFinanceView(context);
            view.setConfigData(group, this);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Math.max(1, group.list == null ? 0 : group.list.length)));
        }
    }

    @Override
    public String getAndroidPrefix() {
        return prefix;
    }

    @Override
    public void jump(Context context, HomeCfgResponse.DataItem item) {
        BaiduWallet.getInstance().accessWalletEntry(context, new Gson().toJson(item));
    }
}
