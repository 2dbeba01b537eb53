/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.shell.result;

import com.baidu.sapi2.result.SapiResult;

/** The result of a web sign-in: the code and message of SapiResult, and how the user signed in. */
public class WebAuthResult extends SapiResult {
    public enum AccountType {
        UNKNOWN, NORMAL, INCOMPLETE_USER
    }

    public AccountType accountType = AccountType.UNKNOWN;
}
