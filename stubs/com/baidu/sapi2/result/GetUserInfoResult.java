/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.result;

/** The passport's record of a user: names, portrait and the bound (secure) phone. */
public class GetUserInfoResult extends SapiResult {
    public String uid;
    public String username;
    public String displayname;
    public String secureMobile;
    public String portrait;
    /** The portrait's https address. */
    public String portraitHttps;
    /** Whether the portrait is still the default one. */
    public boolean isInitialPortrait;
}
