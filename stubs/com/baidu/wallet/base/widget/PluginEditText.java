/* Stand-in for the wallet SDK's input field (com.baidu.wallet.base, not served): an EditText with a hint in a size of its own. */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.baidu.apollon.utils.ResUtils;

public class PluginEditText extends EditText {

    public PluginEditText(Context context) {
        super(context);
    }

    public PluginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The hint in the text size of the dimension named sizeName (the field's own size when there is none). */
    public void setMyHint(CharSequence hint, String sizeName) {
        int size = getContext().getResources().getIdentifier(sizeName, "dimen", getContext().getPackageName());
        if (hint == null || size == 0) {
            setHint(hint);
            return;
        }
        SpannableString sized = new SpannableString(hint);
        sized.setSpan(new AbsoluteSizeSpan(ResUtils.getDimension(getContext(), sizeName)), 0, hint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setHint(sized);
    }
}
