/*
 * Response bean whose data holds an int conflict and the strings pass_uname, pass_email and
 * pass_phone.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

/**
 * 验证手机号
 */
public class SubmitLoginCheckPhoneNetBean extends BaseNetBean {

    public SubmitLoginCheckPhoneBean data;

    public static class SubmitLoginCheckPhoneBean implements KeepAttr, Serializable {
        public int conflict;
        public String pass_uname;
        public String pass_email;
        public String pass_phone;

    }
}
