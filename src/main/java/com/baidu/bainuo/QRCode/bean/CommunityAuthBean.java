package com.baidu.bainuo.QRCode.bean;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * Answer of /naserver/community/authbyuidcid: whether the signed-in user is already bound to a
 * community (isAuth 0) and the community's id.
 */
public class CommunityAuthBean extends BaseNetBean {

    public Data data;

    public static class Data implements java.io.Serializable {
        public int isAuth;
        public String communityId;
    }
}
