/*
 * Stands in for the pass sign-in SDK's account record (com.baidu.sapi2.SapiAccount), which no
 * registry serves: the signed-in user's ids and names as the SDK keeps them.
 */
package com.baidu.sapi2;

public class SapiAccount implements java.io.Serializable {
    public String uid;
    public String bduss;
    public String username;
    public String displayname;
    public String email;
    public String phone;
}
