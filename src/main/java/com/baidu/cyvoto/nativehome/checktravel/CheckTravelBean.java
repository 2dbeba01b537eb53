/*
 * Response of the travel check request: on success data carries the resident city code and a
 * travel type, which the controller compares against the two constants below.
 */
package com.baidu.cyvoto.nativehome.checktravel;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

/**
 * 判断用户是否是在外地旅游的接口对应的bean
 */
public class CheckTravelBean extends BaseNetBean {

    public static final int LOCAL_REMOTE = 1;//异地出行
    public static final int REMOTE_SAME_CITY = 2;//周边出行


    /**
     * Left null by an unusable response; the controller treats null data like a non-zero errno.
     */
    public CheckTravelInfo data;

    public static class CheckTravelInfo implements KeepAttr, Serializable {
        public long residentCity;
        public int travelType;//1.异地出行 2.周边出行
    }
}
