/*
 * Tab strip that builds a horizontal RadioGroup of equal-width text buttons from tabNames,
 * separated by thin dividers. The group is built lazily on the first draw that finds no children,
 * so tabNames must be set before then; changing it has no effect once the group exists.
 */
package com.baidu.cyvoto.notifycenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alvatix.R;

public class RadioGroupTab extends RelativeLayout {

    /**
     * Read only by initView; null or empty means nothing is built.
     */
    public String[] tabNames;
    private Context context;

    public RadioGroupTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioGroupTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void initView() {
        if (tabNames == null || tabNames.length < 1) {
            return;
        }
        // Fixed height of 82 raw pixels, not dp.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 82));

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            radioGroup.setBackground(context.getResources().getDrawable(R.color.notice_radio_bg));
        } else {
            radioGroup.setBackgroundDrawable(context.getResources().getDrawable(R.color.notice_radio_bg));
        }
        for (int i = 0; i < tabNames.length; i++) {
            radioGroup.addView(createRadioButton(context, tabNames[i]));
            // Dividers go only between buttons: 3 tabs give 3 buttons and 2 dividers, 5 children
            // in all.
            if (i != tabNames.length - 1) {
                radioGroup.addView(createDivider(context));
            }
        }
        addView(radioGroup);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), widthSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Building only when empty keeps later draws from adding the group again.
        if (getChildCount() == 0) {
            initView();
        }
    }

    private RadioButton createRadioButton(Context context, String tabName) {
        RadioButton button = new RadioButton(context);
        button.setGravity(Gravity.CENTER);
        button.setText(tabName);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setTextColor(context.getResources().getColorStateList(R.color.category_tab_text_bg));
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // An empty StateListDrawable removes the default radio circle, leaving only the text.
        button.setButtonDrawable(new StateListDrawable());
        // Zero width with weight 1 shares the width left after the 1-pixel dividers equally among
        // the buttons.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        button.setLayoutParams(params);
        return button;
    }

    private View createDivider(Context context) {
        View divider = new View(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            divider.setBackground(context.getResources().getDrawable(R.color.notice_radio_divider));
        } else {
            divider.setBackgroundDrawable(context.getResources().getDrawable(R.color.notice_radio_divider));
        }
        // 1 px wide and 70 px tall, centred vertically within the 82 px strip.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(1, 70);
        params.gravity = Gravity.CENTER_VERTICAL;
        divider.setLayoutParams(params);

        return divider;
    }
}
