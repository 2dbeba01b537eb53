/*
 * Answers every parse with a new ApiResponse(200), ignoring the JSON text; parse delegates to
 * newResponse.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

public class OkResponder implements ResultParser{
	public ApiResponse newResponse(String json){
		return new ApiResponse(200);
	}
	
	@Override
	public Object parse(String json) {
		
		return newResponse(json);
		
	}

    
}
