/*
 * Network bean extending BaseNetBean whose data payload holds a single token string.
 */
package com.baidu.cyvoto.component.model;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class SecretAccountBean extends BaseNetBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public Data data;

    /**
     * Non-static inner class, so each Data keeps a reference to its enclosing bean.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String token;
    }
}
