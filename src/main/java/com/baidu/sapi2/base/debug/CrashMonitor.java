package com.baidu.sapi2.base.debug;

/**
 * The crash monitor's handler type: a handler is given an uncaught exception and says whether it
 * has handled it.
 */
public class CrashMonitor {

    public interface ICrashHandler {
        boolean handleException(Throwable ex);
    }
}
