/*
 * Launches the collection-code screen after deciding which pre-check data to use. It shows a
 * loading dialog and reads the cached pre-check off the main thread. A valid cache opens
 * ShowCollectionCodeActivity marked as cached; otherwise it requests the pre-check as bean 1 if
 * the network is up. A successful response is cached and opens the screen marked fresh. Failures
 * lead to login handling, pass normalization, or a real-name prompt; the prompt's error content
 * arrives as a sticky EventBus event. Every path ends by finishing this activity or by issuing
 * another request.
 */
package com.baidu.wallet.collectioncode.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.collectioncode.bean.CollectionCodeBeanFactory;
import com.baidu.wallet.collectioncode.bean.PreCheckBean;
import com.baidu.wallet.collectioncode.model.PreCheckErrorContent;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.collectioncode.utils.OrderStateStore;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanExecErrorContent;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.HashMap;
import java.util.Map;

public class PreCheckCollectionCodeActivity extends BeanActivity {
    
    /**
     * Written on the loader thread and read in the runOnUiThread task that the same thread posts
     * afterwards.
     */
    private PreCheckResponse preCheckResponse;
    
    private PromptDialog promptDialog;
    
    /**
     * Tag for the beans this activity creates; onDestroy removes all beans under it.
     */
    private static String activityTag = "PreCheckCollectionCodeActivity";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky error-content events are delivered on the main thread to onModuleEvent until
        // onDestroy unregisters.
        EventBus.getInstance().register(this, "ev_bean_execut_err_content", 0, EventBus.ThreadMode.MainThread);
        WalletGlobalUtils.safeShowDialog(this, 0, "");
        loadPreCheck();
    }
    
    private void loadPreCheck() {
        // The cache read runs on a new thread; its result is acted on only through runOnUiThread.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                preCheckResponse = OrderStateStore.getInstance().loadPreCheckCache(getActivity());
                // If the activity is gone or finishing, no UI work is posted and the activity is
                // simply finished.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (preCheckResponse != null && preCheckResponse.checkResponseValidity()) {
                                // 数据有效，直接打开收款码界面
                                openShowCollectionCode(preCheckResponse, true);
                            } else {
                                // With no network and no usable cache there is nothing to show, so
                                // the activity toasts and closes.
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    requestPreCheckBean();
                                } else {
                                    GlobalUtils.toast(
                                        getActivity(),
                                        ResUtils.getString(getActivity(),
                                            "ebpay_no_network"));
                                    finishWithoutAnim();
                                }
                            }
                        }
                    });
                } else {
                    finishWithoutAnim();
                }
            }
        }).start();
    }
    
    /**
     * Passes the response as a Serializable extra with a flag telling the next screen whether it
     * came from cache. This activity then finishes so it is not left in the back stack.
     */
    private void openShowCollectionCode(PreCheckResponse prechekResponse, boolean isCache) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("collection_code", prechekResponse);
        bundle.putBoolean("collection_code_from_cache", isCache);
        i.putExtras(bundle);
        i.setClass(getActivity(), ShowCollectionCodeActivity.class);
        startActivity(i);
        finishWithoutAnim();
    }
    
    /**
     * Bean id 1 is the pre-check; its results arrive in handleResponse, handleFailure or, with
     * error content, through onModuleEvent.
     */
    private void requestPreCheckBean() {
        PreCheckBean bean = (PreCheckBean) CollectionCodeBeanFactory.getInstance().getBean(getActivity(),
            1, activityTag);
        bean.setResponseCallback(this);
        bean.execBean();
    }
    
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }
    
    @Override
    public Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }
    
    @Override
    public void handleResponse(int bid, Object response, String msg) {
        if (bid == 1) {
            if (response != null && response instanceof PreCheckResponse) {
                OrderStateStore.getInstance().savePreCheckCache(mAct, (PreCheckResponse) response);
                openShowCollectionCode((PreCheckResponse) response, false);
            } else {
                GlobalUtils.toast(getActivity(),
                    ResUtils.getString(getActivity(), "ebpay_resolve_error"));
                finishWithoutAnim();
            }
        }
    }
    
    @Override
    public void handleFailure(int bid, int errorCode, String msg) {
        if (bid == 1) {
            // 判断登录过期等异常情况
            if (errorCode == 5003) {
                // 提示并跳转登录
                GlobalUtils.toast(getActivity(),
                    ResUtils.getString(getActivity(), "wallet_base_please_login"));
                AccountManager.getInstance(getActivity()).logout();
                WalletLoginHelper.getInstance().handlerWalletError(
                    5003);
                finishWithoutAnim();
            } else if (errorCode == 100035
                || errorCode == 100036) {
                boolean has_pass = errorCode == 100035 ? false
                    : true;
                PassUtil.passNormalized(getActivity(), msg, has_pass ? 2 : 1,
                    new PassUtil.PassNormalize() {
                        
                        @Override
                        public boolean onNormalize(Context context, int result,
                            Map<String, String> data) {
                            if (super.onNormalize(context, result, data)) {
                                requestPreCheckBean();
                            } else {
                                finishWithoutAnim();
                            }
                            return false;
                        }
                    });
            } else {
                super.handleFailure(bid, errorCode, msg);
                finishWithoutAnim();
            }
        } else {
            super.handleFailure(bid, errorCode, msg);
            finishWithoutAnim();
        }
    }
    
    @Override
    protected void onBeanExecFailureWithErrContent(int bid, int errorCode, String errorMsg,
        Object postData) {
        if (bid == 1) {
            if (errorCode == 28576) { // 未做rna
                if (postData != null
                    && postData instanceof PreCheckErrorContent) {
                    final PreCheckErrorContent errorContent = (PreCheckErrorContent) postData;
                    if (errorContent != null && !TextUtils.isEmpty(errorContent.service_type)) {
                        mStatUtil.onEvent("collectioncodeShowRealnameWindow");
                        promptDialog = new PromptDialog(mAct);
                        promptDialog.setMessage(TextUtils.isEmpty(errorMsg) ? ResUtils.getString(
                            getActivity(), "collection_code_no_RNAuth_tip") : errorMsg);
                        // "Know" dismisses the prompt and leaves the screen; "verify" starts
                        // real-name auth with the error's service type and merchant number.
                        promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_know"),
                            new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    mStatUtil.onEvent("collectioncodeShowRealnameWindowCancel");
                                    promptDialog.dismiss();
                                    finishWithoutAnim();
                                }
                            });
                        promptDialog.setPositiveBtn(ResUtils.string(mAct, "wallet_varify_quick"),
                            new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    mStatUtil.onEvent("collectioncodeShowRealnameWindowGo");
                                    promptDialog.dismiss();
                                    doRealNameAuth(errorContent.service_type,
                                        errorContent.sp_no);
                                }
                            });
                        promptDialog.show();
                    }
                }
            }
        } else {
            super.onBeanExecFailureWithErrContent(bid, errorCode, errorMsg, postData);
            finishWithoutAnim();
        }
    }
    
    /**
     * Unwraps the bean's error content and forwards it. The sticky event is then removed so the
     * same error is not handled a second time.
     */
    public void onModuleEvent(final EventBus.Event event) {
        if (event != null) {
            if (event.eventKey == "ev_bean_execut_err_content") {
                if (event.eventObj instanceof BeanExecErrorContent) {
                    BeanExecErrorContent abs = (BeanExecErrorContent) event.eventObj;
                    onBeanExecFailureWithErrContent(abs.getBeanId(), abs.getErrCode(),
                        abs.getErrMsg(), abs.getErrContent());
                    EventBus.getInstance().removeStickyEvent(
                        "ev_bean_execut_err_content");
                }
            }
        }
    }
    
    /**
     * A successful auth starts again from the cache read in loadPreCheck; any other status closes
     * the activity.
     */
    private void doRealNameAuth(String service_type, String sp_no) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("sdk_from", "60006");
        data.put("service_type", service_type);
        data.put("sp_no", sp_no);
        BaiduWallet.getInstance().doRNAuth(mAct, data, new RNAuthCallBack() {
            
            @Override
            public void onRNAuthResult(int status, String data) {
                if (status == 0) {
                    // 成功
                    loadPreCheck();
                } else {
                    // 失败
                    finishWithoutAnim();
                }
            }
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(
            this, "ev_bean_execut_err_content");
        BeanManager.getInstance().removeAllBeans(activityTag);
    }
}
