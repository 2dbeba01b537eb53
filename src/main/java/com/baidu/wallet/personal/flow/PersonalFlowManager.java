/*
 * Drives a transfer receive. startReceiveMoney gets a ReceiveMoneyBean from the factory under the
 * tag "PersonalFlowManager", attaches a callback and runs it. The bean reads its parameters from
 * the cache, so the receive request must be cached first. Both callback paths post to the UI
 * thread because they show toasts and may finish the activity. On success the page shows the
 * success text and closes; on failure it shows the server's message and stays open.
 */
package com.baidu.wallet.personal.flow;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.beans.ReceiveMoneyBean;

/** Receiving a transfer from the trade centre: the cached request "request_id_tranfer_recv" is sent, then the page closes. */
public final class PersonalFlowManager {
    private static final PersonalFlowManager INSTANCE = new PersonalFlowManager();

    public static PersonalFlowManager getInstance() {
        return INSTANCE;
    }

    public void startReceiveMoney(final Activity activity, final Bundle extras) {
        // The cast holds because the factory builds a ReceiveMoneyBean for this id.
        ReceiveMoneyBean bean = (ReceiveMoneyBean) PersonalBeanFactory.getInstance().getBean(activity,
                PersonalBeanFactory.BEAN_ID_RECEIVE_MONEY, "PersonalFlowManager");
        bean.setResponseCallback(new IBeanResponseCallback() {
            public void onBeanExecSuccess(int beanId, Object response, String info) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        onReceiveMoneySuccess(activity, extras);
                    }
                });
            }

            public void onBeanExecFailure(int beanId, int errorCode, final String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        GlobalUtils.toast(activity, errorMsg);
                    }
                });
            }
        });
        bean.execBean();
    }

    /**
     * Shows a toast and finishes the activity, so it must run on the UI thread; the callback above
     * makes sure of that.
     */
    public void onReceiveMoneySuccess(Activity activity, Bundle extras) {
        GlobalUtils.toast(activity, ResUtils.getString(activity, "wallet_personal_receive_success"));
        activity.finish();
    }
}
