/*
 * Process-wide bridge that dispatches calls from web pages to native action managers. invoke reads
 * the service and action either from a "callNative" command, which runs asynchronously, or from a
 * JSON request string, which runs synchronously. It may reroute http calls to "prehttpv2" and uses
 * a FakeComponent when none is given. invokeService checks permissions, runs the action, and
 * records it in the page's PageLoadMonitor. Asynchronous results go back to the page through
 * callbackJs, which calls BNJS.callBackJs on the main thread only while the host passes
 * checkLifecycle. getInstance stays null until init has run.
 */
package com.baidu.cyvoto.component.context;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.AppConfig;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionManagerRegistry;
import com.baidu.cyvoto.component.provider.ActionNotExistException;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.cyvoto.component.provider.monitor.stats.ActionRecord;
import com.baidu.cyvoto.component.provider.prehttp.PreHttpHelper;
import com.baidu.cyvoto.component.security.ActionPermissionsException;
import com.baidu.cyvoto.component.security.PermissionManager;
import com.baidu.cyvoto.component.security.VersionNotFoundException;
import com.baidu.cyvoto.component.service.JsbPreloadManager;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.MainThreadUtil;
import com.baidu.cyvoto.component.utils.StreamUtils2;
import com.baidu.tuan.core.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js bridge管理器，集中管理、维护所有的js bridge，提高扩展性
 */

public class JsBridge {


    /**
     * Created by the first init call; there is no locking, so init is expected to run before other
     * threads use getInstance.
     */
    private static JsBridge instance;
    private AtomicInteger requestCounter;
    private PermissionManager permissionChecker;

    private JsBridge(PermissionManager permissionChecker) {
        this.requestCounter = new AtomicInteger();
        this.permissionChecker = permissionChecker;
    }

    /**
     * Only the first call creates the instance; later calls just replace the permission checker on
     * it.
     */
    public static void init(PermissionManager permissionChecker) {
        if (instance == null) {
            instance = new JsBridge(permissionChecker);
        } else {
            instance.permissionChecker = permissionChecker;
        }
    }

    public static JsBridge getInstance() {
        return instance;
    }

    /**
     * 调用一个sync或者async的功能单元
     *
     * @param context      addCallback地址,如果是callback方式则传入有效,而且不能为null或者finish
     * @param type         "callNative" 或包含 service、action 的请求信息 JSON
     * @param params       功能单元各自的参数
     * @param component    component
     * @param cardId       物理卡片id
     * @return 执行结果
     */
    public ActionResult invoke(HostContext context, String type, JSONObject params, Component component, String cardId) throws ActionNotExistException, ActionPermissionsException, VersionNotFoundException, JSONException {
        String service;
        String action;
        boolean isSync = true;
        // For "callNative", params must carry cmd.service and cmd.action, plus the "key" and
        // "args" that invokeService reads later; otherwise type itself is JSON text such as
        // {"service":"account","action":"getAccount"}, and the call runs synchronously.
        if ("callNative".equals(type)) {
            isSync = false;
            JSONObject cmd = params.getJSONObject("cmd");
            service = cmd.getString("service");
            action = cmd.getString("action");
        } else {
            JSONObject requestJson = new JSONObject(type);
            service = requestJson.getString("service");
            action = requestJson.getString("action");
        }

        // 看看是否有这个service, 如果支持预加载, 替换service为preHttpV2
        if (("http".equals(service) || "newHttp".equals(service)) && component != null && !TextUtils.isEmpty(cardId)) {
            CompPage compPage = component.getPage(cardId);
            if (compPage != null && PreHttpHelper.isEnabled() && ActionManagerRegistry.getInstance() != null && ActionManagerRegistry.getInstance().getActionManager("prehttpv2") != null) {
                JSONArray prehttpArray = compPage.getPrehttpArray();
                if (prehttpArray != null && prehttpArray.length() > 0) {
                    service = "prehttpv2";
                }
            }
        }
        ActionResult actionResult = null;
        // With no component, a FakeComponent whose id is cardId is passed instead, so the
        // permission check still has an id to work with.
        if (component == null) {
            FakeComponent fakeComponent = FakeComponent.create();
            fakeComponent.reset();
            fakeComponent.setId(cardId);
            actionResult = invokeService(context, service, action, params, fakeComponent, cardId, isSync);
        } else {
            actionResult = invokeService(context, service, action, params, component, cardId, isSync);
        }

        return actionResult;
    }

