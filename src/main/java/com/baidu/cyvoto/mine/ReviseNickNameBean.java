/*
 * Extends BaseNetBean with a data field holding a NickNameBean that has one nickname string;
 * NickNameBean is a non-static inner class, so it needs an enclosing instance.
 */
package com.baidu.cyvoto.mine;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class ReviseNickNameBean extends BaseNetBean{
    
    public class NickNameBean implements KeepAttr, Serializable{
        public String nickname;
    }
    
    public NickNameBean data;
}
