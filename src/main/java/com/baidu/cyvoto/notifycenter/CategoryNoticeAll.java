/*
 * Response bean for the notice list request: the base network fields plus the tab payload.
 */
package com.baidu.cyvoto.notifycenter;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class CategoryNoticeAll extends BaseNetBean implements KeepAttr, Serializable {

    public CategoryNoticeData data;
}
