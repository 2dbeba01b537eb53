/*
 * Extends BaseNetBean with a data field holding an AvatarBean that has one avatarUrl string;
 * AvatarBean is a non-static inner class, so it needs an enclosing instance.
 */
package com.baidu.cyvoto.mine;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class ReviseAvatarBean extends BaseNetBean{

    public class AvatarBean implements KeepAttr,Serializable{
        public String avatarUrl;
    }
    
    public AvatarBean data;
}
