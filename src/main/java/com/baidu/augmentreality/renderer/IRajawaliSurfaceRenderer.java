/*
 * Declares the pause and resume callbacks that a surface renderer must handle.
 */
package com.baidu.augmentreality.renderer;

public interface IRajawaliSurfaceRenderer {

	void onPause();

	void onResume();
}
