package com.baidu.rigel.cache;

/**
 * Consulted while a stream is being copied
 * 
 *
 */
public interface CopyCancelCheck {
	/**
	 * Returning true while less than 75 percent is copied makes copyStream stop early.
	 */
	boolean isCancelled(int copied, int total);
}
