/*
 * Builds the styled text for a text view that mixes network images with text, placing every image
 * to the left of the text. generateSpannableString first writes one placeholder token per
 * drawable, then appends the caller's text. Each token is then covered by a vertically aligned
 * image span, sized with the parent class's width and height helpers.
 */
package com.baidu.cyvoto.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import com.baidu.cyvoto.view.NetworkGraphicMixTextView;
import com.baidu.bainuo.view.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 *把图片放在文字左侧
 */
public class LeftNetworkGraphicMixTextView extends NetworkGraphicMixTextView {
    public LeftNetworkGraphicMixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftNetworkGraphicMixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected SpannableString generateSpannableString(List<Drawable> images, CharSequence textString) {

        int drawableCount = images == null ? 0 : images.size();
        StringBuilder buffy = new StringBuilder();
        List<Integer> positionList = new ArrayList<>();

        for (int i = 0; i < drawableCount; i++) {
            String text = " [drawable" + i + "]";
            // Each token is " [drawableN]", and its span starts one character in, so the leading
            // space stays visible as a gap. For example, i=0 gives a 12-character token with a
            // span over 1..12, and i=1 gives a span over 13..24. Each image i stores its start at
            // index 2i and its end at index 2i+1.
            positionList.add(buffy.length() + 1);
            positionList.add(buffy.length() + text.length());
            buffy.append(text);
        }

        SpannableString spannableString = new SpannableString(buffy.toString()+textString);

        for (int i = 0; i < drawableCount; i++) {

            // images cannot be null here, because drawableCount is 0 whenever images is null, so
            // this loop does not run.
            Drawable drawable = images.get(i);
            drawable.setBounds(0, 0,
                    getDrawableWidth(drawable),
                    getDrawableHeight(drawable));

            spannableString.setSpan(
                    new VerticalImageSpan(drawable),
                    positionList.get(i * 2),
                    positionList.get(i * 2 + 1),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

}
