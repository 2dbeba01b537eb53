/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.dto;

/** What the passport's web sign-in page is opened with. */
public class WebLoginDTO {
    /** Which form the page opens on (user name or SMS). */
    public String loginType;
}
