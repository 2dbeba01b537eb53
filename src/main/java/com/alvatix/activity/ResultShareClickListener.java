/*
 * Shares a text that ends with the entry's code, read from the launching intent's "code" extra; if
 * that extra is missing, 0 appears in the text.
 */
package com.alvatix.activity;

import android.view.View;
import com.alvatix.thirdparty.share.ShareHelper;

/**
 * Shares the lottery entry.
 */
final class ResultShareClickListener implements View.OnClickListener {
	private final LotteryResultActivity activity;

	ResultShareClickListener(LotteryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new ShareHelper().share(activity, "我在示例团购参加了抽奖，抽奖码 "
				+ activity.getIntent().getLongExtra("code", 0), null);
	}
}
