/*
 * A response with no body: nothing is parsed and its body text is empty.
 */
package com.baidu.blink.msg.response;

public class ForbiddenResponse extends BLinkBaseResponse {

	@Override
	protected void parseData(byte[] body) {
	}

	@Override
	protected String createProtolBody() {
		return "";
	}

}
