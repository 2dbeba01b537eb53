/*
 * Builds a "javascript:" snippet that sets window.jsbDeviceString, jsbEnvString, jsbAccountString
 * and jsbLocationString from JsBridge service results. The device string is fetched once, in the
 * constructor; env, account and location are fetched by update whenever no account is cached or
 * the component id or url differs from the last fetch. buildJsbScript runs update, joins the
 * non-empty strings, then clears account, location and the last id and url so the next build
 * fetches them again. preloadFromIntent resolves a component and url from an Intent and runs
 * update ahead of a build.
 */
package com.baidu.cyvoto.component.service;

import com.baidu.bainuo.component.service.ServiceManager2;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.cyvoto.component.compmanager.parser.ComponentParser;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.context.FakeComponent;
import com.baidu.cyvoto.component.context.JsBridge;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

public class JsbPreloadManager {

    private static JsbPreloadManager instance;

    /**
     * The component id and url of the last fetch; update compares the new pair against them.
     */
    private String lastComponentId;
    private String lastUrl;
    /**
     * Reused across builds and emptied at the end of each one.
     */
    StringBuilder scriptBuilder;
    String deviceString;
    String envString;
    String accountString;
    String locationString;

    private JsbPreloadManager() {
        try {
            // If this fails the field stays null and every script omits window.jsbDeviceString.
            deviceString = JsBridge.getInstance().invokeService(null, "env", "getDevice", null, null, null, true).toString();
        } catch (Exception e) {
            deviceString = null;
            Log.e("JsbPreloadManager", "deviceString is error!!");
        }
    }

    public static JsbPreloadManager getInstance() {
        if (instance == null) {
            instance = new JsbPreloadManager();
        }
        return instance;
    }

    private void loadEnv(Component component, String url) {
        try {
            envString = JsBridge.getInstance().invokeService(null, "env", "getEnv", null, component, url, true).toString();
        } catch (Exception e) {
            envString = null;
            Log.e("JsbPreloadManager", "envString is error!!");
        }
    }

    private void loadAccount(Component component, String url) {
        try {
            accountString = JsBridge.getInstance().invokeService(null, "account", "getAccount", null, component, url, true).toString();
        } catch (Exception e) {
            // Fallback JSON that carries only the login flag from the config account, e.g.
            // {"errno":0,"errmsg":"success","data":{"isLogin":true}}.
            accountString = "{\"errno\":0,\"errmsg\":\"success\",\"data\":{\"isLogin\":" + ServiceManager2.getInstance().getCompConfig().getAccount().isLogin + "}}";
        }
    }

    private synchronized void loadLocation(Component component, String url) {
        try {
            ActionResult result = JsBridge.getInstance().invokeService(null, "location", "getLocation", null, component, url, true);
            DcpsLocation location = (DcpsLocation) result.getData();
            // With neither a location nor a selected city the field is null and the script leaves
            // out jsbLocationString; a failed call or cast also lands in the catch and yields
            // null.
            if (location.hasNoLocation() && location.isSelectCityEmpty()) {
                locationString = null;
            } else {
                locationString = result.toString();
            }
        } catch (Exception e) {
            locationString = null;
        }
    }

    public void preloadFromIntent(Intent intent, Bundle bundle) {
        if (intent != null) {
            Pair<Component, CompPage> result = ComponentParser.resolveComponentPage(intent, bundle);
            Component component = result == null ? null : result.first;
            // The url is the resolved page name when both component and page exist, otherwise the
            // "url" query parameter of the intent data, otherwise null.
            String url = component != null && result.second != null ? result.second.getName() : intent.getData() != null ? intent.getData().getQueryParameter("url") : null;
            update(component, url);
        }
    }

    /**
     * A non-null account does not force a refetch by itself, so this value stays in use while the
     * id and url are unchanged.
     */
    public void setAccountData(ActionResult results) {
        if (results != null) {
            accountString = results.toString();
        }
    }

    public void update(Component component, String url) {
        // The XOR terms catch one side empty and the other not, and the equals terms catch two
        // different values, e.g. last id "a" and new id "b"; a null component with a non-empty
        // last id is caught by the first XOR before getID is reached.
        if (accountString == null
                || TextUtils.isEmpty(component == null ? null : component.getID()) ^ TextUtils.isEmpty(lastComponentId)
                || !TextUtils.isEmpty(lastComponentId) && !lastComponentId.equals(component.getID())
                || TextUtils.isEmpty(url) ^ TextUtils.isEmpty(lastUrl)
                || !TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
            lastComponentId = component == null ? null : component.getID();
            lastUrl = url;
            // A null component, an empty url or an http(s) url is served through a FakeComponent
            // whose id is the url, reset before and after so no state carries over.
            if (component == null || TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
                FakeComponent fakeComponent = FakeComponent.create();
                fakeComponent.reset();
                if (!TextUtils.isEmpty(url)) {
                    fakeComponent.setId(url);
                } else {
                    fakeComponent.setId(null);
                    // An empty url is passed on as null.
                    url = null;
                }
                loadAccount(fakeComponent, url);
                loadLocation(fakeComponent, url);
                loadEnv(fakeComponent, url);
                fakeComponent.reset();
            } else {
                loadAccount(component, url);
                loadLocation(component, url);
                loadEnv(component, url);
            }
        }
    }

    public void buildJsbScript(Component component, String url, JsCodeCallback callback) {
        long start = SystemClock.elapsedRealtime();
        update(component, url);
        if (scriptBuilder == null) {
            scriptBuilder = new StringBuilder();
        }
        // Values are raw JSON text, so the result reads e.g. "javascript: window.jsbEnvString =
        // {...};;".
        scriptBuilder.append("javascript: ");
        if (!TextUtils.isEmpty(deviceString)) {
            scriptBuilder.append("window.jsbDeviceString = ")
                    .append(deviceString).append(";");
        }
        if (!TextUtils.isEmpty(envString)) {
            scriptBuilder.append("window.jsbEnvString = ")
                    .append(envString).append(";");
        }
        if (!TextUtils.isEmpty(accountString)) {
            scriptBuilder.append("window.jsbAccountString = ")
                    .append(accountString).append(";");
        }
        if (!TextUtils.isEmpty(locationString)) {
            scriptBuilder.append("window.jsbLocationString = ")
                    .append(locationString).append(";");
        }
        scriptBuilder.append(";");
        String result = scriptBuilder.toString();
        Log.d("timeline", (SystemClock.elapsedRealtime() - start) + "");
        scriptBuilder.delete(0, scriptBuilder.length());
        // Clearing these makes the next update refetch account, location and env, since a null
        // accountString alone satisfies its condition.
        accountString = null;
        locationString = null;
        lastComponentId = null;
        lastUrl = null;
        // The callback runs on the calling thread before this method returns.
        callback.onScriptReady(result);
    }

    public interface JsCodeCallback {
        void onScriptReady(String script);
    }
}
