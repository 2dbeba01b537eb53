package com.baidu.bainuo.shortcutbadger;

import android.content.Context;

/**
 * The app's name for the launcher badge library: hands on to me.leolin.shortcutbadger.
 */
public final class ShortcutBadger {

    private ShortcutBadger() {
    }

    public static boolean applyCount(Context context, int badgeCount) {
        return me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badgeCount);
    }
}
