/*
 * Runs the main thread's message loop itself so an exception thrown while handling a message does
 * not end the app's main loop. start posts a guard. Its run() pulls messages from the main
 * MessageQueue by reflection and dispatches them to their target handlers. On an exception it
 * records the crash, calls the registered callback and possibly the default handler, then posts
 * itself again. A message carrying quitToken, sent by startDelayed, ends the guard loop and hands
 * dispatching back to the normal Looper.
 */
package com.baidu.cyvoto.component.utils;

import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.crashdigest.ExceptionDigestExtractor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * ui线程守护者
 * 比如主界面实现了Dialog之类，但这些View已经detach了还会报异常，这时候为了防止程序中断，可以利用此类进行捕捉并提示，继续进行
 * 而不是以前整个程序完全挂掉!
 */
public class MainLooperGuard implements Runnable {
    private static final String TAG = MainLooperGuard.class.getSimpleName();
    /**
     * Held weakly. If the callback object has been collected, crashes are still logged and can
     * still reach the default handler.
     */
    private static WeakReference<CrashCallback> crashCallback;
    private static boolean skipDefaultHandler;
    /**
     * Set while a guard loop is running on the thread. A second guard dispatched from inside that
     * loop returns at once instead of nesting.
     */
    private final static ThreadLocal<MainLooperGuard> reentryGuard = new ThreadLocal<MainLooperGuard>();
    private final static Object quitToken = new Object();
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Captured once when the class loads, so a default handler installed later is not the one
     * called.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private ExceptionDigestExtractor digestExtractor = new AppCrashDigestExtractor();

    /**
     * start main looper guard
     */
    public static void start() {
        // Drops any pending quit message first, so a stop requested through startDelayed does not
        // end the guard being posted.
        handler.removeMessages(0, quitToken);
        handler.post(new MainLooperGuard());
    }

    /**
     * 延迟消息
     * @param delay delay
     */
    public static void startDelayed(long delay) {
        // Replaces any pending quit message. If a guard loop pulls this message it exits. If the
        // normal Looper gets it, the plain Handler has no handleMessage override and nothing
        // happens.
        handler.removeMessages(0, quitToken);
        handler.sendMessageDelayed(handler.obtainMessage(0, quitToken), delay);
    }

    public static void startImmediately() {
        startDelayed(0);
    }

    /**
     * 设置callback
     *
     * @param callback         callback
     * @param noDefaultHandler 是否需要默认的uncaught exception handler
     */
    public static void setCrashCallback(CrashCallback callback, boolean noDefaultHandler) {
        crashCallback = new WeakReference<CrashCallback>(callback);
        skipDefaultHandler = noDefaultHandler;
    }

    @Override
    public void run() {
        /*
         * The idiom for installing a class-specific guard is a thread
         * local stack.
         */
        if (reentryGuard.get() != null) {
            // Oops... can we somehow tell the caller?
            return;
        }

        // If the hidden next() method or the target field cannot be reached, run() returns.
        // Messages are then dispatched only by the normal Looper, without this protection.
        final java.lang.reflect.Method myMessageQueueNextMethod;
        final Field myMessageTargetField;
        try {
            myMessageQueueNextMethod = MessageQueue.class.getDeclaredMethod("next");
            myMessageQueueNextMethod.setAccessible(true);
            myMessageTargetField = Message.class.getDeclaredField("target");
            myMessageTargetField.setAccessible(true);
        } catch (Exception e) {
            // We are hosed, give up.
            return;
        }

        // Must be set before the loop starts, because messages dispatched below may run another
        // guard on this thread.
        reentryGuard.set(this);
        final MessageQueue messageQueue = Looper.myQueue();
        // The second call returns the already cleared identity.
        Binder.clearCallingIdentity();
        final long callingIdentity = Binder.clearCallingIdentity();
        for (; ; ) {
            try {
                final Message next;

                // next() blocks until a message is due. Messages are dispatched here instead of in
                // Looper.loop, which is what lets the catch below see their exceptions.
                next = (Message) myMessageQueueNextMethod.invoke(messageQueue);
                // A quit message ends the loop without being dispatched. Control then returns to
                // the Looper that ran this guard.
                if (next == null || (next.obj == quitToken)) {
                    // No message is a drain request or shutdown -- bail.
                    break;
                }

                Handler target = (Handler) myMessageTargetField.get(next);
                target.dispatchMessage(next);
                final long observedTokenUnlocked = Binder.clearCallingIdentity();
                if (observedTokenUnlocked != callingIdentity) {
                }

                // Messages are recycled here only on API levels below KITKAT_WATCH.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    next.recycle();
                }
            } catch (Exception ex) {
                // Only Exception subclasses reach this recovery path.
                CrashCallback tempCallback = null;
                if (crashCallback != null) {
                    tempCallback = crashCallback.get();
                }

                Throwable crash = ex;
                // Exceptions from next() come through Method.invoke wrapped in
                // InvocationTargetException. The cause is used, unless it is null.
                if (ex instanceof InvocationTargetException) {
                    crash = ((InvocationTargetException) ex).getCause();
                    if (crash == null) {
                        crash = ex;
                    }
                }

                // The wrapper's message is built by buildCrashMessage, and the real exception is
                // kept as the cause.
                Throwable trackException = new Throwable(buildCrashMessage(crash), crash);

                //baidulog
                StringWriter stringWriter = new StringWriter();
                PrintWriter writer = new PrintWriter(stringWriter);
                trackException.printStackTrace(writer);

                Map<String, Object> params = new ArrayMap<String, Object>();
                // The full trace is URL-encoded before it goes into the statistics event
                // parameters.
                params.put("stacktrace", Uri.encode(stringWriter.toString()));

                if (digestExtractor != null) {
                    try {
                        String crashDigest = digestExtractor.extractDigest(crash);
                        if (!TextUtils.isEmpty(crashDigest)) {
                            params.put("crashdigest", crashDigest);
                            Log.d("crashdigest", crashDigest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ServiceManager2.getInstance().getStatistics().onEvent("CrashLog", crash.getMessage(), null, params);

                if (tempCallback != null) {
                    tempCallback.uncaughtException(Thread.currentThread(), trackException);
                }
                // Called after the crash callback, unless setCrashCallback asked to skip it.
                if (!skipDefaultHandler && defaultHandler != null) {
                    defaultHandler.uncaughtException(Thread.currentThread(), trackException);
                }

                // restart the guard on the next loop turn
                new Handler().post(this);

                // The loop ends before the reposted guard can run. reentryGuard is then cleared,
                // so the new guard is not rejected as a nested one.
                break;
            }
        }
        reentryGuard.set(null);
    }

    /**
     * Example: message "boom" and recent schemes a and b give "boom", a dashed line, "| a", "| b",
     * and a closing dashed line. With no scheme list, only the message is used, or "" if it is
     * null.
     */
    private static String buildCrashMessage(Throwable error) {
        StringBuilder sb = new StringBuilder();
        if (error.getMessage() != null) {
            sb.append(error.getMessage());
        }

        if (ServiceManager2.getInstance() != null && ServiceManager2.getInstance().getScheme() != null) {
            ArrayList<String> recentSchemes = ServiceManager2.getInstance().getScheme().getRecentSchemes();

            if (recentSchemes != null) {
                sb.append("\n--------------------------------");
                for (String scheme : recentSchemes) {
                    sb.append("\n| ").append(scheme);
                }

                sb.append("\n--------------------------------");
            }
        }

        return sb.toString();
    }

    /**
     * crash callback
     */
    public interface CrashCallback extends Thread.UncaughtExceptionHandler {

    }
}
