/*
 * Lets the user enter a no-password amount in whole yuan and submits it to the server. The edit
 * box starts from SecurityAmountUtil.getAmount, capped at 9999. A text watcher rejects a lone 0
 * and trims input to four characters. Submitting converts yuan to cents, takes an SMS token and
 * sends one GET request. Success, failure and a missing token each show a toast and finish the
 * activity.
 */
package com.baidu.cyvoto.mine.security;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;

/**
 * 设置免密额度的页面.
 */
public class RemainSetNoPasswordAmountFragment extends BNFragment implements View.OnClickListener {

    /**
     * The request currently in flight. Callbacks are matched against it by identity. It is aborted
     * before a new one is sent and when the fragment is destroyed.
     */
    private MApiRequest request;

    private EditText amountEdit;
    private Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mine_remain_set_no_need_password_amount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.remain_set_no_password_amount_fragment, null);

        amountEdit = (EditText) fragmentView
                .findViewById(R.id.set_no_need_password_amount_edit);
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // A lone "0" is cleared with a toast. Text longer than four characters is cut back to
            // four, so "12345" becomes "1234". Editing s here runs the watcher again, but the
            // trimmed text matches neither branch.
            @Override
            public void afterTextChanged(Editable s) {
                String subText = s.toString();
                int textLength = s.toString().length();
                if (textLength == 1 && subText.equals("0")) {
                    s.clear();
                    UiUtil.showToast(R.string.mine_remain_set_no_need_password_tips_zero);
                } else if (textLength > 4) {
                    s.delete(4, s.length());
                    UiUtil.showToast(R.string.mine_remain_set_no_need_password_tips_too_long);
                }
            }
        });

        // Prefills the last known amount in yuan. A value of 0 or less leaves the field empty, 1
        // to 9999 is shown as is, and 10000 or more is shown as 9999 to fit the four-character
        // limit.
        long amount = SecurityAmountUtil.getAmount();
        if (amount > 0 && amount < 10000) {
            amountEdit.setText("" + amount);
        } else if (amount >= 10000) {
            amountEdit.setText("9999");
        }
        // Moves the cursor to the end of the prefilled text.
        Editable t = amountEdit.getText();
        Selection.setSelection(t, t.length());
        submitButton = (Button) fragmentView
                .findViewById(R.id.set_no_need_password_amount_btn);
        submitButton.setOnClickListener(this);
        return fragmentView;
    }

    @Override
    protected String getPageName() {
        return "RemainSetNoPasswordAmount";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Aborts the outstanding request along with the fragment. The handler also ignores any
        // request other than the current one.
        cancelRequest();
    }

    @Override
    public void onPause() {
        hideSoftInput();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_no_need_password_amount_btn:
                // Empty input only shows a toast. Otherwise the yuan value is multiplied by 100
                // before it is sent, so "50" sends 5000.
                if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                    UiUtil.showToast(R.string.mine_remain_set_amount_input_num);
                } else {
                    submitAmount(SecurityAmountUtil.yuanToCents(Long.parseLong(amountEdit.getText()
                            .toString())));
                }
                break;

            default:
                break;
        }

    }

    /**
     * Without an SMS token the amount cannot be submitted, so a failure toast is shown and the
     * page closes. checkActivity guards the finish call.
     */
    private void submitAmount(long amount) {

        String token = SecurityTokenStore.popValidSmsToken();
        if (TextUtils.isEmpty(token)) {
            UiUtil.showToast(R.string.mine_remain_check_small_amount_set_failed);

            if (checkActivity() != null) {
                getActivity().finish();
            }
        } else {
            requestNoPassAmount(amount, token);
        }
    }

    /**
     * Aborts any earlier request first, so the handler's identity check matches only the new one.
     * The request sends proType 2, actionType 3, the threshold in cents and the token as GET
     * parameters to setprosecure, with caching disabled.
     */
    public void requestNoPassAmount(long amount, String token) {
        if (request != null) {
            BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("proType", "2");
        params.put("actionType", "3");
        params.put("noPassThreshold", "" + amount);
        params.put("token", token);
        request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                        + "/naserver/secure/setprosecure", CacheType.DISABLED,
                BaseNetBean.class, params);
        BNApplication.getInstance().mapiService().exec(request, requestHandler);
    }

    public void cancelRequest() {
        if (request != null) {
            BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
        }
    }

    private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int current, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Responses for a replaced request are dropped. The current one counts as success
            // without its body being read, and the activity then finishes.
            if (request == RemainSetNoPasswordAmountFragment.this.request) {
                UiUtil.showToast(R.string.mine_remain_check_small_amount_set_success);
                if (checkActivity() != null) {
                    getActivity().finish();
                }
            }

        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // A failure of the current request shows the failure toast and also closes the page.
            if (request == RemainSetNoPasswordAmountFragment.this.request) {
                UiUtil.showToast(R.string.mine_remain_check_small_amount_set_failed);

                if (checkActivity() != null) {
                    getActivity().finish();
                }

            }
        }
    };

}
