/*
 * Plain holder of two int and four string public fields.
 */
package com.baidu.rigel.model;

public class TextInfo {
	public int size;
	public int flags;
	public String key;
	public String value;
	public String label;
	public String hint;
}
