/*
 * Runs the phone-binding flow and reports whether the account gained a phone number. doAction
 * stores the callback, installs an activity-result listener and starts the bind check with request
 * code 1001; an OK result arms a 2000 ms timeout and subscribes to account changes, while any
 * other result reports error 50022. Whichever comes first, the account change or the timeout,
 * claims the timer and delivers the result, and the other finds the timer cleared and does
 * nothing.
 */
package com.baidu.cyvoto.actionprovider.misc;

import android.app.Activity;
import android.content.Intent;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.order.phonebind.DcpsPhoneBindManager;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneBindAction extends Action implements AccountListener {

    private final int mRequestCode = 1001;//requestcode
    private final long timeoutMillis = 2000L;
    /**
     * Non-null only while a result is pending; claimTimer clears it, so the first path to claim it
     * answers and the other returns.
     */
    private Timer timer;
    /**
     * Shared by both paths and overwritten by each doAction call, so the latest caller receives
     * the answer.
     */
    private ResultCallback callback;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject parameters, final ResultCallback resultCallback, Component component, String action) {
        callback = resultCallback;
        //set the call back
        hostContext.replaceOnActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (mRequestCode == requestCode) {

                    if (resultCode == Activity.RESULT_OK) {
                        // The timer is armed before the account listener is added, so an account
                        // change arriving at once still finds a timer to claim.
                        scheduleTimeout();
                        BDApplication.instance().accountService().addListener(PhoneBindAction.this);
                    } else {
                        resultCallback.onResult(ActionResult.createError(50022L, "startbind failed"));

                    }
                }
            }
        });
        DcpsPhoneBindManager bindManager = new DcpsPhoneBindManager(hostContext, DcpsPhoneBindManager.SourceState.ORDER, mRequestCode);
        bindManager.requestCheckPhone();
    }


    @Override
    public void onAccountChanged(AccountService accountService) {
        if (!claimTimer()) {
            return;
        }
        //success
        if (accountService.account() != null && accountService.account().getAlvatixTel() != null) {
            if (callback != null) {
                callback.onResult(ActionResult.success());
            }
        } else {
            if (callback != null) {
                callback.onResult(ActionResult.createError(50022L, "startbind failed"));
            }
        }

        BDApplication.instance().accountService().removeListener(PhoneBindAction.this);
    }

    private synchronized boolean claimTimer() {
        if (timer == null) {
            return false;
        }
        timer.cancel();
        timer = null;
        return true;
    }

    private synchronized void scheduleTimeout() {
        if (timer == null) {
            // A daemon timer, so it never keeps the process alive. It is recreated after
            // claimTimer clears it.
            timer = new Timer(true);
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!claimTimer()) {
                    return;
                }
                BDApplication.instance().accountService().removeListener(PhoneBindAction.this);
                // Reaching the timeout reports success, not an error, without checking the
                // account.
                callback.onResult(ActionResult.success());
            }
        }, timeoutMillis);
    }


}
