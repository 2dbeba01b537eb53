/*
 * Holds an order's item count, comment status, pay time and total money as int fields.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentCreateBillBean implements KeepAttr, Serializable {

	private static final long serialVersionUID = 9211513408685196336L;

	int count;
	int commentStatus;
	int payTime;
	int totalMoney;
}
