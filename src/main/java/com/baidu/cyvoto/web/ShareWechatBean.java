package com.baidu.cyvoto.web;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * Network response bean that adds no fields to BaseNetBean.
 */
public class ShareWechatBean extends BaseNetBean {

    private static final long serialVersionUID = 929544354184076381L;

}
