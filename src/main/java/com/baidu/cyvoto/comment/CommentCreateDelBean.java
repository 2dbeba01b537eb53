/*
 * Carries the indexes of removed picked images, plus a flag and an index for retrying one image's
 * upload.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentCreateDelBean implements KeepAttr, Serializable {

	private static final long serialVersionUID = -6203124106714430371L;

	// 选取图片，删除的索引
	public List<Integer> delPositions = new ArrayList<Integer>();

	// 是否重试上传
	public boolean retryUpload = false;
	// 重试上传的图片索引
	public int retryPosition = 0;
}
