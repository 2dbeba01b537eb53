package com.lenovo.fido.framework.api;

import com.lenovo.fido.framework.SdkIntentResult;

/**
 * Told the result of a UAF message handled through an intent.
 */
public interface IResultNotification {
    void onResultReceived(SdkIntentResult result);
}
