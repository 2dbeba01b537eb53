/*
 * Routes the AR plugin's account, browser and login requests to the host channel that the context
 * belongs to, all through one lazily created shared instance. The Shouzhu channel uses the account
 * manager from MARTImplsFactory and an app-search launch intent. The Alvatix channel is handed to
 * the ARCallbackClient from setARCallbackClient, so that client must be set first or those calls
 * do nothing. Any other channel gets no action and a false or null result. Prize queries skip the
 * channel check and go through HttpTaskUtility, and ParserJson turns the reply into a listener
 * call.
 */
package com.baidu.augmentreality.plugin;

import android.content.Context;
import android.content.Intent;

import com.baidu.a.e;
import com.baidu.augmentreality.ARCallbackClient;
import com.baidu.augmentreality.ARConfiguration;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.parser.ParserJson;
import com.baidu.augmentreality.task.HttpTaskUtility;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ChannelUtils;
import com.baidu.megapp.maruntime.IAccountManager;
import com.baidu.megapp.maruntime.MARTImplsFactory;

import org.json.JSONObject;

public class ArPlugin {

    /**
     * Created on the first instance() call and then shared; the constructor is private, so nothing
     * else can make one.
     */
    private static ArPlugin mArPlugin = null;

    private Intent mBrowserIntent;

    private ARCallbackClient mCallbackClient;

    /**
     * Only stored and returned here; no method of this class reads it.
     */
    private int mArType;

    private ArPluginUser mArPluginUser = null;

    private IAccountManager mIAccountManager;

    private ArPlugin() {

    }

    public static ArPlugin instance() {
        if (mArPlugin == null) {
            mArPlugin = new ArPlugin();
        }
        return mArPlugin;
    }

    public void setArType(int type) {
        this.mArType = type;
    }

    public int getArType() {
        return this.mArType;
    }

    public void setARCallbackClient(ARCallbackClient callbackClient) {
        this.mCallbackClient = callbackClient;

    }

    /**
     * Only the Alvatix channel gets "alvatix_ar"; every other channel, including Shouzhu, gets
     * "ar_sdk".
     */
    public String getChannle(Context context) {
        if (ChannelUtils.isAlvatixChannel(context)) {
            return "alvatix_ar";
        }
        return "ar_sdk";
    }

    public void openBrowser(Context context, String url, String title) {
        // Shouzhu is tested before Alvatix, and a context in neither channel gets no browser at
        // all.
        if (ChannelUtils.isShouzhuChannel(context)) {
            // url and title are quoted so that they cannot break the JSON structure
            String result = "{\"type\":\"4\",\"fParam\":\"@linkinfotest\","
                    + "\"url\":" + JSONObject.quote(url) + ",\"title\":" + JSONObject.quote(title) + "}";

            // The JSON travels as the link_info extra, and FLAG_ACTIVITY_NEW_TASK lets
            // startActivity work when the context is not an Activity.
            mBrowserIntent = new Intent("com.baidu.appsearch.extinvoker.LAUNCH");
            mBrowserIntent.addCategory("android.intent.category.DEFAULT");
            mBrowserIntent.putExtra("link_info", result);
            mBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mBrowserIntent);
        } else if (ChannelUtils.isAlvatixChannel(context)) {
            if (mCallbackClient != null) {
                mCallbackClient.openAlvatixScheme(url);
            }
        }
    }

    /**
     * mArPluginUser is kept between calls: when no channel matches or no client is set, the last
     * user read (or null) is returned. A logged-out Shouzhu user gives null.
     */
    public ArPluginUser getUser(Context context) {
        if (ChannelUtils.isShouzhuChannel(context)) {
            // A new account manager is fetched on every call and kept in mIAccountManager,
            // replacing the one from any earlier getUser or login.
            mIAccountManager = MARTImplsFactory.createAccountManager();
            if (mIAccountManager.isLogin()) {
                mArPluginUser = new ArPluginUser();
                mArPluginUser.setBDAccessToken(mIAccountManager.getBDAccessToken());
                mArPluginUser.setBDuss(mIAccountManager.getBDUSS());
            } else {
                mArPluginUser = null;
            }
        } else if (ChannelUtils.isAlvatixChannel(context)) {
            if (mCallbackClient != null) {
                // Whatever the client returns, including null, becomes the cached user.
                mArPluginUser = mCallbackClient.getUserInfo();
            }
        }
        return mArPluginUser;
    }

    /**
     * False when neither channel matches or the Alvatix callback client is unset.
     */
    public boolean isLogin(Context context) {
        boolean isLogin = false;
        if (ChannelUtils.isShouzhuChannel(context)) {
            // The manager is built fresh here and not stored, so mIAccountManager keeps its
            // earlier value.
            isLogin = MARTImplsFactory.createAccountManager().isLogin();
        } else if (ChannelUtils.isAlvatixChannel(context)) {
            if (mCallbackClient != null) {
                isLogin = mCallbackClient.isLogin();
            }
        }
        return isLogin;
    }

    public void login(Context context, final ArPluginLoginListener listener) {
        if (ChannelUtils.isShouzhuChannel(context)) {
            mIAccountManager = MARTImplsFactory.createAccountManager();
            // Each call registers a fresh listener that forwards the message and login flag
            // unchanged to the caller's listener, and only then opens the login screen.
            mIAccountManager.addLoginStatusListener(new IAccountManager.LoginStatusListener() {
                @Override
                public void onLoginStatusChanged(String message, boolean isLogin) {
                    listener.onLoginStatusChanged(message, isLogin);
                }
            });
            mIAccountManager.startLoginActivity();
        } else if (ChannelUtils.isAlvatixChannel(context)) {
            if (mCallbackClient != null) {
                mCallbackClient.login(listener);
            }
        }
    }

    public void queryPrize(Context context, ARConfiguration arConfig, ARResource currentResource,
            String sessionKey, String appKey,
            final ArPrizeResponseListener listener) {
        // Errors go straight to the listener; a JSON reply is logged and handed to
        // ParserJson.parsePrize, which reports to that same listener.
        Object request = HttpTaskUtility.doQueryPrizeWork(context, arConfig, currentResource, sessionKey,
                appKey, new e.a_2<JSONObject>() {
                    @Override
                    public void onErrorResponse(String message) {
                        listener.onErrorResponse(message);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ARLog.i("response = " + jsonObject.toString());
                        ParserJson.parsePrize(jsonObject, listener);
                    }

                });
        // A null request means the HTTP task was not created. HttpTaskUtility has then already
        // passed the error message to the listener.
        if (request == null) {
            ARLog.e("Http Request Occur Error! Please Check");
        }
    }
}
