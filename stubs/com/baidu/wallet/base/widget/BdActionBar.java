/*
 * Stand-in for the wallet SDK's title bar (com.baidu.wallet.base, not served): a back zone on the
 * left (icon and text), the title, and a right zone (icon and a text button).
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BdActionBar extends LinearLayout {
    private final LinearLayout leftZone;
    private final ImageView leftImage;
    private final TextView leftText;
    private final TextView title;
    private final LinearLayout rightZone;
    private final ImageView rightImage;
    private final TextView rightText;
    private final View bottomSeparator;

    public BdActionBar(Context context) {
        this(context, null);
    }

    public BdActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        leftZone = new LinearLayout(context);
        leftZone.setGravity(Gravity.CENTER_VERTICAL);
        leftImage = new ImageView(context);
        leftText = new TextView(context);
        leftText.setText("<");
        leftZone.addView(leftImage);
        leftZone.addView(leftText);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightZone = new LinearLayout(context);
        rightZone.setGravity(Gravity.CENTER_VERTICAL);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        rightText = new TextView(context);
        rightText.setVisibility(GONE);
        rightZone.addView(rightImage);
        rightZone.addView(rightText);
        bar.addView(leftZone);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(rightZone);
        addView(bar);
        bottomSeparator = new View(context);
        bottomSeparator.setBackgroundColor(0xffdddddd);
        addView(bottomSeparator, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void hideLeftZone() {
        leftZone.setVisibility(GONE);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setTitlebgColor(int color) {
        setBackgroundColor(color);
    }

    public void setBottomSeperatorvisible(boolean visible) {
        bottomSeparator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftZoneOnClickListener(OnClickListener listener) {
        leftZone.setOnClickListener(listener);
    }

    public void setLeftZoneImageSrc(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
        leftText.setText("");
    }

    public void setLeftImgZone2NotifyText(String text, int sizeSp) {
        leftText.setText(text);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setLeftImgZone2NotifyTextColor(int color) {
        leftText.setTextColor(color);
    }

    public View getRightZoneView() {
        return rightZone;
    }

    public View getRightZone1View() {
        return rightImage;
    }

    public void setRightImgZone2Src(int resId) {
        rightImage.setImageResource(resId);
    }

    /** The image and what it says to accessibility. */
    public void setRightImgZone2Src(int resId, String description) {
        rightImage.setImageResource(resId);
        rightImage.setContentDescription(description);
    }

    public void setRightImgZone2Visibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    public void setRightImgZone2Enable(boolean enabled) {
        rightImage.setEnabled(enabled);
    }

    public void setRightImgZone2OnClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setRightImgZone2NotifyText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightImgZone2NotifyTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightImgZone2NotifyVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setRightImgZone2NotifyClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public TextView getRightImgZone2NotifyView() {
        return rightText;
    }
}
