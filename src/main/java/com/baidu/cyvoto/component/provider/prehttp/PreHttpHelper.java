/*
 * Starts HTTP prefetches for a page as soon as an Intent to it is seen. prefetchForIntent gives up
 * quietly unless the switch set through setEnabled is on, a JsBridge and the prehttpv2 action
 * manager exist, and the Intent's data Uri has a non-http scheme that resolves to a component
 * page. Pages that need login are skipped for signed-out users. PreHttpParser expands the page's
 * prehttp JSON into parameter objects, and each one is sent asynchronously as the prehttpv2 action
 * named in its action field.
 */
package com.baidu.cyvoto.component.provider.prehttp;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.parser.ComponentParser;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.JsBridge;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionManagerRegistry;
import com.baidu.cyvoto.component.provider.prehttp.parse.PreHttpParser;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreHttpHelper {
    /**
     * volatile so that a change made by setEnabled on one thread is seen by prefetchForIntent on
     * another.
     */
    private volatile static boolean enabled = false;

    public static void prefetchForIntent(Intent intent) {
        if (!isEnabled()) {
            return;
        }
        JsBridge jsbridge = JsBridge.getInstance();
        if (jsbridge == null) {
            return;
        }
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String scheme = data.getScheme();
        // The startsWith test rejects both http and https, so only other schemes are prefetched.
        if (TextUtils.isEmpty(scheme) || scheme.startsWith("http")) {
            return;
        }

        ActionManagerRegistry registry = ActionManagerRegistry.getInstance();
        if (null == registry) {
            return;
        }
        ActionManager actionProvider = registry.getActionManager("prehttpv2");
        if (actionProvider == null) {
            return;
        }

        // Both the component and the page must resolve; if either is null, the call ends.
        Pair<Component, CompPage> ret = ComponentParser.resolveComponentPage(intent, null);
        if (ret == null || ret.first == null || ret.second == null) {
            return;
        }

        Component comp = ret.first;
        CompPage page = ret.second;
        // pages that need login are only prefetched for a logged-in user
        if (page.isLogin()
                && !ServiceManager2.getInstance().getCompConfig().getAccount().isLogin) {
            return;
        }
        JSONArray prehttpArray = page.parsePrehttpJson();
        if (prehttpArray == null) {
            return;
        }
        // The component's stoken is refreshed with the current login state before PreHttpParser
        // runs against this component.
        comp.refreshStoken(ServiceManager2.getInstance().getCompConfig().getAccount().isLogin);
        try {
            List<JSONObject> list = PreHttpParser
                    .parse(comp, page, prehttpArray, intent);
            if (list == null || list.size() <= 0) {
                return;
            }
            // Each request has its own try block, so an entry without an action field, or one that
            // fails to dispatch, is logged and the remaining entries are still sent.
            for (JSONObject jparam : list) {
                try {
                    jsbridge.invokeAsync(null, "prehttpv2", jparam.getString("action"),
                            jparam, comp, page.getName(), null);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    Log.e("PreHttp", "PreHttp failed! " + e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isDebugMode()) {
                showDebugToast("PreHttp parse failed! " + e.getMessage());
            }
        }
    }

    public static boolean isDebugMode() {
        return EnvInfo.isDebug();
    }

    public static void showDebugToast(String msg) {
        // Nothing is shown when no Application is available.
        Application app = CyvotoComponent.getApplication();
        if (app != null) {
            Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
