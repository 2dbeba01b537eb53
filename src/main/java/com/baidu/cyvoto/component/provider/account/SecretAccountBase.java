/*
 * Base for the account actions, holding the MApiService they share for exec and abort and the host
 * and path strings they join into request URLs. apiService is fetched once per instance in the
 * constructor, while the host is read from EnvInfo on each getBaseUrl call.
 */
package com.baidu.cyvoto.component.provider.account;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.dataservice.mapi.MApiService;

public abstract class SecretAccountBase extends Action {

    protected MApiService apiService;

    protected String getTpUserInfoPath() {
        return "/naserver/user/tpuserinfo";
    }

    protected String getBaseUrl() {
        return EnvInfo.getHost();
    }

    protected String getCheckBdussPath() {
        return "/dcpsserver/common/checkbduss";
    }

    protected String getInfoByIdPath() {
        return "/dcpsserver/common/getinfobyid";
    }

    public SecretAccountBase() {
        apiService = ServiceManager2.getInstance().getMApiService();
    }

}
