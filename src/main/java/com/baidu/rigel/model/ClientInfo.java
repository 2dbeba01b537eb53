/*
 * Plain holder of four public string fields, with no behavior.
 */
package com.baidu.rigel.model;

public class ClientInfo {
	public String id;
	public String name;
	public String path;
	public String extra;
}
