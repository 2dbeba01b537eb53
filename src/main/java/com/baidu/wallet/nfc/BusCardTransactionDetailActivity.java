/*
 * Shows the details of one bus-card recharge order, which arrives in the launching Intent's extras
 * along with optional service-phone, FAQ and feedback entries. onCreate reads those extras and
 * finishes with a toast if the order or its status is missing. Otherwise it inflates the layout,
 * looks up the views in initViews and fills them in bindData based on the order's status code.
 * onClick uses the same fields to open the card-writing screen, the phone dialer or a web page.
 * While the screen is resumed it holds NFC foreground dispatch, and it closes when a specific
 * EventBus key arrives.
 */
package com.baidu.wallet.nfc;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.nfc.datamodel.BusCardOrderQueryIndexResponse;
import com.baidu.wallet.paysdk.lightapp.LightappBrowseActivity;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

public class BusCardTransactionDetailActivity extends BeanActivity implements View.OnClickListener {

	private TextView orderStatusText;
	
	private ImageView orderStatusIcon;
	
	private TextView orderStatusTip;
	
	private TextView cardNoText;
	
	private TextView cardNoRemarkText;
	
	private TextView tradeTimeText;
	
	private TextView orderNoText;
	
	private Button chargeButton;
	
	private Button callButton;
	
	private TextView helpText;
	
	private TextView feedbackText;

	/**
	 * Set once in onCreate from the Intent extras. bindData and the charge-button handler both
	 * read it without a null check, relying on onCreate having confirmed it is non-null with a
	 * non-empty orderStatus.
	 */
	private BusCardOrderQueryIndexResponse.Order order;
	
	/**
	 * Its content is the call button's label and its url is the number dialed. If content is empty
	 * the button is hidden; if url is empty a click does nothing.
	 */
	private BusCardOrderQueryIndexResponse.CMS servicePhone;
	
	/**
	 * For faq and feedback, content labels the link and url is the page opened. Missing or empty
	 * content hides the link.
	 */
	private BusCardOrderQueryIndexResponse.CMS faq;
	
