/*
 * Payment confirmation screen for an order passed in through the intent, together with its check
 * info, pay modes and optional gift. onCreate fills the order summary, wires the listeners and
 * computes prices through refreshPrices, directly or via applyGift. refreshPrices derives the
 * payable amount from order amount, coupon and gift value, stores it on the order, and shows the
 * pay mode list only when something remains to pay. submitOrder sends the order with the selected
 * pay mode; onActivityResult reads payment, gift selection and other results and switches to the
 * success view. onDestroy cancels any pending status request and reports a client payment to
 * AlvatixService when payResult is 0.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.OrderSubmitRequest;
import com.alvatix.api.UserInfoRequest;
import com.alvatix.api.UserStatusRequest;
import com.alvatix.base.CaptchaDialog;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.CheckedOrder;
import com.alvatix.entity.OrderCheckInfo;
import com.alvatix.entity.OrderItem;
import com.alvatix.entity.PayMode;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.service.AlvatixService;
import com.alvatix.thirdparty.PayModeListView;
import com.alvatix.thirdparty.alipay.helper.PayHelper;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * 需要检查的订单
 */
public class OrderCheckActivity extends BaseActivity {

	// ui
	Button actionButton;
	private Button confirmButton;
	CaptchaDialog loadingHelper;
	EditText passwordInput;
	ProgressBar progressBar;
	TextView hintView;
	EditText accountInput;
	boolean agreed;
	private ViewStub payModeStub;
	PayModeListView payModeList;
	/**
	 * Passed to the pay mode list together with the modes in onCreate.
	 */
	private int visibleCount; // 显示的list项目
	private TextView amountView; // 总价
	private TextView totalView; // 市场价
	private TextView discountView; // 立省
	private TextView couponView; // 使用代金券
	private TextView payView; // 应付
	private TextView backButton;
	private TextView titleView;


	private String dealTitle;
	boolean needDelivery; // 配送

	// 状态
	long giftId;
	private double giftValue; // 代金券
	OrderCheckInfo checkInfo;
	boolean paymentDone; // 支付已完成
	long orderId;
	/**
	 * Overwritten by the selected pay mode in submitOrder before the request is built.
	 */
	int payType = 1;
	/**
	 * onDestroy reports to AlvatixService only when this is 0; it starts at -1.
	 */
	int payResult = -1;
	/**
	 * Copied from the order's timestamp in onCreate and sent with the submit request.
	 */
	long orderTimestamp = 0L;

	CheckedOrder order;

	private ArrayList<PayMode> payModes;

	// data
	boolean useCoupon = true;

	// service
	Handler handler = new CountdownHandler(this);
	SharedPreferences prefs;
	/**
	 * Only the status request from requestStatus is kept here, so onDestroy can cancel it.
	 */
	private Future<?> pendingRequest;
	PayHelper installChecker;

	int countdown = 60;
	private final int countdownLimit = 60;
	long startTime;
	boolean pollingEnabled = true;

	/**
	 * Storing both values and then recalculating keeps the price rows in step with the gift, so
	 * callers need no separate refreshPrices call.
	 */
	private void applyGift(long giftId, double giftValue) {
		this.giftId = giftId;
		this.giftValue = giftValue;
		refreshPrices();
	}

	/**
	 * Every call in this class passes false, so the use-coupon button on the success view stays
	 * hidden.
	 */
	private void showPaySuccess(boolean useCoupon) {
		titleView.setText("支付成功");
		findViewById(R.id.order_box).setVisibility(View.GONE);
		findViewById(R.id.button_confirm_pay).setVisibility(View.GONE);
		findViewById(R.id.pay_success).setVisibility(View.VISIBLE);

		MobclickAgent.onEvent(this, "buy_click", "paysuc");
		Button orderButton = (Button) findViewById(R.id.show_order);

		if (needDelivery) {
			orderButton.setText("查看待收货");
			findViewById(R.id.pay_success_tip_default).setVisibility(View.GONE);
			findViewById(R.id.pay_success_tip_delivery).setVisibility(View.VISIBLE);

			TextView addressView = (TextView) findViewById(R.id.delivery_address);
			TextView contactView = (TextView) findViewById(R.id.delivery_contact);
			addressView.setVisibility(View.VISIBLE);
			contactView.setVisibility(View.VISIBLE);
			// Receiver and phone are separated by a full-width space, and area and address go on
			// two lines through the HTML line break.
			addressView.setText(order.delivery.receiver + "　" + order.delivery.phone);
			contactView.setText(Html.fromHtml(order.delivery.area + "<br>" + order.delivery.address));
		} else {
			if (useCoupon) {
				Button button = (Button) findViewById(R.id.use_coupon);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new ShowOrderClickListener(this));
			}

			TextView textView = (TextView) findViewById(R.id.pay_success_code);
			textView.setText(order.account);
			// For orderType 300 the account panel is shown, and its change control uses
			// accountInput.
			if (this.checkInfo.orderType == 300) {
				findViewById(R.id.uLink_tip_default).setVisibility(View.VISIBLE);
				
				TextView uLinkTxt = (TextView) findViewById(R.id.uLinkTxt);
				uLinkTxt.setText("当前账号：" + order.account);
				// accountInput is assigned only in this branch, so it stays null otherwise.
				accountInput = (EditText) findViewById(R.id.uLinkEditText);
				View uLinkChange = findViewById(R.id.uLinkChange);
				uLinkChange.setOnClickListener(new AccountEditClickListener(this));
			}
		}

