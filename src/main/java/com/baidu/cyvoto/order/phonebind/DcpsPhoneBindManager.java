/*
 * Decides, for a logged-in user, whether the account needs a phone bound or confirmed, and sends
 * them to the matching screen. requestCheckPhone posts a check call. The shared requestHandler
 * routes its reply into handleCheckStatus, which opens the bind page, opens the change page or
 * shows a dialog offering the passport phone. Picking that phone in the dialog calls
 * requestSyncPhone; when it succeeds, the pass_phone stored from the check is written to the
 * account service. sourceState chooses the logpage parameter, the entry statistic and the dialog
 * tracking events, and each request that is sent shows a loading dialog that the handler dismisses
 * on reply or failure.
 */
package com.baidu.cyvoto.order.phonebind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;

import org.json.JSONObject;

public class DcpsPhoneBindManager {

    /**
     * Payload of the last successful check reply; the sync success path reads its pass_phone, so
     * the account is updated only if a check succeeded earlier on this instance.
     */
    private CheckPhoneBean data;
    /**
     * Where the flow was entered from; it picks the logpage value ("MyAccount", "OrderSubmit", or
     * "nopage" for PASSIVE and MOVIE), the "from" statistic and the dialog tracking events.
     */
    public SourceState sourceState;
    protected Activity activity;

    /**
     * Passed to startActivityForResult when the bind page opens, so the host can match the result
     * it gets back.
     */
    private int requestCode;

    /**
     * Pending requests; the handler compares a reply's request by identity against these two
     * fields to tell a check reply from a sync reply.
     */
    private MApiRequest checkRequest = null;
    private MApiRequest syncRequest = null;
    private HostContext hostContext;

    public static enum SourceState {
        MINEMAIN,//我的页面
        ORDER    //提交订单
        , PASSIVE   // 被动式
        , MOVIE   //从电影下单页入口进入
    }


    /**
     * The activity is taken once from hostContext; later UI steps test it with
     * UiUtil.checkActivity before use, while page launches go through hostContext.
     */
    public DcpsPhoneBindManager(HostContext hostContext, SourceState sourceState, int requestCode) {
        this.hostContext = hostContext;
        this.activity = hostContext.getActivityContext();
        this.sourceState = sourceState;
        this.requestCode = requestCode;
    }

    /**
     * 检查是否需要申请手机确认
     */
    public void requestCheckPhone() {
        // A pending check is aborted first so that checkRequest always names the newest check.
        if (checkRequest != null) {
            BNApplication.getInstance().mapiService().abort(checkRequest, requestHandler, true);
            checkRequest = null;
        }
        // When logged out, nothing is sent and no loading dialog appears.
        if (BDApplication.instance().accountService().isLogin()) {
            // 显示正在请求的loading图
            showLoading();
            HashMap<String, String> requestParams = new HashMap<String, String>();
            // Example: ORDER reports "2" and sends logpage=OrderSubmit; PASSIVE and MOVIE both
            // fall to the last branch and send "nopage" with "3".
            if (sourceState == SourceState.MINEMAIN) {
                reportEntrySource("1");
                requestParams.put("logpage", "MyAccount");
            } else if (sourceState == SourceState.ORDER) {
                reportEntrySource("2");
                requestParams.put("logpage", "OrderSubmit");
            } else {
                reportEntrySource("3");
                requestParams.put("logpage", "nopage");
            }
            // The reply is parsed as CheckPhoneBaseBean and handed to requestHandler, which also
            // hides the loading dialog.
            checkRequest = BasicMApiRequest.mapiPost(
                    BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/Checkpnphone",
                    CheckPhoneBaseBean.class, requestParams);
            BNApplication.getInstance().mapiService().exec(checkRequest, requestHandler);
        }
    }

