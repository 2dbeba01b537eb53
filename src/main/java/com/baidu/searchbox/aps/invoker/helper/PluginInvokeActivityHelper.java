/*
 * Turns an invoke intent delivered to a host activity into one of three plugin launches, then
 * reports the result or finishes. onCreate inflates the host layout and passes the intent to
 * handleAction, which reads the extras into a BaseExtra and lets the optional
 * InvokeActivityInterface handle them first. A method name leads to an asynchronous invokePlugin
 * call with the loading view shown; a parsed intent starts a component inside the plugin package;
 * otherwise the package itself is launched. The two synchronous paths report their result code and
 * finish at once, while the asynchronous path leaves finishing to callbacks that reach
 * handleFinishInCallback.
 */
package com.baidu.searchbox.aps.invoker.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baidu.megapp.util.MegUtils;
import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.constant.PluginConstants;
import com.baidu.searchbox.aps.base.db.PluginCache;
import com.baidu.searchbox.aps.base.ui.PluginLoadingView;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;
import com.baidu.searchbox.aps.center.activator.TargetActivatorProxy;
import com.baidu.searchbox.aps.invoker.statistic.ResultReporter;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.searchbox.plugin.api.PluginInvoker;
import com.baidu.searchbox.plugin.api.PluginInvoker.LoadContextCallback;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class PluginInvokeActivityHelper {

    public static final String INVOKE_ACTION = "com.baidu.searchbox.plugin.action.INVOKE";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_METHOD_NAME = "method_name";
    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_PARAMS_ENCODED = "params_encoded";
    public static final String EXTRA_INTENT = "intent";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_FLAG = "flag";
    public static final String EXTRA_LOADING = "loading";

    /**
     * 扩展参数，intent下表示启动的类
     */
    public static final String EXTRA_CLASS = "class";

    /**
     * Created in onCreate on the main looper; handleFinishInCallback posts to it, so onCreate must
     * run before any callback can finish the helper.
     */
    private Handler mHandler;
    private Context mAppContext;
    /**
     * May be null when the host layout has no view with that id, so the show and hide methods
     * check it first.
     */
    private PluginLoadingView mLoadingView;
    /**
     * Guarded by synchronized(this) in handleFinishInCallback, so the finish work runs once even
     * if completion is reported more than once.
     */
    private boolean mHasFinished = false;
    private InvokeActivityInterface mInterface;

    public PluginInvokeActivityHelper(Context context, InvokeActivityInterface invokeActivityInterface) {
        // Stores the application context rather than the given one; it is later passed to
        // PluginCache and ResultReporter.
        mAppContext = context.getApplicationContext();
        mInterface = invokeActivityInterface;
    }

    public void onCreate(Activity activity) {
        // Must be created before handleAction, because the asynchronous invoke path can end in
        // handleFinishInCallback, which posts to this handler.
        mHandler = new Handler(Looper.getMainLooper());

        // The layout and the loading view id are looked up by name among the host's resources.
        activity.setContentView(ResourceUtils.getHostLayoutId("aps_invoker_plugin_invoke_layout"));
        mLoadingView = activity.findViewById(ResourceUtils.getHostIdId("aps_invoker_plugin_invoke_loading"));

        Intent intent = activity.getIntent();
        // With no intent there is nothing to parse, so the activity closes without any report.
        if (intent == null) {
            activity.finish();
            return;
        }
        handleAction(activity, intent);
    }

    /**
     * The check-and-set runs under the lock so only the first caller goes on; it posts a
     * FinishRunnable to the main thread and then calls the interface's finish directly on the
     * calling thread.
     */
    final void handleFinishInCallback() {
        synchronized (this) {
            if (mHasFinished) {
                return;
            }
            mHasFinished = true;
        }
        mHandler.post(new FinishRunnable(this));
        if (mInterface != null) {
            mInterface.finish();
        }
    }

    private void handleAction(Activity activity, Intent intent) {
        BaseExtra baseExtra = parseBaseExtra(intent);
        Object[] hostExtra = null;
        boolean needInvokerFinish = true;
        boolean needReport = false;
        int invokeFlag = PluginConstants.INVOKE_CODE_FAILED;
        // Both parseExtraInHost overloads are called: the first returns hostExtra, which is passed
        // to every launch and report, and the second receives the parsed BaseExtra. If
        // handleActionInHost returns true, the host has taken the action and the activity finishes
        // without a report.
        if (mInterface != null) {
            hostExtra = mInterface.parseExtraInHost(intent);
            mInterface.parseExtraInHost(intent, baseExtra);
            if (mInterface.handleActionInHost(intent, baseExtra, hostExtra)) {
                activity.finish();
                return;
            }
        }

        // A package name is required on every path; without one nothing is launched or reported.
        if (TextUtils.isEmpty(baseExtra.packageName)) {
            activity.finish();
            return;
        }

        // Order of precedence: a method name wins over an intent, which wins over a bare package.
        // For example, extras holding both method_name and intent go to invokePlugin, and the
        // intent is ignored.
        if (!TextUtils.isEmpty(baseExtra.methodName)) {
            showLoadingView();
            // finishing is left to the callbacks
            needInvokerFinish = false;
            LoadContextCallbackImpl loadCallback = new LoadContextCallbackImpl(this);
            InvokeCallbackImpl invokeCallback = new InvokeCallbackImpl(this);
            handleInvoke(baseExtra.packageName, baseExtra.methodName, baseExtra.from, baseExtra.params, loadCallback, invokeCallback, baseExtra.flag, hostExtra);
        } else if (baseExtra.intent != null) {
            needReport = true;
            invokeFlag = handleIntent(baseExtra.packageName, baseExtra.intent, baseExtra.clazz, baseExtra.flag, hostExtra);
        } else {
            needReport = true;
            invokeFlag = handlePackageName(baseExtra.packageName, baseExtra.flag, hostExtra);
        }

        if (needReport) {
            // Only the intent and package paths reach here, so methodName is empty or null when
            // PluginCache is asked whether it is an install-invoke method.
            boolean showLoading = PluginCache.getInstance(baseExtra.packageName).isInstallInvokeMethod(mAppContext, baseExtra.methodName);
            ResultReporter.report(mAppContext, invokeFlag, baseExtra.packageName, baseExtra.methodName, baseExtra.from,
                    baseExtra.flag, hostExtra, showLoading);
        }
        if (needInvokerFinish) {
            activity.finish();
        }
    }

    /**
     * Every extra is read as a string; flag is converted to an int, and needLoading is true only
     * for the exact value "1".
     */
    private BaseExtra parseBaseExtra(Intent intent) {
        BaseExtra baseExtra = new BaseExtra();
        baseExtra.packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        baseExtra.methodName = intent.getStringExtra(EXTRA_METHOD_NAME);
        String paramsStr = intent.getStringExtra(EXTRA_PARAMS);
        String paramsEncoded = intent.getStringExtra(EXTRA_PARAMS_ENCODED);
        baseExtra.params = parseExtraParams(paramsStr, paramsEncoded);
        baseExtra.intent = parseExtraIntent(intent.getStringExtra(EXTRA_INTENT));
        baseExtra.clazz = intent.getStringExtra(EXTRA_CLASS);
        baseExtra.from = intent.getStringExtra(EXTRA_FROM);
        baseExtra.flag = parseExtraFlag(intent.getStringExtra(EXTRA_FLAG));
        baseExtra.needLoading = TextUtils.equals("1", intent.getStringExtra(EXTRA_LOADING));
        return baseExtra;
    }

    /**
     * Decodes only when params_encoded is exactly "1" and params is non-empty, so "a%3D1" becomes
     * "a=1"; if decoding throws, the raw string is returned unchanged.
     */
    private String parseExtraParams(String paramsStr, String paramsEncoded) {
        if (TextUtils.equals("1", paramsEncoded) && !TextUtils.isEmpty(paramsStr)) {
            try {
                paramsStr = URLDecoder.decode(paramsStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return paramsStr;
    }

    /**
     * Parses the extra as an intent: URI first; if that fails, URL-decodes it once and parses
     * again. Returns null for an empty extra or when both attempts fail.
     */
    private Intent parseExtraIntent(String extraIntent) {
        Intent intent = null;
        if (!TextUtils.isEmpty(extraIntent)) {
            try {
                intent = Intent.parseUri(extraIntent,
                        Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
            if (intent == null) {
                String decodedIntent = null;
                try {
                    decodedIntent = URLDecoder.decode(extraIntent, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(decodedIntent)) {
                    try {
                        intent = Intent.parseUri(decodedIntent, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        if (BaseConfiger.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (intent != null) {
            restrictParsedIntent(intent);
        }
        return intent;
    }

    /**
     * Clears the selector and component and strips the URI-permission grant flags, so the launch
     * target is set only by handleIntent and the parsed intent carries no permission grants.
     */
    private static void restrictParsedIntent(Intent intent) {
        intent.setSelector(null);
        intent.setComponent(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * An absent or non-numeric flag gives 0, so "3" yields 3 and "abc" yields 0.
     */
    private int parseExtraFlag(String extraFlag) {
        int flag = 0;
        if (!TextUtils.isEmpty(extraFlag)) {
            try {
                flag = Integer.valueOf(extraFlag);
            } catch (NumberFormatException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * Works on a copy of the parsed intent and points it at the plugin package, using clazz as the
     * class name or an empty class name when none is given.
     */
    private int handleIntent(String packageName, Intent intent, String clazz,
                             int flag, Object[] hostExtra) {

        // In call-speed debug mode, the start time is recorded both in PluginInvoker.sTime and
        // through MegUtils.
        if (MegUtils.isCallPluginSpeedDebug()) {
            PluginInvoker.sTime = System.currentTimeMillis();
            MegUtils.setCallPluginSpeedTime(PluginInvoker.sTime);
        }

        Intent newIntent = new Intent(intent);
        if (TextUtils.isEmpty(clazz)) {
            newIntent.setComponent(new ComponentName(packageName, ""));
        } else {
            newIntent.setComponent(new ComponentName(packageName, clazz));
        }
        return TargetActivatorProxy.loadTargetAndRun(PluginManager.getAppContext(), newIntent, flag, hostExtra);
    }

    /**
     * Launches the plugin by package name alone, with the same debug timing as handleIntent.
     */
    private int handlePackageName(String packageName, int flag, Object[] hostExtra) {

        if (MegUtils.isCallPluginSpeedDebug()) {
            PluginInvoker.sTime = System.currentTimeMillis();
            MegUtils.setCallPluginSpeedTime(PluginInvoker.sTime);
        }

        return TargetActivatorProxy.loadTargetAndRun(PluginManager.getAppContext(), packageName, flag, hostExtra);
    }

    private void handleInvoke(String packageName, String methodName,
                              String from, String paramsExtra, LoadContextCallback loadContextCallback,
                              InvokeCallback invokeCallback, int flag, Object[] hostExtra) {
        // The only argument not taken from the extras is the one between invokeCallback and flag,
        // which is passed as null.
        PluginInvoker.invokePlugin(PluginManager.getAppContext(), packageName, methodName,
                from, paramsExtra, loadContextCallback, invokeCallback, null, flag, hostExtra);
    }

    private void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    final void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the values filled in by parseBaseExtra: the string fields are null when their extra is
     * absent, and flag is 0.
     */
    public static class BaseExtra {

        public String packageName;
        public String methodName;
        public String params;
        public Intent intent;
        public String clazz;
        public String from;
        public int flag;
        public boolean needLoading;

    }

}
