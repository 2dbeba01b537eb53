/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: the account that a
 * sign-in answers.
 */
package com.baidu.sapi2.shell.response;

public class SapiAccountResponse {
    public String uid;
    public String bduss;
    public String displayname;
    public String username;
}
