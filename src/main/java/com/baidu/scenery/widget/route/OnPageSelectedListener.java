/*
 * Callback that receives the index of the route path button the user chose.
 */
package com.baidu.scenery.widget.route;

public interface OnPageSelectedListener {
	void onPageSelected(final int i);
}
