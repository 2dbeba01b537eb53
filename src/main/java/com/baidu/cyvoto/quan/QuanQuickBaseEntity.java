/*
 * Network response wrapper whose data field holds a QuanQuickEntity; it uses the same serial
 * version id value as PorderBaseEntity.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class QuanQuickBaseEntity extends BaseNetBean implements KeepAttr, Serializable {

    public QuanQuickEntity data;
    private static final long serialVersionUID = 6145890092011950686L;


}
