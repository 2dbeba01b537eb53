/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.dto;

import java.util.ArrayList;
import java.util.List;

/** What the passport's account center page is opened with: the session and page options. */
public class AccountCenterDTO {
    /** Option: the page leaves out the user's personal data. */
    public static final String HIDE_PERSONAL_DATA = "hide_personal_data";

    public String bduss;
    public List<String> paramsList = new ArrayList<String>();
}
