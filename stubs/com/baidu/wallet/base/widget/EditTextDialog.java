/* Stand-in for the wallet SDK's input dialog (com.baidu.wallet.base, not served): a title, one input, a tip under it, cancel and confirm. */
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditTextDialog extends Dialog {
    public final EditText mContentEditText;
    private final TextView title;
    private final TextView tips;
    private final Button negative;
    private final Button positive;

    public EditTextDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        mContentEditText = new EditText(context);
        mContentEditText.setSingleLine();
        tips = new TextView(context);
        tips.setId(android.R.id.message);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        negative.setId(android.R.id.button2);
        negative.setText(android.R.string.cancel);
        positive = new Button(context);
        positive.setId(android.R.id.button1);
        positive.setText(android.R.string.ok);
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(title);
        root.addView(mContentEditText);
        root.addView(tips);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setHint(String hint) {
        mContentEditText.setHint(hint);
    }

    public void setTipsText(String text) {
        tips.setText(text);
    }

    /** The tip's colour (red when the input is refused). */
    public void setTextColor(int color) {
        tips.setTextColor(color);
    }

    public void setText(String text) {
        mContentEditText.setText(text);
    }

    public void setSelection(int index) {
        mContentEditText.setSelection(index);
    }

    public String getText() {
        return mContentEditText.getText().toString().trim();
    }

    public void setPositiveBtn(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    public void setNegativeBtn(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }
}
