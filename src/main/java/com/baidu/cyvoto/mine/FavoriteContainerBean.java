/*
 * Server response bean whose data carries the counts of favorited deals and shops, both kept as
 * strings.
 */
package com.baidu.cyvoto.mine;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class FavoriteContainerBean extends BaseNetBean implements KeepAttr,Serializable {
    public FavoriteTabBean data;

    public static class FavoriteTabBean implements KeepAttr, Serializable {
        public String dealNum;
        public String shopNum;
    }
}
