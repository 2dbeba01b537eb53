/*
 * Network response bean that adds no fields to BaseNetBean.
 */
package com.baidu.cyvoto.video.bean;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class VideoShareBean extends BaseNetBean {
    private static final long serialVersionUID = 1L;
}
