/*
 * Carries the same score, total and label fields as CommentListBean, but without hasmore or the
 * item list.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentListHeaderBean implements KeepAttr, Serializable{
	private static final long serialVersionUID = 6406938134861594863L;

	public float average_score;
	public String average_score_display;
	public int total;
	public ImpressBean[] label;
}
