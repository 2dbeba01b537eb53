/*
 * Network response wrapper whose only own field, data, holds a PorderEntity, and which is also
 * Serializable with a fixed version id.
 */
package com.baidu.cyvoto.placeorder;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class PorderBaseEntity extends BaseNetBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = 6145890092011950686L;
    public PorderEntity data;

}
