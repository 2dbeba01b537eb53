/*
 * Builds a horizontal, wrap-content RadioGroup and text-only RadioButtons of 70x30 dp. Their
 * background comes from a caller resource and their text colors from the
 * "component_radiobutton_text_selector" color resource. dip2px turns the dp sizes into pixels for
 * the current screen density.
 */
package com.baidu.cyvoto.component.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.cyvoto.component.common.EnvInfo;

/**
 * 创建RadioView工厂类
 */
public class RadioViewFactory {
    /**
     * 创建RadioGroup
     *
     * @param context context
     * @return RadioGroup
     */
    public final static RadioGroup createRadioGroup(Context context) {
        RadioGroup radioGroup = new RadioGroup(context);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setLayoutParams(layoutParams);
        return radioGroup;
    }

    /**
     * 创建RadioButton
     *
     * @param context   context
     * @param text      text
     * @param resId     resId
     * @param isChecked checked
     * @return radiobutton
     */
    public final static RadioButton createRadioButton(
            Context context, String text, int resId, boolean isChecked) {
        RadioButton rb = new RadioButton(context);
        rb.setGravity(Gravity.CENTER);
        rb.setText(text);
        rb.setChecked(isChecked);
        // An empty StateListDrawable as the button drawable, plus cleared compound drawables,
        // leaves only the text and background visible.
        rb.setButtonDrawable(new StateListDrawable());//不显示按钮图片
        rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F);
        rb.setBackgroundResource(resId);
        // The color state list is looked up by name through EnvInfo. Its states let the text color
        // follow the checked state.
        ColorStateList csl = context.getResources().getColorStateList(EnvInfo.getResourceId("component_radiobutton_text_selector", "color"));
        rb.setTextColor(csl);
        // Button size is fixed at 70x30 dp. On a density-2.0 screen this is 140x60 pixels.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(dip2px(context, 70), dip2px(context, 30));
        rb.setLayoutParams(layoutParams);
        return rb;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static final int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 13 dp at
        // density 1.5 is 19.5 + 0.5 = 20 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
