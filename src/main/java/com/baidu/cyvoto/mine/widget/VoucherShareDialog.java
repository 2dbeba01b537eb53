/*
 * Bottom-sheet dialog for sharing a voucher. createDialog inflates the layout, wires three share
 * targets and a cancel button, and places the window at the bottom at full width. setVoucher
 * supplies the data. A share tap logs a statistics event, dismisses the dialog, builds share
 * content from the voucher and passes it to ShareHelper. createDialog must run before showDialog,
 * which does nothing otherwise, and the context must be an Activity because shareTo casts it.
 */
package com.baidu.cyvoto.mine.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.mine.VoucherModel;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.socialshare.ShareType;
import com.alvatix.R;

/**
 * 代金券分享的Dialog
 * 
 */

public class VoucherShareDialog {
	private Dialog dialog;
	private Context mContext;

	private View wechatFriendButton;
	private View wechatMomentButton;
	private View qqFriendButton;
	private View cancelButton;
	
	private VoucherModel.VoucherMerge voucher;

	public VoucherShareDialog(Context context) {
		mContext = context;
	}

	public void createDialog() {
		dialog = new Dialog(mContext, R.style.CustomDialogLuckyMoney);

		View dialogView = LayoutInflater
				.from(BNApplication.getInstance())
				.inflate(R.layout.mine_voucher_share_dialog_layout, null);
		bindViews(dialogView);
		dialog.setContentView(dialogView);
		// Touching outside cancels the dialog, which runs the listener below and logs the cancel
		// event. The cancel button calls dismiss, which does not run an OnCancelListener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				MineStatistics.onEvent("MyVoucher_sharecancel",
						R.string.MyVoucher_sharecancel);
			}
		});

		// The window's attribute object is edited in place before the dialog is shown.
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		dialog.getWindow().getAttributes().windowAnimations = R.style.PopupWindowAnimation;
		dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;

	}

	public void setVoucher(VoucherModel.VoucherMerge voucher) {
		this.voucher = voucher;
	}

	/**
	 * Each share button maps to one ShareType; the cancel button only closes the dialog.
	 */
	private void bindViews(View parentView) {
		wechatFriendButton = parentView.findViewById(R.id.wechat_friend);
		wechatFriendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareTo(ShareType.WEIXIN_FRIEND);
			}
		});
		wechatMomentButton = parentView.findViewById(R.id.wechat_moment);
		wechatMomentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareTo(ShareType.WEIXIN_ZONE);
			}
		});
		qqFriendButton = parentView.findViewById(R.id.qq_friend);
		qqFriendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareTo(ShareType.QQ_FRIEND);
			}
		});
		cancelButton = parentView.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

	}

	private void shareTo(ShareType type) {
		// The success event is logged on every share tap, before any check that a voucher or share
		// URL exists.
		MineStatistics.onEvent("MyVoucher_sharesuccess",
				R.string.MyVoucher_sharesuccess);
		dismissDialog();
		final ShareContent content = buildShareContent();
		if (content != null) {
			// The Handler is created on the thread handling the click, which is the main thread
			// for view callbacks.
			ShareHelper.shareSingle((Activity) mContext, new Handler(), content, type);
		}
	}

	private ShareContent buildShareContent() {
		// Content exists only for a voucher with a non-empty share URL; otherwise null is returned
		// and shareTo shares nothing.
		if (voucher != null && !TextUtils.isEmpty(voucher.shareUrl)) {
			final ShareContent content = new ShareContent();
			content.setTitle(voucher.name);
			content.setContent(buildShareText(voucher));
			content.setImageUrl("drawable://ic_launcher");
			content.setActionUrl(voucher.shareUrl);
			return content;
		}
		return null;
	}
	
	//"金额XXX元，满XXX元可用，有效期至：XXX"
	private String buildShareText(VoucherModel.VoucherMerge voucher){
		// Money and threshold go through ValueUtil.getMoneyWithoutZero, while expireTime is
		// appended unchanged.
		final String amountString = "金额" + ValueUtil.getMoneyWithoutZero(voucher.money) + "元";
		final String thresholdString = "，满" + ValueUtil.getMoneyWithoutZero(voucher.threshold) + "元可用";
		final String expireString = "，有效期至：" + voucher.expireTime;
		return amountString + thresholdString + expireString;
	}

	public void showDialog() {
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Does nothing when createDialog has not run or the dialog is not showing.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
