/*
 * Builds the account menu as a vertical list of rows inside the container layout, rebuilding it in
 * onCreate and again on every onResume. The header row depends on the login state in preferences
 * (non-zero user id, non-null token, login still valid): either a login prompt or the user's name
 * with balance text. Below come an order grid whose badges show counts read from preferences, then
 * order, refund, lottery, gift card and collection rows, each with its own click listener. Rows
 * that need login go through checkLogin, which stores the clicked item in pendingItemId and opens
 * LoginActivity; onActivityResult then opens that item after a successful login.
 */
package com.alvatix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.UserInfoRequest;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.PriceFormat;
import com.umeng.analytics.MobclickAgent;

public class MyAlvatixActivity extends BaseActivity {

	private LinearLayout container;
	SharedPreferences prefs;

	private View orderGridView;
	private View remindView;
	private View couponRowView;
	/**
	 * String resource id of the item clicked while logged out; onActivityResult switches on it,
	 * and my_account is the value until checkLogin replaces it.
	 */
	int pendingItemId = R.string.my_account;

	/**
	 * Can be called from any Context; the analytics event is logged only when the caller is this
	 * activity.
	 */
	public static void openCouponList(Context context) {
		context.startActivity(new Intent(context, CouponListActivity.class));
		if (context instanceof MyAlvatixActivity)
			MobclickAgent.onEvent(context, "order_click", "use");
	}
	
	public static void openLotteryList(Context context) {
		context.startActivity(new Intent(context, LotteryListActivity.class));
		if (context instanceof MyAlvatixActivity)
			MobclickAgent.onEvent(context, "order_click", "lottery");
	}
	
	/**
	 * Unlike the coupon and lottery openers, this one logs its analytics event for any calling
	 * context.
	 */
	public static void openPostorderList(Context context) {
		context.startActivity(new Intent(context, PostorderListActivity.class));
		MobclickAgent.onEvent(context, "order_click", "receipt");
	}

	/**
	 * 已登录返回true；否则记下点击项并打开登录页面
	 */
	static boolean checkLogin(MyAlvatixActivity activity, int itemId) {
		boolean loggedIn;
		// Same three-part login test that buildMenu uses to choose the header row; a token that is
		// non-null but empty still passes here.
		if (PrefsHelper.getUserId(activity.prefs) != 0L && PrefsHelper.getToken(activity.prefs) != null && PrefsHelper.isLoginValid(activity.prefs)) {
			loggedIn = true;
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.pendingItemId = itemId;
			// Request code 5 is the value onActivityResult matches to resume the remembered item.
			activity.startActivityForResult(intent, 5);
			loggedIn = false;
		}
		return loggedIn;
	}

	final void buildMenu() {
		container = (LinearLayout) findViewById(R.id.container);
		// buildMenu runs on create and on each resume, so the old rows are cleared first; without
		// this every resume would append a second copy of the menu.
		container.removeAllViews();

		if (PrefsHelper.getUserId(prefs) == 0 || PrefsHelper.getToken(prefs) == null || !PrefsHelper.isLoginValid(prefs)) {
			View v = SettingRemindActivity.createTextItemView(this, null, getResources().getString(R.string.need_login), null, R.drawable.ic_setting_login);
			container.addView(v);
			container.addView(SettingRemindActivity.createDivider(this));

			v.setOnClickListener(new LoginClickListener(this));
		} else {
			// The previous remindView is handed back to createItemView; updateBalanceText then
			// overwrites its title text view with the balance.
			remindView = SettingRemindActivity.createItemView(this, remindView, 0, PrefsHelper.getUserName(prefs), "0", R.drawable.ic_setting_login);
			updateBalanceText();
			container.addView(remindView);
			container.addView(SettingRemindActivity.createDivider(this));

			remindView.setOnClickListener(new BalanceClickListener(this));
		}

		addDivider();

		// 构造我的订单部分
		orderGridView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.orderlist_grid_item, null);
		// 待支付
		orderGridView.findViewById(R.id.row_pay_order).setOnClickListener(new PayOrderClickListener(this));
		// 待评价
		orderGridView.findViewById(R.id.row_rate_order).setOnClickListener(new RateOrderClickListener(this));
		// 待提货
		orderGridView.findViewById(R.id.row_postorder).setOnClickListener(new PostorderClickListener(this));
		// 可使用
		orderGridView.findViewById(R.id.row_coupon).setOnClickListener(new CouponClickListener(this));
		container.addView(orderGridView);

