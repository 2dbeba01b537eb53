/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): only the members the app calls, under
 * the names it calls them by. No Weibo client runs here: a share request is answered at once as sent,
 * by handing the sending activity a new intent with the answer, which IWeiboShareAPI.a reads out.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (bundle != null) {
            t.setUid(bundle.getString("uid", ""));
            t.uG(bundle.getString("access_token", ""));
            t.uH(bundle.getString("refresh_token", ""));
            String expires = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expires)) {
                t.bB(System.currentTimeMillis() + Long.parseLong(expires) * 1000);
            }
        }
        return t;
    }

    /** Whether the token is there and not expired. */
    public boolean bqa() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void uG(String token) {
        this.token = token;
    }

    /** The refresh token. */
    public String bqb() {
        return refreshToken;
    }

    public void uH(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /** The expiry time, in ms. */
    public long bqc() {
        return expiresTime;
    }

    public void bB(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
