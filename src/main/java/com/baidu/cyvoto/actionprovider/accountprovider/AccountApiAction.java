/*
 * Points the shared account action at this app's server, supplying a base URL read from the
 * environment config singleton on each call and fixed paths for the BDUSS check and the lookup by
 * id.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.component.provider.account.SecretAccountAction;

/**
 * 账号校验与用户信息查询接口地址
 */
public class AccountApiAction extends SecretAccountAction {

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return BNEnvConfig.getInstance().getBaseUrl();
    }

    @Override
    protected String getCheckBdussPath() {
        return "/naserver/user/checkbduss";
    }

    @Override
    protected String getInfoByIdPath() {
        return "/naserver/user/getinfobyid";
    }
}
