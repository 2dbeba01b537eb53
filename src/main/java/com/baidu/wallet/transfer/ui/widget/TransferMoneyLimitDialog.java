/*
 * Shows a custom money-limit message. onCreate inflates a layout holding a tip container and sets
 * a default title from resources. setInfoMessage then replaces the container's contents with a
 * single grey text line and sets the title from the tip.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.BaseTipDialog;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.transfer.datamodel.Info;

/**
 * 转账限额自定义文案dialog
 */
public class TransferMoneyLimitDialog extends BaseTipDialog {
    private LinearLayout tipContainer;

    public TransferMoneyLimitDialog(Context context) {
        super(context);
    }

    private View contentView;

    /**
     * Wrap-content line with a 15-pixel top margin and 15 sp text.
     */
    private TextView createTipView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.topMargin = 15;
        TextView textView = new TextView(mContext);
        textView.setTextColor(ResUtils.getColor(mContext, "bd_wallet_dialog_text_999999"));
        textView.setTextSize(15);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Creates an inflater from the dialog's context if the base class left none.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }

        contentView = mInflater.inflate(ResUtils.layout(mContext, "wallet_transfer_auth_dialog"), null);
        tipContainer = (LinearLayout) contentView.findViewById(ResUtils.id(mContext, "tip_container"));

        setTitleMessage(ResUtils.getString(mContext, "wallet_transferauth_info_dialog_title"));
        addContentView(contentView);
    }

    public void setInfoMessage(Info.MoneyDialogTip tip) {
        // Does nothing if onCreate has not run yet (tipContainer is still null) or if tip is null.
        // Clearing the container first keeps repeated calls to one line.
        if (tipContainer != null && tip != null) {
            tipContainer.removeAllViews();
            setTitle(tip.title);
            TextView createTipView = createTipView();
            createTipView.setText(tip.desc);
            tipContainer.addView(createTipView);
        }
    }
}
