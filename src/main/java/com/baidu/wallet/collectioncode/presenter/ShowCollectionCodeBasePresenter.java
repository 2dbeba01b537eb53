/*
 * Base presenter for the collection-code display screen. Bean success and failure callbacks are
 * posted through a Handler on the activity's main looper, then passed to handleResponse or
 * handleFailure, which subclasses override. It also subscribes to an EventBus key that carries
 * error content, turns each such event into a handleFailure call, and removes the sticky event.
 * onDestroy must be called to unregister from the bus; subclasses supply saving, balance
 * navigation, data binding and pay-list fetching.
 */
package com.baidu.wallet.collectioncode.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.BeanExecErrorContent;

/**
 * 收款码展示页presenter抽象类
 *
 */
public abstract class ShowCollectionCodeBasePresenter implements IBeanResponseCallback, NoProguard {

    /**
     * 上下文
     */
    protected Activity mAct;


    /**
     * Bound to the activity's main looper, so posted callbacks run on the UI thread.
     */
    protected Handler mHandler;

    /**
     * 错误码回调
     */
    private static final String EV_BEAN_EXEC_FAIL_WITH_ERR_CONTENT = "ev_bean_execut_err_content";


    public ShowCollectionCodeBasePresenter(Activity activity) {

        mAct = activity;
        mHandler = new Handler(mAct.getMainLooper());

        // Registered here and unregistered in onDestroy; a presenter that is never destroyed stays
        // registered with the singleton bus.
        EventBus.getInstance().register(this, EV_BEAN_EXEC_FAIL_WITH_ERR_CONTENT, 0, EventBus.ThreadMode.MainThread);

    }

    /**
     * 业务校验失败
     *
     * @param beanId
     * @param errcode
     * @param errMsg
     * @param errContent
     */
    public void onBeanExecFailureWithErrContent(int beanId, int errcode, String errMsg, Object errContent) {
        // Calls handleFailure directly and drops errContent, so it runs on the thread that
        // delivers the event.
        handleFailure(beanId, errcode, errMsg);
    }

    @Override
    public void onBeanExecSuccess(final int beanId, final Object response, final String info) {
        // The result is posted rather than handled inline, so handleResponse runs later on the
        // main thread even when the callback arrives on a worker thread.
        if (null != mHandler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleResponse(beanId, response, info);
                }

            });
        }
    }

    /**
     * Does nothing by default; subclasses override it to consume responses.
     */
    protected void handleResponse(int beanId, Object response, String info) {

    }

    /**
     * 请求失败
     *
     * @param beanId
     * @param errorNo
     * @param errString
     */
    @Override
    public void onBeanExecFailure(final int beanId, final int errorNo, final String errString) {
        if (null != mHandler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleFailure(beanId, errorNo, errString);
                }

            });
        }
    }

    /**
     * Does nothing by default; both failure paths end here.
     */
    protected void handleFailure(int beanId, int errorNo, String errString) {

    }

    public void onDestroy() {

        EventBus.getInstance().unregister(this, EV_BEAN_EXEC_FAIL_WITH_ERR_CONTENT);
    }

    public void onModuleEvent(EventBus.Event event) {
        if (null == event) {
            return;
        }
        // Only error-content events whose payload is a BeanExecErrorContent are handled; other
        // events are ignored.
        if (event.eventKey == EV_BEAN_EXEC_FAIL_WITH_ERR_CONTENT) {
            if (event.eventObj instanceof BeanExecErrorContent) {
                BeanExecErrorContent obj = (BeanExecErrorContent) event.eventObj;
                onBeanExecFailureWithErrContent(obj.getBeanId(), obj.getErrCode(), obj.getErrMsg(), obj.getErrContent());
                // The sticky event is removed after it is handled, so it is not delivered again.
                EventBus.getInstance().removeStickyEvent(EV_BEAN_EXEC_FAIL_WITH_ERR_CONTENT);
            }
        }
    }

    public abstract void doSaveCodeToSDCARD(Bitmap bitmap);

    public abstract void gotoBalance();

    public abstract void handleData(PreCheckResponse response, boolean needtips);

    public abstract void fetchPayList();
}
