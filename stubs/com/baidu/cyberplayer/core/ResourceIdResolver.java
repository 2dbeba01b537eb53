package com.baidu.cyberplayer.core;

import android.content.Context;

/**
 * Stand-in for the Cyber player's lookup of its view ids by name (a player, not served).
 */
public class ResourceIdResolver {
    private final Context context;

    public ResourceIdResolver(Context context) {
        this.context = context;
    }

    public int getResourceId(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
