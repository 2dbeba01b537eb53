/*
 * Three message outcomes of a share: success, failure and cancel.
 */
package com.baidu.bainuo.socialshare.channel.common;

public enum ShareStatus {
	MSG_SUCCESS,MSG_FAILED,MSG_CANCEL;
}
