/*
 * Receives the ApiResponse that ApiCallRequest builds from each delivered result.
 */
package com.baidu.rigel.api2;

public interface ResponseListener {
	void onResponse(ApiResponse response);
}