    public ActionResult invokeService(HostContext context, String service, String action, JSONObject params, Component component, String cardId, boolean isSync) throws ActionNotExistException, ActionPermissionsException, VersionNotFoundException, JSONException {
        // Calls whose service name contains "http" in any case get no ActionRecord, so record
        // stays null for them.
        PageLoadMonitor monitor = context == null ? null : context.getPageLandedMonitor();
        ActionRecord record = null;
        if (monitor != null && service != null && !service.toLowerCase().contains("http")) { // 请求和访问不计入 actionRecord
            record = monitor.getRecord(service, action, params);
        }
        try {
            Component currentComp = (component instanceof FakeComponent) ? component : component;
            // The FakeComponent's id gets a "__" prefix before the permission check, e.g. cardId
            // "abc" becomes "__abc".
            if (component instanceof FakeComponent) {
                ((FakeComponent) component).setId("__" + component.getID());
            }
            ActionManager manager = ActionManagerRegistry.getInstance().getActionManager(service);
            // 监测调用的service是否在白名单中
            if (permissionChecker == null || !permissionChecker.checkPermission(currentComp, service, action)) {
                // 添加登陆态获取能力
                if (component instanceof FakeComponent && "account".equals(service) && "getAccount".equals(action)) {
                    ActionResult ret = ActionResult.successWithData("{\"isLogin\":" + ServiceManager2.getInstance().getCompConfig().getAccount().isLogin + "}");
                    if (record != null) {
                        record.finish(ret);
                    }
                    return ret;
                }
                throw new ActionPermissionsException(service, action);
            }

            // Action managers never receive a FakeComponent; they get null instead.
            currentComp = component instanceof FakeComponent ? null : component;

            if (manager != null) {
                if (isSync) {
                    if (Log.isLoggable(3)) {
                        Log.d("comp_hybridbridge", "callNative:" + service + "." + action + " [comp:" + (currentComp == null ? "" : currentComp.getID()) + "." + cardId + "] [args:" + params + "]");
                    }

                    ActionResult ret = manager.doActionSync(context, action, params, currentComp, cardId);
                    if (record != null) {
                        record.finish(ret);
                    }
                    return ret;
                } else {
                    // 处理callback方式的调用
                    final String addCallback = params.getString("key");
                    final JSONObject args = params.getJSONObject("args");

                    // Only the "prehttp" service gets the activity intent's "_sequence" extra
                    // added to args, defaulting to -1.
                    if (service.equals("prehttp") && context != null && context.getActivityContext() != null && context.getActivityContext().getIntent() != null) {
                        Intent intent = context.getActivityContext().getIntent();
                        args.put("_sequence", intent.getLongExtra("_sequence", -1));
                    }

                    // A weak reference keeps a pending action from holding on to a destroyed host.
                    final WeakReference<HostContext> hostContextRef = new WeakReference<>(context);
                    if (Log.isLoggable(3)) {
                        Log.d("comp_hybridbridge", "callNative:" + service + "." + action + "async [comps:" + (currentComp == null ? "" : currentComp.getID()) + "." + cardId + "] [args:" + args + "]");
                    }

                    final ActionRecord finalRecord = record;
                    final Component finalCurrentComp = currentComp;
                    manager.doAction(context, action, args, currentComp, cardId, new Action.ResultCallback() {
                        @Override
                        public void onResult(ActionResult result) {
                            if (finalRecord != null) {
                                finalRecord.finish(result);
                            }
                            HostContext retainedHostContext = hostContextRef.get();
                            // The result is dropped with a warning if the host was collected or
                            // fails checkLifecycle.
                            if (retainedHostContext != null && retainedHostContext.checkLifecycle()) {
                                if (Log.isLoggable(3)) {
                                    Log.d("comp_hybridbridge", "callback:" + service + "." + action + " [comps:" + (finalCurrentComp == null ? "" : finalCurrentComp.getID()) + "." + cardId + "]");
                                }
                                callbackJs(retainedHostContext, result, addCallback);
                            } else {
                                Log.w("comp_hybridbridge", "callNative callback:cannot access WebView now, probably already destroyed..");
                            }
                        }
                    });
                    // Returns success at once; the action's real result reaches the page later
                    // through callbackJs.
                    return ActionResult.success();
                }
            } else {
                throw new ActionNotExistException(String.format("No suitable service: %1$s, %2$s", service, action));
            }
        } catch (ActionNotExistException e) {
            if (record != null) {
                record.finish(ActionResult.createError(2L, e.getMessage()));
            }
            throw e;
        } catch (ActionPermissionsException e) {
            if (record != null) {
                record.finish(ActionResult.createError(1L, e.getMessage()));
            }
            throw e;
        } catch (VersionNotFoundException e) {
            if (record != null) {
                record.finish(ActionResult.createError(1L, e.getMessage()));
            }
            throw e;
        } catch (Exception e) {
            if (record != null) {
                record.finish(ActionResult.createError(-1L, e.getMessage()));
            }
            throw e;
        }

    }

