/*
 * Builds a dialog in code, a vertical column of a title, the masked name, a text field for the
 * full name and a row of cancel and OK buttons, with no layout resource. The caller fills the
 * texts, wires the OK button and a text watcher, and reads the typed name back through
 * getCompleteName. The dialog acts on its own only through cancel, which closes it.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

/** The payee's name check: the masked name shown, the full name typed; the button checks it. */
public class TransferPayeeNameCheckDialog extends Dialog {
    private final TextView title;
    private final TextView info;
    private final EditText name;
    private final Button close;
    private final Button positive;

    public TransferPayeeNameCheckDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels and cut to an int: on a screen of density 3 the padding is 48
        // px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        info = new TextView(context);
        name = new EditText(context);
        name.setHint(ResUtils.getString(context, "wallet_transfer_name_check_hint"));
        LinearLayout buttons = new LinearLayout(context);
        close = new Button(context);
        close.setText(android.R.string.cancel);
        // Cancel only dismisses. The OK button has no listener until setPositiveBtn is called, so
        // a click on it does nothing before that.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        positive = new Button(context);
        positive.setText(android.R.string.ok);
        // Width 0 with weight 1 on both buttons splits the row into two equal halves. Hiding
        // cancel with GONE lets OK take the whole row.
        buttons.addView(close, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(title);
        root.addView(info);
        root.addView(name);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    /** The payee's name as the server shows it (masked). */
    public void setInfoMessage(String maskedName) {
        info.setText(maskedName);
    }

    /**
     * Focus moves first, then the window asks for the soft keyboard to be visible. When there is
     * no window, only the focus moves.
     */
    public void showInputMethod() {
        name.requestFocus();
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void showCloseBtn(boolean show) {
        close.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButtonEnable(boolean enabled) {
        positive.setEnabled(enabled);
    }

    /**
     * Adds a watcher rather than replacing one, so after two calls both watchers run on each edit.
     */
    public void setEditTextChangeListener(TextWatcher watcher) {
        name.addTextChangedListener(watcher);
    }

    public void setPositiveBtn(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    /** The full name typed, without spaces. */
    public String getCompleteName() {
        // "\\s" drops every whitespace character, inside the name too: " 张 三 " gives "张三".
        return name.getText().toString().replaceAll("\\s", "");
    }
}
