/*
 * Executes a Request2 and returns its NetworkResponse, throwing HttpException when it fails.
 */
package com.baidu.rigel.net;

public interface HttpStack {
	NetworkResponse performRequest(Request2 request) throws HttpException;
}
