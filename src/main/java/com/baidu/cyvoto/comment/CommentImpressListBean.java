/*
 * Page of comment list items together with an int total and an int hasmore.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentImpressListBean implements KeepAttr, Serializable{
	private static final long serialVersionUID = -8211286366035992838L;

	public int total;
	public int hasmore;
	public CommentListItemBean[] list;
}