		orderButton.setOnClickListener(new ConfirmReceiveClickListener(this));
		Button returnButton = (Button) findViewById(R.id.return_main);
		returnButton.setOnClickListener(new ReturnClickListener(this));
	}

	final void requestStatus() {
		UserInfoRequest request = new UserInfoRequest(this);
		request.setParams(PrefsHelper.getUserId(prefs), PrefsHelper.getToken(prefs));
		// The returned Future is kept so the request can be cancelled if the screen is destroyed
		// first.
		pendingRequest = request.start(new OrderStatusCallback(this));
	}

	/**
	 * 重新计算价格
	 */
	final void refreshPrices() {
		// The discount row is hidden whenever the market price is positive.
		if (order.marketPrice > 0) {
			findViewById(R.id.discount_row).setVisibility(View.GONE);
		}

		totalView.setText(PriceFormat.formatPrice(order.marketPrice));
		amountView.setText(PriceFormat.formatPrice(order.amount));

		final double amount = order.amount;
		// The coupon counts only while useCoupon is on.
		double coupon = useCoupon ? order.couponAmount : 0;
		final double taobaoCut = giftValue;

		double deduction;
		// Deduction is the smaller of the coupon and the amount left after the gift. Example:
		// amount 100, gift 30; coupon 20 gives 20, coupon 80 gives 70.
		if (coupon < (order.amount - giftValue)) {
			deduction = coupon;
		} else {
			deduction = order.amount - giftValue;
		}
		// Written as !(x > 0) so that negative values and NaN both become 0.
		if (!(deduction > 0))
			deduction = 0;

		double payment;
		// Payment is the amount minus coupon and gift, floored at 0. Example: amount 100, coupon
		// 20, gift 30 gives 50; with coupon 80 the total of 110 exceeds 100 and gives 0.
		if (amount > coupon + taobaoCut) {
			payment = amount - (coupon + taobaoCut);
		} else {
			payment = 0;
		}
		if (!(payment > 0))
			payment = 0;

		// 设置价格
		discountView.setText(PriceFormat.formatPrice(deduction));

		// Only a gift value of exactly zero restores the plain label.
		if (giftValue == 0.00f) {
			findViewById(R.id.gift_used_label).setVisibility(View.GONE);
			couponView.setText("使用代金券");
			couponView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		} else {
			findViewById(R.id.gift_used_label).setVisibility(View.VISIBLE);
			couponView.setText(PriceFormat.formatPrice(taobaoCut));
		}

		payView.setText(PriceFormat.formatPrice(payment));
		// The computed payment is stored on the order so later steps read the same value.
		order.payAmount = payment;

		// The stub was already inflated in onCreate; a ViewStub applies visibility changes to its
		// inflated view, so this shows or hides the pay mode list itself.
		if (payment > 0)
			payModeStub.setVisibility(View.VISIBLE);
		else
			payModeStub.setVisibility(View.GONE);
	}

	/**
	 * 按所选支付方式提交订单
	 */
	static void submitOrder(OrderCheckActivity activity, String verifyCode) {
		activity.payType = activity.payModeList.getSelectedPayMode();
		// The coupon flag sent is 1 only when coupons are not disabled for this order and the user
		// kept useCoupon on.
		if (activity.checkInfo.couponDisabled != 1 && activity.useCoupon) {
			activity.checkInfo.useCoupon = 1;
		} else {
			activity.checkInfo.useCoupon = 0;
		}
		OrderSubmitRequest request = new OrderSubmitRequest(activity);
		// Order fields, stored user credentials and city, the gift, pay type, verify code and both
		// timestamps all go into one submit call.
		request.setParams(PrefsHelper.getUserId(activity.prefs), PrefsHelper.getToken(activity.prefs), activity.order.dealId, activity.order.timestamp,
				PrefsHelper.getCityId(activity.prefs), activity.order.quantity, activity.order.addressId, activity.order.deliveryTime,
				activity.order.invoiceTitle, activity.order.remark, activity.order.skuId, activity.order.mobile, activity.order.account,
				activity.order.source, activity.order.couponId, activity.order.couponCode, activity.order.channel,
				activity.giftId, activity.payType, verifyCode, activity.orderTimestamp, activity.startTime, activity.checkInfo.useCoupon);
		request.start(new OrderSubmitCallback(activity));
	}

	/**
	 * 刷新用户状态
	 */
	static void refreshUserStatus(OrderCheckActivity activity) {
		UserStatusRequest request = new UserStatusRequest(activity);
		request.setParams(PrefsHelper.getUserId(activity.prefs), PrefsHelper.getToken(activity.prefs));
		request.start(new UserStatusCallback(activity));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Payment flow: a cancelled result still counts as success when its result extra is 1, and
		// result code 1 is success too; any other code is ignored.
		if (requestCode == 1) {
			if (resultCode == RESULT_CANCELED) {
				long rs = result != null ? result.getLongExtra("result", 0) : 0;

				if (rs == 1) {
					showPaySuccess(false);
					requestStatus();
				} else {
					ToastHelper.getInstance().show(this, R.string.toast_pay_failed);
					// Pay type 2 on failure logs an extra analytics event.
					if (result != null && result.getIntExtra("payType", 0) == 2) {
						MobclickAgent.onEvent(this, "buy_click", "payback");
					}
				}
			} else if (resultCode == 1) {
				showPaySuccess(false);
				requestStatus();
			}
		} else if (requestCode == 2) {
			// The result code is passed unchanged to this screen's caller before it closes.
			setResult(resultCode);
			finish();
		} else if (requestCode == 0) {
			// Gift selection: OK applies the returned gift, and result code 2 clears it.
			if (resultCode == RESULT_OK) {
				long giftId = result.getLongExtra("giftId", 0);
				String text = result.getStringExtra("giftText");
				double giftValue = result.getDoubleExtra("giftValue", 0);

				applyGift(giftId, giftValue);

				// 传递代金券
			} else if (resultCode == 2) {
				applyGift(0, 0);
			}
		} else if (result != null) {
			// Any other request counts as paid when pay_result equals "success" ignoring case or
			// transactionOk equals exactly "true".
			if (result.getStringExtra("pay_result") != null && result.getStringExtra("pay_result").equalsIgnoreCase("success")) {
				showPaySuccess(false);
				requestStatus();
			} else if (result.getStringExtra("transactionOk") != null && result.getStringExtra("transactionOk").equals("true")) {
				showPaySuccess(false);
				requestStatus();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_check);

		// Recorded as the screen's start time and sent with the submit request.
		startTime = System.currentTimeMillis();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// 读取传进来的订单参数
		Intent intent = getIntent();
		order = (CheckedOrder) intent.getSerializableExtra("checked_order");
		if (order != null) {
			orderTimestamp = order.timestamp;
		}

		dealTitle = intent.getStringExtra("deal_title");
		visibleCount = intent.getIntExtra("extra_visible_count", 0);
		needDelivery = intent.getBooleanExtra("need_delivery", false);
		giftId = intent.getLongExtra("giftId", 0);
		// 使用的代金券面值
		giftValue = intent.getDoubleExtra("giftValue", 0);

		checkInfo = (OrderCheckInfo) intent.getSerializableExtra("need_check");

		payModes = (ArrayList<PayMode>) intent.getSerializableExtra("paymode_list");

		// 不可使用时，把可抵扣金额置为0
		if (checkInfo.couponDisabled == 1) {
			order.couponAmount = 0;
		}

		// ui相关操作
		backButton = (TextView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new BackClickListener(this));

		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("确认支付");

		// 没有右按钮
		((Button) findViewById(R.id.title_right_btn)).setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.row_title);
		title.setText(dealTitle);
		title.getPaint().setFakeBoldText(true); // 设置粗体
		if (order.items != null && order.items.size() > 0) {
			TextView dealPriceTxt = (TextView) findViewById(R.id.row_price);
			dealPriceTxt.setText(PriceFormat.formatPrice(order.items.get(0).price));
		}
		LinearLayout buyCountLayout = (LinearLayout) findViewById(R.id.order_buy_count_layout);
		// The per-item breakdown is shown only for more than one item, and items with zero count
		// are skipped.
		if (order.items != null && order.items.size() > 1) {
			for (OrderItem orderItem : order.items) {
				// 过滤掉相关0数量条数
				if (orderItem.count != 0) {
					View convertView = getLayoutInflater().inflate(R.layout.order_buy_count_item, null);
					TextView detailTitle = (TextView) convertView.findViewById(R.id.detail_title);
					TextView detialCount = (TextView) convertView.findViewById(R.id.detial_count);
					detailTitle.setText(orderItem.title);
					detialCount.setText("x" + Integer.toString(orderItem.count));
					buyCountLayout.addView(convertView);
				}
			}
		} else {
			buyCountLayout.setVisibility(View.GONE);
		}
		if (!needDelivery) {
			RelativeLayout deliveryRow = (RelativeLayout) findViewById(R.id.delivery_row);
			deliveryRow.setVisibility(View.GONE);
		}
		totalView = (TextView) findViewById(R.id.total_price_value);
		amountView = (TextView) findViewById(R.id.order_price_value);
		discountView = (TextView) findViewById(R.id.lijian_price_value);
		couponView = (TextView) findViewById(R.id.gift_used_price);
		payView = (TextView) findViewById(R.id.balance_value);

		// 优惠券
		RelativeLayout layGift = (RelativeLayout) findViewById(R.id.lay_gift);
		layGift.setOnClickListener(new GiftSelectClickListener(this));
		if (checkInfo.giftDisabled == 1) {
			layGift.setVisibility(View.GONE);
		}

		// 使用代金券
		RelativeLayout usecouponRow = (RelativeLayout) findViewById(R.id.use_coupon_row);
		// 是否使用代金券
		final CheckBox useCouponCheckBox = (CheckBox) findViewById(R.id.use_coupon_checkbox);

		if (this.checkInfo.couponDisabled == 1) {
			usecouponRow.setVisibility(View.GONE);
		}

		// Coupon listeners are attached only when there is a positive coupon amount; exactly zero
		// also hides the checkbox below.
		if (order.couponAmount > 0) {
			useCouponCheckBox.setOnCheckedChangeListener(new UseCouponCheckedListener(this, useCouponCheckBox));
			usecouponRow.setOnClickListener(new UseCouponClickListener(this, useCouponCheckBox));
		}

		if (order.couponAmount == 0) {
			useCouponCheckBox.setVisibility(View.GONE);
		}

		// 优惠价0元 不显示优惠券
		if (order.amount == 0.00) {
			layGift.setVisibility(View.GONE);
		}

		payModeStub = (ViewStub) findViewById(R.id.payment);
		// The stub is inflated once here so the pay mode list exists before refreshPrices toggles
		// it.
		View mContainer = payModeStub.inflate();
		payModeList = (PayModeListView) mContainer.findViewById(R.id.payment_list_view);
		payModeList.setPayModes(payModes, visibleCount);

		// 确认支付按钮
		confirmButton = (Button) findViewById(R.id.button_confirm_pay);
		// Field initializers run before onCreate, so this listener already exists here.
		confirmButton.setOnClickListener(confirmClickListener);

		// 如果有优惠券
		if (checkInfo.gift != null) {
			long giftId = checkInfo.gift.id;
			String text = checkInfo.gift.text;
			applyGift(giftId, checkInfo.gift.value);
		} else {
			refreshPrices();
		}
	}

	@Override
	public void onDestroy() {
		// Only a request that is still running is cancelled, interrupting it if needed.
		if (pendingRequest != null && !pendingRequest.isDone() && !pendingRequest.isCancelled()) {
			pendingRequest.cancel(true);
		}

		// 记录支付是否成功
		if (installChecker != null) {
			int is = installChecker.isAlipayInstalled() ? 1 : 0;
			if (payResult == 0) {
				// 记录客户端支付
				Intent intent = new Intent(this, AlvatixService.class);
				intent.putExtra("param", 7);
				intent.putExtra("orderId", orderId);
				intent.putExtra("alipayIsInstall", is);
				startService(intent);
			}
		}

		super.onDestroy();
	}

	/** 确认支付点击监听 */
	private View.OnClickListener confirmClickListener = new ConfirmClickListener(this);

}
