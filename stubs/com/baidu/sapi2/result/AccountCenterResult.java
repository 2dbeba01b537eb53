/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.result;

/** How the passport's account center page ended. */
public class AccountCenterResult extends SapiResult {
}
