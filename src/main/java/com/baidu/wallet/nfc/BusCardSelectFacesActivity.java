/*
 * Shows a transit card that has already been read, with its number, address and balance, and lets
 * the user pick a top-up amount from server-supplied tiles before a pre-payment check runs. The
 * card read, the charge list and a charge tag arrive in the launching Intent. showCardInfo decides
 * whether loadFaces sends the card check, and handleResponse renders that result through
 * initFaceLayout and the three notice views. Tapping the charge button syncs the login, may send
 * the user through login, and sends the pre-pay check; its result either opens the pending-order
 * dialog or starts BusCardDoChargeActivity. Failures arrive through handleFailure or a sticky
 * EventBus error event, and both end in onBeanExecFailureWithErrContent. The click handlers and
 * these callbacks share selectedIndex, denominations and loadFailed.
 */
package com.baidu.wallet.nfc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.FlowLayout;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanExecErrorContent;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.nfc.beans.BusCardCheckBean;
import com.baidu.wallet.nfc.beans.BusCardPrePayCheckBean;
import com.baidu.wallet.nfc.beans.NfcBeanFactory;
import com.baidu.wallet.nfc.datamodel.BusCardAcountPrePayCheckResponse;
import com.baidu.wallet.nfc.datamodel.BusCardCheckResponse;
import com.baidu.wallet.nfc.datamodel.ChipIOReadReChargeBean;
import com.baidu.wallet.nfc.datamodel.ChipIoReadCardBean;
import com.baidu.wallet.paysdk.lightapp.LightappBrowseActivity;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.util.ArrayList;

public class BusCardSelectFacesActivity extends BeanActivity  implements View.OnClickListener{
	/**
	 * Dialog id for the pending-order prompt; onPrepareDialog fills it in, and handleResponse
	 * shows it when the pre-pay check returns code 6500017 with an order number.
	 */
	private static final int DIALOG_BUS_CARD_HAVE_DEAL_TO_RECHARGE = 50002;
	private TextView cardNoView;
	private TextView addressView;
	private NetImageView addressLogo;
	private TextView balanceView;
	private FlowLayout faceLayout;
	private ImageView progressView;
	private Button chargeButton;
	private TextView noticeTop;
	private TextView noticeBottom;
	private TextView noticeProviderBottom;
	private TextView recentTransView;//查看最近公交卡交易记录
	private TextView helpView ;//帮助



	/**
	 * Index of the chosen tile in the current denominations array, or -1 when none is chosen.
	 * handleResponse resets it before each render, and initFaceLayout moves it to the first usable
	 * tile when it is unset or past the array end.
	 */
	private int selectedIndex = -1;

	/**
	 * Replaced in onCreate by the card read passed in the Intent, which may leave it null;
	 * showCardInfo then toasts and finishes.
	 */
	private ChipIoReadCardBean cardInfo = new ChipIoReadCardBean();

	/**
	 * Forwarded unchanged to BusCardInfoActivity when the recent-transactions link is tapped.
	 */
	ArrayList<ChipIOReadReChargeBean> chargeListInfo = new ArrayList<ChipIOReadReChargeBean>();

	/**
	 * True while progressView shows the load-failure image; only then does a tap on progressView
	 * call loadFaces again.
	 */
	private boolean loadFailed = false;
	/**
	 * Set by initFaceLayout while it builds the tiles; the tile click handlers read it to decide
	 * whether an unusable tile's error message is toasted.
	 */
	private boolean hasUsableDenomination = false;

	/**
	 * Kept after a successful card check so the pre-pay success path can forward its logo url.
	 */
	private BusCardCheckResponse cardCheckResponse;//卡检查响应
	/**
	 * The server's denomination list, or null. onClick reads actualPrice and id from it at
	 * selectedIndex, so the placeholder tiles drawn when it is null cannot start a charge.
	 */
	private BusCardCheckResponse.Denomination[] denominations;//面值数据
	private String orderAmount ;//充值面值
	private int denominationId;// 充值面值ID
	private BusCardAcountPrePayCheckResponse prePayCheckResponse;//充值预支付响应
	/**
	 * Parcelable taken from the launching Intent and passed on unchanged to the charge and
	 * write-card activities.
	 */
	private Parcelable chargeTag;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(
				ResUtils.layout(getActivity(),
						"wallet_nfc_buscard_selectfaces_activity"));

		// getExtras() is dereferenced directly, so this screen must be started with extras
		// present.
		cardInfo = (ChipIoReadCardBean) this.getIntent().getExtras().get("buscard_cardinfo_key");
		chargeListInfo = (ArrayList<ChipIOReadReChargeBean>) this.getIntent().getExtras().get("buscard_cardchargelistinfo_key");
		chargeTag = this.getIntent().getExtras().getParcelable("buscard_charge_tag_key");
		initActionBar("wallet_nfc_buscard_main_title_tip");
		initViews();
		showCardInfo();

