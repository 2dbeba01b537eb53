package com.alvatix.display;

/**
 * The screen's size and density, stored by the application at start for layout code.
 * Callers under com.alvatix.util, config, common and screen name this same class.
 */
public final class ScreenMetrics {
	public static int screenWidth;
	public static int screenHeight;
	public static float density = 1f;

	private ScreenMetrics() {
	}
}
