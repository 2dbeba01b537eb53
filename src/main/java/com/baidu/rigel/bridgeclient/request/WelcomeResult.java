/*
 * Session and im token from an 'ok' welcome reply; both stay null otherwise.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.BaseResult;

public class WelcomeResult extends BaseResult {
	public String session;
	public String imToken;
}
