package com.baidu.rigel.anim;

import android.app.Activity;

/**
 * A screen that opens with a transition: when animEnabled is set and a transition is given in
 * onCreate, it starts once, the first time the screen is shown.
 */
public class AnimActivity extends Activity {
    protected boolean animEnabled;
    protected ImageTransition transition;
    private boolean transitionStarted;

    @Override
    protected void onResume() {
        super.onResume();
        if (animEnabled && transition != null && !transitionStarted) {
            transitionStarted = true;
            transition.start();
        }
    }
}