		updateBadges();

		// 所有订单
		View v = SettingRemindActivity.createTextItemView(this, null, getResources().getString(R.string.all_order), null, R.drawable.ic_setting_login);
		container.addView(SettingRemindActivity.createDivider(this));
		container.addView(v);
		container.addView(SettingRemindActivity.createDivider(this));
		v.setOnClickListener(new AllOrderClickListener(this));

		// 退款/售后
		v = SettingRemindActivity.createTextItemView(this, null, getResources().getString(R.string.refund_order), null, R.drawable.ic_setting_login);
		container.addView(v);
		container.addView(SettingRemindActivity.createDivider(this));
		v.setOnClickListener(new RefundOrderClickListener(this));

		// 抽奖
		v = SettingRemindActivity.createTextItemView(this, null, getResources().getString(R.string.lottery_list), null, R.drawable.ic_setting_login);
		container.addView(v);
		container.addView(SettingRemindActivity.createDivider(this));
		v.setOnClickListener(new LotteryClickListener(this));

		addDivider();
		

		// 礼品卡
		int giftCount = PrefsHelper.getGiftcardCount(prefs);
		String desc;
		// Description is empty when the count is zero or negative; a count of 3, for example, is
		// formatted into the format_available_giftcard string.
		desc = (giftCount > 0) ? getResources().getString(R.string.format_available_giftcard, new Object[] { Integer.valueOf(giftCount) }) : "";
		// The new-item marker follows the isGiftcardNew flag, which openGiftcardList clears.
		couponRowView = SettingRemindActivity.createToggleItemView(this, couponRowView, getResources().getString(R.string.gift_list), PrefsHelper.isGiftcardNew(prefs), desc);
		container.addView(couponRowView);
		container.addView(SettingRemindActivity.createDivider(this));
		couponRowView.setOnClickListener(new GiftcardClickListener(this));
		
