/*
 * Checked exception for DexInject failures; HackParentDexInject wraps every Throwable raised
 * during injection with the cause-only constructor.
 */
package com.baidu.nuomi.andpatch.dexinject;

public class DexInjectException extends Exception {

    public DexInjectException(final Throwable cause) {
        super(cause);
    }

    public DexInjectException(String detailMessage) {
        super(detailMessage);
    }

    public DexInjectException(String detailMessage, Exception exception) {
        super(detailMessage, exception);
    }
}
