/*
 * Plain holder of two int and four string public fields.
 */
package com.baidu.rigel.model;

public class ContentInfo {
	public int level;
	public int count;
	public String text;
	public String title;
	public String url;
	public String extra;
}
