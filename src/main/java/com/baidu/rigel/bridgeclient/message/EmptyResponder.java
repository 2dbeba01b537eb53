/*
 * Answers every parse with a new ApiResponse from its no-argument constructor, ignoring the JSON
 * text; parse simply delegates to newResponse.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

public class EmptyResponder implements ResultParser{
	
	final BridgeContext context;
	
	public EmptyResponder(BridgeContext context) {
		this.context = context;
	}
	
	public ApiResponse newResponse(String json){
		return new ApiResponse();
	}
	
	@Override
	public Object parse(String json) {
		
		return newResponse(json);
		
	}

    
}
