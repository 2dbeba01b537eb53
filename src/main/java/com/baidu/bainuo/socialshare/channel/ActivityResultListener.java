/*
 * Callback contract through which ShareCallbackHub forwards an Activity's result to the registered
 * share channel.
 */
package com.baidu.bainuo.socialshare.channel;

import android.content.Intent;

/**
 * 接收Activity的结果回调接口
 */
public interface ActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
