package com.baidu.cyberplayer.subtitle;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Cyber player's subtitle line (a player, not served): a plain TextView.
 */
public class SubtitleView extends TextView {
    public SubtitleView(Context context) {
        super(context);
    }
}
