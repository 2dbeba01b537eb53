/*
 * Static entry points that ask MegappRegistry to load a target package and, optionally, launch a
 * component of it. The loading paths build an intent whose component names the package and pass it
 * to MegappRegistry.startTarget. The blocking class-loader lookup instead goes through
 * MegappRegistry.init, then either loadDirectly or a background task. The callback variants first
 * register a broadcast receiver for the TARGET_LOADED action, then start the target, so the result
 * can reach the callback once loading is reported. Deprecated callback types are wrapped in
 * adapters and routed through the newer callback path.
 */
package com.baidu.megapp.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;

import com.baidu.megapp.MegappRegistry;
import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.megapp.util.LogUtil;
import com.baidu.megapp.util.MegUtils;

import java.util.concurrent.CountDownLatch;

public final class TargetActivator {

	private static final String TAG = "TargetActivator";
	
	/**
	 * Status codes passed to load callbacks. Within this class only success, as the literal 0, and
	 * STATUS_CODE_UNKNOWN are ever reported.
	 */
	public static final int STATUS_CODE_SUCCESS = 0;
	public static final int STATUS_CODE_UNKNOWN = -1000000;
	public static final int STATUS_CODE_ENVIRONMENT_INIT_ERROR = -1;
	public static final int STATUS_CODE_INSTALL_FAIL = -2;
	public static final int STATUS_CODE_APPLICATION_CREATE_FAIL = -3;
	
    /**
     * The private constructor keeps this class a holder of static methods only.
     */
    private TargetActivator() {
    }

    /**
     * 查询target loaded 状态
     */
    public static boolean isTargetLoaded(String packageName) {
        return MegappRegistry.isLoaded(packageName);
    }

