package com.baidu.augmentreality.scene;

import rajawali.a.a_2;
import rajawali.a.b_2;

/**
 * Counts animations that report through mAnimListener; onSceneAnimationEnd fires once every
 * started one has ended.
 */
public abstract class RajawaliSceneAnimListener {

	private volatile int mCount;
	private boolean mRunning = false;

	private b_2 mAnimListener = new b_2() {
		@Override
		public void onAnimationEnd(a_2 animation) {
			mCount--;
			// Fires only on the exact return to zero; call init before reuse so a leftover count
			// cannot skip it.
			if (mCount == 0) {
				onSceneAnimationEnd();
			}
		}

		@Override
		public void onAnimationRepeat(a_2 animation) {}

		@Override
		public void onAnimationStart(a_2 animation) {
			mCount++;
		}

		@Override
		public void onAnimationUpdate(a_2 animation, float interpolatedTime) {}
	};
	
	/**
	 * When animation was ended, this method will be called
	 * 
	 */
	public abstract void onSceneAnimationEnd();
	
	/**
	 * Get the listener who is listen to one animation on scene
	 * @return Animation listener
	 */
	public b_2 getAnimListener() {
		return mAnimListener;
	}
	
	/**
	 * Clear the listener data
	 */
	public void init() {
		mCount = 0;
	}
	
	/**
	 * Check the listener is running
	 * @return The running status
	 */
	public boolean isRunning() {
		return mRunning;
	}
	
	/**
	 * Set the listener running status
	 * @param running Whether running
	 */
	public void setRunning(boolean running) {
		mRunning = running;
	}
}