    /**
     * 提交手机号（手机号相同无需修改）
     */
    public void requestSyncPhone() {
        // Unlike the check, the sync has no login test; within this class it is reached from the
        // first item of the passport phone dialog.
        if (syncRequest != null) {
            BNApplication.getInstance().mapiService().abort(syncRequest, requestHandler, true);
            syncRequest = null;
        }
        // 显示正在请求的loading图
        showLoading();
        // Same source mapping as the check, so the entry statistic is reported a second time for
        // the sync.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        if (sourceState == SourceState.MINEMAIN) {
            reportEntrySource("1");
            requestParams.put("logpage", "MyAccount");
        } else if (sourceState == SourceState.ORDER) {
            reportEntrySource("2");
            requestParams.put("logpage", "OrderSubmit");
        } else {
            reportEntrySource("3");
            requestParams.put("logpage", "nopage");
        }
        syncRequest = BasicMApiRequest.mapiPost(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/Syncpassphone", CheckPhoneBaseBean.class,
                requestParams);
        BNApplication.getInstance().mapiService().exec(syncRequest, requestHandler);
    }

    /**
     * Sends the "bind_mobile_entry" statistic with ComExtraParams set to a JSON string such as
     * {"from":"2"}; if the put fails, only the stack trace is printed and the event still goes out
     * with an empty object.
     */
    private void reportEntrySource(String from) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("from", from);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> para = new HashMap<String, Object>();
        para.put("ComExtraParams", extra.toString());
        BNApplication.getInstance().statisticsService().onEvent("bind_mobile_entry", "进入绑定手机页面", null, para);
    }

    /**
     * 处理手机号验证的结果
     */
    public void handleCheckStatus(int status, CheckPhoneBean data) {
        // Dispatches on the status from a successful check reply, and does nothing once the
        // activity is no longer usable.
        if (!UiUtil.checkActivity(activity))
            return;

        // Status 0 with a known phone opens the change page (action 2). Status 0 without a phone,
        // or status 1, opens the bind page (action 0). Status 2 shows the passport phone dialog
        // when data is present, and any other value does nothing.
        switch (status) {
            case 0:
                if (data != null && !TextUtils.isEmpty(data.phone)) {
                    // 已有手机号，进入修改手机号页面
                    openChangePhonePage();
                } else {
                    // 用户账号第一次需要绑定
                    openBindPage();
                }
                break;

            case 1:
                // 用户账号第一次需要绑定
                openBindPage();
                break;

            case 2:
                if (data != null) {
                    // 显示通行证手机号选择框
                    showPassPhoneDialog(data);
                }
                break;
        }
    }

    /**
     * 打开绑定手机号页面，绑定手机号码
     */
    protected void openBindPage() {
        openPassBindPage(0);
    }

    /**
     * 显示通行证手机号选择弹出框
     */
    protected void showPassPhoneDialog(final CheckPhoneBean data) {
        if (!UiUtil.checkActivity(activity))
            return;
        // A missing pass_phone is shown as an empty string in the first item rather than the text
        // "null".
        String passPhone = "";
        if (!TextUtils.isEmpty(data.pass_phone)) {
            passPhone = data.pass_phone;
        }
        String[] items = BNApplication.instance().getResources().getStringArray(R.array.order_phone_bind_item);
        // The first array entry is used as a format pattern with the passport phone as its
        // argument.
        items[0] = String.format(items[0], passPhone);

        BindChoiceDialog dialog = new BindChoiceDialog(BNApplication.instance().getString(
                R.string.order_phone_dialog_title), BNApplication.instance().getString(
                R.string.order_phone_binddialog_content), items);
        dialog.setItemClickListener(new BindChoiceDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 keeps the passport phone and syncs it, 1 opens the change page, and
                // any other position only logs the decline.
                if (position == 0) {
                    // 和通行证手机号相同,无需修改
                    requestSyncPhone();
                    trackDialogYes();
                } else if (position == 1) {
                    // 修改手机号
                    openPassBindPage(2);
                    trackDialogChange();
                } else {
                    trackDialogNo();
                }
            }
        });
        // The dialog is shown before the view event is logged.
        dialog.show(activity);
        // 显示弹出框，进行日志上报
        trackDialogShown();
    }

    /**
     * 请求手机绑定错误提示
     */
    protected void showBindError() {
        // Shows the generic bind error toast only while the activity is still usable.
        if (UiUtil.checkActivity(activity)) {
            Toast.makeText(activity, R.string.order_phone_bind_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开修改手机号页面，修改手机号码
     */
    protected void openChangePhonePage() {
        openPassBindPage(2);
    }

    /**
     * 打开手机绑定页面进行手机绑定或修改
     */
    protected void openPassBindPage(int action) {
        if (UiUtil.checkActivity(activity)) {
            Uri url = Uri.parse("cyvoto://passbind?action=" + action);
            Intent intent = new Intent("android.intent.action.VIEW", url);
            hostContext.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 显示验证时的loading框
     */
    protected void showLoading() {
        // Any loading dialog already up is dismissed before a new one is shown for this request.
        DialogUtil.dismissLoadingDialog();
        DialogUtil.showLoadingDialog(activity, null);
    }

    /**
     * 显示弹出框，进行日志上报
     */
    protected void trackDialogShown() {
        // MOVIE matches no branch, so no event is logged; the same holds for the other three
        // tracking methods.
        if (sourceState == SourceState.MINEMAIN) {
            EventLogger.onEvent("Myaccount_mobilephones_PV", R.string.phone_modify_mobilephones_pv);
        } else if (sourceState == SourceState.ORDER) {
            EventLogger.onEvent("OrderSubmit_changephone_PV", R.string.phone_modify_changephone_pv);
        } else if (sourceState == SourceState.PASSIVE) {
            EventLogger.onEvent("Myaccount_mobilephones_passive_PV", R.string.phone_modify_mobilephones_passive_pv);
        }
    }

    /**
     * 点击“相同”按钮上报日志
     */
    protected void trackDialogYes() {
        if (sourceState == SourceState.MINEMAIN) {
            EventLogger.onEvent("Myaccount_mobilephones_yes", R.string.phone_modify_mobilephones_yes);
        } else if (sourceState == SourceState.ORDER) {
            EventLogger.onEvent("OrderSubmit_changephone_yes", R.string.phone_modify_changephone_yes);
        } else if (sourceState == SourceState.PASSIVE) {
            EventLogger.onEvent("Myaccount_mobilephones_passive_yes", R.string.phone_modify_mobilephones_passive_yes);
        }
    }

    /**
     * 点击“修改”按钮上报日志
     */
    protected void trackDialogChange() {
        if (sourceState == SourceState.MINEMAIN) {
            EventLogger.onEvent("Myaccount_mobilephones_change", R.string.phone_modify_mobilephones_change);
        } else if (sourceState == SourceState.ORDER) {
            EventLogger.onEvent("OrderSubmit_changephone_change", R.string.phone_modify_changephone_change);
        } else if (sourceState == SourceState.PASSIVE) {
            EventLogger.onEvent("Myaccount_mobilephones_passive_change",
                    R.string.phone_modify_mobilephones_passive_change);
        }
    }

    /**
     * 点击“稍后修改”按钮上报日志
     */
    protected void trackDialogNo() {
        if (sourceState == SourceState.MINEMAIN) {
            EventLogger.onEvent("Myaccount_mobilephones_no", R.string.phone_modify_mobilephones_no);
        } else if (sourceState == SourceState.ORDER) {
            EventLogger.onEvent("OrderSubmit_changephone_no", R.string.phone_modify_changephone_no);
        } else if (sourceState == SourceState.PASSIVE) {
            EventLogger.onEvent("Myaccount_mobilephones_passive_no", R.string.phone_modify_mobilephones_passive_no);
        }
    }

    /**
     * 请求接口的返回处理
     */
    private SimpleRequestHandler<CheckPhoneBaseBean> requestHandler = new SimpleRequestHandler<CheckPhoneBaseBean>() {

        // Transport-level successes go to handleCheckResponse, which still checks the server's
        // error field.
        @Override
        public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse,
                CheckPhoneBaseBean checkPhoneBaseBean) {
            handleCheckResponse(mApiRequest, mApiResponse, checkPhoneBaseBean);
        }

        @Override
        public void onFail(MApiRequest mApiRequest, MApiResponse mApiResponse, final String s) {
            // A failed check and a failed sync both show the bind error text. The loading dialog
            // is dismissed in every case, including a request matching neither field.
            if (mApiRequest == checkRequest) {
                showBindError();
            } else if (mApiRequest == syncRequest) {
                if (UiUtil.checkActivity(activity)) {
                    Toast.makeText(activity, R.string.order_phone_bind_error, Toast.LENGTH_SHORT).show();
                }
            }
            DialogUtil.dismissLoadingDialog();
        }

        public void handleCheckResponse(MApiRequest mApiRequest, MApiResponse response, CheckPhoneBaseBean result) {
            // A check reply counts only with a non-null body, non-null data and error 0; a nonzero
            // error is dropped silently apart from hiding the loading dialog.
            if (mApiRequest == checkRequest && result != null && result.data != null) {
                if (result.error == 0) {
                    // Stored before dispatch so that a later sync can read pass_phone from it.
                    data = result.data;
                    handleCheckStatus(data.status, result.data);
                }

            } else if (mApiRequest == syncRequest && result != null) {
                if (result.error == 0) {
                    // 同步成功通行证
                    if (data != null && data.pass_phone != null) {
                        BDApplication.instance().accountService().updateAlvatixTel(data.pass_phone);
                    }
                } else {
                    //把错误信息提示出来
                    if (UiUtil.checkActivity(activity)) {
                        Toast.makeText(activity, R.string.order_phone_bind_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Runs for every finished reply, including ones whose request matches neither field.
            DialogUtil.dismissLoadingDialog();
        }
    };
}
