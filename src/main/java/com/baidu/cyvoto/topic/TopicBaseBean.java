/*
 * Network response wrapper whose data field holds the parsed topic payload.
 */
package com.baidu.cyvoto.topic;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class TopicBaseBean extends BaseNetBean{

    private static final long serialVersionUID = 6651742267372267282L;

    public TopicBean data;

}
