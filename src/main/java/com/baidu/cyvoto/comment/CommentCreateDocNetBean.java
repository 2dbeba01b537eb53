/*
 * Network response whose data holds doc, item and order beans, the same as the detail response
 * without ugc.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class CommentCreateDocNetBean extends BaseNetBean {
	private static final long serialVersionUID = -1567692972300990708L;
	public CommentCreateDocBean data;

	/**
	 * Non-static inner class, so each instance is tied to an enclosing response object.
	 */
	public class CommentCreateDocBean implements KeepAttr, Serializable {

		private static final long serialVersionUID = 808033351759030372L;
		public CommentCreateWQBean doc;
		public CommentCreateTuanBean item;
		public CommentCreateBillBean order;
	}
}