    /**
     * Loads without a callback. The component's class is the fixed stub name
     * megapp_loadtarget_stub, and the load is always quiet. In debug builds a stack trace is
     * printed to show who requested the load.
     */
    public static void loadTarget(Context context, String packageName) {
    	if (MegUtils.isDebug()) {
    		Throwable throwable = new Throwable("loadTarget " + packageName);
    		throwable.printStackTrace();
    	}
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, "megapp_loadtarget_stub"));
        loadTargetAndRun(context, intent, true);
    }

    @Deprecated
    public static void loadTarget(Context context, String packageName, final ITargetLoadedCallBack callBack) {
        // Wraps the older callback type so both callback styles share one code path.
        loadTarget(context, packageName, new LegacyTargetLoadedAdapter(callBack));
    }
    
    /**
     * There are three cases. If the target is already loaded, the callback runs at once with 0 and
     * nothing is started. With a null callback it falls back to the plain quiet load. Otherwise a
     * receiver is registered and a silent start is sent. For example, two calls made after loading
     * has finished give two immediate callbacks and no new start.
     */
    public static void loadTarget(final Context context, final String packageName, final INewTargetLoadedCallBack callBack) {
    	if (MegUtils.isDebug()) {
    		Throwable throwable = new Throwable("loadTarget");
    		throwable.printStackTrace();
    	}
        if (MegappRegistry.isLoaded(packageName)) {
        	if(callBack != null){
                callBack.onTargetLoaded(0, packageName);
        	}
        	if (MegUtils.isDebug()) {
        		Log.v(TAG, "TargetActivator loadTarget but the target is loaded.");
        	}
        }else if(callBack == null){
        	loadTarget(context, packageName);
        	if (MegUtils.isDebug()) {
        		Log.e(TAG, "TargetActivator loadTarget but the callback is null.");
        	}
        }else{
        	if (MegUtils.isDebug()) {
        		Log.d(TAG, "loadTarget: registerReceiver");
        	}
        	
        	TargetLoadedReceiver receiver = new TargetLoadedReceiver(packageName, callBack);

        	IntentFilter filter = new IntentFilter();
            filter.addAction("com.baidu.megapp.action.TARGET_LOADED");
            // The receiver is registered on the application context, so it outlives the caller's
            // context. On a SecurityException the callback is told of the failure and the target is
            // not started.
            try {
                // Only senders holding the permission from MAPackageManager.getBroadcastPermission
                // are delivered. The null scheduler means onReceive runs on the main thread.
                context.getApplicationContext().registerReceiver(receiver, filter,
                        MAPackageManager.getBroadcastPermission(context), null);
            } catch (SecurityException e) {
            	if (MegUtils.isDebug()) {
            		e.printStackTrace();
            	}
            	callBack.onTargetLoaded(STATUS_CODE_UNKNOWN, packageName);
            	return;
            }

            Intent intent = new Intent();
            intent.putExtra("megapp_extra_target_redirect_isSilence", true);
            intent.setAction("com.baidu.megapp.action.TARGET_LOADED");
            // The start intent carries the same action as the filter, and its component names the
            // receiver's class inside the target package.
            intent.setComponent(new ComponentName(packageName, receiver.getClass().getName()));
            MegappRegistry.startTarget(context, intent);
        }
    }

    /**
     * Non-quiet entry. The ComponentName and package-name overloads below funnel into it, and it
     * passes false to the three-argument form.
     */
    public static void loadTargetAndRun(Context context, final Intent intent) {
        loadTargetAndRun(context, intent, false);
    }

    public static void loadTargetAndRun(Context context, ComponentName comp) {
        Intent intent = new Intent();
        intent.setComponent(comp);
        loadTargetAndRun(context, intent);
    }

    public static void loadTargetAndRun(Context context, String packageName) {
        // An empty class name means only the package is specified.
        loadTargetAndRun(context, new ComponentName(packageName, ""));
    }

    public static void loadTargetAndRun(Context context, ComponentName comp, ILoadingViewCreator creator) {
        // The loading-view creator is stored for the package before the start is requested, so the
        // registry already holds it when the load begins.
        MegappRegistry.setLoadingViewCreator(comp.getPackageName(), creator);
        loadTargetAndRun(context, comp);
    }

    public static void loadTargetAndRun(Context context, String targetPackage, ILoadingViewCreator creator) {
        MegappRegistry.setLoadingViewCreator(targetPackage, creator);
        loadTargetAndRun(context, new ComponentName(targetPackage, ""));
    }

    public static void loadTargetAndRun(Context context, Intent intent, ILoadingViewCreator creator) {
    	if (MegUtils.isDebug()) {
    		Throwable throwable = new Throwable("loadTargetAndRun");
    		throwable.printStackTrace();
    	}
        // The intent must already have a component, since the package is read from it. A null
        // component throws NullPointerException here.
        MegappRegistry.setLoadingViewCreator(intent.getComponent().getPackageName(), creator);
        loadTargetAndRun(context, intent, false);
    }

    public static void loadTargetAndRun(Context context, final Intent intent, boolean isQuietLoad) {
        // Mutates the caller's intent and overwrites any silence extra the caller set.
        intent.putExtra("megapp_extra_target_redirect_isSilence", isQuietLoad);
        if (MegUtils.isDebug()) {
            Log.d(TAG, "loadTargetAndRun: " + intent.toURI());
        }
        MegappRegistry.startTarget(context, intent);
    }

    public static void loadTargetAndRunForReboot(Context context, final Intent intent) {
        // Adds the reboot marker, then loads through the non-quiet path, so the silence extra ends
        // up false.
        intent.putExtra("megapp_extra_target_isReboot", true);
        if (MegUtils.isDebug()) {
            Log.d(TAG, "loadTargetAndRunForReboot: " + intent.toURI());
        }
        loadTargetAndRun(context, intent);
    }

    public static void unLoadTarget(String packageName) {
        MegappRegistry.unload(packageName, true);
    }

    @Deprecated
    public static void loadAndCreateView(final Context context, final String packageName, final String className,
            final ICreateViewCallBack callBack) {
        
        loadAndCreateView(context, packageName, className, new CreateViewCallbackAdapter(callBack));
    }

    public static void loadAndCreateView(final Context context, final String packageName, final String className,
            final INewCreateViewCallBack callBack) {
        
        // The adapter keeps className alongside the callback and is handed to loadTarget as the
        // load callback.
        NewCreateViewCallbackAdapter newCallbackWrap = new NewCreateViewCallbackAdapter(callBack, className);
        loadTarget(context, packageName, newCallbackWrap);
    }

    @Deprecated
    public static void loadAndApplicationContext(Context context, final String packageName, final IGetContextCallBack callBack) {
        loadAndApplicationContext(context, packageName, new GetContextCallbackAdapter(callBack));
    }
    
    public static void loadAndApplicationContext(Context context, final String packageName, final INewGetContextCallBack callBack) {
        loadTarget(context, packageName, new NewGetContextCallbackAdapter(callBack));
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public static void loadAndGetClassLoader(final Context context, final String packageName, final IGetClassLoaderCallback callBack) {
        loadAndGetClassLoader(context, packageName, new GetClassLoaderCallbackAdapter(callBack));
    }
    
    public static void loadAndGetClassLoader(final Context context, final String packageName,
            final INewGetClassLoaderCallback callBack) {
        // The caller's context is passed to the adapter along with the callback.
        loadTarget(context, packageName, new NewGetClassLoaderCallbackAdapter(callBack, context));
    }

    /**
     * 
     * 获取target的app的class loader，未安装时返回null。如果isLoadContext置为true，且其Application未被创建，
     * 方法会因为等待Application完成而被阻塞，所以，当在主线程使用时需谨慎。
     * 
     **/
    @SuppressWarnings("deprecation")
    public synchronized static ClassLoader loadAndGetClassLoader(Context context, String packageName, boolean isLoadContext) {
        // The method is synchronized on the class, so concurrent callers run one at a time, even
        // while one waits on the latch below. It returns null when the package is not installed.
        ClassLoader classLoader = null;
        if(MAPackageManager.getInstance(context).isPackageInstalled(packageName)){
            MegappRegistry.init(context, packageName);
            MegappRegistry registry = MegappRegistry.get(packageName);
            // Loading happens only when the caller asks for a context and none is loaded yet.
            // Otherwise the registry's current class loader is returned as is.
            if (isLoadContext && registry.getLoadedContext() == null) {
                ComponentName componentName = new ComponentName(packageName, "megapp_loadtarget_stub");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // On the main thread the target is loaded directly instead of blocking. On any
                // other thread ClassLoaderLoadTask runs, and this thread waits until the task
                // counts the latch down.
                if(Thread.currentThread() == Looper.getMainLooper().getThread()){
                    MegappRegistry.loadDirectly(context, intent);
                }else{
                    CountDownLatch synchronizeLatch = new CountDownLatch(1);
                    new ClassLoaderLoadTask(context, intent, synchronizeLatch).execute(new String[] { packageName });
                    try {
                        // Waits with no timeout until the task counts down. If interrupted, it
                        // logs, keeps the interrupt status and returns null.
                        synchronizeLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        LogUtil.log("MegLocalLogTracker", "loadAndGetClassLoader await Exception.");
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
            }
            // Read after any loading above, so it reflects a load that has just finished.
            classLoader = registry.getClassLoader();
        }
        return classLoader;
    }
}