    /**
     * 直接异步调用功能单元
     */
    public void invokeAsync(HostContext context, String service, String action, JSONObject params, Component component, String cardId, Action.ResultCallback callback) throws ActionNotExistException, ActionPermissionsException, VersionNotFoundException, JSONException {
        // Unlike invokeService, there is no monitor record and no FakeComponent handling, a null
        // permission checker allows the call, and the result goes straight to the caller's
        // callback.
        ActionManager manager = ActionManagerRegistry.getInstance().getActionManager(service);
        // 监测调用的service是否在白名单中
        if (permissionChecker != null && !permissionChecker.checkPermission(component, service, action)) {
            throw new ActionPermissionsException(service, action);
        }
        if (manager != null) {
            manager.doAction(context, action, params, component, cardId, callback);
        } else {
            throw new ActionNotExistException(String.format("No suitable service: %1$s, %2$s", service, action));
        }
    }

    /**
     * 执行js
     *
     * @param hostContext context
     * @param result      result
     * @param key         key
     */
    public void callbackJs(final HostContext hostContext, final ActionResult result, final String key) {
        // Posts to the main thread and checks the lifecycle again there, since the host may be
        // destroyed before the post runs; the key is quoted into a JS string literal, e.g. abc
        // becomes "abc".
        if (hostContext != null) {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (!hostContext.checkLifecycle()) {
                        Log.w("comp_hybridbridge", "callbackJS:cannot access WebView now, probably already destroyed..");
                    } else {
                        if (hostContext.getWebView() != null) {
                            hostContext.getWebView().evaluateJavascript("javascript:BNJS.callBackJs(" + result.toString() + ", " + JSONObject.quote(key) + ")");
                        }
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * The lifecycle is checked before posting and again on the main thread; a script without the
     * "javascript" prefix gets one, e.g. "f()" becomes "javascript:f()".
     */
    public void loadJavascript(final HostContext hostContext, final String script) {
        if (Log.isLoggable(3)) {
            Log.d("comp_hybridbridge", "loadJavascript:" + script);
        }

        if (hostContext != null && hostContext.checkLifecycle() && script != null) {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!hostContext.checkLifecycle() || hostContext.getWebView() == null) {
                            Log.w("comp_hybridbridge", "loadJavascript:cannot access WebView now, probably already destroyed..");
                        } else {
                            final String finalScript = (!script.startsWith("javascript")) ? "javascript:" + script : script;
                            hostContext.getWebView().loadUrl(finalScript);
                        }
                    } catch (Exception e) {
                        Log.e("comp_hybridbridge", "loadJavascript failed..", e);
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        } else {
            Log.w("comp_hybridbridge", "loadJavascript:cannot access WebView now, probably already destroyed..");
        }
    }

    /**
     * inject js
     *
     * @param hostContext context
     * @param injectScript injectScript
     */
    public void injectScript(final HostContext hostContext, final String injectScript) {
        // An empty name or "bnjs/jsb.js" builds the bridge script asynchronously and appends the
        // configured code; any other name is read from app assets and loaded at once.
        InputStream inputStream = null;
        WeakReference<HostContext> hostContextRef;
        try {
            if (TextUtils.isEmpty(injectScript) || "bnjs/jsb.js".equals(injectScript)) {
                AppConfig appConfig = ServiceManager2.getInstance().getCompConfig();
                // The two config values are joined with ";", and each defaults to an empty string.
                String jsCode = appConfig.getStringOrDefault("jsCode", "") + ";" + appConfig.getStringOrDefault("jsCodeExternal", "");
                hostContextRef = new WeakReference<>(hostContext);
                JsbPreloadManager.getInstance().buildJsbScript(hostContext == null ? null : hostContext.getComp(),
                        hostContext == null ? null : hostContext.getCompPage(),
                        new JsbPreloadManager.JsCodeCallback() {
                            @Override
                            public void onScriptReady(String js) {
                                HostContext hostContext = hostContextRef.get();
                                if (hostContext != null) {
                                    // The built script is followed by the configured code in one
                                    // loadUrl call, and the built part alone is passed to the page
                                    // monitor.
                                    hostContext.getWebView().loadUrl(js + jsCode);
                                    if (hostContext != null) {
                                        PageLoadMonitor monitor = hostContext.getPageLandedMonitor();
                                        if (monitor != null) {
                                            monitor.recordEvent(js);
                                        }
                                    }
                                }
                            }
                        });
            } else {
                // This branch needs a non-null hostContext with a WebView; the stream is closed in
                // finally, and a read error is only logged.
                inputStream = EnvInfo.getContext().getAssets().open(injectScript);
                final String script = StreamUtils2.copyStreamToString(inputStream);
                hostContext.getWebView().loadUrl("javascript:" + script);
            }
        } catch (IOException e) {
            Log.e("comp_hybridbridge", "inject script:'" + injectScript + "' failed", e);
        } finally {
            StreamUtils2.closeQuietly(inputStream);
        }
    }
}
