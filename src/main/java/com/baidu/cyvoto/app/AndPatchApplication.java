/*
 * Boots the app process by setting up secondary dex loading and patch installation, then loading a
 * delegate lifecycle object by class name and forwarding the platform's Application callbacks to
 * it. MultiDexHelper.isInstallProcess splits the behaviour. In the install process, multidex is
 * installed only when it is needed and ready, onCreate starts the downloader check, and onCreate
 * is not forwarded. In every other process, multidex and the patch installer both run before the
 * delegate is loaded, so the class lookup sees whatever those steps added to the class loader.
 */
package com.baidu.cyvoto.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.baidu.cyvoto.app.andpatch.AndPatchDownloader;
import com.baidu.cyvoto.app.andpatch.AndPatchInstaller;
import com.baidu.bainuo.dex.MultiDexHelper;
import com.baidu.bainuolib.util.Logger;
import com.baidu.bainuolib.util.PatchTimeTracker;
import com.baidu.bainuolib.util.StreamUtils2;
import com.baidu.nuomi.andpatch.AndPatch;
import com.baidu.nuomi.andpatch.AndPatchConfig;
import com.baidu.nuomi.andpatch.app.ApplicationLifeCycle;
import com.alvatix.multidex.MultiDex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AndPatchApplication extends Application {
    /**
     * Delegate that receives the forwarded callbacks. It is set in attachBaseContext in both
     * process kinds, and it stays null only if loading or instantiating the class fails.
     */
    private ApplicationLifeCycle applicationLifeCycle;
    /**
     * Assigned in the constructor, so getInstance returns this object as soon as the platform
     * builds it, even before attachBaseContext runs.
     */
    private static AndPatchApplication instance;
    private static final String TAG = "andpatch";

    public AndPatchApplication() {
        super();
        instance = this;
    }

    public static AndPatchApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        PatchTimeTracker.init(this);

        // Install process: MultiDex.install runs only when the VM cannot load multiple dex files
        // itself and the secondary dex is already present. Otherwise nothing is installed here.
        if (MultiDexHelper.isInstallProcess(this)) {
            if (!MultiDexHelper.isVmMultidexCapable()) {
                if (MultiDexHelper.isSecondaryDexInstalled(this)) {
                    MultiDex.install(base);
                }
            }
        } else {
            // Multidex goes in first, then the patch installer runs on top of it, and both finish
            // before the delegate class is loaded below.
            MultiDex.install(base);
            AndPatchInstaller.install(this);
        }
        // load the real application class
        invokeRealApplication(base);
    }

    private void invokeRealApplication(Context base) {
        try {
            ClassLoader classLoader = getClassLoader();
            // The class must implement ApplicationLifeCycle and have an accessible no-argument
            // constructor. A ClassCastException from the cast is not caught by the handlers below.
            Class<?> realApplicationClz = classLoader.loadClass("com.baidu.cyvoto.app.BNApplication");
            applicationLifeCycle = (ApplicationLifeCycle) realApplicationClz.newInstance();
            // The delegate receives the raw base context rather than this Application.
            applicationLifeCycle.onBaseContextAttached(base);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void installBuildInPatch(Context base) {
        InputStream in = null;
        FileOutputStream out = null;

        try {
            File patchFile = new File(base.getFilesDir(), "alvatix.patch");
            if (!patchFile.exists()) {
                patchFile.createNewFile();
            }
            in = base.getAssets().open("alvatix.patch");
            byte[] buffer = new byte[1024];
            int len = 0;
            out = new FileOutputStream(patchFile);
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            AndPatch.init(this, base, AndPatchConfig.builder().debug(true).patches(new AndPatchConfig.PatchDesc(
                    "alvatix.patch", patchFile, "1.0")).verifyVersionCode(true).verifyVersionName(true).build());
            Logger.logd("build in patch load success");
        } catch (Throwable t) {
            Logger.logError("build in patch load failed", t);
        } finally {
            StreamUtils2.closeQuietly(in);
            StreamUtils2.closeQuietly(out);
        }

        Log.d(TAG, "replaced classloader : " + getClassLoader());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (MultiDexHelper.isInstallProcess(this)) {
            // 启动checker
            AndPatchDownloader.check(this);
            // Statistics start only when the secondary dex is usable, either natively or because
            // it was installed. This is the counterpart of the condition in attachBaseContext.
            if (MultiDexHelper.isVmMultidexCapable() || MultiDexHelper.isSecondaryDexInstalled(this)) {
                BNApplication.getInstance().initAllStatService(this, false);
            }
        } else {
            // Outside the install process, onCreate goes to the delegate that attachBaseContext
            // created.
            applicationLifeCycle.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // This null check, and the matching ones in the callbacks below, cover the case where
        // invokeRealApplication failed to create the delegate.
        if (applicationLifeCycle != null) {
            applicationLifeCycle.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (applicationLifeCycle != null) {
            applicationLifeCycle.onLowMemory();
        }
    }

    @TargetApi(14)
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (applicationLifeCycle != null) {
            applicationLifeCycle.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationLifeCycle != null) {
            applicationLifeCycle.onConfigurationChanged(newConfig);
        }
    }
}
