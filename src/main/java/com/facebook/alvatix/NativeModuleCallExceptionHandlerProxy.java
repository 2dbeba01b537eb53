/*
 * Forwards each native module exception first to this proxy's own delegate, if there is one. It
 * then goes to one extra handler that every proxy shares through a static field.
 */
package com.facebook.alvatix;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.lang.ref.WeakReference;

public class NativeModuleCallExceptionHandlerProxy implements NativeModuleCallExceptionHandler {

    private final NativeModuleCallExceptionHandler delegate;
    private final String bundleName;

    public NativeModuleCallExceptionHandlerProxy(String bundleName, NativeModuleCallExceptionHandler delegate) {
        this.delegate = delegate;
        this.bundleName = bundleName;
    }

    /**
     * Held weakly, so the extra handler is skipped once nothing else holds it strongly. Passing
     * null to the setter removes it.
     */
    private static WeakReference sNativeExceptionMonitor = null;

    public static void setExtraExceptionHandler(NativeModuleCallExceptionHandler exceptionMonitor) {
        if (exceptionMonitor == null) {
            sNativeExceptionMonitor = null;
        } else {
            sNativeExceptionMonitor = new WeakReference(exceptionMonitor);
        }
    }

    @Override
    public void handleException(Exception e) {
        // A null delegate is allowed; in that case only the extra handler sees the exception.
        if (delegate != null) {
            delegate.handleException(e);
        }
        if (sNativeExceptionMonitor != null) {
            NativeModuleCallExceptionHandler extraHandler =
                    (NativeModuleCallExceptionHandler) sNativeExceptionMonitor.get();
            if (extraHandler != null) {
                extraHandler.handleException(e);
            }
        }
    }
}
