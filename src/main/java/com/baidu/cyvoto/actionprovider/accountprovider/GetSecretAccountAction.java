/*
 * Overrides the parent action's URL hooks, supplying the environment's base URL and the tpuserinfo
 * path. It also returns false from needStatRunloop.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.component.provider.account.CommonSecretAccountAction;

public class GetSecretAccountAction extends CommonSecretAccountAction {

    private static String TAG = "GetCommonSecretAccount";

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    protected String getTpUserInfoPath() {
        return "/naserver/user/tpuserinfo";
    }

    @Override
    protected String getBaseUrl() {
        return BNEnvConfig.getInstance().getBaseUrl();
    }
}
