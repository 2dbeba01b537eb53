/*
 * Runs the transfer home page: one entry for transferring to a bank card, one for transferring to
 * a wallet account, and a list of past payees. onCreate builds the list headers, fills the list
 * from PayeeCache, then requests the first page of history. The bean responses come back to
 * handleResponse and handleFailure, which route by tag: 5 for history, 15 for payee pre-check, 10
 * for card check and 17 for delete. Tapping a payee runs a check whose response caches a
 * TransferRequest in BeanRequestCache and opens the next activity; a long press offers deletion.
 * Paging lives in startCursor and nextModifyTime, and the list, cache, empty tip and promotion
 * placement are brought into step after every change.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.utils.support.ViewHelper;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.PromotionView;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.transfer.beans.CardCheckBean;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferDeletePayeeBean;
import com.baidu.wallet.transfer.beans.TransferHistoryBean;
import com.baidu.wallet.transfer.beans.TransferPreCheckBean;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferCardCheckResponse;
import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;
import com.baidu.wallet.transfer.ui.widget.TransferHomePageLoadingLayout;
import com.baidu.wallet.transfer.ui.widget.TransferMultiAccountSelectDialog;
import com.baidu.wallet.transfer.ui.widget.TransferPullToRefreshListView;
import com.baidu.wallet.transfer.utils.PayeeCache;
import com.baidu.wallet.transfer.utils.PayeeNameFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for both entry views and as the response callback for every bean it
 * starts, so each handler must check the tag before acting.
 */
