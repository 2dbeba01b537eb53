/*
 * Every override forwards to mClient when it is set, so setting or clearing the client switches
 * all calls at once between the host's code and the fallbacks here. Void commands other than
 * quitAR are simply dropped when there is no client.
 */
package com.baidu.augmentreality;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.baidu.augmentreality.plugin.ArPluginLoginListener;
import com.baidu.augmentreality.plugin.ArPluginUser;

/**
 * The AR pages' own callback client: it hands each call on to the host app's client, when one is
 * set, and otherwise does the plain thing (quitting finishes the page's activity; nobody is signed
 * in; debugging is off).
 */
public class InternalARCallbackClient extends ARCallbackClient {
    private ARCallbackClient mClient;

    public void setARCallbackClient(ARCallbackClient client) {
        mClient = client;
    }

    public ARCallbackClient getARCallbackClient() {
        return mClient;
    }

    /**
     * Without a client, a null fragment, or one no longer attached to an activity, leaves nothing
     * to finish.
     */
    @Override
    public void quitAR(Fragment from, String params) {
        if (mClient != null) {
            mClient.quitAR(from, params);
            return;
        }
        FragmentActivity activity = from == null ? null : from.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void openAlvatixScheme(String url) {
        if (mClient != null) {
            mClient.openAlvatixScheme(url);
        }
    }

    @Override
    public void executeCommand(Context context, String name) {
        if (mClient != null) {
            mClient.executeCommand(context, name);
        }
    }

    @Override
    public void executeCommandWithO2O(Context context, String tel) {
        if (mClient != null) {
            mClient.executeCommandWithO2O(context, tel);
        }
    }

    @Override
    public void dialPhone(Context context, String tel) {
        if (mClient != null) {
            mClient.dialPhone(context, tel);
        }
    }

    /**
     * The boolean and user queries answer false or null while no client is set.
     */
    @Override
    public boolean isLogin() {
        return mClient != null && mClient.isLogin();
    }

    @Override
    public void login(ArPluginLoginListener listener) {
        if (mClient != null) {
            mClient.login(listener);
        }
    }

    @Override
    public void unSupportAR(Context context) {
        if (mClient != null) {
            mClient.unSupportAR(context);
        }
    }

    @Override
    public ArPluginUser getUserInfo() {
        return mClient == null ? null : mClient.getUserInfo();
    }

    @Override
    public boolean isDebugEnable() {
        return mClient != null && mClient.isDebugEnable();
    }
}
