/*
 * Network bean extending BaseNetBean whose data payload holds two strings, aesKey and userData.
 */
package com.baidu.cyvoto.component.model;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class CommonSecretAccountBean extends BaseNetBean implements
        Serializable {

    private static final long serialVersionUID = 1L;
    public Data data;

    /**
     * Data is an inner, non-static class, so each instance holds a reference to an enclosing bean
     * and needs one to be created.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String aesKey;
        public String userData;
    }
}
