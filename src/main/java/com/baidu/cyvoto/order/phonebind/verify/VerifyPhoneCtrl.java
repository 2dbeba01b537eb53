/*
 * Controls the phone-verification page by building the view, wiring the model controller and
 * turning each model status change into UI updates. After the activity is created, it registers as
 * the model's observer and calls loadPhone with the account's stored phone, so showView runs on
 * each status the model reports. User actions reach it through onFetchCodeClick and submitCode.
 * Each one logs a tracking event and asks the model controller to send or check a code. onCreate
 * sets the activity result to canceled, and only success() changes it to RESULT_OK with the
 * verify_phone extra, so the caller hears of a verification only after the check request succeeds.
 */
package com.baidu.cyvoto.order.phonebind.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

/**
 * 验证号码页面 控制器
 */
public class VerifyPhoneCtrl extends DefaultPageCtrl {
    /**
     * Created in onCreate only when an activity is attached; showView uses it for the loading and
     * server-error tip views.
     */
    private TipViewBuilder tipViewBuilder;
    private Toast toast = null;

    /**
     * The cast throws ClassCastException if the framework passes any DefaultPageModel that is not
     * a VerifyPhoneModel; wrapModel then chooses the controller type.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(
            DefaultPageModel model) {
        return wrapModel((VerifyPhoneModel) model);
    }

    @Override
    protected PageView createPageView() {
        return buildPageView();
    }

    /**
     * Builds a fresh model from the page URI; the model constructor does not read the URI and just
     * starts in NORMAL status.
     */
    @Override
    protected DefaultPageModelCtrl<VerifyPhoneModel> createModelCtrl(
            Uri uri) {
        VerifyPhoneModel model = new VerifyPhoneModel(uri);
        return new VerifyPhoneModel.VerifyPhoneModelCtrl(model);
    }

    /**
     * 构造页面状态管理模块，当前页面如需改变模块则重写该方法
     */
    protected DefaultPageModelCtrl<VerifyPhoneModel> wrapModel(VerifyPhoneModel model) {
        return new VerifyPhoneModel.VerifyPhoneModelCtrl(model);
    }

