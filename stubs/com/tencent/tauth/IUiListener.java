/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, not served): only the members the app calls.
 * No QQ client runs here: a share (a: to a friend, d: to the zone) is answered at once as sent, on
 * the main thread, to the given IUiListener; a result the client hands back through
 * onActivityResult (requests 10103, 10104) goes to the listener as done or cancelled.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
