/* Stand-in for the wallet SDK's text that the home's eye can hide (not served): it shows its text. */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MaskTextView extends TextView {
    private String maskText;

    public MaskTextView(Context context) {
        super(context);
    }

    public MaskTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskText(String text) {
        maskText = text;
        setText(text);
    }

    public void resetMaskText() {
        setText(maskText);
    }
}
