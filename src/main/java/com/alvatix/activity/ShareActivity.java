/*
 * Lets the user edit a prefilled share text for one account type and send it on a background
 * thread. onCreate reads share_type, share_content and share_title from the launching Intent and
 * wires one listener to both the send and back buttons. The static helpers give listener, thread
 * and runnable classes access to the activity's fields. checkShareInfo decides whether sharing can
 * proceed now or must wait for authorization, whose result returns to onActivityResult and is
 * bound through ShareManager. Worker threads report back on the UI thread through showShareSuccess
 * and showShareFailure.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.thirdparty.share.ShareInfo;
import com.alvatix.thirdparty.share.ShareManager;
import com.alvatix.util.ToastHelper;

public class ShareActivity extends BaseActivity {
	private TextView titleText;
	private TextView titleView;
	private Button sendButton;
	ShareManager shareManager;
	int shareType;
	EditText contentEdit;
	String shareContent;

	// 未绑定或授权已过期时重新授权，返回能否直接分享
	static boolean checkShareInfo(ShareActivity activity, ShareInfo shareInfo) {
		boolean valid = false;
		if (shareInfo == null) {
			activity.shareManager.authorize(activity.shareType);
		} else if ((System.currentTimeMillis() - shareInfo.authTime) / 1000L > shareInfo.expiresIn) {
			ToastHelper.getInstance().show(activity, R.string.share_auth_expired);
			activity.shareManager.removeShareInfo(activity.shareType);
			activity.shareManager.authorize(activity.shareType);
		} else {
			valid = true;
		}
		return valid;
	}

	static void startShareThread(ShareActivity activity, ShareInfo shareInfo) {
		new ShareThread(activity, shareInfo).start();
	}

	static void startTextShareThread(ShareActivity activity, String text) {
		new TextShareThread(activity, text).start();
	}

	static void startUploadShareThread(ShareActivity activity, ShareInfo shareInfo) {
		new UploadShareThread(activity, shareInfo).start();
	}

	static void startPostShareThread(ShareActivity activity, ShareInfo shareInfo) {
		new PostShareThread(activity, shareInfo).start();
	}

	// 从分享内容中取出链接，没有链接时使用默认地址
	static String extractUrl(ShareActivity activity) {
		// The link runs from the first "http" up to the first "@" when that "@" comes after it,
		// otherwise to the end. "see httpX @me" gives "httpX " with its trailing space, while "@me
		// see httpX" gives "httpX".
		return activity.shareContent.indexOf("http") == -1 ? "http://www.groupbuy.example"
				: activity.shareContent.indexOf("@") >= 0 && activity.shareContent.indexOf("@") > activity.shareContent.indexOf("http")
				? activity.shareContent.substring(activity.shareContent.indexOf("http"), activity.shareContent.indexOf("@"))
				: activity.shareContent.substring(activity.shareContent.indexOf("http"));
	}

	static void showShareSuccess(ShareActivity activity) {
		activity.runOnUiThread(new ShareSuccessRunnable(activity));
	}

	static void showShareFailure(ShareActivity activity) {
		activity.runOnUiThread(new ShareFailureRunnable(activity));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike the settings screen, a cancelled authorization closes this screen, and any other
		// non-OK result dismisses the progress dialog.
		switch (resultCode) {
		case RESULT_OK: {
			switch (requestCode) {
			case 10:
			case 11:
			case 12:
			case 13: {
				showProgress();
				shareManager.bindAccount(requestCode, (ShareInfo) data.getSerializableExtra("share"), new ShareResultCallback2(this));
			}
			}
			break;
		}
		//授权被取消
		case -2: {
			ToastHelper.getInstance().show(this, R.string.oauth_cancel);
			finish();
			break;
		}
		default: {
			dismissProgress();
		}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_window);

		// 初始化标题栏
		titleView = (TextView) this.findViewById(R.id.common_title_button_back);
		titleText = (TextView) this.findViewById(R.id.common_title_textview_title);
		Button rightButton = (Button) this.findViewById(R.id.common_title_button_more);
		rightButton.setVisibility(View.GONE);
		sendButton = (Button) this.findViewById(R.id.share_send);
		contentEdit = (EditText) this.findViewById(R.id.share_content);
        // shareType is -1 when the launcher gave no "share_type" extra.
        shareType = getIntent().getIntExtra("share_type", -1);
        shareContent = getIntent().getStringExtra("share_content");
        contentEdit.setText(shareContent);
        getProgressDialog(this, R.string.share_splash_info);
        shareManager = new ShareManager(this);
		// 设置标题栏
		titleText.setText(getIntent().getStringExtra("share_title"));

		// One listener serves both the send button and the back view, so it receives the clicked
		// view to tell them apart.
		ShareClickListener listener = new ShareClickListener(this);
		sendButton.setOnClickListener(listener);
		titleView.setOnClickListener(listener);
	}
}
