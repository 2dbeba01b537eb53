/* Stand-in for the wallet SDK's promotion line (com.baidu.wallet.base, not served): an icon and a text; a tap opens its link. Hidden while it has no text. */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.wallet.api.BaiduWallet;

public class PromotionView extends LinearLayout {
    private final NetImageView icon;
    private final TextView desc;

    public PromotionView(Context context) {
        super(context);
        icon = new NetImageView(context);
        desc = new TextView(context);
        addView(icon);
        addView(desc);
        setVisibility(GONE);
    }

    public void updatePromotionView(String title, String iconUrl, String text, final String link) {
        icon.setImageUrl(iconUrl);
        desc.setText(TextUtils.isEmpty(title) ? text : title + " " + text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        setOnClickListener(TextUtils.isEmpty(link) ? null : new OnClickListener() {
            public void onClick(View v) {
                BaiduWallet.getInstance().openH5Module(getContext(), link);
            }
        });
    }

    public CharSequence getText() {
        return desc.getText();
    }
}
