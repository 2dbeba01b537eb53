/*
 * Page controller for changing, or first binding, the account's phone number, driven by model
 * status changes. onActivityCreated registers the page as an observer and asks the model
 * controller for the current phone. Each later status reaches showView, which picks between the
 * verify step, the new-number step, loading, errors and toasts. The page's callback sends codes,
 * submits the number with its code and confirms a replacement, each keyed by currentBduss(). The
 * activity result starts as canceled; only success sets RESULT_OK and returns the new number under
 * "phone".
 */
package com.baidu.cyvoto.order.phonebind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.bainuo.view.TipViewBuilder;
import com.alvatix.R;

public class PhoneChangePageCtrl extends DefaultPageCtrl<OrderPhoneBindModel, OrderPhoneBindPage> {

    /**
     * Kept so onCreateOptionsMenu can reapply the title chosen in onResume when the menu is
     * rebuilt.
     */
    private String mTitle = null;

    private TipViewBuilder tipViewBuilder;

    @Override
    protected DefaultPageModelCtrl<OrderPhoneBindModel> createModelCtrl(Uri arguments) {
        // Used when the page starts from a URI; the overload below builds the controller from an
        // existing model instead.
        return new OrderPhoneBindModel.PhoneBindController(arguments);
    }

    protected DefaultPageModelCtrl<OrderPhoneBindModel> buildModelCtrl(OrderPhoneBindModel model) {
        return new OrderPhoneBindModel.PhoneBindController(model);
    }

    protected OrderPhoneBindPage buildPageView() {
        OrderPhoneBindPage page = new OrderPhoneBindPage(this);
        // The page reports user actions only through phoneListener, so it is attached before the
        // page is returned.
        page.listener = phoneListener;
        return page;
    }

    @Override
    protected String getPageName() {
        return "PhoneChange";
    }

    private boolean isLogin() {
        return accountService().isLogin();
    }

    private String currentBduss() {
        return accountService().account().getBduss();
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setHasOptionsMenu(true);
        Activity activity = getActivity();
        if (activity != null) {
            // Set first so that leaving the page any way other than success reports
            // RESULT_CANCELED.
            activity.setResult(Activity.RESULT_CANCELED, null);
            tipViewBuilder = new TipViewBuilder(getActivity());
        }

    }


    @Override
    protected DefaultPageModelCtrl<OrderPhoneBindModel> createModelCtrl(OrderPhoneBindModel uiModel) {
        return buildModelCtrl(uiModel);
    }

