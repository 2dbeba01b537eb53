/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.result;

/** The outcome of a passport request: its code (0 is success) and message. */
public class SapiResult {
    /** The code of a request that can't reach the passport server. */
    public static final int ERROR_CODE_NO_SERVER = -202;

    private int resultCode = ERROR_CODE_NO_SERVER;
    private String resultMsg = "passport server not available";

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