	private BusCardOrderQueryIndexResponse.CMS feedback;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching Intent must carry extras. Each value is cast to its model type, so a value
		// of another type under one of these keys throws ClassCastException.
		order = (BusCardOrderQueryIndexResponse.Order)getIntent().getExtras().get("buscard_charge_order_key");
		servicePhone = (BusCardOrderQueryIndexResponse.CMS)getIntent().getExtras().get("buscard_charge_servicephone_key");
		faq = (BusCardOrderQueryIndexResponse.CMS)getIntent().getExtras().get("buscard_charge_faq_key");
		feedback = (BusCardOrderQueryIndexResponse.CMS)getIntent().getExtras().get("buscard_charge_feed_key");
		// Checked before setContentView, so an unusable order never reaches initViews or bindData;
		// finish() here ends the activity without inflating any layout.
		if (order == null || TextUtils.isEmpty(order.orderStatus)) {
			GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_resolve_error"));
			finish();
		}
		else {
			setContentView(ResUtils.layout(getActivity(), "wallet_nfc_buscard_transaction_detail"));
			// Must run before bindData, which writes into the fields that initViews fills.
			initViews();
			bindData();
			initActionBar("wallet_nfc_buscard_transaction_detail_title");
            // Registered only on this path; the key is the one onModuleEvent reacts to.
            EventBus.getInstance().register(this, "ev_nfc_buscardchargeresult_to_goto_firstactivity", 0, EventBus.ThreadMode.MainThread);
		}

	}
	
	private void initViews() {
		// Ids are resolved by name, so names like "oder_status" must match the layout's ids
		// exactly. A mismatch gives null, and bindData would then throw on setText.
		orderStatusText = (TextView)findViewById(ResUtils.id(getActivity(), "oder_status"));
		orderStatusIcon = (ImageView)findViewById(ResUtils.id(getActivity(), "order_status_icon"));
		orderStatusTip = (TextView)findViewById(ResUtils.id(getActivity(), "oder_status_tip"));
		cardNoText = (TextView)findViewById(ResUtils.id(getActivity(), "cardno"));
		cardNoRemarkText = (TextView)findViewById(ResUtils.id(getActivity(), "cardno_beizhu"));
		tradeTimeText = (TextView)findViewById(ResUtils.id(getActivity(), "trade_time"));
		orderNoText = (TextView)findViewById(ResUtils.id(getActivity(), "oder_no"));
		chargeButton = (Button)findViewById(ResUtils.id(getActivity(), "goto_charge"));
		callButton = (Button)findViewById(ResUtils.id(getActivity(), "go_call"));
		helpText = (TextView)findViewById(ResUtils.id(getActivity(), "help"));
		feedbackText = (TextView)findViewById(ResUtils.id(getActivity(), "feedback"));
		
		// All four views share this one listener, and onClick tells them apart by reference.
		chargeButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		helpText.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
	}
	
	/**
	 * Maps orderStatus, compared as a string, to an icon, status text, tip and button visibility.
	 * "33" is success, "22" is awaiting a card write and the only code that shows the charge
	 * button, "24" and "44" are refunds, "11" and "51" are exceptions, and any other code is a
	 * failure.
	 */
	private void bindData() {
		if (order == null) {
			GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_resolve_error"));
			finish();
		}
		else if (TextUtils.isEmpty(order.orderStatus)) {
			GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_resolve_error"));
			finish();
		}
		else {
			// The zone is appended in parentheses after the formatted card number. For example,
			// zone "A" adds "(A)", while an empty zone adds nothing.
			if (!TextUtils.isEmpty(order.zone))
			    cardNoText.setText(String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"), order.accountNo) + "("+order.zone +")");
			else
				cardNoText.setText(String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"), order.accountNo));
			cardNoRemarkText.setText(order.accountAlias);
			tradeTimeText.setText(order.createTime);
			orderNoText.setText(order.orderNo);
			if (order.orderStatus.equals("33")) {
				//交易成功
				orderStatusIcon.setImageResource(ResUtils.drawable(getActivity(), "wallet_nfc_charge_success_icon"));
				// The status text is set only when orderStatusMsg is non-empty, and then the
				// amount formatted with the yuan string is appended. With an empty message the
				// layout's default text stays.
				if (!TextUtils.isEmpty(order.orderStatusMsg))
					orderStatusText.setText(order.orderStatusMsg + String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_transaction_format_yuan"), order.orderAmount));
				// INVISIBLE keeps the tip's space in the layout, whereas the buttons use GONE and
				// collapse.
				orderStatusTip.setVisibility(View.INVISIBLE);
				chargeButton.setVisibility(View.GONE);
				callButton.setVisibility(View.GONE);
			}
			else if (order.orderStatus.equals("22")) {
				//待写卡
				orderStatusIcon.setImageResource(ResUtils.drawable(getActivity(), "wallet_nfc_charge_wait_icon"));
				if (!TextUtils.isEmpty(order.orderStatusMsg))
					orderStatusText.setText(order.orderStatusMsg + String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_transaction_format_yuan"), order.orderAmount));
				orderStatusTip.setVisibility(View.INVISIBLE);
				// Showing this button is what lets onClick reach NFCWriteCardActivity with this
				// order.
				chargeButton.setVisibility(View.VISIBLE);
				callButton.setVisibility(View.GONE);
			}
			else if (order.orderStatus.equals("24")) {
				//交易失败/钱退回
				orderStatusIcon.setImageResource(ResUtils.drawable(getActivity(), "wallet_nfc_charge_refund_icon"));
				if (!TextUtils.isEmpty(order.orderStatusMsg))
				    orderStatusText.setText(order.orderStatusMsg + String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_transaction_format_yuan"), order.orderAmount));
			    orderStatusTip.setVisibility(View.VISIBLE);
			    // Refund and failure states show subErrorMsg as the tip below the status.
			    orderStatusTip.setText(order.subErrorMsg);
				chargeButton.setVisibility(View.GONE);
				// The button is shown only when servicePhone.content is non-empty. Its label comes
				// from content but the dial uses url, so each is checked separately.
				if (servicePhone == null || TextUtils.isEmpty(servicePhone.content)) {
				    callButton.setVisibility(View.GONE);
				}
				else {
					callButton.setVisibility(View.VISIBLE);
					callButton.setText(servicePhone.content);
				}
			}
			else if (order.orderStatus.equals("44")) {
				//交易失败/钱退回
				orderStatusIcon.setImageResource(ResUtils.drawable(getActivity(), "wallet_nfc_charge_refund_icon"));
				if (!TextUtils.isEmpty(order.orderStatusMsg))
				    orderStatusText.setText(order.orderStatusMsg + String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_transaction_format_yuan"), order.orderAmount));
			    orderStatusTip.setVisibility(View.VISIBLE);
			    orderStatusTip.setText(order.subErrorMsg);
				chargeButton.setVisibility(View.GONE);
				if (servicePhone == null || TextUtils.isEmpty(servicePhone.content)) {
				    callButton.setVisibility(View.GONE);
				}
				else {
					callButton.setVisibility(View.VISIBLE);
					callButton.setText(servicePhone.content);
				}
			}
			else if (order.orderStatus.equals("11") 
					|| order.orderStatus.equals("51")){
				//交易异常
				orderStatusIcon.setImageResource(ResUtils.drawable(getActivity(), "wallet_nfc_charge_exception_icon"));
				if (!TextUtils.isEmpty(order.orderStatusMsg))
				    orderStatusText.setText(order.orderStatusMsg + String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_transaction_format_yuan"), order.orderAmount));
			    // Unlike the refund and failure branches, "11" and "51" keep the tip hidden, so
			    // subErrorMsg is not shown.
			    orderStatusTip.setVisibility(View.INVISIBLE);
				chargeButton.setVisibility(View.GONE);
				if (servicePhone == null || TextUtils.isEmpty(servicePhone.content)) {
				    callButton.setVisibility(View.GONE);
				}
				else {
					callButton.setVisibility(View.VISIBLE);
					callButton.setText(servicePhone.content);
				}
			}
			else {
				//交易失败
				orderStatusIcon.setImageResource(ResUtils.drawable(getActivity(), "wallet_nfc_charge_failure_icon"));
				// Catches every code not matched above, including unknown ones.
				if (!TextUtils.isEmpty(order.orderStatusMsg))
				    orderStatusText.setText(order.orderStatusMsg + String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_transaction_format_yuan"), order.orderAmount));
			    orderStatusTip.setVisibility(View.VISIBLE);
			    orderStatusTip.setText(order.subErrorMsg);
				chargeButton.setVisibility(View.GONE);
				if (servicePhone == null || TextUtils.isEmpty(servicePhone.content)) {
				    callButton.setVisibility(View.GONE);
				}
				else {
					callButton.setVisibility(View.VISIBLE);
					callButton.setText(servicePhone.content);
				}
			}
			
			// If content exists but url is empty, the link is visible but a click only logs the
			// statistic.
			if (faq == null || TextUtils.isEmpty(faq.content)) {
				helpText.setVisibility(View.GONE);
			}
			else {
				helpText.setText(faq.content);
			}
			
			if (feedback == null || TextUtils.isEmpty(feedback.content)) {
				feedbackText.setVisibility(View.GONE);
			}
			else {
				feedbackText.setText(feedback.content);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The foreground dispatch calls are gated to API level 10 and up. Enabling in onResume and
		// disabling in onPause keeps NFC dispatch to this activity limited to the time it is in
		// the foreground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			NFCUtil.getInstance().enableForegroundDispatch(getActivity());
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().disableForegroundDispatch(getActivity());
        }
	}

	/**
	 * This screen sends no bean requests, so there are no responses to handle.
	 */
	@Override
	public void handleResponse(int function, Object result, String response) {
	}

	/**
	 * Wraps the action and data in an Event and posts it on the shared bus; nothing in this class
	 * calls it.
	 */
	public void postEvent(String eventAction, Object data) {
        EventBus eventBus = EventBus.getInstance();
        eventBus.post(eventBus.new Event(eventAction, data));
    }
	
	/**
     * 响应模块内的通信EventBus
     */
    public void onModuleEvent(EventBus.Event ebEvent) {
    	// Null or keyless events are ignored; only the registered key closes the screen.
    	if (ebEvent == null) return;
    	if (TextUtils.isEmpty(ebEvent.mEventKey)) return;
    	if (ebEvent.mEventKey.equals("ev_nfc_buscardchargeresult_to_goto_firstactivity")) {
    		finish();
            return ;
    	}
    }
	
	@Override
	public void onClick(View v) {
		// Compared by reference against the views stored in initViews.
		if (v == chargeButton) {
			PayStatisticsUtil.onEvent(getActivity().getApplicationContext(),
	                "nfcTransactionDetailWriteCard"); 
			Intent intent = new Intent();
			// Marks the write-card screen as opened from this detail flow and passes the order
			// number, amount, creation time and status message it needs.
			intent.putExtra("buscard_card_nfcwritecardactivity_from_key", "nfcwritecardactivity_from_exception");
			intent.putExtra("buscard_card_nfcwritecard_orderno_key", order.orderNo);
			intent.putExtra("buscard_card_nfcwritecard_orderamount_key", order.orderAmount);
			intent.putExtra("buscard_card_nfcwritecard_order_create_time_key", order.createTime);
			intent.putExtra("buscard_card_nfcwritecard_order_status_key", order.orderStatusMsg);
			intent.setClass(getActivity(), NFCWriteCardActivity.class);
			startActivity(intent);
		}
		else if (v == callButton) {
			PayStatisticsUtil.onEvent(getActivity().getApplicationContext(),
	                "nfcTransactionDetailCall"); 
			// With no url, the click is still counted but nothing else happens.
			if (servicePhone == null || TextUtils.isEmpty(servicePhone.url)) {}
			else {
				try {
					// ACTION_DIAL opens the dialer with the number filled in. Any exception, such
					// as no app handling the intent, is caught and printed so the click cannot
					// crash the screen.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone.url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if (v == helpText) {
			PayStatisticsUtil.onEvent(getActivity().getApplicationContext(),
	                "nfcTransactionDetailHelp"); 
			if (faq == null || TextUtils.isEmpty(faq.url)) {
				
			}
			else {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("jump_url", faq.url);
				// The title is passed as a resource name string, not as resolved text.
				intent.putExtra("webview_title", "wallet_nfc_buscard_h5_title");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		else if (v == feedbackText) {
			PayStatisticsUtil.onEvent(getActivity().getApplicationContext(),
	                "nfcTransactionDetailFeedback"); 
			if (feedback == null || TextUtils.isEmpty(feedback.url)) {
				
			}
			else {
				// Feedback opens in LightappBrowseActivity rather than WebViewActivity and gets no
				// title extra.
				Intent intent = new Intent(getActivity(), LightappBrowseActivity.class);
				intent.putExtra("jump_url", feedback.url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}
}
