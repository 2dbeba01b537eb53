/*
 * Checked exception for a failed patch load, built from a message, any Throwable, or a message
 * with an Exception cause.
 */
package com.baidu.nuomi.andpatch;

public class PatchLoadedFailedException extends Exception {

    public PatchLoadedFailedException(String detailMessage) {
        super(detailMessage);
    }

    public PatchLoadedFailedException(Throwable throwable) {
        super(throwable);
    }

    public PatchLoadedFailedException(String detailMessage, Exception exception) {
        super(detailMessage, exception);
    }
}
