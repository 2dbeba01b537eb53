/*
 * Registers the two secret-account actions by name in its constructor: "getSecretAccount" with
 * SecretAccountAction and "getCommonSecretAccount" with CommonSecretAccountAction.
 */
package com.baidu.cyvoto.component.provider.account;

import com.baidu.cyvoto.component.provider.ActionManager;

public class SecretAccountProvider extends ActionManager {

    public SecretAccountProvider() {
        registerActionClass(GET_SECRETACCOUNT, SecretAccountAction.class);
        registerActionClass(GET_COMMON_SECRETACCOUNT, CommonSecretAccountAction.class);
    }

    private static final String GET_COMMON_SECRETACCOUNT = "getCommonSecretAccount";

    private static final String GET_SECRETACCOUNT = "getSecretAccount";

}
