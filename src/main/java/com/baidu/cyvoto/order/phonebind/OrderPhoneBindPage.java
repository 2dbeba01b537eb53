/*
 * A two-step phone-binding screen: a verify section where the current number is handed to the
 * callback, and a new-number section where an 11-character number and a 6-character code are
 * checked and submitted. The page only validates input, shows errors and runs the resend
 * countdown, while all real work goes through the PhoneBindCallback in listener. The public show
 * methods switch between the two sections, report errors or open the replace dialog, and each
 * first dismisses any loading dialog. The send time and the last number are static, so the
 * 60-second resend countdown and the prefilled number carry over when a new page instance is
 * built.
 */
package com.baidu.cyvoto.order.phonebind;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.alvatix.R;

@SuppressLint("UseValueOf")
public class OrderPhoneBindPage extends PageView<OrderPhoneBindModel> {


	public OrderPhoneBindPage(PageCtrl<OrderPhoneBindModel, ?> ctrl) {
		super(ctrl);
	}

	/**
	 * May be null; each use checks it, and in sendCode a null listener is treated as the number
	 * not being available.
	 */
	PhoneBindCallback listener;

	private String phoneNumber = null;
	/**
	 * Static, so the countdown outlives this page instance; 0 means no recent send, which makes
	 * every 60-second check false.
	 */
	private static long lastSendTime = 0;
	/**
	 * Restored into the new-number field by showNewNumberStep, but only while the 60-second window
	 * is still open.
	 */
	private static String lastPhone = null;
	// views
	private Button mSubmit = null;
	private Button sendCodeButton = null;
	private Button verifyCurrButton = null;
	private ImageView clearNumberIcon = null;
	private ImageView clearSecodeIcon = null;
	private EditText numberEdit = null;
	private EditText secodeEdit = null;
	private EditText currNumberEdit = null;
	private TextView secodeErrorText = null;
	private TextView errorInfoText = null;
	private View clearCurrNumberView = null;
	// verify & rebind section
	private View verifySection;
	private View newNumberSection;
	/**
	 * Kept up to date by the global focus listener so that onDestroyView knows which view to hide
	 * the keyboard from.
	 */
	private View focusedView = null;
	private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = null;
	@Override
	protected View onCreateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.order_phone_bind, null);
		initViews(view);
		return view;
	}

	private void initViews(final View view) {
		clearCurrNumberView = view.findViewById(R.id.order_phone_verify_curr_number_clear);
		verifySection = view.findViewById(R.id.order_phone_verify);
		newNumberSection = view.findViewById(R.id.order_phone_new);
		currNumberEdit = (EditText) view.findViewById(R.id.order_phone_verify_curr_number);
		verifyCurrButton = (Button) view.findViewById(R.id.order_phone_verify_curr_submit);
		verifyCurrButton.setOnClickListener(clickListener);
		
		mSubmit = (Button) view.findViewById(R.id.pay_change_number_submit);
		sendCodeButton = (Button) view.findViewById(R.id.pay_change_number_send_secode);
		clearNumberIcon = (ImageView) view.findViewById(R.id.pay_change_number_clear_number);
		clearSecodeIcon = (ImageView) view.findViewById(R.id.pay_change_number_clear_secode);
		numberEdit = (EditText) view.findViewById(R.id.pay_change_number_number);
		secodeEdit = (EditText) view.findViewById(R.id.pay_change_number_secode);
		secodeErrorText = (TextView) view.findViewById(R.id.pay_change_number_secode_error);
		errorInfoText = (TextView) view.findViewById(R.id.order_phone_verify_erroinfo);

		mSubmit.setOnClickListener(clickListener);
		numberEdit.addTextChangedListener(numberWatcher);
		currNumberEdit.addTextChangedListener(currNumberWatcher);
		clearNumberIcon.setOnClickListener(clickListener);
		secodeEdit.addTextChangedListener(secodeWatcher);
		clearSecodeIcon.setOnClickListener(clickListener);
		clearCurrNumberView.setOnClickListener(clickListener);
		sendCodeButton.setOnClickListener(clickListener);
		
		disableSelectionMenu(numberEdit);
		disableSelectionMenu(currNumberEdit);
		disableSelectionMenu(secodeEdit);
		// Records every focus change in the tree, including a change to null when focus leaves it.
		focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
			
			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				focusedView = newFocus;
			}
		};
		view.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
	}

	/**
	 * 禁用文本选择菜单，根据系统版本分别处理
	 */
	@SuppressLint("NewApi")
	private static void disableSelectionMenu(EditText view){
		// Older systems have no selection action-mode callback, so long-press is turned off
		// instead; newer ones get a callback whose false return from onCreateActionMode stops the
		// cut/copy/paste menu from opening.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			view.setLongClickable(false);
		} else {
			view.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				
				@Override
				public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
					return false;
				}
				
				@Override
				public void onDestroyActionMode(ActionMode arg0) {
					
				}
				
				@Override
				public boolean onCreateActionMode(ActionMode arg0, Menu arg1) {
					return false;
				}
				
				@Override
				public boolean onActionItemClicked(ActionMode arg0, MenuItem arg1) {
					return false;
				}
			});
		}
	}
	
	/**
	 * One listener serves every clickable view and picks the branch by comparing object identity
	 * with the view fields.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v != null) {
				if (v == clearNumberIcon) {
					if (numberEdit != null) {
						numberEdit.setText("");
					}
				} else if (v == clearSecodeIcon) {
					if (secodeEdit != null) {
						secodeEdit.setText("");
					}
				} else if (v == sendCodeButton) {
					sendCode();
				} else if (v == mSubmit) {
					submit();
				} else if (v == verifyCurrButton) {
					// The current number goes to the callback as typed, with no length check, so
					// it may be empty.
					if (listener != null && currNumberEdit.getText() != null) {
						listener.onSendCode(currNumberEdit.getText().toString());
					}
				} else if (v == clearCurrNumberView) {
					if (currNumberEdit != null) {
						currNumberEdit.setText("");
					}
				}
			}
		}
	};

	private TextWatcher secodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// INVISIBLE rather than GONE keeps the clear icon's space, so the layout does not
			// shift while typing.
			if (clearSecodeIcon != null && secodeEdit != null && secodeEdit.getText() != null) {
				if (secodeEdit.getText().length() <= 0) {
					clearSecodeIcon.setVisibility(View.INVISIBLE);
				} else {
					clearSecodeIcon.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	private TextWatcher currNumberWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (clearCurrNumberView != null && currNumberEdit != null && currNumberEdit.getText() != null) {
				if (currNumberEdit.getText().length() <= 0) {
					clearCurrNumberView.setVisibility(View.INVISIBLE);
				} else {
					clearCurrNumberView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	private TextWatcher numberWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (clearNumberIcon != null && numberEdit != null && numberEdit.getText() != null) {
				if (numberEdit.getText().length() <= 0) {
					clearNumberIcon.setVisibility(View.INVISIBLE);
				} else {
					clearNumberIcon.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Shares secodeErrorText with showFormError but also closes the loading dialog, as a reply to
	 * a request would need.
	 */
	public void showSecodeError(String msg) {
		DialogUtil.dismissLoadingDialog();
		if (secodeErrorText.getVisibility() != View.VISIBLE) {
			secodeErrorText.setVisibility(View.VISIBLE);
		}
		secodeErrorText.setText(msg);
	}
	
	public void showErrorInfo(String msg) {
		DialogUtil.dismissLoadingDialog();
		if (errorInfoText.getVisibility() != View.VISIBLE) {
			errorInfoText.setVisibility(View.VISIBLE);
		}
		errorInfoText.setText(msg);
	}

	public void showVerifyStep() {
		DialogUtil.dismissLoadingDialog();
		// The hidden new-number section stays INVISIBLE and keeps its space, while the next method
		// sets the verify section to GONE.
		newNumberSection.setVisibility(View.INVISIBLE);
		verifySection.setVisibility(View.VISIBLE);
	}
	
	public void showNewNumberStep() {
		DialogUtil.dismissLoadingDialog();
		newNumberSection.setVisibility(View.VISIBLE);
		verifySection.setVisibility(View.GONE);
		// Example: a code sent 20 seconds ago by any instance puts lastPhone back in the field
		// with the cursor at its end.
		if (System.currentTimeMillis() - lastSendTime < 60 * 1000 && null != numberEdit && !TextUtils.isEmpty(lastPhone)) {
			numberEdit.setText(lastPhone);
			numberEdit.setSelection(lastPhone.length());
		}
		// Restarts the countdown display if the window is still open, since the previous
		// instance's posted updates may no longer reach this page's button.
		refreshSendButton();
	}
	public void showLoading() {
		// Dismissing first means repeated calls leave a single loading dialog.
		DialogUtil.dismissLoadingDialog();
		DialogUtil.showLoadingDialog(getActivity(), null);
	}
	public void showReplaceDialog() {
		DialogUtil.dismissLoadingDialog();
		// A one-element array because the anonymous listeners can only capture final locals;
		// either button sets it so the dismiss listener below logs nothing extra.
		final boolean[] handled = {false};
		Dialog dlg = DialogUtil.showDialog(getActivity(), null,
				BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_bind_replace),
				BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_submit),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onReplaceConfirmed();
						}
						// Set after the callback, so the flag is raised even when listener is
						// null.
						handled[0] = true;
						BNApplication.getInstance().statisticsService().onEvent("PhoneChange_replace", 
								BNApplication.getInstance().getResources().getString(R.string.PhoneChange_replace), null, null);
					}
				},
				BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							handled[0] = true;
							BNApplication.getInstance().statisticsService().onEvent("PhoneChange_keep",
									BNApplication.getInstance().getResources().getString(R.string.PhoneChange_keep), null, null);
						}
				});
		if (dlg != null) {
			// Logs PhoneChange_keep when the dialog is dismissed without either button being
			// tapped.
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					if (handled[0]) {
						return;
					}
					BNApplication.getInstance().statisticsService().onEvent("PhoneChange_keep",
							BNApplication.getInstance().getResources().getString(R.string.PhoneChange_keep), null, null);
				}
			});
		}
	}
	
	/**
	 * With the time at 0, the next scheduled refresh sees the window as over, re-enables the
	 * button and posts no further update, so the countdown ends within a second.
	 */
	public void resetSendTimer() {
		lastSendTime = 0;
	}

	private void refreshSendButton() {
		long currTime = System.currentTimeMillis();
		// Example: 15,300 ms since the send leaves 44,700 ms, so the button is greyed out and the
		// countdown starts from that remainder.
		if (currTime - lastSendTime < 60 * 1000) {
			if (sendCodeButton != null) {
				sendCodeButton.setEnabled(false);
				sendCodeButton.setBackgroundResource(R.drawable.bt_grey);
				startCountdown(60 * 1000 - (currTime - lastSendTime));
			}
		} else {
			if (sendCodeButton != null) {
				sendCodeButton.setEnabled(true);
				sendCodeButton.setBackgroundResource(R.drawable.bg_red_button_selector);
				sendCodeButton.setText(BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_send_secode));
			}
		}
	}

	private void startCountdown(long delayMill) {
		// Rounds up so the label never reads 0 while disabled: 44,700 ms gives 44.7 and shows 45.
		Double dCount = Math.ceil(delayMill / 1000.0);
		long count = dCount.longValue();
		if (sendCodeButton != null) {
			sendCodeButton.setText(count + BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_send_delay));
			// Each tick posts one refresh a second later; the chain stops once 60 seconds have
			// passed or after onDestroyView has nulled sendCodeButton.
			sendCodeButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshSendButton();
				}
			}, 1000);
		}
	}

	private void sendCode() {
		Editable number = numberEdit.getText();
		if (number == null || number.length() == 0) {
			showFormError(BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_empty));
		} else if (number.length() != 11) {
			showFormError(BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_length_wrong));
		} else {
			// check if new number is the same as current
			if (null == listener || !listener.checkNumberAvailable(numberEdit.getText().toString())) {
				showFormError(BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_num_same));
			} else {
				hideSecodeError();
				// The send time is stored before the refresh so the button is disabled at once;
				// both the instance and the static copy of the number are updated.
				lastSendTime = System.currentTimeMillis();
				phoneNumber = lastPhone = number.toString();
				refreshSendButton();
			}
		}
	}

	@Override
	protected void onDestroyView() {
		// Hides the soft keyboard from the last focused view before the page's views are released.
		if (focusedView != null) {
			InputMethodManager imm = (InputMethodManager) focusedView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}
			focusedView.clearFocus();
		}
		// Must run before mSubmit is nulled below, since removal goes through its tree observer.
		if (mSubmit != null && focusChangeListener != null) {
			mSubmit.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
		}
		// After this the null checks in refreshSendButton, the watchers and showFormError skip
		// these views, which also ends any pending countdown chain.
		mSubmit = null;
		sendCodeButton = null;
		clearNumberIcon = null;
		clearSecodeIcon = null;
		numberEdit = null;
		secodeEdit = null;
	}

	@Override
	public void restoreViewState(Bundle arg0) {

	}

	@Override
	public void saveViewState(Bundle arg0) {

	}

	@Override
	public void updateView() {
	}

	@Override
	public void updateView(PageModel.ModelChangeEvent modelChangeEvent) {

	}

	/**
	 * Checks run in order and only the first failure is shown: an 11-character number with a
	 * 5-character code gives the code-length message.
	 */
	private void submit() {
		Editable number = numberEdit.getText();
		Editable code = secodeEdit.getText();
		if (number == null || number.length() == 0) {
			showFormError(BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_empty));
		} else if (number.length() != 11) {
			showFormError(BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_length_wrong));
		} else if (code == null || code.length() == 0) {
			showFormError(BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_input_code));
		} else if (code.length() != 6) {
			showFormError(BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_code_length_wrong));
		} else {
			hideSecodeError();
			if (listener != null && number != null && code != null) {
				listener.onSubmit(number.toString(), code.toString());
			}
		}
	}

	/**
	 * Same text view as showSecodeError, but leaves any loading dialog open, since it serves local
	 * input checks.
	 */
	private void showFormError(String message) {
		if (secodeErrorText != null) {
			if (secodeErrorText.getVisibility() != View.VISIBLE) {
				secodeErrorText.setVisibility(View.VISIBLE);
			}
			secodeErrorText.setText(message);
		}
	}

	private void hideSecodeError() {
		if (secodeErrorText != null) {
			secodeErrorText.setVisibility(View.GONE);
		}
	}

	/**
	 * Implemented by whoever owns the page; the page holds no binding logic of its own.
	 */
	public interface PhoneBindCallback {

		/**
		 * Called by submit only after the number has 11 characters and the code has 6.
		 */
		void onSubmit(String phoneNum, String secode);

		/**
		 * Fed from the verify section's current-number field, not from the new-number send button.
		 */
		void onSendCode(String number);

		/**
		 * check if new number is available
		 * 
		 * @param newNumStr
		 */
		boolean checkNumberAvailable(String newNumStr);

		/**
		 * User has chosen to replace the phone number in the replace dialog
		 */
		void onReplaceConfirmed();
	}
}
