/*
 * Response of the publish request. errno and errmsg come from the base class, and data carries the
 * ids of the created post or answer.
 */
package com.baidu.cyvoto.community.publisher;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class PublisherBean extends BaseNetBean {

    private static final long serialVersionUID = 1L;

    public Data data;

    public static class Data implements KeepAttr, Serializable {

        private static final long serialVersionUID = 1L;

        public String postId;

        public String answerId;
    }
}
