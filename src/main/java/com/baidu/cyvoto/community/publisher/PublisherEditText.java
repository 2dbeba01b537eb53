/*
 * EditText subclass with no added behavior; the two-argument constructor lets layouts inflate it
 * with XML attributes.
 */
package com.baidu.cyvoto.community.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Community Publisher EditText
 */
public class PublisherEditText extends EditText {

    public PublisherEditText(Context context) {
        super(context);
    }

    public PublisherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