    /**
     * The server-error tip built in showView is given this controller, so its events arrive here.
     * When a network is available and a model controller exists, the phone is reloaded before the
     * base class handles the event.
     */
    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipType) {
        if (isNetworkConnected(checkActivity()) && getModelCtrl() != null) {
            ((VerifyPhoneModel.VerifyPhoneModelCtrl) getModelCtrl()).loadPhone(getBduss(),
                   getAlvatixTel());
        }
        super.handleTipViewEvent(tipType);

    }

    /**
     * 构造页面视图管理模块，当前页面如需改变视图则重写该方法
     */
    protected VerifyPhoneView buildPageView() {
        // The title is set as a side effect of building the view, so a subclass that overrides
        // buildPageView must set its own title.
        setTitle(R.string.order_phone_verify_actionbar);
        return new VerifyPhoneView(this);
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * NetworkInfo.isAvailable for the active network.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Activity activity = getActivity();
        if (activity != null) {
            // Presetting RESULT_CANCELED means leaving by back, or by any path other than
            // success(), reports no verification to the caller.
            activity.setResult(Activity.RESULT_CANCELED, null);
            tipViewBuilder = new TipViewBuilder(getActivity());
        }
    }

    @Override
    protected String getPageName() {
        return "VerifyPhone";
    }

    private boolean isLogin() {
        return accountService().isLogin();
    }

    private String getBduss() {
        return accountService().account().getBduss();
    }

    private String getAlvatixTel() {
        return accountService().account().getAlvatixTel();
    }

    /**
     * Null or empty input is ignored without feedback; a non-empty code is tracked and passed to
     * checkVerifyCode, which moves the model to SUBMIT.
     */
    public void submitCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            OrderUtils.trackEventByResIds(R.string.VerifyPhone_OK_id, R.string.VerifyPhone_OK);
            ((VerifyPhoneModel.VerifyPhoneModelCtrl) getModelCtrl()).checkVerifyCode(code);
        }
    }

    /**
     * The view calls this right after starting its 60-second countdown; the model goes to
     * SEND_VERIFY_CODE and the outcome returns through showView.
     */
    public void onFetchCodeClick() {
        OrderUtils.trackEventByResIds(R.string.VerifyPhone_call_id, R.string.VerifyPhone_call);
        ((VerifyPhoneModel.VerifyPhoneModelCtrl) getModelCtrl()).sendVerifyCode();

    }

    /**
     * Runs on SUBMIT_SUCCESS and first closes the loading dialog opened in the SUBMIT state. If
     * the activity is still usable, it shows a confirmation, returns RESULT_OK with
     * verify_phone=true and closes the page. The toast uses the application context, so it can
     * keep showing after back() closes the page.
     */
    private void success() {
        DialogUtil.dismissLoadingDialog();

        Activity activity = checkActivity();
        if (activity != null) {
            toast = Toast.makeText(BNApplication.getInstance(), "您的手机号码已验证成功，可正常购买", Toast.LENGTH_SHORT);
            toast.show();

            Intent data = new Intent();
            data.putExtra("verify_phone", true);
            checkActivity().setResult(Activity.RESULT_OK, data);
            back();
        }
    }

    /**
     * Registers as observer before calling loadPhone, because loadPhone changes the status at once
     * and that change must be observed to display the phone.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((VerifyPhoneModel) getModel()).registerModelObserver(this);
        ((VerifyPhoneModel.VerifyPhoneModelCtrl) getModelCtrl()).loadPhone(getBduss(),
                getAlvatixTel());
    }

    @Override
    public void showView() {
        // back() does not end this method; the checks below still stop it if the activity or view
        // is already gone.
        if (!isLogin()) {
            back();
        }
        if (checkActivity() == null || getPageView() == null) {
            return;
        }
        int status = ((VerifyPhoneModel) getModel()).getStatus();

        // Codes below MODEL_STATUS_FETCH_PHONE (11110) are left to super.showView. Every
        // page-specific code is 11110 or above, including the 111611 and 111612 network codes, and
        // keeps the content view shown. For example, FETCH_PHONE_SUCCESS (11120) takes the else
        // branch, and the switch then fills in the phone number.
        if (status < VerifyPhoneModel.MODEL_STATUS_FETCH_PHONE) {
            super.showView();
            ((VerifyPhoneView) getPageView()).dismissLoading();
        } else {
            showContentView();
        }

        switch (status) {
            case VerifyPhoneModel.MODEL_STATUS_FETCH_PHONE: // 获取绑定的联网号码
                showTipView(tipViewBuilder.buildLoading(null));

                break;
            case VerifyPhoneModel.MODEL_STATUS_FETCH_PHONE_SUCCESS: // 获取绑定的联网号码成功

                ((VerifyPhoneView) getPageView())
                        .setPhone(((VerifyPhoneModel) getModel()).getPhone());

                break;
            case VerifyPhoneModel.MODEL_STATUS_FETCH_PHONE_FAILED: // 获取绑定的联网号码失败

                showTipView(tipViewBuilder.buildServerError(((VerifyPhoneModel) getModel())
                        .getFetchError(), this));

                break;
            // Reset to NORMAL once the toast is shown, so the model does not stay on a one-shot
            // result.
            case VerifyPhoneModel.MODEL_STATUS_SEND_VERIFY_CODE_SUCCESS: // 发送验证码成功
                Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                ((VerifyPhoneModel) getModel()).updateStatus(PageModel.ModelStatus.NORMAL);
                break;
            // Clearing the view's countdown lets the user request a new code right away after a
            // failed send.
            case VerifyPhoneModel.MODEL_STATUS_SEND_VERIFY_CODE_FAILED: // 发送验证码失败
                Toast.makeText(getActivity(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                ((VerifyPhoneView) getPageView()).resetCountdown(((VerifyPhoneModel) getModel())
                        .getSendError());

                ((VerifyPhoneModel) getModel()).updateStatus(PageModel.ModelStatus.NORMAL);

                break;
            // Opens a blocking loading dialog; success() or the submit failure branches below
            // close it.
            case VerifyPhoneModel.MODEL_STATUS_SUBMIT: // 提交验证码
                ((VerifyPhoneView) getPageView()).showLoading();

                break;
            case VerifyPhoneModel.MODEL_STATUS_SUBMIT_SUCCESS: // 提交验证码成功
                success();
                break;
            // The error code and message stored by the request handler decide whether the view
            // shows a dialog or a toast.
            case VerifyPhoneModel.MODEL_STATUS_SUBMIT_FAILED: // 提交验证码失败
                ((VerifyPhoneView) getPageView()).dismissLoading();
                ((VerifyPhoneView) getPageView())
                        .showSubmitError(((VerifyPhoneModel) getModel()).getSubmitErrorCode(),
                                ((VerifyPhoneModel) getModel()).getCheckError());
                ((VerifyPhoneModel) getModel()).updateStatus(PageModel.ModelStatus.NORMAL);

                break;
            // Gives the same feedback as a plain send failure, but the status moves to
            // LOAD_FAILED_NET instead of NORMAL.
            case VerifyPhoneModel.MODEL_STATUS_SEND_VERIFY_CODE_NET_FAILED: // 发送验证码网络出错
                Toast.makeText(getActivity(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                ((VerifyPhoneView) getPageView()).resetCountdown(((VerifyPhoneModel) getModel())
                        .getSendError());

                ((VerifyPhoneModel) getModel()).updateStatus(PageModel.ModelStatus.LOAD_FAILED_NET);
                break;
            // Only the loading dialog is closed here; no error text is shown for a network failure
            // on submit.
            case VerifyPhoneModel.MODEL_STATUS_SUBMIT_NET_FAILED: // 提交验证码网络异常
                ((VerifyPhoneView) getPageView()).dismissLoading();
                ((VerifyPhoneModel) getModel()).updateStatus(PageModel.ModelStatus.LOAD_FAILED_NET);
                break;
            default:
                break;
        }

    }

}
