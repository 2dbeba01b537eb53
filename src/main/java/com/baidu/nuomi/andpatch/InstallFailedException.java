/*
 * Checked exception for a failed install, carrying a message and optionally the Exception that
 * caused it.
 */
package com.baidu.nuomi.andpatch;

public class InstallFailedException extends Exception {

    public InstallFailedException(String detailMessage) {
        super(detailMessage);
    }

    public InstallFailedException(String detailMessage, Exception exception) {
        super(detailMessage, exception);
    }
}
