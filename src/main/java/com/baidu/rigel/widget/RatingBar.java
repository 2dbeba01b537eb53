package com.baidu.rigel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.rigel.bridgeclient.R;

/**
 * Five stars, filled up to the score in halves. While enabled (the chat shows it read-only), a tap
 * on a star sets the score to it (tapping again gives the half) and tells the change listener.
 */
public class RatingBar extends LinearLayout {
    boolean enabled;
    /** The stars are laid out; taps count only then. */
    boolean ready;
    int clickCount;
    RatingChangeListener changeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(context);
            star.setOnClickListener(new RatingClickListener(this));
            addView(star, new LayoutParams(size, size));
        }
        setStar(0);
        ready = true;
    }

    public void setStar(float star) {
        for (int i = 0; i < getChildCount(); i++) {
            int res = star >= i + 1 ? R.drawable.chat_star_full
                    : star >= i + 0.5f ? R.drawable.chat_star_half : R.drawable.chat_star_empty;
            ((ImageView) getChildAt(i)).setImageResource(res);
        }
    }
}
