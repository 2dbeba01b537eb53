/*
 * Runnable that only calls the owner's start method when run.
 */
package com.baidu.rigel.anim;

class FlyStartTask implements Runnable {
	final FlyAnimator owner;
	
	FlyStartTask(FlyAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.start();
	}
}
