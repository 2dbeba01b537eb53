/*
 * Plain holder of five public string fields, with no behavior.
 */
package com.baidu.rigel.model;

public class ServiceInfo {
	public String name;
	public String code;
	public String message;
	public String description;
	public String url;
}