public class TransferHomePageActivity extends TransferBaseActivity implements View.OnClickListener {
	private TransferPullToRefreshListView listContainer;
	private ListView listView;
	/**
	 * PayeeListAdapter reads this field directly, so any change to it shows only after
	 * notifyDataSetChanged.
	 */
	private List<Payee> historyData = new ArrayList<Payee>();
	private PayeeListAdapter historyAdapter;
	private View titleHeaderView;
	private View alipayView;
	private TextView transfertoBankTipView;
	private TextView transferToCardTitleView;
	private View bankAccountView;
	private View transferToCardLayout;
	private ImageView tipView;
	private LinearLayout promotionWrap1;
	private LinearLayout promotionWrap2;
	private PromotionView promotionView;
	private LinearLayout lltrasferAll;
	/**
	 * Sent with each history request; it is reset to "0" on module events and taken from a
	 * response only while startCursor is "0".
	 */
	private String nextModifyTime = "0";
	private String modifyCursor = "0";
	/**
	 * "0" marks the first page: updateHistoryList then replaces the list instead of appending, and
	 * updatePagingState moves the cursor to the response's start value for the next pull-up.
	 */
	private String startCursor = "0";
	/**
	 * Payee chosen by a long press; both the delete confirmation and the tag 17 response act on
	 * it.
	 */
	private Payee selectedPayee;
	/**
	 * Bank-card payee tapped in the list, held until the card check (tag 10) answers; it is
	 * cleared when that check fails or returns an unexpected object.
	 */
	private Payee historyPayee;
	/**
	 * Filled from the pre-check response and copied into the TransferRequest by
	 * cacheTransferRequest; requestPayeeCheck resets them first.
	 */
	private String amountDefaultHint;
	private String receiveTime;
	private TransferPreCheckResponse.TransferArriveInfo arriveInfo;
	private TransferPreCheckResponse.TransferPayeeInfo payeeInfo;
	/**
	 * New account from the payee's change history, offered beside payeeInfo in dialog 257.
	 */
	private TransferPreCheckResponse.TransferPayeeInfo changedPayeeInfo;
	private TransferPreCheckBean preCheckBean;
	private CardCheckBean cardCheckBean;
	/**
	 * Starts false, so until a history response arrives the bank-card entry only shows a toast.
	 */
	private boolean interbankAvailable = false; // 跨行是否可用
	private String interbankOfflineMsg; // 跨行停用提示语
	private String interbankOfflineTips; // 跨行服务不可用提示语
	/**
	 * Mirrors is_last_page of the latest history response and is passed to the list to control
	 * load-more.
	 */
	private boolean hasMoreData = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.layout(mAct, "wallet_transfer_main"));
		initActionBar("wallet_transfer_homepage_title");
		initActionBarRight("wallet_transfer_record", new Intent(mAct,
				TransferRecordActivity.class), "0", "", "", false);
		// getAnnounce must run first: it creates the list, adapter, headers and tipView that
		// loadCachedHistory and the response handlers use.
		getAnnounce();
		// Cached payees fill the list at once; requestHistory then asks the server for the first
		// page, whose response replaces them.
		loadCachedHistory();
		requestHistory();
		
	}
	
	@Override
	protected String getTag() {
		return TransferHomePageActivity.class.getSimpleName();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onModuleEvent(EventBus.Event arg0) {
		// A module event restarts paging from the first page, so the next response replaces the
		// list instead of appending to it.
		startCursor = "0";
		nextModifyTime = "0";
		requestHistory();
	}

	private void getAnnounce() {
		// The list view must exist before headers are added, and the headers go in before
		// setViewAdapter sets the adapter.
		initListView();
		addHeaderView(LayoutInflater.from(mAct).inflate(
				ResUtils.layout(mAct, "wallet_transfer_main_header"), null));

		// Adds the second header row. Together with the wrapped main header, two header rows sit
		// ahead of the payees, and the click handlers subtract them.
		insertTitleHeader(
				ResUtils.getString(mAct, "wallet_transfer_history_all_title"),
				true, false);
		setViewAdapter();
		bankAccountView = (View) findViewById(ResUtils.id(mAct,
				"transfer_to_card"));
		alipayView = (View) findViewById(ResUtils.id(mAct,
				"transfer_to_account"));
		transferToCardLayout = findViewById(ResUtils.id(mAct,
				"transfer_to_card_ll"));
		transfertoBankTipView = (TextView) findViewById(ResUtils.id(mAct,
				"transfer_to_card_no_service"));
		transferToCardTitleView = (TextView) findViewById(ResUtils.id(mAct,
				"transfer_to_card_title"));
		tipView = (ImageView) findViewById(ResUtils.id(mAct, "transfer_tip"));
		promotionView = new PromotionView(mAct);
		promotionWrap1 = (LinearLayout) findViewById(ResUtils.id(mAct,
				"ll_promotion_wrap1"));
		promotionWrap2 = (LinearLayout) findViewById(ResUtils.id(mAct,
				"ll_promotion_wrap2"));
		lltrasferAll = (LinearLayout) findViewById(ResUtils.id(mAct,
				"wallet_transfer_all"));
		bankAccountView.setOnClickListener(this);
		alipayView.setOnClickListener(this);
	}

	private void initListView() {
		listContainer = (TransferPullToRefreshListView) findViewById(ResUtils
				.id(mAct, "container"));
		// Pull-down and scroll loading start off; they are switched on only once there are payees
		// to show.
		updatePullRefresh(false);
		updateLoadMore(false);
		listView = listContainer.getRefreshableView();
		listView.setBackgroundColor(ResUtils.getColor(mAct,
				"bd_wallet_white"));
		listView.setAlwaysDrawnWithCacheEnabled(true);
		listView.setCacheColorHint(ResUtils.getColor(mAct,
				"bd_wallet_white"));
		listView.setSelector(new ColorDrawable(0));
		listView.setDivider(null);
		listView.setFadingEdgeLength(0);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);

		listContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads the next page using the startCursor left by the previous response.
				requestHistory();
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pull-down refresh is not used; finish it at once
				listContainer.onPullDownRefreshComplete();
			}
		});
		historyAdapter = new PayeeListAdapter(mAct);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions count the header rows first. With the two headers from getAnnounce,
				// position 2 maps to historyData index 0, and taps on headers give a negative pos
				// and are ignored.
				int pos = position - listView.getHeaderViewsCount();
				if (getHistoryData() != null && pos >= 0
						&& pos < getHistoryData().size()) {
					if (!CheckUtils.isFastDoubleClick()) {
						onListViewItemClick(getHistoryData().get(pos));
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				int pos = position - listView.getHeaderViewsCount();
				if (getHistoryData() != null && pos >= 0
						&& pos < getHistoryData().size()) {
					// The confirm dialog is shown before selectedPayee is set; this order is fine
					// because deletion runs only later, from the dialog's button.
					WalletGlobalUtils
							.safeShowDialog(
									mAct,
									258,
									ResUtils.getString(mAct,
											"wallet_transfer_confirm_delete"));
					selectedPayee = getHistoryData().get(pos);
				}
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});

	}

	private void updatePullRefresh(boolean enable) {
		listContainer.setPullRefreshEnabled(enable);
		if (listContainer.getHeaderLoadingLayout() instanceof TransferHomePageLoadingLayout) {
			((TransferHomePageLoadingLayout) listContainer
					.getHeaderLoadingLayout()).hideImage(enable);
		}
	}

	private void updateLoadMore(boolean enable) {
		listContainer.setScrollLoadEnabled(enable);
		// The footer labels are set on every call, whether load-more is being enabled or disabled.
		listContainer.getFooterLoadingLayout().setRefreshingLabel(
				ResUtils.getString(mAct, "wallet_transfer_pull_up_load_more"));
		listContainer.getFooterLoadingLayout().setNoMoreDataLabel(
				ResUtils.getString(mAct, "wallet_transfer_no_more_data"));
	}

	private void loadCachedHistory() {
		// The payee list is kept under key 0 in PayeeCache; saveHistoryCache and clearPayees use
		// the same key.
		Payee[] payees = PayeeCache.getInstance(mAct).loadPayees(0);
		if (payees != null && payees.length > 0) {
			setTitleVisible(true);
			if (historyData == null) {
				historyData = new ArrayList<Payee>();
			}
			historyData.clear();
			historyData.addAll(Arrays.asList(payees));
			historyAdapter.notifyDataSetChanged();
			updatePullRefresh(true);
		} else {
			updatePullRefresh(false);
			// With no cache the empty-state tip is shown; handleResponse later checks this tip to
			// decide whether to fade it out.
			tipView.setVisibility(View.VISIBLE);
		}
	}

	private void requestHistory() {
		// Bean 5 is the history request; its answer comes back to handleResponse or handleFailure
		// with tag 5.
		TransferHistoryBean historyBean = (TransferHistoryBean) TransferBeanFactory
				.getInstance().getBean(mAct, 5,
						getTag());
		// Paging values are read at send time, so resetting startCursor before this call restarts
		// from page one.
		historyBean.setRequestParams(0, startCursor, modifyCursor, nextModifyTime);
		historyBean.setResponseCallback(this);
		historyBean.execBean();
	}

	private void requestPayeeCheck(String payee_username, String loginpass,
			String isthirdparty) {
		// Clearing these first means nothing from an earlier check survives if this one fails or
		// returns no payee_info.
		payeeInfo = null;
		changedPayeeInfo = null;
		amountDefaultHint = "";
		receiveTime = "";
		arriveInfo = null;
		preCheckBean = (TransferPreCheckBean) TransferBeanFactory.getInstance()
				.getBean(mAct, 15,
						TransferHomePageActivity.class.getSimpleName());
		preCheckBean.setParams(payee_username, loginpass, isthirdparty);
		preCheckBean.setResponseCallback(this);
		preCheckBean.execBean();
		// Dialog -2 is shown while the request runs; every tag 15, 10 and 17 handler, success or
		// failure, dismisses it.
		WalletGlobalUtils.safeShowDialog(mAct, -2, "");

	}

	private void requestCardCheck(String payee_username, String loginpass,
			String is_third_party, String idTpl) {
		cardCheckBean = (CardCheckBean) TransferBeanFactory.getInstance()
				.getBean(mAct, 10,
						TransferHomePageActivity.class.getSimpleName());
		cardCheckBean.setPayeeInfo(payee_username, loginpass, is_third_party);
		cardCheckBean.setIdTpl(idTpl);
		cardCheckBean.setResponseCallback(this);
		cardCheckBean.execBean();
		WalletGlobalUtils.safeShowDialog(mAct, -2, "");
	}

	private void deleteSelectedPayee() {
		// No request is sent without a selected payee that has an id_tpl, the only value passed to
		// the delete bean.
		if (selectedPayee == null || TextUtils.isEmpty(selectedPayee.id_tpl)) {
			return;
		}
		TransferDeletePayeeBean deletePayeeBean = (TransferDeletePayeeBean) TransferBeanFactory
				.getInstance().getBean(mAct,
						17,
						TransferHomePageActivity.class.getSimpleName());
		deletePayeeBean.setIdTpl(selectedPayee.id_tpl);
		deletePayeeBean.setResponseCallback(this);
		deletePayeeBean.execBean();
		WalletGlobalUtils.safeShowDialog(mAct, -2, "");
	}

	private void openTransferForPayee(Payee payee,
			TransferCardCheckResponse cardResponse) {
		Intent intent;
		// Only a non-null payee of recv_type "1" goes straight to confirmation with a cached card
		// request. A null payee, as from the bank-card entry, opens the bank-card form instead.
		if (payee != null && "1".equals(payee.recv_type)) {
			intent = new Intent(mAct, TransferConfirmActivity.class);
			cacheCardTransferRequest(payee, cardResponse);
			// The extra is set to true on both confirm paths, and both are reached only from a
			// tapped history payee.
			intent.putExtra("intent_history_type", true);
		} else {
			intent = new Intent(mAct, TransferBankCardActivity.class);
		}
		// A negative request code means no result is delivered back, so this behaves like
		// startActivity.
		startActivityForResult(intent, -1);
	}

	private void openTransferForPayeeInfo(TransferPreCheckResponse.TransferPayeeInfo payInfo) {
		Intent intent;
		// A null payInfo, as from the wallet-account entry, opens the empty account form;
		// otherwise the confirm page opens with the cached request.
		if (payInfo != null) {
			intent = new Intent(mAct, TransferConfirmActivity.class);
			cacheTransferRequest(payInfo);
			intent.putExtra("intent_history_type", true);
		} else {
			intent = new Intent(mAct, TransferAccountActivity.class);
		}
		startActivityForResult(intent, -1);
	}

	private void cacheTransferRequest(TransferPreCheckResponse.TransferPayeeInfo tpi) {
		if (tpi != null) {
			TransferRequest mTransferRequest = new TransferRequest();
			// Type 2 is used here for wallet-account transfers; the card path sets 1.
			mTransferRequest.mTransferType = 2;
			mTransferRequest.mPayee_type = StringUtils.trimAll(tpi.payee_recv_type);
			mTransferRequest.mAccount = StringUtils.trimAll(tpi.payee_username);
			mTransferRequest.mAccountToDisplay = StringUtils.trimAll(tpi.payee_account_display);
			mTransferRequest.mPayeeName = StringUtils.trimAll(tpi.payee_true_name);
			mTransferRequest.mPayeeCanCheck = StringUtils.trimAll(tpi.payee_can_check);
			mTransferRequest.mPayeeMobile = StringUtils.trimAll(tpi.payee_mobile);
			mTransferRequest.mIconShow = StringUtils.trimAll(tpi.portrait_sign);
			mTransferRequest.mPayeeIsAuthod = StringUtils.trimAll(tpi.payee_is_authod);
			// 建议通知收款人
			mTransferRequest.mSuggetNotifyPayeeMobileShow = StringUtils.trimAll(tpi.notify_payee_mobile);
			// Unlike the other fields, this one is copied without trimAll.
			mTransferRequest.mSuggetNotifyPayeeMobileBack = tpi.notify_payee_mobile_back;

			// A null hint or time becomes an empty string. arriveInfo is set only when present,
			// leaving the request's own default otherwise.
			if (amountDefaultHint == null) {
				amountDefaultHint = "";
			}
			if (receiveTime == null) {
				receiveTime = "";
			}
			mTransferRequest.mAmountDefaultHint = amountDefaultHint;
			mTransferRequest.mReceiveTime = receiveTime;
			if (arriveInfo != null) {
				mTransferRequest.mTransferArriveInfo = arriveInfo;
			}

			// 将TransferRequest对象，传递到下一个页面
			BeanRequestCache.getInstance().addBeanRequestToCache(
					mTransferRequest.getRequestId(), mTransferRequest);
		}
	}

	private void cacheCardTransferRequest(Payee payee,
			TransferCardCheckResponse checkResponse) {
		if (payee != null) {
			TransferRequest mTransferRequest = new TransferRequest();
			mTransferRequest.mTransferType = 1;// 转账到银行卡
			// Card fields come from the history entry itself. The card check response, which may
			// be null, adds only the notify mobile, amount hint and receive time.
			mTransferRequest.mPayeeName = StringUtils.trimAll(payee.recv_name);
			mTransferRequest.mAccount = StringUtils.trimAll(payee.recv_card_num);
			mTransferRequest.mAccountToDisplay = StringUtils.trimAll(payee.recv_card_num_display);
			mTransferRequest.mPayeeBankName = StringUtils.trimAll(payee.recv_bank_name);
			mTransferRequest.mPayeeBankCode = StringUtils.trimAll(payee.recv_bank_code);
			mTransferRequest.mIconShow = StringUtils.trimAll(payee.bank_code_url);
			mTransferRequest.mIdTpl = StringUtils.trimAll(payee.id_tpl);
			if (checkResponse != null) {
				mTransferRequest.mSuggetNotifyPayeeMobileShow = StringUtils
						.trimAll(checkResponse.bind_card_mobile);
				mTransferRequest.mSuggetNotifyPayeeMobileBack = StringUtils
						.trimAll(checkResponse.payee_mobike_back);
				mTransferRequest.mAmountDefaultHint = StringUtils
						.trimAll(checkResponse.amount_default_hint);
				// receive_time is copied as is, not trimmed.
				mTransferRequest.mReceiveTime = checkResponse.receive_time;
			}
			// 将TransferRequest对象，传递到下一个页面
			BeanRequestCache.getInstance().addBeanRequestToCache(
					mTransferRequest.getRequestId(), mTransferRequest);
		}
	}

	@Override
	public void handleFailure(int tag, int what, String msg) {
		if (tag == 5) {
			// The pull-up spinner is closed on failure here, just as on success in handleResponse.
			listContainer.onPullUpRefreshComplete();
			// Code 5003 is handed to the wallet error handler and the account is logged out; any
			// other history error only shows a toast.
			if (what == 5003) {
				BaiduWallet.getInstance().handlerWalletError(5003);
				AccountManager.getInstance(getActivity().getApplicationContext()).logout();
			} else {
				GlobalUtils.toast(mAct, msg);
			}
		} else if (tag == 15) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			// Codes 28573 to 28575 are each shown as a dialog whose id is the code itself; 28574
			// also logs a statistics event.
			if (what == 28573) {
				WalletGlobalUtils.safeShowDialog(mAct,
						28573, msg);
			} else if (what == 28574) {
				PayStatisticsUtil.onEvent(mAct.getActivity(),
						"Transferaccounts_wallet_fillinaccount_invitefriendshow");
				WalletGlobalUtils.safeShowDialog(mAct,
						28574, msg);
			} else if (what == 28575) {
				WalletGlobalUtils.safeShowDialog(mAct,
						28575, msg);
			} else {
				GlobalUtils.toast(mAct, msg);
			}
		} else if (tag == 10) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			// The tapped card payee is dropped once its check has failed.
			historyPayee = null;
			if (what == 28577) {
				WalletGlobalUtils.safeShowDialog(mAct, what, msg);
			} else {
				GlobalUtils.toast(mAct, msg);
			}
		} else if (tag == 17) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			GlobalUtils.toast(mAct, msg);
		} else {
			// Tags not started by this page go to TransferBaseActivity.
			super.handleFailure(tag, what, msg);
		}
	}

	@Override
	public void handleResponse(int tag, Object obj, String rawData) {
		if (tag == 5) {
			listContainer.onPullUpRefreshComplete();
			if (obj != null && obj instanceof TransferHistoryResponse) {
				TransferHistoryResponse response = (TransferHistoryResponse) obj;
				updateInterbankState(response);
				// A visible empty-state tip means the list was empty. New data then fades the tip
				// area out before filling the list; otherwise it is applied at once.
				if (tipView.getVisibility() != View.VISIBLE) {
					updateHistoryList(response);
					updatePromotion(response.promote_info);
				} else {
					showHistoryWithAnimation(response);
				}
			}
		} else if (tag == 15) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			if (obj != null && obj instanceof TransferPreCheckResponse) {
				TransferPreCheckResponse response = (TransferPreCheckResponse) obj;
				handlePreCheckResponse(response);
			}
		} else if (tag == 10) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			if (obj != null && obj instanceof TransferCardCheckResponse) {
				TransferCardCheckResponse response = (TransferCardCheckResponse) obj;
				// historyPayee was set when the card payee was tapped; if it were null,
				// openTransferForPayee would open the bank-card form instead.
				openTransferForPayee(historyPayee, response);
			} else {
				historyPayee = null;
			}
		} else if (tag == 17) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			// Only the payee chosen by the long press is removed locally; the list is not fetched
			// again.
			if (historyData != null && !historyData.isEmpty()) {
				if (selectedPayee != null && historyData.contains(selectedPayee)) {
					historyData.remove(selectedPayee);
					historyAdapter.notifyDataSetChanged();
					// Removing the last payee returns the page to its empty state: the tip shows,
					// the promotion moves to the empty-state slot, paging is disabled and the
					// title is hidden.
					if (historyData.size() == 0) {
						tipView.setVisibility(View.VISIBLE);
						updatePromotion((TransferHistoryResponse.TransferPromoteInfo) null);
						updatePullRefresh(false);
						updateLoadMore(false);
						setTitleVisible(false);
					}
					// The cache is rewritten after each delete; an emptied list clears it.
					saveHistoryCache();
				}
			}
		} else {
			super.handleResponse(tag, obj, rawData);
		}

	}

	private void updateInterbankState(TransferHistoryResponse response) {
		if (response != null) {
            // "1" hides the bank-card entry. "2" shows it dimmed with the server's message and
            // tips. Any other value, including null, enables it.
            if (TextUtils.equals("1", response.is_interbank_offline)) {
            	interbankAvailable = false;
            	bankAccountView.setVisibility(View.GONE);
				interbankOfflineMsg = "";
				interbankOfflineTips = "";
            } else if (TextUtils.equals("2", response.is_interbank_offline)) {
				interbankAvailable = false;
				interbankOfflineMsg = response.interbank_offline_msg;
				interbankOfflineTips = response.interbank_offline_tips;
				updateTransferCardView();
			} else {
				interbankAvailable = true;
				interbankOfflineMsg = "";
				interbankOfflineTips = "";
				updateTransferCardView();
			}
		}
	}

	private void updateTransferCardView() {
		// The entry is made visible here, undoing a hide left by an earlier "1" state.
		bankAccountView.setVisibility(View.VISIBLE);
		if (interbankAvailable) {
			ViewHelper.setAlpha(transferToCardLayout, 1f);
		} else {
			ViewHelper.setAlpha(transferToCardLayout, 0.5f);
		}
		// The grey title and tip line appear only when the service is off and a message exists;
		// state "2" with an empty message stays dimmed but shows no tip.
		if (!interbankAvailable && !TextUtils.isEmpty(interbankOfflineMsg)) {
			transfertoBankTipView.setText(interbankOfflineMsg);
			transfertoBankTipView.setVisibility(View.VISIBLE);
			transferToCardTitleView.setTextColor(
					ResUtils.getColor(mAct, "ebpay_text_999999"));
		} else {
			transfertoBankTipView.setVisibility(View.GONE);
			transferToCardTitleView.setTextColor(
					ResUtils.getColor(mAct, "ebpay_text_333333"));
		}
	}

	private void showHistoryWithAnimation(final TransferHistoryResponse response) {
		if (response != null) {
			// Only a non-empty page fades the empty-state area. An empty page keeps the tip and
			// updates just the promotion and paging.
			if (response.payee != null
					&& response.payee.length != 0) {
				Animation anim = ResUtils.getAnimation(mAct,
						"wallet_transfer_alpha_image_hide");
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The tip is hidden before the list is filled, so updatePromotion then
						// moves the promotion to the history slot.
						tipView.setVisibility(View.GONE);
						updateHistoryList(response);
						updatePromotion(response.promote_info);
					}
				});

				lltrasferAll.startAnimation(anim);
			} else {
				updatePromotion(response.promote_info);
				updatePagingState(response);
			}
		}

	}

	private void updatePromotion(TransferHistoryResponse.TransferPromoteInfo info) {
		// New promotion content is applied only when info is given; a null info just re-places the
		// current view.
		if (info != null && promotionView != null) {
			promotionView.updatePromotionView("", info.promote_icon,
					info.promote_desc, info.promote_link);
		}
		if (promotionView != null
				&& promotionView.getVisibility() == View.VISIBLE) {
			// promotionWrap1 hosts the view while the empty tip is visible, and promotionWrap2
			// while history shows. The view moves only if it sits in the other wrap or in none;
			// for example, after the last delete a view in wrap2 moves to wrap1.
			if (tipView.getVisibility() == View.VISIBLE) {
				if (promotionView.getParent() == promotionWrap2) {
					promotionWrap2.removeAllViews();
					promotionWrap1.removeAllViews();
					promotionWrap1.addView(promotionView);
				} else if (promotionView.getParent() == null) {
					promotionWrap1.removeAllViews();
					promotionWrap1.addView(promotionView);
				}
			} else if (promotionView.getParent() == promotionWrap1) {
				promotionWrap1.removeAllViews();
				promotionWrap2.removeAllViews();
				promotionWrap2.addView(promotionView);
			} else if (promotionView.getParent() == null) {
				promotionWrap2.removeAllViews();
				promotionWrap2.addView(promotionView);
			}
		}
	}
	
	private void updateHistoryList(final TransferHistoryResponse response) {
		if (response != null) {
			if (response.payee != null
					&& response.payee.length > 0) {
				// startCursor still holds the cursor used for this request, because
				// updatePagingState runs only at the end. "0" means the first page, so old rows
				// are dropped and paging is enabled.
				if (TextUtils.equals("0", startCursor)) {
					if (historyData == null) {
						historyData = new ArrayList<Payee>();
					}
					historyData.clear();
					updatePullRefresh(true);
					updateLoadMore(true);
				}
				setTitleVisible(true);
				if (historyData == null) {
					historyData = new ArrayList<Payee>();
				}
				// Later pages append to the list, and the whole list is then cached.
				historyData.addAll(Arrays.asList(response.payee));
				historyAdapter.notifyDataSetChanged();
				saveHistoryCache();
			} else {
				// An empty first page clears the cache and the list and shows the empty tip; an
				// empty later page changes only the paging state.
				if (TextUtils.equals("0", startCursor)) {
					PayeeCache.getInstance(mAct).clearPayees(0);
					tipView.setVisibility(View.VISIBLE);
					updatePullRefresh(false);
					updateLoadMore(false);
					setTitleVisible(false);
					if (historyData == null) {
						historyData = new ArrayList<Payee>();
					}
					historyData.clear();
					historyAdapter.notifyDataSetChanged();
				}
			}
			updatePagingState(response);
		}
	}
	/**
	 * Keeps PayeeCache key 0 equal to the list shown, so the next loadCachedHistory starts from
	 * it.
	 */
	private void saveHistoryCache() {
		if (historyData != null && historyData.size() > 0) {
			PayeeCache.getInstance(mAct).savePayees(
					historyData.toArray(new Payee[historyData.size()]), 0);
		} else {
			PayeeCache.getInstance(mAct).clearPayees(0);
		}
	}

	private void updatePagingState(TransferHistoryResponse response) {
		if (response != null) {
			// The modify time is taken only from a first-page response, so later pages keep page
			// one's time.
			if (TextUtils.equals("0", startCursor)
					&& !TextUtils.isEmpty(response.next_modify_time)) {
				nextModifyTime = response.next_modify_time;
			}
			// An empty start keeps the old cursor, so the next pull-up repeats the same request.
			if (!TextUtils.isEmpty(response.start)) {
				startCursor = response.start;
			}

			if (!TextUtils.isEmpty(response.is_last_page) && "1".equals(response.is_last_page)) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}
			// The list is told about more data unless this is the last page and the list is null
			// or empty. For example, is_last_page "1" with 3 rows shown calls
			// setHasMoreData(false), while with 0 rows nothing is set.
			if (hasMoreData || (historyData != null && !(historyData != null && historyData.size() == 0))) {
				listContainer.setHasMoreData(hasMoreData);
			}
		}
	}
	private void handlePreCheckResponse(TransferPreCheckResponse response) {
		// Nothing happens without payee_info; the caller has already dismissed the loading dialog.
		if (response != null && response.payee_info != null) {
			payeeInfo = response.payee_info;
			amountDefaultHint = response.amount_default_hint;
			receiveTime = response.receive_time;
			arriveInfo = response.arrive_info;
			// is_changed "1" lets the user pick between the old and the new account in dialog 257;
			// otherwise the confirm page opens for payee_info at once.
			if (response.payee_change_history != null
					&& !TextUtils.isEmpty(response.payee_change_history.is_changed)
					&& "1".equals(response.payee_change_history.is_changed)) { // 有多个历史账号信息
				changedPayeeInfo = response.payee_change_history.new_account;
				if (payeeInfo != null || changedPayeeInfo != null) {
					WalletGlobalUtils.safeShowDialog(mAct, 257, "");

				}
			} else {
				openTransferForPayeeInfo(payeeInfo);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Dialogs 257 and 258 are created here and filled in onPrepareDialog, which runs each time
		// they are shown, so they pick up the current payee data and message.
		if (id == 257) {
			TransferMultiAccountSelectDialog dialog = new TransferMultiAccountSelectDialog(
					mAct);
			return dialog;
		} else if (id == 258) {
			return new PromptDialog(mAct);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		if (id == 257) {
			TransferMultiAccountSelectDialog d = (TransferMultiAccountSelectDialog) dialog;
			d.setDatasAndListener(payeeInfo, changedPayeeInfo,
					currentPayeeListener, changedPayeeListener);
		} else if (id == 258) {
			PromptDialog d = (PromptDialog) dialog;
			d.setMessage(WalletGlobalUtils.showStr);
			d.setCanceledOnTouchOutside(true);
			d.setCancelable(true);
			d.setPositiveBtn(
					ResUtils.getString(mAct, "wallet_transfer_delete"),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog closes before the request starts; deleteSelectedPayee
							// shows dialog -2 itself.
							WalletGlobalUtils.safeDismissDialog(mAct, 258);
							deleteSelectedPayee();
						}
					});
		} else {
			super.onPrepareDialog(id, dialog);
		}
	}

	/**
	 * The two buttons of dialog 257 open the confirm page, one for the current account and one for
	 * the changed account, then close the dialog.
	 */
	View.OnClickListener currentPayeeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openTransferForPayeeInfo(payeeInfo);
			WalletGlobalUtils.safeDismissDialog(mAct, 257);
		}
	};

	/**
	 * Twin of currentPayeeListener for the new account from the change history.
	 */
	View.OnClickListener changedPayeeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openTransferForPayeeInfo(changedPayeeInfo);
			WalletGlobalUtils.safeDismissDialog(mAct, 257);
		}
	};

	@Override
	public void onClick(View v) {
		// Both entries log a statistics event and ignore quick repeated taps.
		if (v == bankAccountView) {
			PayStatisticsUtil.onEvent(mAct.getActivity(),
					"Transferaccounts_home_transfertobankcard");
			if (!CheckUtils.isFastDoubleClick()) {
				// When the service is off, the server's tips text is preferred, falling back to a
				// built-in message.
				if (interbankAvailable) {
					openTransferForPayee(null, null);
				} else if (!TextUtils.isEmpty(interbankOfflineTips)) {
					GlobalUtils.toast(mAct, interbankOfflineTips);
				} else {
					GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfe_to_card_no_service"));
				}
			}
		} else if (v == alipayView) {
			PayStatisticsUtil.onEvent(mAct.getActivity(),
					"Transferaccounts_home_transfertobaiduwallet");
			if (!CheckUtils.isFastDoubleClick()) {
				// A null payee info opens the empty wallet-account form.
				openTransferForPayeeInfo((TransferPreCheckResponse.TransferPayeeInfo) null);
			}
		}
	}

	public void onListViewItemClick(Payee payee) {
		// Beans from an earlier tap are destroyed before a new check starts.
		if (cardCheckBean != null) {
			cardCheckBean.destroyBean();
		}
		if (preCheckBean != null) {
			preCheckBean.destroyBean();
		}
		PayStatisticsUtil.onEvent(mAct.getActivity(),
				"Transferaccoun_home_historicalaccountts");
		// An offline payee only gets a toast; no request is sent.
		if (TextUtils.equals("1", payee.is_offline)) {
			if (!TextUtils.isEmpty(payee.offline_msg)) {
				GlobalUtils.toast(mAct, payee.offline_msg);
			} else {
				GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfe_to_card_no_service"));
			}
		} else {
			// recv_type "1" payees go through the card check (tag 10); all others go through the
			// payee pre-check (tag 15) with "1" as the third argument.
			if ("1".equals(payee.recv_type)) {
				requestCardCheck(payee.recv_name, payee.recv_bank_code,
						payee.recv_card_num, payee.id_tpl);
				// Set after the request is started; the tag 10 response reads it.
				historyPayee = payee;
			} else {
				requestPayeeCheck(payee.recv_card_num,
						payee.id_tpl,
						"1");
			}
		}
	}

	private void addHeaderView(View headerView) {
		if (headerView != null) {
			// Each header is wrapped in a RelativeLayout that fills the width and wraps its
			// height.
			RelativeLayout headerWrapper = new RelativeLayout(mAct);
			headerWrapper.addView(headerView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			listView.addHeaderView(headerWrapper);
		}
	}

	public void insertTitleHeader(String title, boolean no_top_divider,
			boolean showBeHidden) {
		// The title header is built and added only once; later calls change nothing, and
		// setTitleVisible toggles it afterwards.
		if (titleHeaderView == null) {
			titleHeaderView = LayoutInflater.from(mAct).inflate(
					ResUtils.layout(mAct,
							"wallet_transfer_history_title_header"), null);
			TextView history_tip = (TextView) titleHeaderView
					.findViewById(ResUtils.id(mAct, "trans_tip"));
			if (no_top_divider) {
				titleHeaderView.findViewById(
						ResUtils.id(mAct, "trans_header_divider")).setVisibility(
						View.VISIBLE);
			}
			history_tip.setText(title);
			titleHeaderView.setVisibility(showBeHidden ? View.VISIBLE : View.GONE);
			addHeaderView(titleHeaderView);
		}
	}

	public void setViewAdapter() {
		listView.setAdapter(historyAdapter);
		historyAdapter.notifyDataSetChanged();
	}

	public void setTitleVisible(boolean showBeHidden) {
		if (titleHeaderView != null) {
			titleHeaderView.setVisibility(showBeHidden ? View.VISIBLE : View.GONE);
		}
	}
	public boolean isEmpty() {
		return historyData.isEmpty();
	}

	public List<Payee> getHistoryData() {
		return historyData;
	}

	public class PayeeListAdapter extends BaseAdapter {
		private Context context;

		public PayeeListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts only payees; ListView adds the header rows itself.
			return historyData.size();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position yields null rather than an exception.
			return position < historyData.size() ? 
					historyData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: child views are looked up once and kept in a ViewHolder stored as
			// the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mAct).inflate(
						ResUtils.layout(context,
								"wallet_transfer_list_item"), parent, false);
				holder = new ViewHolder();
				holder.dividerView = convertView.findViewById(ResUtils.id(
						context, "divider"));
				holder.iconView = (NetImageView) convertView
						.findViewById(ResUtils.id(context, "icon"));
				holder.nameView = (TextView) convertView
						.findViewById(ResUtils.id(context, "name"));
				holder.accountView = (TextView) convertView
						.findViewById(ResUtils.id(context, "account"));
				holder.itemView = convertView.findViewById(ResUtils.id(context, 
						"rl_trans_item"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Payee payee = historyData.get(position);
			if (payee != null) {
				holder.nameView
						.setText(PayeeNameFormatter.getDisplayName(context, payee));
				// "1" rows show the bank name and the displayed card number; "10" rows show only
				// the display account.
				if ("1".equals(payee.recv_type)) {
					holder.accountView.setText(payee.recv_bank_name + " "
							+ payee.recv_card_num_display);
				} else if ("10".equals(payee.recv_type)) {
					holder.accountView.setText(payee.recv_card_num_display);
				}
				bindPayeeItem(holder, payee);
				// Offline payees are drawn at half opacity, and onListViewItemClick refuses them.
				ViewHelper.setAlpha(holder.itemView,
						TextUtils.equals("1", payee.is_offline) ? 0.5f : 1f);
			}
			// The last row hides its divider.
			if (position == historyData.size() - 1) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private void bindPayeeItem(ViewHolder holder, Payee payee) {
			// The previous remote image is released first because the view may be recycled from
			// another payee.
			holder.iconView.releaseRemoteDrawable();
			if ("1".equals(payee.recv_type)) {
				holder.iconView.setImageResource(ResUtils.drawable(mAct,
						"wallet_base_icon_bank_default"));
				holder.iconView.setImageUrl(payee.bank_code_url);

				// Bank icons get 10 dp padding and a frame. The account branch clears both, so a
				// recycled bank row does not keep them.
				int padding_default = DisplayUtils.dip2px(mAct, 10);
				holder.iconView.setPadding(padding_default,
						padding_default, padding_default,
						padding_default);
				holder.iconView.setBackgroundResource(ResUtils
						.drawable(
								mAct,
								"wallet_transfer_hisotry_icon_frame"));
			} else if ("10".equals(payee.recv_type)) {
				holder.iconView.setImageResource(ResUtils.drawable(mAct,
						"wallet_transfer_account_default_icon"));
				holder.iconView.setImageUrl(payee.portrait_sign);
				holder.iconView.setPadding(0, 0, 0, 0);
				holder.iconView.setBackgroundColor(0);
			}
		}

		private class ViewHolder {
			View itemView;
			View dividerView;
			NetImageView iconView;
			TextView nameView;
			TextView accountView;
		}
	}
}