		// Registered for the whole lifetime and unregistered only in onDestroy, so this key can
		// close the screen through onModuleEvent even while it is paused.
		EventBus.getInstance().register(this, "ev_nfc_buscardchargeresult_to_goto_firstactivity", 0, EventBus.ThreadMode.MainThread);

	}

	private void initViews() {

		cardNoView = (TextView) findViewById(ResUtils.id(getActivity(),
				"cardno"));

		addressView = (TextView) findViewById(ResUtils.id(getActivity(),
				"address"));
		addressLogo = (NetImageView) findViewById(ResUtils.id(getActivity(),
				"address_logo"));
		balanceView = (TextView) findViewById(ResUtils.id(getActivity(),
				"balance"));


		faceLayout = (FlowLayout) findViewById(ResUtils.id(getActivity(),
				"wallet_face_layout"));
		// Tiles are laid out three per row, 50dp high, with 10dp gaps, so six tiles take two rows.
		faceLayout.setChildViewHeight(DisplayUtils.dip2px(getActivity(), 50));
		faceLayout.setHorizontalSpacing(DisplayUtils.dip2px(getActivity(), 10));
		faceLayout.setVerticalSpacing(DisplayUtils.dip2px(getActivity(), 10));
		faceLayout.setHorizontalChildNum(3);

		progressView = (ImageView) findViewById(ResUtils.id(getActivity(),
				"requestprogress"));

		noticeTop = (TextView) findViewById(ResUtils.id(getActivity(),
				"notice_top"));
		noticeBottom = (TextView) findViewById(ResUtils.id(getActivity(),
				"notice_bottom"));
		noticeProviderBottom = (TextView) findViewById(ResUtils.id(getActivity(),
				"notice_provider_bottom"));
		noticeTop.setOnClickListener(this);
		noticeBottom.setOnClickListener(this);
		noticeProviderBottom.setOnClickListener(this);
		chargeButton = (Button) findViewById(ResUtils.id(getActivity(),
				"charge"));
		recentTransView = (TextView) findViewById(ResUtils.id(getActivity(),
				"nfc_buscard_charge_recent_trans"));
		recentTransView.setOnClickListener(this);
		helpView=(TextView) findViewById(ResUtils.id(getActivity(),
				"nfc_buscard_charge_help"));
		helpView.setOnClickListener(this);

		progressView.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
		// Stays disabled until initFaceLayout finds at least one usable denomination.
		chargeButton.setEnabled(false);

	}

	/**
	 * Sets the first state from the card read. No card number toasts and finishes the screen. No
	 * balance, or no address flag, disables charging with a message. Only a card with both goes on
	 * to loadFaces.
	 */
	private void showCardInfo() {
		//如果卡信息没读出来，退出页面
		if (cardInfo == null || TextUtils.isEmpty(cardInfo.cardAsn)) {
			GlobalUtils.toast(getActivity(),
					ResUtils.getString(getActivity(), "wallet_nfc_buscard_error"));
			finish();
			return;
		}
		
		// The card number is formatted into a string-resource pattern; the address is shown as
		// read from the card.
		cardNoView.setText(String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"),cardInfo.cardAsn));
		addressView.setText(cardInfo.cardAddress);
		if (!TextUtils.isEmpty(cardInfo.oldBalance)) {
			balanceView.setText(String.format(ResUtils.getString(getActivity(), "wallet_nfc_price"), cardInfo.oldBalance));
			if (TextUtils.isEmpty(cardInfo.cardAddressFlag)) {
				chargeButton.setEnabled(false);
				chargeButton.setText(ResUtils.getString(getActivity(), "wallet_nfc_buscard_not_surportcity_tip"));
				chargeButton.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_black_color"));
			} else {
				loadFaces();
			}
		} else {
			balanceView.setText("");
			chargeButton.setEnabled(false);
			chargeButton.setText(ResUtils.getString(getActivity(), "wallet_nfc_buscard_error"));
			chargeButton.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_black_color"));
		}
		
	}

	private void loadFaces() {
		// Both branches show progressView in place of the tiles. The offline case and a failed
		// request build set loadFailed, which makes a tap on progressView retry.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			progressView.setVisibility(View.VISIBLE);
			faceLayout.setVisibility(View.GONE);
			// Offline, the failure image is shown at once and no request is sent.
			progressView.setBackgroundResource(ResUtils.drawable(getActivity(),
					"wallet_nfc_faces_load_falure"));
			loadFailed = true;
		} else {
			progressView.setVisibility(View.VISIBLE);
			faceLayout.setVisibility(View.GONE);
			progressView.setBackgroundResource(ResUtils.drawable(getActivity(),
					"wallet_nfc_faces_loading"));
			loadFailed = false;
			// Only city code "1000" sends the card check; any other code disables the charge
			// button and shows the unsupported-city text.
			if (cardInfo.cityCode.equals("1000")) {
				//发CHECK 请求
				try {
					// The balance string is scaled by 100 and truncated to an int for the request,
					// so "12.5" gives 1250.0f and is sent as "1250". A non-numeric balance throws
					// NumberFormatException, and the catch turns it into the retryable failure
					// state.
					float oldBalance = Float.valueOf(cardInfo.oldBalance)
							* (float) 100.0;
					BusCardCheckBean busCardCheckBean = (BusCardCheckBean) NfcBeanFactory
							.getInstance()
							.getBean(getActivity(), 57348,
									"BusCardSelectFacesActivity");
					String validTime = "";
					// Takes the second dash-separated part with its dots removed, so a value
					// shaped like "X-YYYY.MM.DD" yields "YYYYMMDD". Without a dash, the empty
					// string is sent.
					if(!TextUtils.isEmpty(cardInfo.cardValidityDate)){
						String[] validTimeArr = cardInfo.cardValidityDate.split("-");
						if(validTimeArr.length>1){
							validTime = validTimeArr[1].replace(".", "").trim();
						}
					}
					busCardCheckBean.setBeanParams("BJYKT", String.valueOf((int) oldBalance),validTime);
					// The result comes back in handleResponse with bean id 57348; failures come
					// back in onBeanExecFailureWithErrContent.
					busCardCheckBean.setResponseCallback(this);
					busCardCheckBean.execBean();
					// Paired with onEventEnd in handleResponse, or with onEventEndWithValue in the
					// failure path, under the same event name.
					PayStatisticsUtil.onEventStart(getActivity(),
							"@nfcBuscardCheck");
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d("BusCardSelectFacesActivity",
							e.getMessage());
					progressView.setBackgroundResource(ResUtils.drawable(getActivity(),
							"wallet_nfc_faces_load_falure"));
					loadFailed = true;
				}
			} else {
				chargeButton.setEnabled(false);
				chargeButton.setText(ResUtils.getString(getActivity(), "wallet_nfc_buscard_not_surportcity_tip"));
				chargeButton.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_black_color"));
			}
		}
	}

	/**
	 * Called on every bean failure. It pins the recent-transactions link to the left, pins the
	 * help link to the right and shows both.
	 */
	private void alignTransactionButtons() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recentTransView.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);//让查看最近公交卡交易TextView显示在布局的左侧
		RelativeLayout.LayoutParams paramsHelp = (RelativeLayout.LayoutParams) helpView.getLayoutParams();
		paramsHelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);//让帮助TextView显示在布局的右侧
		helpView.setVisibility(View.VISIBLE);
		recentTransView.setVisibility(View.VISIBLE);
		helpView.invalidate();
		recentTransView.invalidate();
	}

	/**
	 * Called after a successful card check. It moves the recent-transactions link to the centre
	 * and hides help, the reverse of alignTransactionButtons.
	 */
	private void centerRecentTrans() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recentTransView.getLayoutParams();
		// The left rule that an earlier failure may have added is removed first, so only the
		// centring rule applies.
		params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,-1);//让查看最近公交卡交易TextView显示在布局的中间
		helpView.setVisibility(View.GONE);
		recentTransView.setVisibility(View.VISIBLE);
		helpView.invalidate();
		recentTransView.invalidate();
	}

	@Override
	public void initActionBar(String title) {
		super.initActionBar(title);
		BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(),
				"bdactionbar"));
		actionBar.setRightImgZone2NotifyText(ResUtils
				.getString(getActivity(), "wallet_nfc_buscard_main_goto_transaction"));
		// The right action-bar item opens the card's transaction history. Offline it shows dialog
		// 11, a logged-out user goes through login first, and nothing opens without a card number.
		actionBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {

					WalletGlobalUtils.safeShowDialog(BusCardSelectFacesActivity.this, 11, "");
				} else {
					if (BaiduWallet.getInstance().isLogin()) {
						if(cardInfo!=null && !TextUtils.isEmpty(cardInfo.cardAsn)){
							Intent i = new Intent();
							i.putExtra("buscard_card_accountname_key", cardInfo.cardAsn);
							i.putExtra("buscard_card_accountno_key",cardInfo.cardAsn);
							i.putExtra("buscard_card_address_key",cardInfo.cardAddress);
							i.setClass(BusCardSelectFacesActivity.this, BusCardTransactionHostoryActivity.class);
							BusCardSelectFacesActivity.this.startActivity(i);
						}
					} else {
						// On success the history opens and the returned token is stored; on
						// failure the account is logged out and a toast is shown.
						BaiduWallet.getInstance().login(new ILoginBackListener() {

							@Override
							public void onSuccess(int loginType, String result) {
								if(cardInfo!=null && !TextUtils.isEmpty(cardInfo.cardAsn)){
									Intent i = new Intent();
									i.putExtra("buscard_card_accountname_key", cardInfo.cardAsn);
									i.putExtra("buscard_card_accountno_key",cardInfo.cardAsn);
									i.putExtra("buscard_card_address_key",cardInfo.cardAddress);
									i.setClass(BusCardSelectFacesActivity.this, BusCardTransactionHostoryActivity.class);
									BusCardSelectFacesActivity.this.startActivity(i);
								}
								AccountManager am = AccountManager.getInstance(getActivity());
								am.saveBdussOrToken(loginType, result);
							}

							@Override
							public void onFail(int errType, String errMsg) {
								AccountManager am = AccountManager.getInstance(getActivity());
								am.logout();
								GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "wallet_base_login_fail"));
							}

						});
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while the screen is in the foreground and unregistered in onPause;
		// onModuleEvent removes the sticky copy once it has handled it.
		EventBus.getInstance().register(this, "ev_bean_execut_err_content", 0, EventBus.ThreadMode.MainThread);
		// Foreground NFC dispatch is turned on here and off in onPause, and only on API 10 and
		// above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			NFCUtil.getInstance().enableForegroundDispatch(getActivity());
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getInstance().unregister(this, "ev_bean_execut_err_content");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			NFCUtil.getInstance().disableForegroundDispatch(getActivity());
		}
	}

	@Override
	public void onClick(View v) {
		// Charge flow: sync the login state, check that a tile is selected and backed by server
		// data, then send the pre-pay check either directly or after a login.
		if (v == chargeButton) {

			// Before any request, copies the current login token into AccountManager, or logs the
			// account out if no one is logged in.
			syncAccountLogin(getActivity());

			if (selectedIndex < 0) {
				GlobalUtils.toast(getActivity(),
						ResUtils.getString(getActivity(), "wallet_nfc_buscard_main_select_faces_tip"));
			} else {
				if (denominations != null
						&& denominations.length > selectedIndex) {
					// If the selected Denomination has actualPrice 5000, orderAmount becomes
					// "5000". handleResponse reads both values again when it starts the charge
					// activity.
					orderAmount = String
							.valueOf(denominations[selectedIndex].actualPrice);
					denominationId= denominations[selectedIndex].id;
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						WalletGlobalUtils.safeShowDialog(this,
								11, "");
					} else {
						if (BaiduWallet.getInstance().isLogin()) {
							// Dialog 0 stays up until handleResponse or the failure path dismisses
							// it for bean 57355.
							WalletGlobalUtils.safeShowDialog(this,
									0, "");
							BusCardPrePayCheckBean busCardPrePayCheckBean = (BusCardPrePayCheckBean) NfcBeanFactory
									.getInstance()
									.getBean(getActivity(), 57355,
											"BusCardSelectFacesActivity");
							// Parameters are set only for city code "1000", the only code for
							// which loadFaces sends the card check.
							if (cardInfo.cityCode.equals("1000")) {
								busCardPrePayCheckBean
								.setBeanParams("BJYKT", cardInfo.cardAsn);
							}
							busCardPrePayCheckBean.setResponseCallback(this);
							busCardPrePayCheckBean.execBean();
							PayStatisticsUtil.onEventStart(getActivity(),
									"@nfcAccountCheck");
						} else {
							// After a successful login the same steps run: the token is saved,
							// dialog 0 is shown and the pre-pay check is sent with this activity
							// as callback.
							BaiduWallet.getInstance().login(
									new ILoginBackListener() {

										@Override
										public void onSuccess(int loginType,
												String result) {
											AccountManager am = AccountManager
													.getInstance(getActivity());
											am.saveBdussOrToken(loginType,
													result);
											WalletGlobalUtils
											.safeShowDialog(
													BusCardSelectFacesActivity.this,
													0,
													"");
											BusCardPrePayCheckBean busCardPrePayCheckBean = (BusCardPrePayCheckBean) NfcBeanFactory
													.getInstance()
													.getBean(getActivity(), 57355,
															"BusCardSelectFacesActivity");
											if (cardInfo.cityCode.equals("1000")) {
												busCardPrePayCheckBean
												.setBeanParams("BJYKT",
														cardInfo.cardAsn);
											}
											busCardPrePayCheckBean
											.setResponseCallback(BusCardSelectFacesActivity.this);
											busCardPrePayCheckBean.execBean();
										}

										@Override
										public void onFail(int errType,
												String errMsg) {
											AccountManager am = AccountManager.getInstance(getActivity());
											am.logout();
											GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "wallet_base_login_fail"));
										}

									});
						}
					}
				} else {
					// A selection with no server denominations behind it, as with the placeholder
					// tiles, gets the same prompt as no selection at all.
					GlobalUtils.toast(getActivity(),
							ResUtils.getString(getActivity(), "wallet_nfc_buscard_main_select_faces_tip"));
				}
			}
		} else if (v == progressView) {
			// Taps on progressView do nothing while loading; after a failure they retry, or show
			// dialog 11 if the device is still offline.
			if (loadFailed) {
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					WalletGlobalUtils.safeShowDialog(this,
							11, "");
				} else {
					loadFaces();
				}
			}
		} else if (v == noticeTop) {
			// All three notice views follow one pattern. A tap is logged with the view's tag as
			// its value, and only a non-empty tag, taken from a response url, opens a page.
			if (!(TextUtils.isEmpty(noticeTop.getText()))) {
				String pageName = "";
				if(noticeTop.getTag()==null){
					pageName="";
				}else{
					pageName=noticeTop.getTag().toString();
				}
				PayStatisticsUtil.onEventWithValue(getActivity().getApplicationContext(), "nfcSelectFacesBannerTop", pageName);
				if (noticeTop.getTag() != null && !TextUtils.isEmpty(noticeTop.getTag().toString())) {
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						WalletGlobalUtils.safeShowDialog(this,
								11, "");
					} else {
						// The top and provider notices open LightappBrowseActivity in a new task;
						// the bottom tip opens WebViewActivity with a title resource name.
						Intent intent = new Intent(getActivity(),
								LightappBrowseActivity.class);
						intent.putExtra("jump_url", noticeTop.getTag().toString());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			}
		} else if (v == noticeBottom) {
			if (!(TextUtils.isEmpty(noticeBottom.getText()))) {
				String pageName = "";
				if(noticeBottom.getTag()==null){
					pageName="";
				}else{
					pageName=noticeBottom.getTag().toString();
				}
				PayStatisticsUtil.onEventWithValue(getActivity().getApplicationContext(), "nfcSelectFacesBannerBottom", pageName);

				if (noticeBottom.getTag() != null && !TextUtils.isEmpty(noticeBottom.getTag().toString())) {
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						WalletGlobalUtils.safeShowDialog(this,
								11, "");
					} else {
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						intent.putExtra("jump_url", noticeBottom.getTag().toString());
						intent.putExtra("webview_title", "wallet_nfc_buscard_h5_title");
						startActivity(intent);
					}
				}
			}
		} else if (v == noticeProviderBottom) {
			if (!(TextUtils.isEmpty(noticeProviderBottom.getText()))) {
				String pageName= "";
				if(noticeProviderBottom.getTag()==null){
					pageName="";
				}else{
					pageName=noticeProviderBottom.getTag().toString();
				}
				PayStatisticsUtil.onEventWithValue(getActivity().getApplicationContext(), "nfcSelectFacesBannerServiceProvider", pageName);
				if (noticeProviderBottom.getTag() != null && !TextUtils.isEmpty(noticeProviderBottom.getTag().toString())) {
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						WalletGlobalUtils.safeShowDialog(this,
								11, "");
					} else {
						Intent intent = new Intent(getActivity(),
								LightappBrowseActivity.class);
						intent.putExtra("jump_url", noticeProviderBottom.getTag().toString());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			}
		} else if(v == recentTransView){
			// Passes on the same card read and charge list this screen received, with no network
			// or login check.
			Intent intent = new Intent();
			intent.putExtra("buscard_cardinfo_key", cardInfo);
			intent.putExtra("buscard_cardchargelistinfo_key", chargeListInfo);
			intent.setClass(BusCardSelectFacesActivity.this, BusCardInfoActivity.class);
			BusCardSelectFacesActivity.this.startActivity(intent);

		} else if(v == helpView){
			// The help page address is fixed in code; it is logged as the event value before the
			// page opens.
			PayStatisticsUtil.onEventWithValue(getActivity(), "nfcSelectFacesHelp", "https://wallet.example/content/mywallet/h5/buspass/help-nfc.html");
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				WalletGlobalUtils.safeShowDialog(
						this, 11, "");
			} else {
				Intent openwep = new Intent(getActivity(),
						WebViewActivity.class);
				openwep.putExtra("jump_url", "https://wallet.example/content/mywallet/h5/buspass/help-nfc.html");
				openwep.putExtra("webview_title", "wallet_nfc_buscard_h5_title");
				openwep.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(openwep);
			}
		}

	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// override super
		boolean handle = false;
		// Only the pending-order dialog is built here; handle stays false for every other id, so
		// the superclass prepares those dialogs.
		switch (id) {
			case DIALOG_BUS_CARD_HAVE_DEAL_TO_RECHARGE:
				PromptDialog busCardHaveDealToRecharge = (PromptDialog) dialog;
				// The server's resultMsg is preferred; without a response or a message, the
				// default tip string is used.
				if(prePayCheckResponse!=null && !TextUtils.isEmpty(prePayCheckResponse.resultMsg)) {
					mDialogMsg = prePayCheckResponse.resultMsg;
				} else {
					mDialogMsg = ResUtils.getString(getActivity(),"wallet_nfc_buscard_main_have_deal_to_handle_tip");
				}
				handle = true;
				busCardHaveDealToRecharge.setMessage(mDialogMsg);
				busCardHaveDealToRecharge.setCanceledOnTouchOutside(false);
				String neg =ResUtils.getString(getActivity(),"wallet_nfc_buscard_main_have_deal_to_handle_native_btn_tip");
				busCardHaveDealToRecharge.setNegativeBtn(
						neg,
						new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// The negative button closes this screen as well as the dialog.
								BusCardSelectFacesActivity.this.finish();
								WalletGlobalUtils.safeDismissDialog(BusCardSelectFacesActivity.this, DIALOG_BUS_CARD_HAVE_DEAL_TO_RECHARGE);
							}

						});
				String pos =  ResUtils.getString(getActivity(),"wallet_nfc_buscard_main_have_deal_to_handle_positive_btn_tip");
				busCardHaveDealToRecharge.setPositiveBtn(
						pos,
						new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								WalletGlobalUtils.safeDismissDialog(BusCardSelectFacesActivity.this, DIALOG_BUS_CARD_HAVE_DEAL_TO_RECHARGE);
								Intent pay2Writecard = new Intent();
								pay2Writecard.putExtra("buscard_card_nfcwritecardactivity_from_key", "nfcwritecardactivity_from_exception");
								// The order fields come from the response that opened this dialog,
								// which handleResponse shows only when orderInfoDto and its
								// orderNo are present.
								pay2Writecard.putExtra("buscard_card_nfcwritecard_orderno_key",prePayCheckResponse.orderInfoDto.orderNo);
								pay2Writecard.putExtra("buscard_card_nfcwritecard_orderamount_key",prePayCheckResponse.orderInfoDto.orderAmount);
								pay2Writecard.putExtra("buscard_card_nfcwritecard_order_create_time_key",prePayCheckResponse.orderInfoDto.createTime);
								pay2Writecard.putExtra("buscard_card_nfcwritecard_order_status_key",prePayCheckResponse.orderInfoDto.orderStatusMsg);
								pay2Writecard.putExtra("buscard_charge_tag_key", chargeTag);
								pay2Writecard.setClass(getActivity(), NFCWriteCardActivity.class);
								BusCardSelectFacesActivity.this
									.startActivity(pay2Writecard);
							}

						});
				break;
		}
		if (!handle) {
			super.onPrepareDialog(id, dialog);
		}
	}

	/**
	 * Mirrors the wallet SDK login state into AccountManager, saving the current login type and
	 * token or logging out.
	 */
	private void syncAccountLogin(Context context) {
		if (BaiduWallet.getInstance().isLogin()) {
			AccountManager am = AccountManager.getInstance(context);
			// 存入bduss
			am.saveBdussOrToken(
					BaiduWallet.getInstance().getLoginType(),
					BaiduWallet.getInstance().getLoginToken());
		} else {
			AccountManager am = AccountManager.getInstance(context);
			am.logout();
		}
	}

	/**
	 * Rebuilds every tile from scratch on each call, including after each tile tap, so the tile
	 * views hold no state between renders. Only selectedIndex and hasUsableDenomination carry
	 * over.
	 */
	private void initFaceLayout(final BusCardCheckResponse response) {
		BusCardCheckResponse.Denomination[] faces = null;
		if (response != null) {
			faces = response.denominationList;
		}

		faceLayout.removeAllViews();
		// denominations stays null when the response or its list is null, even though placeholder
		// tiles are drawn below.
		denominations = faces;

		if (faces == null) {
			LogUtil.d("BusCardSelectFacesActivity",
					"initFaceLayout. faces = null");
			// Six placeholder tiles are drawn when no list is available, and charging is disabled.
			faces = new BusCardCheckResponse.Denomination[]{
				new BusCardCheckResponse.Denomination(1, "10元", 1000, 1000,
						null, null, null, null, null, false, ""),
						new BusCardCheckResponse.Denomination(2, "50元", 5000, 5000, null,
								null, null, null, null, false, ""),
								new BusCardCheckResponse.Denomination(3, "100元", 10000, 10000,
										null, null, null, null, null, false, ""),
										new BusCardCheckResponse.Denomination(4, "200元", 20000, 20000,
												null, null, null, null, null, false, ""),
												new BusCardCheckResponse.Denomination(5, "300元", 30000, 30000,
														null, null, null, null, null, false, ""),
														new BusCardCheckResponse.Denomination(6, "500元", 50000, 50000,
																null, null, null, null, null, false, "")};
			chargeButton.setEnabled(false);
		}
		LogUtil.d(
				"BusCardSelectFacesActivity",
				"initFaceLayout. faces length = "
						+ faces.length);
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

		// 重置是否有可用面额
		hasUsableDenomination = false;
		int firstUsableIndex = -1;

		// 初始化展示面额的控件
		for (int i = 0; i < faces.length; i++) {
			final BusCardCheckResponse.Denomination denomination = faces[i];
			LogUtil.d("BusCardSelectFacesActivity",
					"initFaceLayout. info = " + denomination);

			View child = layoutInflater
					.inflate(
							ResUtils.layout(getActivity(),
									"wallet_nfc_face_item"), null);
			final TextView face = (TextView) child
					.findViewById(ResUtils.id(getActivity(),
							"wallet_face"));
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PayStatisticsUtil.onEventWithValue(
							getActivity(),
							"nfcSelectFacesDenomination",
							denomination.denomination);
					// 可用的面值，可以点击
					if (denomination.canUse) {
						// Taps on unusable tiles skip this line, so they never change
						// selectedIndex.
						selectedIndex = (Integer) v.getTag();
					} else {
						// 当前的面额不可用并且面额数组不为空，toast
						if (response != null
								&& response.denominationList != null
								&& response.denominationList.length > 0) {
							// An unusable tile's errorMsg is toasted only when the server list is
							// non-empty and at least one tile is usable. With no usable tile, the
							// first errorMsg goes on the button instead.
							if (hasUsableDenomination) {
								if (!TextUtils.isEmpty(denomination.errorMsg)) {
									GlobalUtils.toast(getActivity(),
											denomination.errorMsg);
								}
							}
						}
					}
					LogUtil.d(
							"BusCardSelectFacesActivity",
							"mCurrentSelected :"
									+ selectedIndex);
					initFaceLayout(response);
				}
			});

			if (!denomination.canUse) {
				child.setBackgroundColor(ResUtils.getColor(getActivity(),
						"wallet_nfc_gray"));
				face.setText(faces[i].denomination);
				face.setTextColor(ResUtils.getColor(getActivity(),
						"wallet_nfc_text_wite"));
				child.setSelected(false);
				child.setTag(-1);
				faceLayout.addView(child);
			} else {
				// 初始化can_use
				hasUsableDenomination = true;
				face.setTextColor(ResUtils.getColor(
						getActivity(), "wallet_nfc_text_black_color"));
				if (firstUsableIndex < 0) {
					firstUsableIndex = i;

				}
				// 初始化select_index;
				if (selectedIndex < 0) {
					selectedIndex = i;

				}
				if (selectedIndex == i&&denomination.actualPrice !=0) {
					face.setText(faces[i].denomination);
				} else {
					face.setText(faces[i].denomination);
				}

				child.setSelected(false);
				child.setTag(i);
				faceLayout.addView(child);

			}

		}

		// If selectedIndex is negative or not below the denominations length, it falls back to
		// firstUsableIndex. That tile is then marked selected and its price and face texts turn
		// blue.
		if (hasUsableDenomination) {
			if (selectedIndex < 0
					|| (denominations != null && selectedIndex >= denominations.length)) {
				selectedIndex = firstUsableIndex;
			}
			faceLayout.getChildAt(selectedIndex).setSelected(true);
			View scheduled = faceLayout.getChildAt(selectedIndex);
			TextView price = (TextView) scheduled
					.findViewById(ResUtils.id(getActivity(),
							"wallet_price"));
			price.setTextColor(ResUtils.getColor(getActivity(),
					"wallet_nfc_text_blue_color"));
			TextView face1 = (TextView) scheduled
					.findViewById(ResUtils.id(getActivity(),
							"wallet_face"));
			face1.setTextColor(ResUtils.getColor(getActivity(),
					"wallet_nfc_text_blue_color"));
			chargeButton.setEnabled(true);
		} else {
			chargeButton.setEnabled(false);
			// With nothing usable, the first denomination's errorMsg, when present, replaces the
			// button text.
			if (response != null && response.denominationList != null
					&& response.denominationList.length > 0) {
				if (!TextUtils.isEmpty(response.denominationList[0].errorMsg)) {
					chargeButton.setText(response.denominationList[0].errorMsg);
					chargeButton.setTextColor(ResUtils.getColor(
							getActivity(), "wallet_nfc_text_black_color"));
				}
			}
		}
	}

	@Override
	public void handleResponse(int beanId, Object response, String rawData) {
		// Card check result: shows the tiles, clears the old selection so the first usable tile is
		// chosen afresh, and fills the three notices and the city logo from the response.
		if (beanId == 57348) {
			PayStatisticsUtil.onEventEnd(getActivity(),
					"@nfcBuscardCheck", 0);
			centerRecentTrans();
			cardCheckResponse = (BusCardCheckResponse) response;

			progressView.setVisibility(View.GONE);
			faceLayout.setVisibility(View.VISIBLE);
			// 先清空选择的项
			selectedIndex = -1;
			initFaceLayout(cardCheckResponse);
			if (cardCheckResponse != null) {
				// Each notice's url is stored as the view's tag, which onClick checks to decide
				// whether the notice opens a page.
				if(cardCheckResponse.notice!=null && !TextUtils.isEmpty(cardCheckResponse.notice.content)){
					noticeTop.setText(cardCheckResponse.notice.content);
					if(!TextUtils.isEmpty(cardCheckResponse.notice.url)){
						noticeTop.setTag(cardCheckResponse.notice.url);
					}
				}
				if(cardCheckResponse.tips !=null
						&&!TextUtils.isEmpty(cardCheckResponse.tips.content)){
					noticeBottom.setText(cardCheckResponse.tips.content);
					if(!TextUtils.isEmpty(cardCheckResponse.tips.url)){
						noticeBottom.setTag(cardCheckResponse.tips.url);
					}
				}
				if(cardCheckResponse.serviceProvider !=null
						&& !TextUtils.isEmpty(cardCheckResponse.serviceProvider.content)){
					noticeProviderBottom.setText(cardCheckResponse.serviceProvider.content);
					if(!TextUtils.isEmpty(cardCheckResponse.serviceProvider.url)){
						noticeProviderBottom.setTag(cardCheckResponse.serviceProvider.url);
					}
				}
				if(cardCheckResponse.img != null && !TextUtils.isEmpty(cardCheckResponse.img.imgUrl)){
					addressLogo.setImageUrl(cardCheckResponse.img.imgUrl);
				}
			}
		} else if (beanId == 57355) {
			PayStatisticsUtil.onEventEnd(getActivity(),
					"@nfcAccountCheck", 0);

			// Dismissed before the response is examined, so the progress dialog closes whatever
			// result code comes back.
			WalletGlobalUtils.safeDismissDialog(BusCardSelectFacesActivity.this, 0);

			prePayCheckResponse =(BusCardAcountPrePayCheckResponse)response;
			if (prePayCheckResponse != null) {
				// decrypt runs before any response field is read.
				prePayCheckResponse.decrypt();
				// An empty result code toasts a parse error. Code 6500017 with an order number
				// opens the pending-order dialog. Every other code starts BusCardDoChargeActivity
				// with the card, amount, denomination id, this response and the charge tag.
				if (!TextUtils.isEmpty(prePayCheckResponse.resultNumCode)) {
					if (prePayCheckResponse.resultNumCode.equals("6500017")
							&&prePayCheckResponse.orderInfoDto!=null
							&&!TextUtils.isEmpty(prePayCheckResponse.orderInfoDto.orderNo)) {
						WalletGlobalUtils
						.safeShowDialog(
								BusCardSelectFacesActivity.this,
								DIALOG_BUS_CARD_HAVE_DEAL_TO_RECHARGE, "");
					} else {
						Intent i = new Intent();
						i.setClass(BusCardSelectFacesActivity.this, BusCardDoChargeActivity.class);
						i.putExtra("buscard_cardinfo_key", cardInfo);

						i.putExtra("buscard_card_orderamount_key",orderAmount);

						i.putExtra("buscard_card_denomination_id_key",denominationId);

						i.putExtra("buscard_card_selectfaces_prepaycheck_key", prePayCheckResponse);

						// The logo url is forwarded only when the card check returned one.
						if(cardCheckResponse!=null && cardCheckResponse.img!=null && !TextUtils.isEmpty(cardCheckResponse.img.imgUrl)){
							i.putExtra("buscard_card_selectfaces_address_logo", cardCheckResponse.img.imgUrl);
						}
						i.putExtra("buscard_charge_tag_key", chargeTag);
						startActivity(i);
					}
				} else {
					GlobalUtils.toast(getActivity(),
							ResUtils.getString(getActivity(), "ebpay_resolve_error"));
				}
			}
		}

	}

	@Override
	protected void onBeanExecFailureWithErrContent(int beanId, int errCode,
			String error, Object errContent) {
		// 展示查看最近交易以及帮助按钮
		alignTransactionButtons();
		WalletGlobalUtils.safeDismissDialog(BusCardSelectFacesActivity.this, 0);

		// Card check failure: notices from the error content are applied first. errCode then
		// chooses between a fixed message on the button, a retryable load failure and a generic
		// message.
		if (beanId == 57348) {
			PayStatisticsUtil.onEventEndWithValue(getActivity(),
					"@nfcBuscardCheck", errCode, error);
			PayStatisticsUtil
			.onEventWithValue(getApplicationContext(),
					"#nfcSelectFacesCardCheckFailure", error);
			BusCardCheckResponse busCardCheckResponse = (BusCardCheckResponse)errContent;
			if(busCardCheckResponse!=null && busCardCheckResponse.notice!=null && !TextUtils.isEmpty(busCardCheckResponse.notice.content)){
				noticeTop.setText(busCardCheckResponse.notice.content);
				// Only the top notice gets a url tag here; the other two get text only, so tapping
				// them logs the event but opens a page only if an earlier success set a tag.
				noticeTop.setTag(busCardCheckResponse.notice.url);
			}
			if(busCardCheckResponse!=null && busCardCheckResponse.tips!=null && !TextUtils.isEmpty(busCardCheckResponse.tips.content)){
				noticeBottom.setText(busCardCheckResponse.tips.content);

			}
			if(busCardCheckResponse!=null && busCardCheckResponse.serviceProvider!=null && !TextUtils.isEmpty(busCardCheckResponse.serviceProvider.content)){
				noticeProviderBottom.setText((busCardCheckResponse.serviceProvider.content));

			}
			// Each of these server codes draws placeholder tiles through initFaceLayout(null),
			// which disables charging. It then puts the server's message on the button, or a
			// matching string resource when the message is empty.
			if(errCode == 6500006){
				// 手机不支持
				progressView.setVisibility(View.GONE);
				faceLayout.setVisibility(View.VISIBLE);
				initFaceLayout((BusCardCheckResponse) null);
				chargeButton.setText(TextUtils.isEmpty(error)?
						ResUtils.getString(getActivity(), "wallet_nfc_buscard_not_surportphone_tip"):error);
				chargeButton.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_black_color"));
			}else if(errCode == 6500002){
				//服务器返回该城市不支持
				progressView.setVisibility(View.GONE);
				faceLayout.setVisibility(View.VISIBLE);
				initFaceLayout((BusCardCheckResponse)null);
				chargeButton.setText(TextUtils.isEmpty(error)?ResUtils.getString(getActivity(), "wallet_nfc_buscard_not_surportcity_tip"):error);
				chargeButton.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_black_color"));
			}else if(errCode == 6500008){
				//服务器返回该城市公交卡未配置对应公交卡面值列表
				progressView.setVisibility(View.GONE);
				faceLayout.setVisibility(View.VISIBLE);
				initFaceLayout((BusCardCheckResponse)null);
				chargeButton.setText(TextUtils.isEmpty(error)?ResUtils.getString(getActivity(), "wallet_nfc_buscard_not_set_denomination_tip"):error);
				chargeButton.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_black_color"));
			}else if(errCode == 6500015){
				//服务器返回充值金额超过单次充值上限
				progressView.setVisibility(View.GONE);
				faceLayout.setVisibility(View.VISIBLE);
				initFaceLayout((BusCardCheckResponse)null);
				chargeButton.setText(TextUtils.isEmpty(error)?ResUtils.getString(getActivity(), "wallet_nfc_buscard_amount_over_limit_tip"):error);
				chargeButton.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_black_color"));
			}else if(errCode == 6500030){
				// 有效期过期
				progressView.setVisibility(View.GONE);
				faceLayout.setVisibility(View.VISIBLE);
				initFaceLayout((BusCardCheckResponse)null);
				chargeButton.setText(TextUtils.isEmpty(error)?ResUtils.getString(getActivity(), "wallet_nfc_buscard_valid_date_expired_tip"):error);
				chargeButton.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_black_color"));
			}else if(errCode == -8
					|| errCode == -15
					|| errCode == -2
					|| errCode == -3
					|| errCode == -4){
				// 网络错误，展示加载失败图片，点击可重试
				progressView.setVisibility(View.VISIBLE);
				faceLayout.setVisibility(View.GONE);
				progressView.setBackgroundResource(ResUtils.drawable(getActivity(),
						"wallet_nfc_faces_load_falure"));
				GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_no_network"));
				loadFailed = true;
			}else{
				progressView.setVisibility(View.GONE);
				faceLayout.setVisibility(View.VISIBLE);
				initFaceLayout((BusCardCheckResponse)null);
				// Codes below -1 that reach here are toasted; codes of -1 and above put the
				// message on the button.
				if(errCode < -1){
					GlobalUtils.toast(getActivity(), TextUtils.isEmpty(error)? ResUtils.getString(getActivity(), "fp_get_data_fail") : error);
				}else{
					chargeButton.setText(TextUtils.isEmpty(error)? ResUtils.getString(getActivity(), "fp_get_data_fail") : error);
					chargeButton.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_black_color"));
				}
			}
		} else if(beanId == 57355){
			PayStatisticsUtil.onEventEndWithValue(getActivity(),
					"@nfcAccountCheck", errCode, error);

			WalletGlobalUtils.safeDismissDialog(BusCardSelectFacesActivity.this, 0);
			// Code 6000037 passes 5003 to handlerWalletError, logs the account out and toasts any
			// message. Other pre-pay failures go to the superclass handler.
			if (errCode == 6000037) {
				// 未登录错误
				BaiduWallet.getInstance().handlerWalletError(
						5003);
				AccountManager am = AccountManager.getInstance(getActivity());
				am.logout();
				if (!TextUtils.isEmpty(error)) {
					GlobalUtils.toast(getActivity(), error);
				}
			} else {
				// The superclass method is called directly, so this does not loop back through the
				// override below.
				super.handleFailure(beanId, errCode, error);
			}
		} else {
			super.handleFailure(beanId, errCode, error);
		}

	}

	/**
	 * Sends plain failures through the same handler with no error content, so in the card-check
	 * branch no notices are set.
	 */
	@Override
	public void handleFailure(int beanId, int errCode, String error) {
		// override super
		onBeanExecFailureWithErrContent(beanId, errCode, error, null);
	}

	/**
	 * The error event is handled only when it carries a BeanExecErrorContent, and is then removed
	 * as sticky so the same error is not handled again. The charge-result key finishes the screen.
	 */
	public void onModuleEvent(EventBus.Event event) {
		if (event != null
				&& event.eventKey == "ev_bean_execut_err_content") {
			if (event.eventObj instanceof BeanExecErrorContent) {
				BeanExecErrorContent errEvent = (BeanExecErrorContent) event.eventObj;
				onBeanExecFailureWithErrContent(errEvent.getBeanId(),
						errEvent.getErrCode(), errEvent.getErrMsg(),
						errEvent.getErrContent());
				EventBus.getInstance().removeStickyEvent(
						"ev_bean_execut_err_content");
			}
		}
		if (event != null && !TextUtils.isEmpty(event.eventKey)
				&& event.eventKey.equals("ev_nfc_buscardchargeresult_to_goto_firstactivity")) {
			this.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this, "ev_nfc_buscardchargeresult_to_goto_firstactivity");
		// Removes the beans registered under "BusCardSelectFacesActivity", the tag that every
		// getBean call in this class uses.
		BeanManager.getInstance().removeAllBeans("BusCardSelectFacesActivity");
	}


}
