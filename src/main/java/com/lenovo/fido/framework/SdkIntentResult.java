/*
 * Mutable result holder; the shown code sets only errorCode, leaving the other fields null.
 */
package com.lenovo.fido.framework;

import com.lenovo.fido.framework.api.AuthenticatorApi;

public class SdkIntentResult {
    public AuthenticatorApi.ResultType errorCode;
    public String componentName;
    public String message;
    public String discoveryData;
}
