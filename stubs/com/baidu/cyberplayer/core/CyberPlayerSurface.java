package com.baidu.cyberplayer.core;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the Cyber player's video surface (a player, not served): a plain SurfaceView.
 */
public class CyberPlayerSurface extends SurfaceView {
    public CyberPlayerSurface(Context context) {
        super(context);
    }
}
