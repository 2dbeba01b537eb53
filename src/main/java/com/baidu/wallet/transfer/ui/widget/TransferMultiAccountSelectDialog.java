/*
 * A dialog that lets the user pick between a payee's old account and the new one it moved to. It
 * builds a vertical column from code: a title, then a row for the current account, then a row for
 * the changed account. setDatasAndListener fills both rows from the precheck's payee info and
 * gives each row its own click listener. Call it before showing the dialog.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

/** The payee moved to another account: the old account and the new one, each a row that the user picks. */
public class TransferMultiAccountSelectDialog extends Dialog {
    private final TextView title;
    private final TextView current;
    private final TextView changed;

    public TransferMultiAccountSelectDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, and the cast truncates: at density 2.0 pad is 32, at 1.5 it is
        // 24.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setText(ResUtils.getString(context, "wallet_transfer_select_account"));
        current = new TextView(context);
        changed = new TextView(context);
        // Only vertical padding on each row, which gives them a larger touch height.
        current.setPadding(0, pad, 0, pad);
        changed.setPadding(0, pad, 0, pad);
        root.addView(title);
        root.addView(current);
        root.addView(changed);
        setContentView(root);
    }

    /**
     * A null info hides its row, so with changedInfo null only the current account is offered.
     */
    public void setDatasAndListener(TransferPreCheckResponse.TransferPayeeInfo currentInfo,
            TransferPreCheckResponse.TransferPayeeInfo changedInfo, View.OnClickListener onCurrent,
            View.OnClickListener onChanged) {
        show(current, currentInfo, onCurrent);
        show(changed, changedInfo, onChanged);
    }

    /**
     * Shared by both rows, and it only touches the text and listener of a visible row.
     */
    private static void show(TextView row, TransferPreCheckResponse.TransferPayeeInfo info, View.OnClickListener l) {
        row.setVisibility(info == null ? View.GONE : View.VISIBLE);
        if (info != null) {
            // The text is the name, a space, then the display form. For example, name "Li" and
            // display "138****0000" give "Li 138****0000"; a null name gives a leading space.
            row.setText((info.payee_true_name == null ? "" : info.payee_true_name) + " " + info.payee_account_display);
            // A hidden row keeps any earlier listener, but a GONE view gets no clicks.
            row.setOnClickListener(l);
        }
    }
}
