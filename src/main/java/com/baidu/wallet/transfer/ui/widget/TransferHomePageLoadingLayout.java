package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.pulltorefresh.LoadingLayout;

/** The transfer home's list header: the transfer picture, hidden while the list can be pulled. */
public class TransferHomePageLoadingLayout extends LoadingLayout {
    private final ImageView image;

    public TransferHomePageLoadingLayout(Context context) {
        super(context);
        image = new ImageView(context);
        image.setImageResource(ResUtils.drawable(context, "wallet_transfer_icon_empty"));
        addView(image);
    }

    /** hide: the picture goes (the list has payees and can be pulled). */
    public void hideImage(boolean hide) {
        image.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
