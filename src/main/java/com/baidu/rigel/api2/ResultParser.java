/*
 * Turns a response data string into an object of the implementer's choosing.
 */
package com.baidu.rigel.api2;

public interface ResultParser {
	public Object parse(String data);
}
