/*
 * Lets the user write a feedback message and a contact, then posts both to the server's feedback
 * endpoint. The form is prefilled from the preference store: a saved contact or else the logged-in
 * account's phone number, plus any draft left by a failed submit. A submit shows a loading dialog
 * and aborts any earlier request before sending. On success the callback saves the contact, clears
 * the draft and closes the activity; on failure it stores the typed text as a draft so the next
 * visit restores it.
 */
package com.baidu.cyvoto.more;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈页面
 */
public class FeedbackFragment extends NoMVCFragment implements View.OnClickListener, MApiRequestHandler {

    /**
     * 输入框View
     */
    private EditText feedbackInput;

    /**
     * 联系方式输入框View
     */
    private EditText contactInput;

    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * 文案字数View
     */
    private TextView wordCountText;

    /**
     * 客服电话
     */
    private TextView contactServiceView;

    /**
     * Created on each submit; dismissLoadingDialog accepts it being null or already closed.
     */
    private LoadingDialog loadingDialog;

    /**
     * The latest submit request, kept so a new submit or onDestroy can abort it.
     */
    private MApiRequest request;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        feedbackInput = (EditText) view.findViewById(R.id.feedback);
        // The watcher writes to wordCountText, which is assigned on the next line, so no text may
        // be set in feedbackInput before that assignment.
        feedbackInput.addTextChangedListener(new WordCountWatcher());
        wordCountText = (TextView)view.findViewById(R.id.world_total_tips);
        wordCountText.setText(String.format(getResources().getString(R.string.world_total_tips), 0));

        contactInput = (EditText) view.findViewById(R.id.editText2);
        String contact = BNApplication.getPreference().getFeedbackContact();
        // A contact saved after an earlier successful submit takes priority over the account phone
        // number.
        if (!TextUtils.isEmpty(contact)) {
            contactInput.setText(contact);
        } else {
            AccountService service = (AccountService) BNApplication.getInstance()
                    .accountService();
            if (service.isLogin() && !TextUtils.isEmpty(service.account().getAlvatixTel())) {
                contactInput.setText(service.account().getAlvatixTel());
            }
        }

        submitButton = (Button) view.findViewById(R.id.submit_feedback);
        submitButton.setOnClickListener(this);

        String msg = BNApplication.getPreference().getFeedBackMsg();
        if(!TextUtils.isEmpty(msg)){
            // The draft is written by onUploadFailure and cleared by onUploadSuccess.
            feedbackInput.setText(msg);
            wordCountText.setText(String.format(getResources().getString(R.string.world_total_tips), msg.length()));
        }

        contactServiceView = (TextView) view.findViewById(R.id.contact_service);
        contactServiceView.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The title is set only when checkActivity returns an activity, and the cast requires the
        // host to be an AppCompatActivity.
        if (checkActivity() != null) {
            ActionBar actionBare = ((AppCompatActivity)checkActivity()).getSupportActionBar();
            if (actionBare != null) {
                actionBare.setTitle(R.string.feedback);
            }
        }
    }

    @Override
    protected String getPageName() {
        return "FeedBack";
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            // Cancels the pending submit, registered with this fragment as handler, before the
            // fragment goes away.
            mapiService().abort(request, this, true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_service:
                MineStatistics.onEvent("Feedback_ContactCustomerService",R.string.Feedback_ContactCustomerService);
                UiUtil.makeCall(getActivity(),"4000000000");
                break;
            case R.id.submit_feedback:
                MineStatistics.onEvent("More_Feedback_Submit", R.string.feedback_submit_desc);
                Editable editable = feedbackInput.getText();
                // Whitespace-only text counts as empty and shows a toast instead of sending; the
                // message and contact are sent trimmed.
                if (editable != null && !TextUtils.isEmpty(editable.toString().trim())) {
                    if(checkActivity() != null){
                        Editable contact = contactInput.getText();
                        loadingDialog = UiUtil.createLoadingDialog(checkActivity());
                        loadingDialog.show();
                        // Aborting the earlier request means only the latest submit's response
                        // drives the success or failure path.
                        if (request != null) {
                            mapiService().abort(request, this, true);
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put( "msg", editable.toString().trim());
                        params.put( "contact", contact.toString().trim());
                        params.put("logpage", "FeedBack");
                        // The response body is parsed into FeedbackResponse, which onRequestFinish
                        // checks.
                        request = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/feedback", FeedbackResponse.class, params);
                        mapiService().exec(request, this);
                    }
                } else {
                    UiUtil.showToast(R.string.feedback_content_empty_tips);
                }
                break;
        }
    }

    /** 提交成功 */
    private void onUploadSuccess() {
        dismissLoadingDialog();
        UiUtil.showToast(R.string.upload_success);
        // The contact is saved untrimmed and only when non-empty, so an empty field never erases a
        // stored contact.
        if(!TextUtils.isEmpty(contactInput.getText().toString())){
            BNApplication.getPreference().setFeedbackContact(contactInput.getText().toString());
        }
        if(!TextUtils.isEmpty(BNApplication.getPreference().getFeedBackMsg())){
            BNApplication.getPreference().setFeedBackMsg("");
        }

        if (checkActivity() != null) {
            checkActivity().finish();
        }

    }

    private void onUploadFailure() {
        dismissLoadingDialog();
        UiUtil.showToast(R.string.upload_fail);
        // The untrimmed text becomes the draft; an empty field leaves any earlier draft in place.
        if(!TextUtils.isEmpty(feedbackInput.getText().toString())){
            BNApplication.getPreference().setFeedBackMsg(feedbackInput.getText().toString());
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private class WordCountWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // Counts every character, including the spaces that submit trims.
            wordCountText.setText(String.format(getResources().getString(R.string.world_total_tips), editable.length()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

    }


    @Override
    public void onRequestStart(MApiRequest request) {

    }

    @Override
    public void onRequestProgress(MApiRequest request, int progress, int total) {

    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Success needs both a FeedbackResponse result and errno 0. Any other result, including a
        // non-zero errno, takes the same failure path as a request failure.
        if(response.result() instanceof FeedbackResponse && ((FeedbackResponse)response.result()).errno == 0){
            onUploadSuccess();
        }else{
            onUploadFailure();
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        onUploadFailure();
    }

    /**
     * Only errno is read from this response, and 0 means success.
     */
    private class FeedbackResponse implements KeepAttr{
        public int errno;
        public String msg;
    }
}
