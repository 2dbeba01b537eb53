package com.baidu.rigel.anim;

/**
 * Optional; the animator checks for null before calling either method.
 */
public interface FlyCallback {
	/**
	 * Called when the animation starts
	 */
	public void onFlyStart();
	
	/**
	 * Called when the animation ends.
	 */
	public void onFlyEnd();
}
