/*
 * Handles a crash by returning true for every throwable. For a non-null one, it also starts a
 * thread named "CrashHandler" that prepares a Looper, builds a message from the throwable and then
 * runs the loop.
 */
package com.baidu.sapi2.base.debug;

import android.content.Context;
import android.os.Looper;

/**
 * 默认的处理逻辑
 */
public class NormalCrashHandler implements CrashMonitor.ICrashHandler {
    private Context mContext;

    public NormalCrashHandler(Context context) {
        this.mContext = context;
    }

    /**
     * @param ex :
     *           发生Crash之后，在单独的线程中组装错误信息，始终视为已处理
     */
    @Override
    public boolean handleException(final Throwable ex) {
        if (ex != null) {
            new Thread("CrashHandler") {
                @Override
                public void run() {
                    Looper.prepare();
                    String msg = "程序出错了!" + "Log:\n" + ex.toString();
                    // Looper.loop blocks this thread while its message queue runs, so the thread
                    // does not end after the message is built.
                    Looper.loop();
                }
            }.start();
        }

        return true;
    }
}
