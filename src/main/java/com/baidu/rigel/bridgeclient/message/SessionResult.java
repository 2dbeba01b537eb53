/*
 * Login result holding the session string and the imuss value read alongside it.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;

/**
 * 会话信息
 *
 *
 */
public class SessionResult extends ApiResponse {

    public String session;

    public String imuss;

}
