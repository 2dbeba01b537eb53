/*
 * Single-method callback that receives a fade progress value as a float.
 */
package com.baidu.cyvoto.component.context.view;

public interface FadeListener {
    void onFadeProgress(float progress);
}
