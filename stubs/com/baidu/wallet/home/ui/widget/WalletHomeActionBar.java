/* Stand-in for the wallet SDK's home title bar (not served): the title bar with the configuration's title. */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;

public class WalletHomeActionBar extends BdActionBar {
    public WalletHomeActionBar(Context context) {
        super(context);
    }

    public WalletHomeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toRefreshTitleBar(Context context, String prefix, HomeCfgResponse.TitleItem title, boolean finance) {
        if (title != null && !TextUtils.isEmpty(title.title)) {
            setTitle(title.title);
        }
    }
}
