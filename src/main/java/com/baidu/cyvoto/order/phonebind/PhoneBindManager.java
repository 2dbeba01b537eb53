/*
 * For a logged-in account, asks the server whether the phone number should be bound or synced,
 * then acts on the answer. checkPhone and syncPhone each post one request tagged with a page name
 * taken from sourceState, and both show a shared loading dialog. One handler tells the replies
 * apart by request identity and closes that dialog after each reply. A successful check is stored
 * in data and routed through handleStatus, which either opens the bind page through a view intent
 * or shows a BindChoiceDialog. The dialog's first choice calls syncPhone, whose success copies the
 * stored pass_phone into the account.
 */
package com.baidu.cyvoto.order.phonebind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 手机绑定API
 */
public class PhoneBindManager {

    protected Activity activity;
    protected PageCtrl pageCtrl;
    /**
     * Last successful check result; a sync success reads its pass_phone, so a sync before any
     * check updates nothing.
     */
    private CheckPhoneBean data;
    /**
     * Both pending requests are kept so replies can be matched by reference and a repeated call
     * can abort the previous request.
     */
    private MApiRequest checkRequest = null;
    private MApiRequest syncRequest = null;
    public SourceState sourceState;
    private SimpleRequestHandler<CheckPhoneBaseBean> requestHandler = new SimpleRequestHandler<CheckPhoneBaseBean>() {

        @Override
        public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse, CheckPhoneBaseBean checkPhoneBaseBean) {
            handleResponse(mApiRequest, mApiResponse, checkPhoneBaseBean);
        }

