package com.baidu.bainuo.common.animation;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that does nothing, for listeners that want one or two of its calls: the
 * platform's AnimatorListenerAdapter under the app's name.
 */
public abstract class AnimatorAdapter extends AnimatorListenerAdapter {
}
