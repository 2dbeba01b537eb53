package com.baidu.tuan.core.accountservice;

import com.baidu.sapi2.SapiAccount;

import java.io.Serializable;

/**
 * The signed-in account: the pass account (uid, bduss, names) with the app's own stoken and the
 * phone bound in the app (alvatixTel). Serializable: the multi-process account service hands it to
 * the app's other processes.
 */
public class BDAccount implements Serializable {

    private SapiAccount sapiAccount;
    private volatile String stoken;
    private volatile String alvatixTel;
    private volatile String passTel;

    public BDAccount(SapiAccount sapiAccount) {
        this.sapiAccount = sapiAccount;
    }

    public SapiAccount getSapiAccount() {
        return sapiAccount;
    }

    /** Takes the newer pass account of the same user. */
    public void update(SapiAccount sapiAccount) {
        this.sapiAccount = sapiAccount;
    }

    public String getUid() {
        return sapiAccount.uid;
    }

    public String getBduss() {
        return sapiAccount.bduss;
    }

    public String getUserName() {
        return sapiAccount.username;
    }

    /** The name to show: the display name, else the user name. */
    public String getDisplayName() {
        return sapiAccount.displayname != null && !sapiAccount.displayname.isEmpty()
                ? sapiAccount.displayname : sapiAccount.username;
    }

    public String getEmail() {
        return sapiAccount.email;
    }

    /** The pass account's phone: the secure phone last read from the pass service, else the SDK's. */
    public String getTel() {
        return passTel != null ? passTel : sapiAccount.phone;
    }

    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getAlvatixTel() {
        return alvatixTel;
    }

    public Editor edit() {
        return new Editor();
    }

    /** Changes of the app's own account data, applied together by commit(). */
    public class Editor {
        private String tel;
        private String pass;

        public Editor setAlvatixTel(String tel) {
            this.tel = tel;
            return this;
        }

        public Editor setPassTel(String tel) {
            this.pass = tel;
            return this;
        }

        public boolean commit() {
            if (tel != null) {
                alvatixTel = tel;
            }
            if (pass != null) {
                passTel = pass;
            }
            return true;
        }
    }
}
