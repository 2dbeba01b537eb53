/*
 * Receives scroll offset changes as new and old positions, plus overscroll events with per-axis
 * clamping flags.
 */
package com.baidu.cyvoto.component.context.webcore;

public interface ScrollListener {

    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
}
