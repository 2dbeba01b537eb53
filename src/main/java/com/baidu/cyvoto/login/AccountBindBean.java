/*
 * Extends BaseNetBean with a single data field that holds an AccountBindData payload.
 */
package com.baidu.cyvoto.login;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class AccountBindBean extends BaseNetBean {

    private static final long serialVersionUID = -8399803903620738368L;

    public AccountBindData data;
}
