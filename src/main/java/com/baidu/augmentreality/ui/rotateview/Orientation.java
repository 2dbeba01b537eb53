package com.baidu.augmentreality.ui.rotateview;

/** How the phone is held, which the rotating icons and views turn to. */
public enum Orientation {
    PORTRAIT, LANDSCAPE, LANDSCAPE_REVERSE
}
