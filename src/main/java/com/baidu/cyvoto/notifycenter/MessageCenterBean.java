/*
 * Wraps a MessageCenterData payload as the data field of a BaseNetBean subclass and has no logic
 * of its own.
 */
package com.baidu.cyvoto.notifycenter;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

public class MessageCenterBean extends BaseNetBean implements KeepAttr , Serializable{

	    public MessageCenterData data;

}
