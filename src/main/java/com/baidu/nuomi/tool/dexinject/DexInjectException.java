/*
 * Checked exception that only wraps a cause, used for DexInjector failures.
 */
package com.baidu.nuomi.tool.dexinject;

public class DexInjectException extends Exception {

    public DexInjectException(final Throwable cause) {
        super(cause);
    }

}
