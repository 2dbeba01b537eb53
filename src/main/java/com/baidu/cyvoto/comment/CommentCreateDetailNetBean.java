/*
 * Network response whose data bundles four beans: doc, item, order and ugc.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class CommentCreateDetailNetBean extends BaseNetBean {

	private static final long serialVersionUID = 6526480450320802090L;
	
	public CommentCreateDetailBean data;
	
	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing response object.
	 */
	public class CommentCreateDetailBean implements KeepAttr, Serializable {
		private static final long serialVersionUID = -6304323826778702641L;
		public CommentCreateWQBean doc;
		public CommentCreateTuanBean item;
		public CommentCreateBillBean order;
		public CommentCreateUGCBean ugc;
	}
	
}
