package com.baidu.ibeacon.wifi.router;

/**
 * Unchecked, so callers of connect() are not forced to catch it; thrown when joining, probing or
 * authenticating fails.
 */
public class RouterConnectException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param detailMessage - the detail message.
     */
    public RouterConnectException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructor
     * 
     * @param detailMessage - the detail message.
     * @param e - cause.
     */
    public RouterConnectException(String detailMessage, Throwable e) {
        super(detailMessage, e);

    }
}
