/* Stand-in for Baidu's browser kernel SDK (sailor, not served by any registry): a thin layer over Android's WebView; no T7 kernel here. */
package com.baidu.browser.sailor;

import android.content.Context;

import com.baidu.browser.sailor.webkit.loader.IWebkitLoaderListener;

import java.util.ArrayList;
import java.util.List;

/** The kernel's entry: keeps the app context; initWebkit reports the system kernel as loaded. */
public class BdSailor {
    private static final BdSailor INSTANCE = new BdSailor();
    private static boolean debug;

    private Context appContext;
    private boolean webkitEnable;
    private final List<IWebkitLoaderListener> listeners = new ArrayList<>();
    private final Settings settings = new Settings();

    public static BdSailor getInstance() {
        return INSTANCE;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public void setWebkitEnable(boolean enable) {
        webkitEnable = enable;
    }

    public synchronized void addListener(IWebkitLoaderListener listener) {
        listeners.add(listener);
    }

    public void init(Context context, String path) {
        appContext = context.getApplicationContext();
    }

    public void initWebkit(String packageName, boolean sync) {
        List<IWebkitLoaderListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (IWebkitLoaderListener listener : copy) {
            listener.onLoadSysSDKSuccess();
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public Settings getSailorSettings() {
        return settings;
    }

    public static class Settings {
        private boolean javaScriptEnabledOnFileScheme;

        public void setJavaScriptEnabledOnFileScheme(boolean enabled) {
            javaScriptEnabledOnFileScheme = enabled;
        }

        public boolean isJavaScriptEnabledOnFileScheme() {
            return javaScriptEnabledOnFileScheme;
        }
    }
}
