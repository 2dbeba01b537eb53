package com.baidu.cyvoto.tuandetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that is not editable by default.
 */
public class MyTextView extends EditText {

    /**
     * Creates a new text view.
     *
     * @param context
     * @param attrs attributes from XML
     */
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a new text view with a default style.
     *
     * @param context
     * @param attrs the attributes of the XML tag that is inflating the view
     * @param defStyle an attribute in the current theme that contains a reference to a style
     *        resource that supplies default values for the view. Can be 0 to not look for defaults.
     */
    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * EditText returns true here; returning false means the text is not editable unless something
     * else enables it, while the other EditText behavior is kept.
     */
    @Override
    protected boolean getDefaultEditable() {
        return false;
    }
}
