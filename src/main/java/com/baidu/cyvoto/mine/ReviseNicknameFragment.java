/*
 * Edits the user's nickname. The field is filled from the launching intent, and on Save the
 * trimmed text is checked by display length and sent to the server's updatenickname endpoint. The
 * fragment is its own MApiRequestHandler, so the reply arrives in onRequestFinish or
 * onRequestFailed. On success it announces the account change, returns the new name to the caller
 * through setResult and finishes. Otherwise it shows the error under the field. The keyboard is
 * shown on resume and hidden on pause, and both actions are posted to the field's queue.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class ReviseNicknameFragment extends NoMVCFragment implements MApiRequestHandler {
	
	private EditText nicknameInput;
	private ImageView clearButton;
	private TextView errorText;
	
	/**
	 * afterTextChanged compares the error label to this exact text, so the text set on Save and
	 * the text checked while typing must stay the same.
	 */
	String emptyNicknameTip = "用户昵称不能为空哦！";
	String tooShortTip = "昵称过短，昵称要在4-20个字符之间哦";
	String tooLongTip = "昵称过长，昵称要在4-20个字符之间哦";
	
	@Override
	protected View doCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mine_revise_nickname, null);
		ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (ab != null) {
			ab.setTitle("修改昵称");
		}
		
		nicknameInput = (EditText) root.findViewById(R.id.revise_nickname);
		clearButton = (ImageView) root.findViewById(R.id.revise_clear);
		errorText = (TextView) root.findViewById(R.id.revise_failed);
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nicknameInput.setText("");
			}
		});
		
		// The extra is expected to be present, since its length places the cursor at the end of
		// the prefilled name.
		String revisedNickname = getActivity().getIntent().getStringExtra("INTENT_REVISED_NICKNAME");
		nicknameInput.setText(revisedNickname);
		nicknameInput.setSelection(revisedNickname.length());
		
		nicknameInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typing only clears errors and never sets them. The empty-name tip clears as soon
				// as any non-blank text is entered. The length tips clear once the display length
				// is within 4 to 20; for example, typing 张三 gives 4 and clears the too-short tip.
				String tempString = s.toString().trim();
				if (!TextUtils.isEmpty(tempString)) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(tempString)
						&& errorText.getText().toString().equals(emptyNicknameTip)) {
					errorText.setText("");
				} else if (!TextUtils.isEmpty(tempString) && getDisplayLength(tempString) >= 4 
						&& getDisplayLength(tempString) <= 20) {
					errorText.setText("");
				}
			}
		});
		
		// The watcher was added after setText, so it never saw the prefilled name; the clear
		// button is therefore shown here for a non-blank initial nickname.
		if (!TextUtils.isEmpty(nicknameInput.getText().toString().trim())) {
			clearButton.setVisibility(View.VISIBLE);
		}
		
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showKeyboard();
	}

	@Override
	public void onPause() {
		hideKeyboard();
		super.onPause();
	}
	
	void hideKeyboard() {
		if (nicknameInput != null) {
			// Posted so it runs after pending UI work; the null checks repeat inside because the
			// view or activity may be gone by the time it runs.
			nicknameInput.post(new Runnable() {
				@Override
				public void run() {
					if (nicknameInput != null && getActivity() != null) {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
						nicknameInput.clearFocus();
					}
				}
			});
		}
	}

	void showKeyboard() {
		if (nicknameInput != null) {
			nicknameInput.post(new Runnable() {
				@Override
				public void run() {
					if (nicknameInput != null && getActivity() != null) {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// Focus is requested first so that the forced keyboard types into the
						// nickname field.
						nicknameInput.requestFocus();
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}
				}
			});
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item id 0 is the id that onOptionsItemSelected matches as Save.
		menu.add(Menu.NONE, 0, Menu.NONE, "保存");
		menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == 0) {
			MineStatistics.onEvent("ziliao_bianjinicheng", R.string.Myaccount_editnick);
			// The checks run in order: empty, under 4, over 20, offline, and only if all pass is
			// the request sent. For example, abc has display length 3 and shows tooShortTip, and
			// eleven CJK ideographs give 22 and show tooLongTip.
			String nickname = nicknameInput.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				errorText.setText(emptyNicknameTip);
			} else if (getDisplayLength(nickname) < 4) {
				errorText.setText(tooShortTip);
			} else if (getDisplayLength(nickname) > 20) {
				errorText.setText(tooLongTip);
			} else if (!NetworkUtil.isOnline(getActivity())) {
				Toast.makeText(BNApplication.getInstance(), "网络不给力哦~\n稍候再试吧", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("nickname", nickname);
				// Sent as a GET with caching disabled; the body is parsed into ReviseNickNameBean
				// and delivered to this fragment's callbacks.
				MApiRequest reviseRequest = BasicMApiRequest.mapiGet(
						BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/updatenickname",
						CacheType.DISABLED, ReviseNickNameBean.class, paramMap);
				BNApplication.getInstance().mapiService().exec(reviseRequest, this);
			}
			// Save counts as handled whether or not the checks passed.
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onRequestStart(MApiRequest arg0) {
	}

	@Override
	public void onRequestProgress(MApiRequest arg0, int arg1, int arg2) {
	}

	@Override
	public void onRequestFinish(MApiRequest request,MApiResponse response) {
		// A reply whose result is not a ReviseNickNameBean changes nothing on screen.
		if (response.result() instanceof ReviseNickNameBean) {
			ReviseNickNameBean bean = (ReviseNickNameBean) response.result();
			// errno 0 means success; any other value shows the server's errmsg under the field.
			if (0L == bean.errno) {
				// send notification to all page
				BNApplication.getInstance().accountService().dispatchAccountChanged();

				// The activity may already be gone when the reply arrives. The result intent
				// carries the trimmed name back under the same key used to launch the screen.
				if (UiUtil.checkActivity(getActivity())) {
					Intent resultData = new Intent();
					if (nicknameInput != null) {
						resultData.putExtra("INTENT_REVISED_NICKNAME", nicknameInput.getText().toString().trim());
					}
					getActivity().setResult(Activity.RESULT_OK,resultData);
					getActivity().finish();
				}
			} else {
				errorText.setText(bean.errmsg);
			}
		} 
	}

	@Override
	public void onRequestFailed(MApiRequest request,MApiResponse response) {
		// Shows the server's message when there is one, otherwise a generic unknown-error text.
		if (null != response && null != response.message()) {
			errorText.setText(response.message().getErrorMsg());
		} else {
			errorText.setText("未知错误");
		}
	}
	
	@Override
	protected String getPageName() {
		return null;
	}
	
	// CJK ideographs count as two characters, everything else as one
	private int getDisplayLength(String str) {
		// The range 0x4E00 to 0x9FBB is inclusive. For ab张三 the loop counts 2 ideographs among 4
		// chars, giving 2*2 + (4-2) = 6. Empty or null input returns 0.
		int byteLength = 0;
		if (!TextUtils.isEmpty(str)) {
			char[] chars = str.toCharArray();
			int hanzi = 0;
			for (int index = 0; index < chars.length; index++) {
				if (chars[index] >= 0x4E00 && chars[index] <= 0x9FBB) {
					hanzi++;
				}
			}
			byteLength = 2 * hanzi + (chars.length - hanzi);
		}
		return byteLength;
	}
}
