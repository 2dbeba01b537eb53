/*
 * Collects the payee account (phone number or email) for a wallet-to-wallet transfer and checks it
 * with the server before the confirm screen opens. On create it builds a TransferRequest of type
 * 2, inflates and wires the views, and asks for the transfer config (command 6). Typing goes
 * through SmartAssociationController, which normalizes the text, loads phone contacts for the
 * dropdown and history list, and refreshes the next button. The next button validates the input,
 * shows progress dialog -2 and sends a pre-check (command 15). Success fills and caches the
 * request before TransferConfirmActivity starts; failures become dialogs or a toast chosen by
 * error code.
 */
package com.baidu.wallet.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.PhoneHistoryFixView;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.core.utils.contacts.ContactAssociationAdapter;
import com.baidu.wallet.core.utils.contacts.ContractInfo;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;
import com.baidu.wallet.permission.ContactPermissionHelper;
import com.baidu.wallet.transfer.beans.TransferAccountConfigBean;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferPreCheckBean;
import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

import java.util.List;

public class TransferAccountActivity extends TransferBaseActivity implements View.OnClickListener,
		ContactPermissionHelper.OnContactPhoneSelectListener, PhoneHistoryFixView.OnPhoneHistoryFixViewClickListener,
		PhoneContactsMananger.LoadAddressInfoListener {
	/**
	 * The suggestions dropdown belongs to this field; the watcher can swap its adapter.
	 */
	AutoCompleteTextView accountInput;
	PhoneHistoryFixView historyView;
	private ImageView accountTipImage;
	private Button nextButton;
	/**
	 * Created in initRequest, filled from the pre-check response, and written to the saved-state
	 * bundle under "intent_transfer_request".
	 */
	private TransferRequest transferRequest;
	private TransferAccountConfigResponse configResponse;
	/**
	 * The adapter installed at setup; onClick checks its count before opening the dropdown.
	 */
	ContactAssociationAdapter contactAdapter;
	/**
	 * Holds the last input the watcher took as a mobile or phone-like string, or is empty. Both
	 * afterTextChanged and onFixPhoneList compare against it.
	 */
	StringBuilder inputBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is neither resized nor panned when the
		// keyboard opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// Order matters: the request must exist before any response callback fills it, and the
		// views must exist before the config response arrives.
		this.initRequest(savedInstanceState);
		this.getAnnounce();
		this.requestTransferConfig(null, null, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("intent_transfer_request", this.transferRequest);
	}

	private void initRequest(Bundle savedInstanceState) {
		this.transferRequest = new TransferRequest();
		this.transferRequest.mTransferType = 2;
	}

	/**
	 * Inflates the layout and sets the action bar title before findViews, because findViewById
	 * needs the inflated layout.
	 */
	private void getAnnounce() {
		setContentView(ResUtils.layout(mAct, "wallet_transfer_account"));
		initActionBar("wallet_transfer_to_wallet_account");
		findViews();
		setupViews();
	}

	private void findViews() {
		this.accountInput = (AutoCompleteTextView) findViewById(ResUtils.id(mAct, "account_input_tv"));
		this.accountTipImage = (ImageView) findViewById(ResUtils.id(mAct, "account_tip_im"));
		this.nextButton = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account_nextbtn"));
		this.historyView = (PhoneHistoryFixView) findViewById(ResUtils.id(mAct, "wallet_transfer_fix_view"));
	}

	private void setupViews() {
		this.contactAdapter = new ContactAssociationAdapter(mAct, false);
		this.accountTipImage.setImageResource(ResUtils.drawable(mAct, "wallet_base_fp_contacts_selector"));
		this.inputBuilder = new StringBuilder();
		this.accountInput.setAdapter(this.contactAdapter);
		this.accountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.accountInput.setDropDownBackgroundResource(ResUtils.drawable(mAct, "wallet_fp_auto_bg_input_translucent"));
		this.historyView.setOnPhoneHistoryFixViewClickListener(this);
		this.historyView.setInputNumberHasSpace(false);
		this.accountInput.setOnClickListener(this);
		// The watcher is added before the listeners that call setText. Each setText then runs
		// afterTextChanged, which updates the next button before any isEnabled check.
		this.accountInput.addTextChangedListener(
				new TransferAccountActivity.SmartAssociationController(this, this.accountInput, this.accountTipImage,
						"wallet_base_fp_contacts_selector"));
		this.accountInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				LogUtil.d("onItemClick. position = " + position);
				// Only rows whose tag is an AssociationViewHolder count; the phone text is read
				// from that holder.
				if (view.getTag() instanceof ContactAssociationAdapter.AssociationViewHolder) {
					ContactAssociationAdapter.AssociationViewHolder holder = (ContactAssociationAdapter.AssociationViewHolder) view.getTag();
					String text = holder.mPhone.getText().toString();
					if (!TextUtils.isEmpty(text)) {
						accountInput.setText(text);
						accountInput.setSelection(accountInput.getText().length());
						// Auto-advances only when the button is enabled, so an empty pick does not
						// start a pre-check.
						if (nextButton.isEnabled())
							nextButton.performClick();
					}
				}
			}
		});
		GlobalUtils.showInputMethod(this.mAct, this.accountInput);
		this.accountInput.setOnClickListener(this);
		// The contact icon does not open a picker directly. It shows the contacts-permission
		// dialog, and the chosen number comes back through onContactPermissionPhoneSelect.
		this.accountTipImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WalletGlobalUtils.safeShowDialog(TransferAccountActivity.this.mAct,
						Constants.DIALOG_CONTACTS_PICKET_PERMISSION, "");
			}
		});
		this.nextButton.setOnClickListener(this);
		// The field is empty here, so the button starts out disabled.
		this.updateNextButtonState();
	}

	private void showInputIfEmpty() {
		if (TextUtils.isEmpty(this.accountInput.getText())) {
			this.showSoftInput(this.accountInput);
		}
	}

	/**
	 * Only emptiness is checked here. The phone-or-email format is checked on click in
	 * checkInputValid.
	 */
	final void updateNextButtonState() {
		boolean valid = !TextUtils.isEmpty(this.accountInput.getText());
		this.nextButton.setEnabled(valid);
	}

	/**
	 * A null or empty account or username leaves that bean field as the factory supplied it.
	 * onCreate passes both as null.
	 */
	private void requestTransferConfig(String account, String usrname, int smsCode) {
		TransferAccountConfigBean bean = (TransferAccountConfigBean) TransferBeanFactory.getInstance()
				.getBean(mAct, 6, this.getTag());
		if (!TextUtils.isEmpty(account)) {
			bean.account = account;
		}
		if (!TextUtils.isEmpty(usrname)) {
			bean.userName = usrname;
		}
		bean.setResponseCallback(this);
		bean.execBean();
	}

	/**
	 * Strips outer whitespace and every inner ASCII space, for example " 12 34 " becomes "1234".
	 * An empty result comes back as "".
	 */
	private String getInputText() {
		String ret = this.accountInput.getText().toString().trim();
		ret = ret.replace(" ", "");
		if (TextUtils.isEmpty(ret)) {
			return "";
		} else {
			return ret;
		}
	}

	// 输入合法性验证
	private boolean checkInputValid() {
		// Delegates the cleaned text to the base class's phone-or-email check.
		return this.checkPhoneOrEmailLegally(getInputText());
	}

	// 跳转到确认支付
	private void gotoTransferConfirm() {
		Intent intent = new Intent();
		intent.setClass(mAct, TransferConfirmActivity.class);
		intent.putExtra("intent_history_type", false);
		// A negative request code means onActivityResult is not called for this launch.
		startActivityForResult(intent, -1);
	}

	/**
	 * The tag string matches getTag(), so this bean is registered under the same tag as the config
	 * bean.
	 */
	private void requestPreCheck(String account, String pwd, String verifyCode) {
		TransferPreCheckBean bean = (TransferPreCheckBean) TransferBeanFactory.getInstance()
				.getBean(this.mAct, 15, "TransferAccountActivity");
		bean.setParams(account, pwd, verifyCode);
		bean.setResponseCallback(this);
		bean.execBean();
	}

	/**
	 * The response reaches setTransferConfig even when it is null. payee_info is decrypted only
	 * when both the response and payee_info are non-null.
	 */
	private void handleConfigResponse(TransferAccountConfigResponse response) {
		this.configResponse = response;
		this.setTransferConfig(this.configResponse);
		if (this.configResponse != null) {
			if (this.configResponse.payee_info != null) {
				this.configResponse.payee_info.decrypt();
			}
		}
	}

	/**
	 * A non-empty number replaces the input and puts the caret at the end. The watcher runs on
	 * this setText.
	 */
	@Override
	protected void onGetPhoneFromContact(String name, String phoneNum) {
		if (!TextUtils.isEmpty(phoneNum)) {
			this.accountInput.setText(phoneNum);
			this.accountInput.setSelection(this.accountInput.getText().length());
			this.showInputIfEmpty();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.nextButton) {
			this.onNextClick(this.nextButton);
		} else if (v == this.accountInput) {
			if (this.accountInput.isFocused()) {
				// The dropdown opens only when the field has focus and the setup adapter has
				// entries.
				if (this.contactAdapter.getCount() > 0) {
					this.accountInput.showDropDown();
				}
			}
		}
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Dialog 204 is a one-button notice: outside touches do not cancel it, and its positive
		// button dismisses it by the same id.
		if (id == 204) {
			mDialogMsg = ResUtils.getString(mAct, "wallet_transfer_phone_safe_dialog_text");
			PromptDialog smsDialog = (PromptDialog) dialog;
			smsDialog.setTitleText(ResUtils.getString(mAct, "wallet_transfer_phone_safe_dialog_title"));
			smsDialog.setMessage(mDialogMsg);
			smsDialog.setCanceledOnTouchOutside(false);
			smsDialog.hideNegativeButton();
			smsDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WalletGlobalUtils.safeDismissDialog(mAct, 204);
				}
			});
			return;
		} else if (id == 28574) {
			// The invite dialog gets the cleaned input text, so it shows the account that failed
			// the pre-check.
			this.prepareDialogToInviteRegistration(id, dialog,
					ResUtils.getString(mAct, "wallet_transfe_invitation_registration"), "", this.getInputText());
			return;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		if (id == 204) {
			return new PromptDialog(mAct);
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Each branch first dismisses progress dialog -2 shown before the request. Commands other than
	 * 6 and 15 go to the base class.
	 */
	@Override
	public void handleResponse(int cmd, Object object, String ext) {
		if (cmd == 6) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			this.handleConfigResponse((TransferAccountConfigResponse) object);
			// The banner is shown only when annouceOfflineDialog returns false.
			if (!this.annouceOfflineDialog()) {
				this.annouceShowBanner();
			}
		} else if (cmd == 15) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			// The instanceof test also rejects null, so a missing body leaves the screen as it is,
			// with the progress dialog already dismissed.
			if (object != null && object instanceof TransferPreCheckResponse) {
				TransferPreCheckResponse response = (TransferPreCheckResponse) object;
				this.handlePreCheckResponse(response);
			}
		} else {
			super.handleResponse(cmd, object, ext);
		}
	}

	/**
	 * Nothing happens without payee_info: no fields change and no screen opens.
	 */
	private void handlePreCheckResponse(TransferPreCheckResponse response) {
		if (response != null && response.payee_info != null) {
			TransferPreCheckResponse.TransferPayeeInfo payeeInfo = response.payee_info;
			this.transferRequest.mPayeeMobile = payeeInfo.payee_mobile;
			this.transferRequest.mPayee_type = payeeInfo.payee_recv_type;
			this.transferRequest.mAccount = payeeInfo.payee_username;
			this.transferRequest.mAccountToDisplay = payeeInfo.payee_account_display;
			this.transferRequest.mPayeeName = StringUtils.trimAll(payeeInfo.payee_true_name);
			// A typed mobile number is used as both the shown and the stored notify number.
			// Otherwise the server's notify_payee_mobile and notify_payee_mobile_back are used.
			if (CheckUtils.isMobileAvailable(this.getInputText())) {
				transferRequest.mSuggetNotifyPayeeMobileShow = this.getInputText();
				transferRequest.mSuggetNotifyPayeeMobileBack = this.getInputText();
			} else {
				transferRequest.mSuggetNotifyPayeeMobileShow = payeeInfo.notify_payee_mobile;
				transferRequest.mSuggetNotifyPayeeMobileBack = payeeInfo.notify_payee_mobile_back;
			}
			transferRequest.mIconShow = payeeInfo.portrait_sign;
			transferRequest.mPayeeIsAuthod = payeeInfo.payee_is_authod;
			transferRequest.mPayeeCanCheck = payeeInfo.payee_can_check;
			transferRequest.mInputAmount = getInputText();
			transferRequest.mAmountDefaultHint = response.amount_default_hint;
			transferRequest.mReceiveTime = response.receive_time;
			if (response.arrive_info != null) {
				transferRequest.mTransferArriveInfo = response.arrive_info;
			}
			// The request is cached under its own id before the confirm screen opens; the launch
			// intent carries only intent_history_type.
			BeanRequestCache.getInstance().addBeanRequestToCache(this.transferRequest.getRequestId(),
					this.transferRequest);
			this.gotoTransferConfirm();
		}
	}

	private void onNextClick(View v) {
		PayStatisticsUtil.onEvent(mAct.getActivity(), "Transferaccounts_wallet_fillinaccount_nextstep");
		// The button is locked briefly before validation, which keeps double taps from sending two
		// pre-checks.
		this.lockButonShortly(v);
		if (this.checkInputValid()) {
			// The progress dialog is shown only for valid input. The pre-check sends an empty
			// second argument and "0" as the third, and handleResponse or handleFailure dismisses
			// the dialog.
			WalletGlobalUtils.safeShowDialog(this.mAct, -2, "");
			String amout = "";
			this.requestPreCheck(this.getInputText(), amout, "0");
		}
	}

	/**
	 * A failed config request passes null to setTransferConfig.
	 */
	@Override
	public void handleFailure(int cmd, int errorCode, String errorMsg) {
		if (cmd == 6) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			this.setTransferConfig(null);
		} else if (cmd == 15) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			// Codes 28573, 28574 and 28575 each open the dialog with that same id, showing the
			// server message. Code 28574 also logs a statistics event and gets its content from
			// onPrepareDialog. Any other code shows a toast.
			if (errorCode == 28573) {
				WalletGlobalUtils.safeShowDialog(mAct, 28573, errorMsg);
			} else if (errorCode == 28574) {
				PayStatisticsUtil.onEvent(mAct.getActivity(), "Transferaccounts_wallet_fillinaccount_invitefriendshow");
				WalletGlobalUtils.safeShowDialog(mAct, 28574, errorMsg);
			} else if (errorCode == 28575) {
				WalletGlobalUtils.safeShowDialog(mAct, 28575, errorMsg);
			} else {
				GlobalUtils.toast(mAct, errorMsg);
			}
		} else {
			super.handleFailure(cmd, errorCode, errorMsg);
		}

	}

	@Override
	protected String getTag() {
		return "TransferAccountActivity";
	}

	/**
	 * Input is accepted only if it is non-empty both before and after StringUtils.trimAll; the
	 * trimmed form is what is entered.
	 */
	@Override
	public void onContactPermissionPhoneSelect(String selected) {
		if (!TextUtils.isEmpty(selected) && !TextUtils.isEmpty(StringUtils.trimAll(selected))) {
			selected = StringUtils.trimAll(selected);
			this.accountInput.setText(selected);
			this.accountInput.setSelection(selected.length());
			// The isEnabled check reads the state the watcher set during setText above.
			if (this.nextButton.isEnabled()) {
				this.nextButton.performClick();
			}
		}
	}

	@Override
	public void onFixViewClickClearHistory() {

	}

	/**
	 * Same flow as a dropdown pick: fill the field, move the caret to the end, and advance when
	 * the button is enabled.
	 */
	@Override
	public void onFixViewClickListViewItemAndSetText(String text) {
		if (!TextUtils.isEmpty(text)) {
			this.accountInput.setText(text);
			this.accountInput.setSelection(text.length());
			if (this.nextButton.isEnabled()) {
				this.nextButton.performClick();
			}
		}

	}

	@Override
	public void onFixViewDisplayHistoryViews(boolean visible) {

	}

	@Override
	public void onFixPhoneList(String number, List<ContractInfo> mList) {
		// Results are applied only when number equals the current inputBuilder text. Results for
		// input the user has since changed are dropped.
		if (!TextUtils.isEmpty(number) && number.equals(this.inputBuilder.toString())) {
			if (mList != null && mList.size() > 0) {
				this.historyView.setListViewState(true, false);
				this.historyView.displayHistoryData(mList);
			} else {
				this.historyView.setListViewState(false, false);
			}
		}
	}

	@Override
	public void onLoadFastPayPhoneInfo(String number, ContractInfo mContactModel) {

	}

	// Watches the account input and drives the contact association dropdown and history list
	class SmartAssociationController implements TextWatcher {
		Activity mContext;
		TextView mInputText;
		ImageView mTipImage;
		/**
		 * Name of the drawable resource that clearAssociation restores on the tip image.
		 */
		String tagName;

		public SmartAssociationController(Activity context, AutoCompleteTextView inputText, ImageView tipImage,
				String tag) {
			this.mContext = context;
			this.mInputText = inputText;
			this.mTipImage = tipImage;
			this.tagName = tag;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * Normalizes by removing ASCII spaces, full-width minus signs and hyphens, and does
		 * nothing if the result equals inputBuilder. Otherwise it clears inputBuilder and picks a
		 * branch; only the mobile and phone-like branches put the raw text back. The email branch
		 * leaves inputBuilder empty.
		 */
		public void afterTextChanged(Editable s) {
			String beforeStr = s.toString();
			String afterStr = beforeStr.replaceAll(" ", "");
			String afterStr1 = afterStr.replaceAll("－", "");
			String afterStr2 = afterStr1.replaceAll("-", "");
			// For example, if inputBuilder holds "13800" and "13800" is set again, the whole
			// method is skipped, including the next-button update.
			if (!afterStr2.equals(TransferAccountActivity.this.inputBuilder.toString())) {
				TransferAccountActivity.this.inputBuilder.delete(0, TransferAccountActivity.this.inputBuilder.length());
				boolean enAvail = false;
				// Empty input drops the suggestions and resets the shared contacts manager.
				if (TextUtils.isEmpty(beforeStr)) {
					this.clearAssociation(this.mInputText, this.mTipImage, this.tagName);
					PhoneContactsMananger.getInstance(this.mContext).reset();
				} else {
					List<ContractInfo> mList = null;
					// Email is checked first, then mobile (on the field's current text), then the
					// history view's phone-number test. Only the last branch builds a history
					// list, and only once contacts have been read.
					if (CheckUtils.checkEmailAddr(beforeStr)) {
						enAvail = true;
					} else if (CheckUtils.isMobileAvailable(TransferAccountActivity.this.accountInput.getText().toString())) {
						enAvail = true;
						TransferAccountActivity.this.inputBuilder.append(beforeStr);
					} else if (TransferAccountActivity.this.historyView.isPhoneNumberString(beforeStr)) {
						enAvail = true;
						TransferAccountActivity.this.inputBuilder.append(beforeStr);
						if (PhoneContactsMananger.getInstance(this.mContext).hasReaded()) {
							mList = PhoneContactsMananger.getInstance(this.mContext).getAssociatePhones(beforeStr);
						}
					}
					if (enAvail) {
						this.resetAssociationAdaptor(this.mContext, this.mInputText, this.mTipImage, this.tagName,
								mList);
					} else if (PhoneContactsMananger.getInstance(this.mContext).hasReaded()) {
						this.resetAssociationAdaptor(this.mContext, this.mInputText, this.mTipImage, this.tagName,
								mList);
					} else {
						TransferAccountActivity.this.historyView.setListViewState(false, false);
						this.clearAssociation(this.mInputText, this.mTipImage, this.tagName);
						PhoneContactsMananger.getInstance(this.mContext).reset();
					}
				}

				// Runs only when the normalized text changed, as decided above.
				TransferAccountActivity.this.updateNextButtonState();
			}
		}

		/**
		 * Loads contacts asynchronously only while the activity is not finishing; otherwise it
		 * resets the manager and clears at once.
		 */
		private void resetAssociationAdaptor(final Context context, final TextView inText, final ImageView tipImage,
				final String tagStr, final List<ContractInfo> list) {
			if (this.mContext != null && !((Activity) this.mContext).isFinishing()) {
				PhoneContactsMananger.getInstance(this.mContext)
						.asyncLoadPhoneContacts(new PhoneContactsMananger.LoaderPhoneCallback() {
							// The load callback may run off the UI thread, so every view change is
							// posted through runOnUiThread.
							public void onLoadFinish(final List<ContractInfo> contractList) {
								if (TransferAccountActivity.this.mAct != null && !TransferAccountActivity.this.mAct.isFinishing()) {
									LogUtil.d("success to get association items!");
									// A loading animation starts on the tip image each time. Only
									// clearAssociation's clearAnimation stops it.
									TransferAccountActivity.this.mAct.runOnUiThread(new Runnable() {
										public void run() {
											inText.setVisibility(View.VISIBLE);
											tipImage.setVisibility(View.VISIBLE);
											tipImage.setImageResource(ResUtils.drawable(context, "mobsec_auth_sms_loading"));
											Animation operatingAnim = AnimationUtils
													.loadAnimation(TransferAccountActivity.this.mAct, ResUtils.anim(context, "mobsec_code_loading_anim"));
											operatingAnim.setInterpolator(new LinearInterpolator());
											tipImage.startAnimation(operatingAnim);
											// The adapter is replaced only for input longer than 5
											// characters with a non-empty contact list. For
											// example "12345" clears the suggestions, while
											// "123456" installs a new adapter.
											if (!TextUtils.isEmpty(inText.getText().toString()) &&
													!contractList.isEmpty() &&
													inText.getText().toString().length() > 5) {
												ContactAssociationAdapter tempC = new ContactAssociationAdapter(TransferAccountActivity.this.mAct, contractList, false);
												TransferAccountActivity.this.accountInput.setAdapter(tempC);
											} else {
												clearAssociation(inText, tipImage, tagStr);
												LogUtil.d("association contract is null");
											}
											// The history list shown is the one computed in
											// afterTextChanged, not the freshly loaded contacts.
											if (list != null && list.size() > 0) {
												TransferAccountActivity.this.historyView.setListViewState(true, false);
												TransferAccountActivity.this.historyView.displayHistoryData(list);
											} else {
												TransferAccountActivity.this.historyView.setListViewState(false, false);
											}
										}
									});
								} else {
									// If the activity is finishing when loading ends, the manager
									// is reset and the views are cleared through the controller's
									// own activity.
									PhoneContactsMananger.getInstance(SmartAssociationController.this.mContext).reset();
									((Activity) SmartAssociationController.this.mContext).runOnUiThread(new Runnable() {
										public void run() {
											clearAssociation(inText, tipImage, tagStr);
										}
									});
									LogUtil.d("association activity is null");
								}
							}
						});
			} else {
				PhoneContactsMananger.getInstance(this.mContext).reset();
				this.clearAssociation(inText, tipImage, tagStr);
			}
		}

		/**
		 * Removes the adapter, closes the dropdown and stops the tip animation. It also hides the
		 * tip image and puts back the tagStr drawable.
		 */
		private void clearAssociation(TextView inText, ImageView tipImage, String tagStr) {
			((AutoCompleteTextView) inText).setAdapter((ContactAssociationAdapter) null);
			tipImage.setVisibility(View.GONE);
			// The tag records which drawable the image shows now.
			tipImage.setTag(ResUtils.drawable(this.mContext, tagStr));
			tipImage.setImageResource(ResUtils.drawable(this.mContext, tagStr));
			((AutoCompleteTextView) inText).dismissDropDown();
			tipImage.clearAnimation();
		}
	}

	/**
	 * The contacts manager is reset through the application context and the permission helper is
	 * released before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		PhoneContactsMananger.getInstance(this.mAct.getApplicationContext()).reset();
		ContactPermissionHelper.release();
		super.onDestroy();
	}
}
