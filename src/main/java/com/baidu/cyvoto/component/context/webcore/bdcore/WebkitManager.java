/*
 * Chooses between the T7 kernel loaded through BdSailor and the system WebView, and starts that
 * kernel at most once. shouldUseT7 and getCoreType read the choice; isEnabled may call setEnabled,
 * which calls the static init, which runs the instance init on a new thread when called from the
 * main thread and inline otherwise. initState moves from 0 to 1 under the class lock and to 2 when
 * setup finishes, and getMode, isInitialized and shouldUseT7 all depend on it. In debug builds a
 * mode stored in the "webcore_test" preferences overrides the defaults, and a main-looper handler
 * shows kernel status toasts.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.browser.sailor.BdSailor;
import com.baidu.browser.sailor.util.BdZeusUtil;
import com.baidu.browser.sailor.webkit.loader.IWebkitLoaderListener;
import com.baidu.webkit.sdk.WebViewFactory;

public class WebkitManager {
    private static final String TAG = WebkitManager.class.getSimpleName();

    /**
     * Volatile because the setup thread writes 2 while other threads poll it through isInitialized
     * and getMode.
     */
    private static volatile int initState = 0;//0:未开始，1.初始化中，2.完成,
    private static  boolean enabled;
    /**
     * Cached result: 0 not yet checked, 1 supported, -1 not supported, so BdZeusUtil is queried
     * only until an answer is stored.
     */
    private static int zeusSupport;

    private volatile static WebkitManager instance;

    /**
     * Created only in debug builds; while it is null, showToast does nothing.
     */
    private Handler handler;

    private WebkitManager() {

    }

    /**
     * Double-checked locking; the volatile field makes the finished object visible to other
     * threads.
     */
    public static WebkitManager getInstance() {
        if (instance == null) {
            synchronized (WebkitManager.class) {
                if (instance == null) {
                    instance = new WebkitManager();
                }
            }
        }
        return instance;
    }

    private static boolean checkZeusSupport() {
        if (zeusSupport == 0) {
            zeusSupport = BdZeusUtil.isZeusSupported() ? 1 : -1;
        }

        return zeusSupport > 0;
    }

    /**
     * The static init() has already set the state to 1, so later calls skip setup. When setup is
     * started from the main thread, this runs on a separate thread.
     */
    private void init(Context context) {
        long startTime = System.currentTimeMillis();

        // getMode still sees initState 1 here, so in debug builds with no stored mode it returns 0
        // and T7 stays disabled; only a stored mode of 2 enables it.
        if (EnvInfo.isDebug()) {
            BdSailor.getInstance().setWebkitEnable(getMode() == 2);
        } else {
            BdSailor.getInstance().setWebkitEnable(true);
        }
        WebViewFactory.initOnAppStart(context.getApplicationContext(), true);

        if (EnvInfo.isDebug()) {
            // Bound to the main looper so toasts posted by the loader callbacks run on the UI
            // thread, whichever thread reports the event.
            handler = new Handler(context.getMainLooper());
        }

        BdSailor.getInstance().addListener(new IWebkitLoaderListener() {
            @Override
            public void onLoadSysSDKSuccess() {
                Log.e(TAG, "---onLoadSysSDKSuccess---");
            }

            @Override
            public void onLoadSysSDKFailed() {
                Log.e(TAG, "---onLoadSysSDKFailed---");
            }

            @Override
            public void onLoadZeusSDKSuccess() {
                Log.e(TAG, "---onLoadZeusSDKSuccess---");
            }

            @Override
            public void onLoadZeusSDKFailed() {
                Log.e(TAG, "---onLoadZeusSDKFailed---");
                showToast("浏览器T7内核加载失败");
            }

            @Override
            public void onInstallZeusSDKSuccess(byte type) {
                Log.e(TAG, "---onInstallZeusSDKSuccess---");
                showToast("浏览器T7内核安装成功");
            }

            @Override
            public void onInstallZeusSDKFailed(byte type, String error) {
                Log.e(TAG, "---onInstallZeusSDKFailed---" + error);
                showToast("浏览器T7内核安装失败");
            }
        });
        BdSailor.getInstance().init(context, "/baidu/sailor");
        BdSailor.getInstance().initWebkit(context.getPackageName(), false);
        BdSailor.getInstance().getSailorSettings().setJavaScriptEnabledOnFileScheme(true);
        BdSailor.setDebug(EnvInfo.isDebug());
        // Set only after every setup call returns; if one throws, initState stays 1, and because
        // the static init only proceeds from 0, setup is not retried.
        initState = 2;

        Log.e(TAG, "---init---" + (System.currentTimeMillis() - startTime));
    }

    private void showToast(final String result) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EnvInfo.getContext(), result, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 判断T7内核是否已经初始化完成
     */
    public boolean isInitialized() {
        return initState == 2;
    }

    /**
     * 判断是否启用T7内核
     */
    public static boolean isEnabled() {
        // In debug builds any stored positive mode forces enabling, which also starts setup; the
        // result still needs Zeus support.
        if (EnvInfo.isDebug() && getMode() > 0) {
            setEnabled(true);
        }
        return enabled && checkZeusSupport();
    }
    /**
     * Every call, true or false, goes through the static init, so even disabling starts the
     * one-time kernel setup.
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
        init();
    }

    /**
     * Without a stored mode this returns 0 before setup finishes and -1 after it. Example: debug
     * build, nothing stored, setup done gives -1, so the mode check in shouldUseT7 passes.
     */
    public static int getMode() {
        if (EnvInfo.isDebug()) {
            SharedPreferences sharedPreferences = EnvInfo.getContext().getSharedPreferences("webcore_test", Context.MODE_PRIVATE);
            return sharedPreferences.getInt("mode", initState == 2 ? -1 : 0);
        }
        return initState == 2 ? -1 : 0;
    }

    public static void setMode(int mode) {
        if (EnvInfo.isDebug()) {
            SharedPreferences sharedPreferences = EnvInfo.getContext().getSharedPreferences("webcore_test", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("mode", mode);
            editor.commit();
        }
    }

    /**
     * Order matters: isEnabled can start setup, but before setup finishes in a release build
     * getMode is 0, so isEnabled is not reached from here.
     */
    public static boolean shouldUseT7() {
        return WebkitManager.getMode() != 0 && isEnabled() && getInstance().isInitialized();
    }

    /**
     * The outer check skips the lock once setup has started; the inner one lets only one caller
     * move 0 to 1. The setup itself runs outside the lock.
     */
    private static void init (){
        if (initState == 0) {
            synchronized (WebkitManager.class) {
                if (initState != 0) {
                    return;
                }
                initState = 1;
            }
            // From the main thread the caller returns at once with initState still 1; from any
            // other thread it blocks until setup ends.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WebkitManager.getInstance().init(EnvInfo.getContext());
                    }
                }).start();
            } else {
                WebkitManager.getInstance().init(EnvInfo.getContext());
            }
        }
    }

    public static String getCoreType() {
        if (shouldUseT7()) {
            if (BdZeusUtil.isWebkitLoaded()) {
                return "T7";
            }
            return "T7_sys";
        }
        return "sys";
    }
}