    @Override
    protected OrderPhoneBindPage createPageView() {
        return buildPageView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // Falls back to the default title resource until onResume has set mTitle.
            if (!TextUtils.isEmpty(mTitle)) {
                actionBar.setTitle(mTitle);
            } else {
                actionBar.setTitle(R.string.order_phone_title);
            }
            actionBar.show();
        }
    }

    private void updateTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering before the load starts lets the fetch status changes reach showView.
        getModel().registerModelObserver(this);
        ((OrderPhoneBindModel.PhoneBindController) getModelCtrl()).loadCurrentPhone(currentBduss());
    }

    private OrderPhoneBindPage.PhoneBindCallback phoneListener = new OrderPhoneBindPage.PhoneBindCallback() {
        // Set only on the first code send that reaches the hash comparison, and not changed
        // afterwards.
        private String lastInput = null;
        @Override
        public void onSendCode(String phone) {
            ((OrderPhoneBindModel.PhoneBindController) getModelCtrl()).checkNewPhone(currentBduss(), phone);

            //统计
            BNApplication.getInstance().statisticsService().onEvent("PhoneChange_confirm_original",
                    BNApplication.getInstance().getResources().getString(R.string.PhoneChange_confirm_original), null, null);
        }

        @Override
        public void onSubmit(String phone, String code) {
            ((OrderPhoneBindModel.PhoneBindController) getModelCtrl()).submitBind(phone, code, currentBduss());

            //统计
            BNApplication.getInstance().statisticsService().onEvent("PhoneChange_confirm_new",
                    BNApplication.getInstance().getResources().getString(R.string.PhoneChange_confirm_new), null, null);
        }

        @Override
        public void onReplaceConfirmed() {
            ((OrderPhoneBindModel.PhoneBindController) getModelCtrl()).confirmBind(currentBduss());
        }

        @Override
        public boolean checkNumberAvailable(String phone) {
            // With no old number on record, the code is sent at once. Otherwise the new number's
            // MD5 hex is compared, ignoring case, with the stored hash; a match returns false and
            // sends nothing.
            String olderPhoneMd5 = getModel().getOlderPhoneMd5();
            if (TextUtils.isEmpty(olderPhoneMd5)) {
                ((OrderPhoneBindModel.PhoneBindController) getModelCtrl()).sendBindCode(phone, currentBduss());
            } else {
                // getBytes uses the platform default charset, so the hashes match only if the
                // stored hash was built from the same bytes.
                String newPhoneMd5 = BindUtils.md5Hex(phone.getBytes());
                if (olderPhoneMd5.equalsIgnoreCase(newPhoneMd5)) {
                    return false;
                }
                ((OrderPhoneBindModel.PhoneBindController) getModelCtrl()).sendBindCode(phone, currentBduss());
                // After the first send, a new number that the remembered one ends with is logged
                // as a resend. For example, remembered "12345" and current "345" count as a
                // resend; anything else is logged as a fresh code event.
                if (lastInput != null && phone != null) {
                    if (lastInput.endsWith(phone)) {

                        //统计重新发送验证码
                        BNApplication.getInstance().statisticsService().onEvent("PhoneChange_ver_code_resend",
                                BNApplication.getInstance().getResources().getString(R.string.PhoneChange_ver_code_resend), null, null);
                    }else {

                        BNApplication.getInstance().statisticsService().onEvent("PhoneChange_ver_code",
                                BNApplication.getInstance().getResources().getString(R.string.PhoneChange_ver_code), null, null);
                    }
                } else {
                    lastInput = phone;
                    EventLogger.onEvent("PhoneChange_ver_code", R.string.PhoneChange_ver_code);
                }
            }

            return true;
        }

    };

    /**
     * Closes the loading dialog, shows the success toast, returns the new number with RESULT_OK,
     * then leaves the page.
     */
    private void success() {
        DialogUtil.dismissLoadingDialog();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(getActivity(), BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_success), Toast.LENGTH_SHORT).show();
            Activity activity1 = getActivity();
            if (activity1 != null) {
                Intent intent = new Intent();
                intent.putExtra("phone", getModel().getNewPhoneNumber());
                activity1.setResult(Activity.RESULT_OK, intent);
                back();
            }
        }
    }

    private void exitPage() {
        back();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page with an old number shows the rebind title; otherwise it shows the plain bind
        // title.
        if (getModel().hasOlderPhone()) {
            mTitle = BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_rebind_title);
            updateTitle(mTitle);
        } else {
            mTitle = BindUtils.getStringOrEmpty(getActivity(), R.string.order_phone_title);
            updateTitle(mTitle);
        }
    }

    @Override
    public void showView() {
        //修改手机号码但是登录信息丢失时返回
        if (!isLogin()) {
            back();
            return;
        }
        if (getActivity() != null) {
            int status = getModel().getStatus();
            // Statuses below 1000 use the base class's view handling. The custom ones, such as
            // 1024 for STATUS_CURRENT_PHONE_POSTING, switch to the content view before the switch
            // below handles them.
            if (status < 1000) {
                super.showView();
            } else {
                showContentView();
            }
            switch (status) {
                case OrderPhoneBindModel.STATUS_FETCH_CURRENT_PHONE_FETCHING:
                    showTipView(tipViewBuilder.buildLoading(null));
                    break;
                case OrderPhoneBindModel.STATUS_FETCH_CURRENT_PHONE_SUCCESS:
                    if (getModel().hasOlderPhone()) {
                        ((OrderPhoneBindPage) this.getPageView()).showVerifyStep();
                    } else {
                        ((OrderPhoneBindPage) this.getPageView()).showNewNumberStep();
                    }
                    break;
                case OrderPhoneBindModel.STATUS_FETCH_CURRENT_PHONE_FAILED:
                    showTipView(tipViewBuilder.buildServerError(getModel().getMsg(), this));
                    break;
                case PhoneModifyModel.STATUS_CURRENT_PHONE_POSTING:
                    ((OrderPhoneBindPage) this.getPageView()).showLoading();
                    break;
                case PhoneModifyModel.STATUS_CURRENT_PHONE_POST_SUCCESS:
                    ((OrderPhoneBindPage) this.getPageView()).showNewNumberStep();
                    break;
                case PhoneModifyModel.STATUS_CURRENT_PHONE_POST_FAILED:
                    String errorShow = getModel().getMsg();
                    ((OrderPhoneBindPage) this.getPageView()).showErrorInfo(errorShow);
                    break;
                case OrderPhoneBindModel.STATUS_SUBMIT_PHONE_POSTING:
                    ((OrderPhoneBindPage) this.getPageView()).showLoading();
                    break;
                case OrderPhoneBindModel.STATUS_SEND_CODE_SUCCESS:
                    // This result is shown once: after the toast, the model is set back to NORMAL
                    // and observers are notified, replacing this status.
                    Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                    getModel().setStatusAndNotify(PageModel.ModelStatus.NORMAL);
                    break;
                case OrderPhoneBindModel.STATUS_SEND_CODE_FAILED:
                    Toast.makeText(getActivity(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                    ((OrderPhoneBindPage) this.getPageView()).resetSendTimer();
                    getModel().setStatusAndNotify(PageModel.ModelStatus.NORMAL);
                    break;
                case OrderPhoneBindModel.STATUS_BIND_CONFIRM_PHONE_POSTING:
                    ((OrderPhoneBindPage) this.getPageView()).showLoading();
                    break;
                case OrderPhoneBindModel.STATUS_SUBMIT_PHONE_POST_SUCCESS:
                    // A reply that arrives with a nonzero error code is shown as a code error, not
                    // as a success.
                    if (getModel().getErrorCode() != 0) {
                        ((OrderPhoneBindPage) this.getPageView()).showSecodeError(getModel().getMsg());
                        break;
                    }
                    // Empty data means the bind is done. Non-empty data opens the replace dialog,
                    // whose confirmation runs confirmBind through onReplaceConfirmed and leads to
                    // the BIND_CONFIRM statuses below.
                    if (TextUtils.isEmpty(getModel().getData())) {
                        success();
                    } else {
                        ((OrderPhoneBindPage) this.getPageView()).showReplaceDialog();
                    }
                    break;
                case OrderPhoneBindModel.STATUS_SUBMIT_PHONE_POST_FAILED:
                    ((OrderPhoneBindPage) this.getPageView()).showSecodeError(getModel().getMsg());
                    break;
                // Same checks as STATUS_SUBMIT_PHONE_POST_SUCCESS, but non-empty data shows the message
                // instead of the replace dialog.
                case OrderPhoneBindModel.STATUS_BIND_CONFIRM_PHONE_POST_SUCCESS:
                    if (getModel().getErrorCode() != 0) {
                        ((OrderPhoneBindPage) this.getPageView()).showSecodeError(getModel().getMsg());
                        break;
                    }
                    if (TextUtils.isEmpty(getModel().getData())) {
                        success();
                    } else {
                        ((OrderPhoneBindPage) this.getPageView()).showSecodeError(getModel().getMsg());
                    }
                    break;
                case OrderPhoneBindModel.STATUS_BIND_CONFIRM_PHONE_POST_FAILED:
                    // A failed confirmation leaves the page, keeping the canceled result set in
                    // onCreate.
                    exitPage();
                default:
                    break;
            }
        }
    }

}
