/*
 * Serializable summary bean extending BaseCustomBean: a list of comments, an int field named
 * comment, the average score both as a float and as a display string, impression labels and a user
 * count.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.tuandetail.BaseCustomBean;

import java.io.Serializable;

public class CommentDetailBean extends BaseCustomBean implements KeepAttr, Serializable{
	private static final long serialVersionUID = -7601533839536113529L;

	public CommentListItemBean[] label_detail_comment;
	public int comment;
	public float average_score;
	public String average_score_display;
	public ImpressItem[] expression_label;
	public int user_num;
}
