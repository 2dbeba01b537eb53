package com.baidu.wallet.nfc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

/** Shown while a charge is written to the card: the card must stay on the phone, so it can't be cancelled. */
public class BusCardLoadingDialog extends Dialog {

    public BusCardLoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(ResUtils.getString(context, "wallet_nfc_buscard_writecard_loading"));
        root.addView(text);
        setContentView(root);
    }
}
