/*
 * Saves an Oauth2AccessToken's uid, access token, refresh token and expiry into one named
 * SharedPreferences file, and rebuilds a token from those same keys. WeiboChannel.onComplete
 * writes through saveAuth, and WeiboChannel.share reads through loadAuth to attach the token to
 * each request.
 */
package com.baidu.bainuo.socialshare.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboAuthStore {

    private static final String PREF_NAME = "com_weibo_sdk_android";

    public static void saveAuth(Context context, Oauth2AccessToken authInfo) {
        // A null context or token skips the write silently, so earlier stored values stay.
        if(context == null || authInfo == null){
            return;
        }
        Context cxt = context;
        SharedPreferences pref = cxt.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uid", authInfo.getUid());
        editor.putString("access_token", authInfo.getToken());
        editor.putString("refresh_token",authInfo.bqb());
        editor.putLong("expires_in", authInfo.bqc());
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    public static Oauth2AccessToken loadAuth(Context context) {
        if(context == null){
            // Returns null only for a null context.
            return null;
        }
        // Keys never saved come back as empty strings and 0, so a store that was never written
        // still yields a non-null token object.
        Oauth2AccessToken authInfo = new Oauth2AccessToken();
        Context cxt = context;
        SharedPreferences pref = cxt.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        authInfo.setUid(pref.getString("uid", ""));
        authInfo.uG(pref.getString("access_token", ""));
        authInfo.uH(pref.getString("refresh_token", ""));
        authInfo.bB(pref.getLong("expires_in", 0));
        return authInfo;
    }
}