        public void handleResponse(MApiRequest request, MApiResponse response, CheckPhoneBaseBean responseObject) {
            // A check reply counts only when it carries data and its error is 0; any other check
            // reply just closes the loading dialog.
            if (request == checkRequest && responseObject != null && responseObject.data != null) {
                if (responseObject.error == 0) {
                    data = responseObject.data;
                    handleStatus(data.status, responseObject.data);
                }
            } else if (request == syncRequest && responseObject != null) {
                if (responseObject.error == 0) {
                    // Sync success stores the number from the earlier check, not anything from the
                    // sync reply itself.
                    if (data != null && data.pass_phone != null && pageCtrl != null) {
                        pageCtrl.accountService().updateAlvatixTel(data.pass_phone);
                    }
                } else {
                    if (UiUtil.checkActivity(activity)) {
                        Toast.makeText(activity, R.string.order_phone_bind_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Reached for every reply, matched or not, so the dialog from showLoading is always
            // closed.
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onFail(MApiRequest mApiRequest, MApiResponse mApiResponse, String errorMsg) {
            // A request that matches neither current one gets no toast but still closes the
            // loading dialog.
            if (mApiRequest == checkRequest) {
                showBindError();
            } else if (mApiRequest == syncRequest) {
                if (UiUtil.checkActivity(activity)) {
                    Toast.makeText(activity, R.string.order_phone_bind_error, Toast.LENGTH_SHORT).show();
                }
            }
            DialogUtil.dismissLoadingDialog();
        }
    };

    public PhoneBindManager(PageCtrl activity, SourceState state) {
        this.pageCtrl = activity;
        this.activity = activity.getActivity();
        this.sourceState = state;
    }

    /**
     * 手机检查
     */
    public void checkPhone() {
        // Aborting through the shared handler keeps a stale check reply from reaching it after a
        // newer check starts.
        if (checkRequest != null) {
            BNApplication.getInstance().mapiService().abort(checkRequest, requestHandler, true);
            checkRequest = null;
        }
        // When logged out, nothing is sent and no loading dialog appears.
        if (pageCtrl.accountService().isLogin()) {
            showLoading();
            HashMap<String, String> requestParams = new HashMap<String, String>();
            // MINEMAIN sends from "1" and logpage MyAccount, and ORDER sends "2" and OrderSubmit.
            // PASSIVE, MOVIE and null all fall through to "3" and nopage.
            if (sourceState == SourceState.MINEMAIN) {
                reportEntry("1");
                requestParams.put("logpage", "MyAccount");
            } else if (sourceState == SourceState.ORDER) {
                reportEntry("2");
                requestParams.put("logpage", "OrderSubmit");
            } else {
                reportEntry("3");
                requestParams.put("logpage", "nopage");
            }

            // Posted with the page tag as its only parameter; the reply is parsed as
            // CheckPhoneBaseBean.
            checkRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/Checkpnphone", CheckPhoneBaseBean.class, requestParams);
            BNApplication.getInstance().mapiService().exec(checkRequest, requestHandler);
        }
    }

    /**
     * 手机同步
     */
    public void syncPhone() {
        if (syncRequest != null) {
            BNApplication.getInstance().mapiService().abort(syncRequest, requestHandler, true);
            syncRequest = null;
        }
        // Unlike checkPhone, this makes no login check before sending.
        showLoading();
        HashMap<String, String> requestParams = new HashMap<String, String>();
        if (sourceState == SourceState.MINEMAIN) {
            reportEntry("1");
            requestParams.put("logpage", "MyAccount");
        } else if (sourceState == SourceState.ORDER) {
            reportEntry("2");
            requestParams.put("logpage", "OrderSubmit");
        } else {
            reportEntry("3");
            requestParams.put("logpage", "nopage");
        }

        syncRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/Syncpassphone", CheckPhoneBaseBean.class, requestParams);
        BNApplication.getInstance().mapiService().exec(syncRequest, requestHandler);
    }

    /**
     * Records the bind entry event with the source code wrapped as JSON. For example, "2" becomes
     * {"from":"2"}, stored as a string under ComExtraParams.
     */
    private void reportEntry(String isFromAccount) {
        JSONObject json = new JSONObject();
        try {
            json.put("from", isFromAccount);
        }catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> map = new HashMap<String, Object> ();
        map.put("ComExtraParams",json.toString());
        BNApplication.getInstance().statisticsService().onEvent("bind_mobile_entry",
                "进入绑定手机页面", null, map);
    }
    /**
     * Status handler
     */
    public void handleStatus(int status, CheckPhoneBean checkPhoneBean) {
        // Does nothing once the activity can no longer be used, so a late reply opens nothing.
        if (!UiUtil.checkActivity(activity)) {
            return;
        }
        switch (status) {
            // Status 0 with an empty phone, and status 1, both navigate with action 0. Status 0
            // with a phone opens action 2, status 2 shows the choice dialog, and any other value
            // does nothing.
            case 0:
                if (checkPhoneBean == null || TextUtils.isEmpty(checkPhoneBean.phone)) {
                    onBindNotRequired();
                } else {
                    openBindPage();
                }
                break;
            case 1:
                onBindNotRequired();
                break;
            case 2:
                if (checkPhoneBean != null) {
                    showBindDialog(checkPhoneBean);
                }
                break;
            default:
                break;
        }
    }

    protected void onBindNotRequired() {
        navigatePassBind(0);
    }

    /**
     * 弹出绑定手机dialog
     */
    protected void showBindDialog(CheckPhoneBean checkPhoneBean) {
        if (!UiUtil.checkActivity(activity)) {
            return;
        }
        // Stays empty when pass_phone is missing, so the first item's format placeholder renders
        // blank rather than "null".
        String oldPhone = "";
        if (!TextUtils.isEmpty(checkPhoneBean.pass_phone)) {
            oldPhone = checkPhoneBean.pass_phone;
        }
        String[] itemStrings = BNApplication.instance().getResources().getStringArray(R.array.order_phone_bind_item);
        // Only the first item is formatted, with the old number filled into its placeholder.
        itemStrings[0] = String.format(itemStrings[0], oldPhone);
        BindChoiceDialog dialog = new BindChoiceDialog(BNApplication.instance().getString(R.string.order_phone_dialog_title), BNApplication.instance().getString(R.string.order_phone_binddialog_content), itemStrings);
        dialog.setItemClickListener(new BindChoiceDialog.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Item 0 syncs the existing number and item 1 opens the bind page with action 2;
                // any other item is logged as a decline. The dialog closes itself after each
                // choice.
                if (index == 0) {
                    //同步绑定
                    syncPhone();
                    logYesClick();
                } else if (index == 1) {
                    navigatePassBind(2);
                    logChangeClick();
                } else {
                    logNoClick();
                }
            }
        });
        dialog.show(activity);
        // Logged after show even when show returned early because the activity could not be used.
        logPageView();
    }

    /**
     * 显示错误信息
     */
    protected void showBindError() {
        if (UiUtil.checkActivity(activity)) {
            Toast.makeText(activity, R.string.order_phone_bind_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开绑定页面
     */
    protected void openBindPage() {
        navigatePassBind(2);
    }

    /**
     * 打开通行证绑定页面
     */
    protected void navigatePassBind(int action) {
        if (UiUtil.checkActivity(activity)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://passbind?action=" + action));
            activity.startActivity(intent);
        }
    }

    /**
     * show Loading
     */
    protected void showLoading() {
        // Closing first keeps a repeated call from leaving two loading dialogs open.
        DialogUtil.dismissLoadingDialog();
        DialogUtil.showLoadingDialog(activity, null);
    }

    public enum SourceState {MINEMAIN, ORDER, PASSIVE, MOVIE}

    /**
     * The MOVIE source, like any unlisted source, logs nothing here or in the click loggers below.
     */
    protected void logPageView() {
        if (sourceState == SourceState.MINEMAIN) {
            EventLogger.onEvent("Myaccount_mobilephones_PV", R.string.phone_modify_mobilephones_pv);
        } else if (sourceState == SourceState.ORDER) {
            EventLogger.onEvent("OrderSubmit_changephone_PV", R.string.phone_modify_changephone_pv);
        } else if (sourceState == SourceState.PASSIVE) {
            EventLogger.onEvent("Myaccount_mobilephones_passive_PV", R.string.phone_modify_mobilephones_passive_pv);
        }
    }

    protected void logYesClick() {
        if (sourceState == SourceState.MINEMAIN) {
            EventLogger.onEvent("Myaccount_mobilephones_yes", R.string.phone_modify_mobilephones_yes);
        } else if (sourceState == SourceState.ORDER) {
            EventLogger.onEvent("OrderSubmit_changephone_yes", R.string.phone_modify_changephone_yes);
        } else if (sourceState == SourceState.PASSIVE) {
            EventLogger.onEvent("Myaccount_mobilephones_passive_yes", R.string.phone_modify_mobilephones_passive_yes);
        }
    }

    protected void logChangeClick() {
        if (sourceState == SourceState.MINEMAIN) {
            EventLogger.onEvent("Myaccount_mobilephones_change", R.string.phone_modify_mobilephones_change);
        } else if (sourceState == SourceState.ORDER) {
            EventLogger.onEvent("OrderSubmit_changephone_change", R.string.phone_modify_changephone_change);
        } else if (sourceState == SourceState.PASSIVE) {
            EventLogger.onEvent("Myaccount_mobilephones_passive_change", R.string.phone_modify_mobilephones_passive_change);
        }
    }

    protected void logNoClick() {
        if (sourceState == SourceState.MINEMAIN) {
            EventLogger.onEvent("Myaccount_mobilephones_no", R.string.phone_modify_mobilephones_no);
        } else if (sourceState == SourceState.ORDER) {
            EventLogger.onEvent("OrderSubmit_changephone_no", R.string.phone_modify_changephone_no);
        } else if (sourceState == SourceState.PASSIVE) {
            EventLogger.onEvent("Myaccount_mobilephones_passive_no", R.string.phone_modify_mobilephones_passive_no);
        }
    }

}
