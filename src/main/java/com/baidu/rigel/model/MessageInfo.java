/*
 * Plain holder; type starts at 0, index at -1, and both rects unset.
 */
package com.baidu.rigel.model;

import android.graphics.Rect;

public class MessageInfo {
	public int type = 0;
	public String title;
	public String subtitle;
	public Rect bounds;
	public Rect clipBounds;
	public int index = -1;
	public String tag;
}
