/*
 * Stand-in for the wallet SDK's prompt dialog (com.baidu.wallet.base, not served): a title, a
 * message and up to two buttons (negative left, positive right).
 */
package com.baidu.wallet.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final Button negative;
    private final Button positive;

    public PromptDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setVisibility(View.GONE);
        message = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        negative.setText(android.R.string.cancel);
        positive = new Button(context);
        positive.setText(android.R.string.ok);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        negative.setOnClickListener(dismiss);
        positive.setOnClickListener(dismiss);
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(title);
        root.addView(message);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitleText(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int resId) {
        setTitleText(getContext().getString(resId));
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setMessage(int resId) {
        message.setText(resId);
    }

    public CharSequence getMessage() {
        return message.getText();
    }

    public void setPositiveBtn(CharSequence text, View.OnClickListener listener) {
        positive.setText(text);
        setPositiveBtn(listener);
    }

    /** The positive button keeps its word and does this. */
    public void setPositiveBtn(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
        positive.setVisibility(View.VISIBLE);
    }

    public void setPositiveBtn(int resId, View.OnClickListener listener) {
        setPositiveBtn(getContext().getString(resId), listener);
    }

    public void setNegativeBtn(CharSequence text, View.OnClickListener listener) {
        negative.setText(text);
        setNegativeBtn(listener);
    }

    /** The negative button keeps its word and does this. */
    public void setNegativeBtn(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
    }

    public void setNegativeBtn(int resId, View.OnClickListener listener) {
        setNegativeBtn(getContext().getString(resId), listener);
    }

    public void setPositiveButtonEnable(boolean enabled) {
        positive.setEnabled(enabled);
    }

    public void hideNegativeButton() {
        negative.setVisibility(View.GONE);
    }

    public void hidePositiveButton() {
        positive.setVisibility(View.GONE);
    }

    public Button getPositiveButton() {
        return positive;
    }

    public Button getNegativeButton() {
        return negative;
    }
}
