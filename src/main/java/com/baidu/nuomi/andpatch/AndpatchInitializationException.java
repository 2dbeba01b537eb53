/*
 * Checked exception for initialization failures, built from a message, a Throwable cause, or a
 * message with an Exception cause.
 */
package com.baidu.nuomi.andpatch;

public class AndpatchInitializationException extends Exception {

    public AndpatchInitializationException(String detailMessage) {
        super(detailMessage);
    }

    public AndpatchInitializationException(Throwable throwable) {
        super(throwable);
    }

    public AndpatchInitializationException(String detailMessage,
            Exception exception) {
        super(detailMessage, exception);
    }
}
