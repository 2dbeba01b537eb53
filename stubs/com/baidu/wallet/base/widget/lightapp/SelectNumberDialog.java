/* Stand-in for the wallet SDK's choice among a contact's numbers (com.baidu.wallet.base, not served): one row a number; a tap picks it. */
package com.baidu.wallet.base.widget.lightapp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SelectNumberDialog extends Dialog {

    public interface OnNumberSelected {
        void onSelected(String number);
    }

    private final LinearLayout rows;

    public SelectNumberDialog(Context context) {
        super(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        setContentView(rows);
    }

    public void setNumbers(List<String> numbers, final OnNumberSelected listener) {
        rows.removeAllViews();
        for (final String n : numbers) {
            TextView row = new TextView(getContext());
            row.setText(n);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    listener.onSelected(n);
                }
            });
            rows.addView(row);
        }
    }
}
