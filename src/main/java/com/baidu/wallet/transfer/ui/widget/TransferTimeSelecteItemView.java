/*
 * Lays out one row in code: the name takes the remaining width, and a check mark sits at the right
 * end, hidden until the row is marked as chosen.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of the arrival choice: the speed's name and a check mark when it is the chosen one. */
public class TransferTimeSelecteItemView extends LinearLayout {
    private final TextView name;
    private final TextView check;

    public TransferTimeSelecteItemView(Context context) {
        super(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        name = new TextView(context);
        check = new TextView(context);
        check.setText("✓");
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(check);
        setCurrentItemCheck(false);
    }

    public void setTypeName(String text) {
        name.setText(text);
    }

    public void setCurrentItemCheck(boolean checked) {
        // INVISIBLE, not GONE, keeps the mark's space, so the name's width stays the same whether
        // the row is checked or not. setSelected lets selector backgrounds follow the choice.
        check.setVisibility(checked ? VISIBLE : INVISIBLE);
        setSelected(checked);
    }
}
