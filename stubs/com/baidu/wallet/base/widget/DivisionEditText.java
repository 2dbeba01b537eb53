/*
 * Stand-in for the wallet SDK's divided input (com.baidu.wallet.base, not served): the text shows in
 * groups split by spaces by its view type (13 a mobile 3-4-4, 20 an identity number 6-8-4, 24 a card
 * number in fours); getRealText is the text without them. The SDK's own safe keyboard is not
 * rebuilt: the system keyboard serves.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class DivisionEditText extends EditText {
    private int[] groups = {};
    private boolean formatting;

    public DivisionEditText(Context context) {
        this(context, null);
    }

    public DivisionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (formatting || groups.length == 0) {
                    return;
                }
                String divided = divide(s.toString().replace(" ", ""));
                if (!divided.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), divided);
                    formatting = false;
                }
            }
        });
    }

    public void setViewType(int type) {
        groups = type == 13 ? new int[]{3, 4, 4} : type == 20 ? new int[]{6, 8, 4} : type == 24 ? new int[]{4} : new int[]{};
    }

    public String getRealText() {
        return getText().toString().replace(" ", "");
    }

    /** The text as shown. */
    public String getNorText() {
        return getText().toString();
    }

    public void setShowInputMethod(boolean show) {
    }

    public void setShowSystemKeyBoard(boolean show) {
    }

    public void setUseSafeKeyBoard(boolean use) {
    }

    /** Groups in the sizes given; the last size repeats when there is one size, else takes the rest. */
    private String divide(String raw) {
        StringBuilder out = new StringBuilder();
        int at = 0;
        for (int i = 0; at < raw.length() && (i < groups.length || groups.length == 1); i++) {
            int size = groups[Math.min(i, groups.length - 1)];
            int end = i == groups.length - 1 && groups.length > 1 ? raw.length() : Math.min(raw.length(), at + size);
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(raw, at, end);
            at = end;
        }
        return out.toString();
    }
}
