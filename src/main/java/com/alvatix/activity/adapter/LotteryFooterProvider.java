package com.alvatix.activity.adapter;

import android.content.Context;

import com.alvatix.activity.OrderFooter;

/**
 * The line below the lottery list.
 */
public class LotteryFooterProvider extends OrderFooter {
	public LotteryFooterProvider(Context context) {
		super("抽奖结果以短信通知为准");
	}
}
