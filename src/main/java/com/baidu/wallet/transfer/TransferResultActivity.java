/*
 * Shows a paid transfer's order number and pay time. Each is a line built from a resource format
 * string and an intent extra, and the two are stacked vertically in a layout made in code.
 */
package com.baidu.wallet.transfer;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

/** A paid transfer's result: its order number and when it was paid (opened by the confirm screen after a payment). */
public class TransferResultActivity extends TransferBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity's onCreate runs first, so its setup is done before this screen sets
        // its content view.
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView order = new TextView(this);
        // getStringExtra gives null for a missing extra, which a %s placeholder prints as the text
        // "null".
        order.setText(String.format(ResUtils.getString(this, "wallet_transfer_result_order"),
                getIntent().getStringExtra(PARAM_RESULT_ORDER)));
        TextView time = new TextView(this);
        time.setText(String.format(ResUtils.getString(this, "wallet_transfer_result_time"),
                getIntent().getStringExtra(PARAM_RESULT_PAY_TIME)));
        root.addView(order);
        root.addView(time);
        setContentView(root);
    }

    @Override
    protected String getTag() {
        return "TransferResultActivity";
    }
}