		// 我的收藏
		v = SettingRemindActivity.createItemView(this, null, R.drawable.my_collect, getResources().getString(R.string.my_collect), null, R.drawable.ic_setting_login);
		container.addView(v);
		container.addView(SettingRemindActivity.createDivider(this));
		v.setOnClickListener(new CollectionsClickListener(this));
	}

	final void updateBalanceText() {
		if (remindView != null) {
			TextView title = (TextView) remindView.findViewById(R.id.setting_remind_title);
			if (title != null) {
				// The label from format_user_balance is followed directly by the formatted balance
				// amount.
				SpannableString s = new SpannableString(getResources().getString(R.string.format_user_balance) + PriceFormat.formatAmount(PrefsHelper.getBalance(prefs)));
				AbsoluteSizeSpan span = new AbsoluteSizeSpan(10, true);
				// The 10-dip size applies only to the single character at index 2 of the combined
				// string.
				s.setSpan(span, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				title.setText(s);
			}
		}
	}

	final void updateBadges() {
		// Does nothing before buildMenu has created the grid.
		if (orderGridView != null) {
			TextView payBadge = (TextView) orderGridView.findViewById(R.id.pay_order_badge);
			TextView rateBadge = (TextView) orderGridView.findViewById(R.id.rate_order_badge);
			TextView refundBadge = (TextView) orderGridView.findViewById(R.id.refund_order_badge);
			TextView couponBadge = (TextView) orderGridView.findViewById(R.id.coupon_badge);

			int payCount = PrefsHelper.getPayOrderCount(prefs);
			int rateCount = PrefsHelper.getRateOrderCount(prefs);
			int refundCount = PrefsHelper.getRefundOrderCount(prefs);
			int couponCount = PrefsHelper.getCouponCount(prefs);

			// Each badge shows its count only when positive; zero or a negative count hides it
			// entirely (GONE), so it takes no space.
			if (payCount > 0) {
				payBadge.setText(String.valueOf(payCount));
				payBadge.setVisibility(View.VISIBLE);
			} else {
				payBadge.setVisibility(View.GONE);
			}

			if (rateCount > 0) {
				rateBadge.setText(String.valueOf(rateCount));
				rateBadge.setVisibility(View.VISIBLE);
			} else {
				rateBadge.setVisibility(View.GONE);
			}

			if (refundCount > 0) {
				refundBadge.setText(String.valueOf(refundCount));
				refundBadge.setVisibility(View.VISIBLE);
			} else {
				refundBadge.setVisibility(View.GONE);
			}

			if (couponCount > 0) {
				couponBadge.setText(String.valueOf(couponCount));
				couponBadge.setVisibility(View.VISIBLE);
			} else {
				couponBadge.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 添加横线部分
	 */
	private void addDivider() {
		// The inflated short divider is followed by a full-width divider from
		// SettingRemindActivity, giving a two-part separator.
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lay_short_divider, null);
		container.addView(v);
		container.addView(SettingRemindActivity.createDivider(this));
	}

	final void openAccount() {
		startActivity(new Intent(this, SettingAccountActivity.class));
		MobclickAgent.onEvent(this, "order_click", "account");
	}

	final void openPayOrderList() {
		startActivity(new Intent(this, PayOrderListActivity.class));
		MobclickAgent.onEvent(this, "order_click", "pay");
	}

	final void openRateOrderList() {
		startActivity(new Intent(this, RateOrderListActivity.class));
		MobclickAgent.onEvent(this, "order_click", "comment");
	}

	final void openAllOrderList() {
		startActivity(new Intent(this, AllOrderListActivity.class));
		MobclickAgent.onEvent(this, "order_click", "success");
	}

	final void openRefundOrderList() {
		startActivity(new Intent(this, RefundOrderListActivity.class));
		MobclickAgent.onEvent(this, "order_click", "refund");
	}

	final void openGiftcardList() {
		// The flag is cleared and the marker hidden before the list opens, so the row built on the
		// next resume no longer shows the marker.
		PrefsHelper.setGiftcardNew(prefs, false);
		SettingRemindActivity.setImageViewGone(couponRowView);
		startActivity(new Intent(this, GiftcardListActivity.class));
		MobclickAgent.onEvent(this, "more_account_click", "giftcard");
	}
	
	final void openCollections() {
		startActivity(new Intent(this, CollectionsActivity.class));
		MobclickAgent.onEvent(this, "more_click", "PV");
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the login screen (request 5) are handled, and only RESULT_OK or 1
		// count as success; a cancelled login opens nothing.
		if (requestCode == 5 && (resultCode == RESULT_OK || resultCode == 1)) {
			// 从登录页面返回
			switch (pendingItemId) {
			case R.string.my_account:
				openAccount();
				break;

			case R.string.pay_order:
				openPayOrderList();
				break;

			case R.string.coupon_order:
				openCouponList(MyAlvatixActivity.this);
				break;
				
			case R.string.lottery_list:
				openLotteryList(MyAlvatixActivity.this);
				break;

			case R.string.postorder:
				openPostorderList(MyAlvatixActivity.this);
				break;

			case R.string.rate_order:
				openRateOrderList();
				break;

			case R.string.all_order:
				openAllOrderList();
				break;

			case R.string.refund_order:
				openRefundOrderList();
				break;

			case R.string.gift_list:
				openGiftcardList();
				break;
				
			case R.string.my_collect: 
				openCollections();
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The title bar shows the logo instead of a back button, and the right button is hidden.
		findViewById(R.id.back_btn).setVisibility(View.GONE);
		findViewById(R.id.title_logo).setVisibility(View.VISIBLE);
		
		((TextView) findViewById(R.id.title_text)).setText(R.string.tabMy);

		((Button) findViewById(R.id.title_right_btn)).setVisibility(View.GONE);

		// onResume runs next and builds the menu again, so the first screen is built twice.
		buildMenu();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The user-info request is sent only when a non-empty token is stored.
		if (!TextUtils.isEmpty(PrefsHelper.getToken(prefs))) {
			UserInfoRequest request = new UserInfoRequest(this);
			request.setParams(PrefsHelper.getUserId(prefs), PrefsHelper.getToken(prefs));

			request.start(new UserInfoCallback(this));
		}

		// The menu is rebuilt right after the request is started, so it shows the values already
		// in preferences at that moment.
		buildMenu();
		MobclickAgent.onResume(this);
	}

}
