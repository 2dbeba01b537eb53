/*
 * Keeps hybrid web views ready ahead of need so a component page can start already loading. warmUp
 * puts one spare view into a pool on the main thread. preload takes that spare, or builds a new
 * one, and starts loading the component named by the intent into it. takeView then hands the
 * loaded view over exactly once. The pool and the single preloaded slot are static, so all callers
 * in the process share them.
 */
package com.baidu.cyvoto.component.context;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.compmanager.ComponentManager;
import com.baidu.cyvoto.component.context.webcore.bdcore.WebkitManager;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.util.Profiler;

import java.util.LinkedList;
import java.util.Queue;

public class HybridViewPreloader {
    private static final String TAG = HybridViewPreloader.class.getSimpleName();

    private static volatile boolean sEnabled = true;
    private static Queue<HybridView> sPool = new LinkedList<HybridView>();
    private static HybridView sPreloadedView;
    private static volatile boolean sSuspended = false;

    public static void warmUp(Context context) {
        if (context == null) {
            return;
        }
        // Warm-up only runs on the main thread; calls from any other thread return without doing
        // anything.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        try {
            if (sPool.isEmpty()) {
                // If the Webkit core is enabled but not yet initialized, no view is built now. A
                // later call made while the pool is still empty tries again.
                if (WebkitManager.isEnabled() && !WebkitManager.getInstance().isInitialized()) {
                    return;
                }
                // Wrapping the application context keeps the pooled view from holding on to any
                // Activity. getTipView is called before pooling so whatever work it does happens
                // during warm-up rather than on first use.
                HybridView view = new HybridView(new TrackingContextWrapper(context.getApplicationContext()));
                view.getTipView();
                sPool.add(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void preload(Context context, Intent intent) {
        // Preloading is skipped unless it is enabled and TrackingContextWrapper.installHook()
        // reports success.
        if (!HybridViewPreloader.isEnabled() || !TrackingContextWrapper.installHook()) {
            return;
        }
        if (Profiler.sEnable) {
            Profiler.beginSection("HybridViewPreloader.preload");
        }
        doPreload(context, intent);
        if (Profiler.sEnable) {
            Profiler.endSection("HybridViewPreloader.preload");
        }
    }

    private static void doPreload(Context context, Intent intent) {
        // The intent URI's host is taken as the component name. A non-empty compid query parameter
        // is required before anything is loaded.
        if (context == null || intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String compName = uri.getHost();
        if (!CyvotoComponent.isComponentEnabled(compName)) {
            return;
        }
        String compId = uri.getQueryParameter("compid");
        if (TextUtils.isEmpty(compId)) {
            return;
        }
        ComponentManager componentManager = ServiceManager2.getInstance().getComponentManager();
        if (componentManager == null) {
            return;
        }
        // For a component the manager already has, only its isCanPreload flag counts. Otherwise
        // the component must not be syncing and must have a local copy that allows preloading. Any
        // other case leaves the current preloaded view untouched.
        boolean isSyncValid =
                componentManager.hasComponent(compId) ? componentManager.getComponent(compId).isCanPreload() : (!componentManager.isSyncing(compId) && componentManager.findLocal(compId) != null && componentManager.findLocal(compId).isCanPreload());

        if (isSyncValid) {
            // Only one preloaded view is held at a time, so the previous one is destroyed before
            // it is replaced. Failures there are printed and not rethrown.
            if (sPreloadedView != null) {
                try {
                    sPreloadedView.destory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sPreloadedView = sPool.poll();
            if (sPreloadedView == null) {
                sPreloadedView = new HybridView(new TrackingContextWrapper(context.getApplicationContext()));
            }

            final HybridView hybridView = sPreloadedView;
            String compUrl = uri.getQueryParameter("url");
            // The login mark is set before loading and checked after. If isLoginRequired reports
            // true, the view is destroyed and the slot is cleared, so takeView returns null.
            hybridView.markLoginRequested();
            // With a url query parameter, that URL is loaded along with the intent's _fromComp
            // extra. Without it, the whole intent URI string is loaded and no source component is
            // passed.
            if (!TextUtils.isEmpty(compUrl)) {
                String fromComp = intent.getStringExtra("_fromComp");
                hybridView.loadCompUrl(compUrl, fromComp);
            } else {
                hybridView.loadCompUrl(uri.toString(), null);
            }
            if (hybridView.isLoginRequired()) {
                try {
                    sPreloadedView.destory();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sPreloadedView = null;
                }

            }
        }
    }

    public static void setSuspended(boolean suspended) {
        sSuspended = suspended;
    }

    /**
     * Clearing the slot means each preloaded view is given out at most once. When preloading is
     * disabled this returns null and leaves the slot as it is.
     */
    public static HybridView takeView() {
        if (isEnabled()) {
            HybridView view = sPreloadedView;
            sPreloadedView = null;
            return view;
        } else {
            return null;
        }
    }
}
