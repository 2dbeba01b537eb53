/*
 * Comment list page bean: the average score as a float and a display string, the total, impression
 * labels, hasmore and the comment items.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentListBean implements KeepAttr, Serializable{
	private static final long serialVersionUID = 8863956663872438565L;

	public float average_score;
	public String average_score_display;
	public int total;
	public ImpressBean[] label;
	public int hasmore;
	public CommentListItemBean[] list;
}
