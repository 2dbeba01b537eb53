/*
 * Network bean extending BaseNetBean whose data field nests a serializable record of role, name
 * and community id.
 */
package com.baidu.cyvoto.community.publisher;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class UserIdentityBean extends BaseNetBean {
    /**
     * Static nested, so a Data can be created without an enclosing bean.
     */
    public static class Data implements Serializable {
        public String role;
        public String name;
        public String communityId; // 社区id
    }

    public Data data;
}
