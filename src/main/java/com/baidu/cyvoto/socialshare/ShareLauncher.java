package com.baidu.cyvoto.socialshare;

import android.content.Context;
import android.content.Intent;

import com.baidu.bainuo.socialshare.channel.common.ShareCallback;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.baidu.cyvoto.socialshare.view.ShareContainerActivity;
import com.baidu.cyvoto.socialshare.view.ShareMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ShareLauncher} serves as a launcher of share mechanism,
 * communicate with UI activity.
 */

public class ShareLauncher {

	/**
	 * start share. <br/>
	 * if shareTypes param is null or empty, will display all default share channels.
	 *
	 * @param context 上下文
	 * @param shareContent 分享内容
	 * @param shareTypes   渠道列表
	 * @param shareListener  分享回调
	 * @param callback 分享事件的回调
	 */
	public static void startShare(Context context, ShareContent shareContent, List<ShareType> shareTypes,
								  ShareListener shareListener, ShareCallback callback) {
		// Both null and empty fall back to the shared ShareType.shareTypes list itself, not a
		// copy.
		List<ShareType> types = shareTypes == null || shareTypes.isEmpty() ? ShareType.shareTypes : shareTypes;

		ShareMessage message = new ShareMessage(shareContent, types, null, shareListener, callback);

		// The message goes through a static field, not the Intent, so a second share started
		// before the activity reads it replaces the first.
		ShareContainerActivity.currentMessage = message;

		Intent intent = new Intent(context, ShareContainerActivity.class);
		// Required because the activity is started from the application context, which is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	/**
	 * 启动单项分享.
	 *
	 * @param context      上下文
	 * @param shareContent 分享内容对象
	 * @param singleType    分享渠道
	 * @param shareListener 分享回调
	 */
	public static void startSingleShare(Context context, ShareContent shareContent, ShareType singleType,
								  ShareListener shareListener){
		List<ShareType> singleTypeList = new ArrayList<>();
		// A null singleType is still added, giving a one-element list that holds null.
		singleTypeList.add(singleType);
		ShareMessage message = new ShareMessage(shareContent, singleTypeList, null, shareListener, null);

		ShareContainerActivity.currentMessage = message;

		Intent intent = new Intent(context, ShareContainerActivity.class);
		// Marks single-channel mode. This path always passes a null ShareCallback.
		intent.putExtra("single_share_flag", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}


}
