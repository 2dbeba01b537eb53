/*
 * Smoothly scrolls a MapBarScrollView to a stored y offset; scrollToPreviousTab posts it with the
 * previous tab's top.
 */
package com.baidu.scenery.widget.mapbar;

class ScrollDownRunnable implements Runnable {
    ScrollDownRunnable(final MapBarScrollView scrollView, final int newViewTop) {
        this.scrollView = scrollView;
        this.targetY = newViewTop;
    }

    final int targetY;
    final MapBarScrollView scrollView;

    @Override
    public void run() {
        scrollView.smoothScrollTo(0, targetY);

    }
}
