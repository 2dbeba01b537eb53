/*
 * Builds a labelled text field by inflating a layout into itself and configuring it from the
 * InputView styled attributes. The constructor chain funnels every creation path into the
 * three-argument constructor, which sets the title, hint, an optional required-field red dot and
 * an optional length limit; getInputText then reads back what the user typed.
 */
package com.baidu.bainuo.community.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvatix.R;

public class InputView extends FrameLayout {

    private TextView titleView;
    private EditText inputView;

    public InputView(@NonNull Context context) {
        this(context, null);
    }

    public InputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
   }

    public InputView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.community_account_auth_input_layout, this);
        titleView = (TextView) findViewById(R.id.title);
        inputView = (EditText) findViewById(R.id.input);
        // Attributes are read by position in the InputView styleable array, so these indices must
        // match the order in which the attributes are declared.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.InputView);
        boolean isMust = arr.getBoolean(0, false);
        String title = arr.getString(1);
        String hint = arr.getString(2);
        int maxLength = arr.getInt(3, 0);
        arr.recycle();
        titleView.setText(title);
        // A required field shows the red-point drawable to the right of the title text.
        if (isMust) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.community_account_auth_input_red_point, 0);
        }
        inputView.setHint(hint);
        // A maxLength of 0 or less, including the default when the attribute is absent, means no
        // limit; otherwise this replaces any existing input filters with a single length filter.
        if (maxLength > 0) {
            inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength)});
        }
    }

    public String getInputText() {
        // Returns null only when the inflated layout had no view with the input id.
        return inputView != null ? inputView.getText().toString() : null;
    }
}
