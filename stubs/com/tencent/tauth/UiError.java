/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, not served): only the members the app calls.
 * No QQ client runs here: a share (a: to a friend, d: to the zone) is answered at once as sent, on
 * the main thread, to the given IUiListener; a result the client hands back through
 * onActivityResult (requests 10103, 10104) goes to the listener as done or cancelled.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
