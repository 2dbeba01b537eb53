/*
 * Runs a phone sign-in with a dynamic password against the server at naDomain: checkAccount and
 * then writePass each post the helper's phone and password through the MApiService, and the one
 * answer handler takes either reply. Only one request is on its way at a time, since each send
 * aborts the last, and its outcome goes to the handler given with that send.
 */
package com.baidu.tuan.core.accountservice.impl;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.tuan.core.accountservice.DynamicPwdHandler;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

/**
 * The sign-in with a phone and its dynamic password, through the shop's server (naDomain): the
 * account check, then the new password; each answer goes to the flow's handler.
 */
class SapiAccountHelper {

    /** The sign-in answer: the account that is signed in. */
    static class LoginBean extends BaseNetBean {
        private static final long serialVersionUID = 1L;
        SapiAccount data;
    }

    private final SapiAccountService accountService;
    private final MApiService mapiService;
    private final String naDomain;
    private final String phone;
    private final String dynamicPwd;
    private DynamicPwdHandler handler;
    /**
     * The request on its way; cleared when it ends or is aborted, so a later cancel does nothing.
     */
    private MApiRequest request;

    SapiAccountHelper(SapiAccountService accountService, MApiService mapiService, String naDomain, String phone,
                      String dynamicPwd) {
        this.accountService = accountService;
        this.mapiService = mapiService;
        this.naDomain = naDomain;
        this.phone = phone;
        this.dynamicPwd = dynamicPwd;
    }

    DynamicPwdHandler getHandler() {
        return handler;
    }

    void checkAccount(DynamicPwdHandler handler) {
        send(handler, BasicMApiRequest.mapiPost(naDomain + "/naserver/user/dynamicpwdlogin", LoginBean.class,
                "phone", phone, "dynamicpwd", dynamicPwd));
    }

    void writePass(DynamicPwdHandler handler, String newPassword) {
        send(handler, BasicMApiRequest.mapiPost(naDomain + "/naserver/user/writepass", LoginBean.class,
                "phone", phone, "dynamicpwd", dynamicPwd, "password", newPassword));
    }

    void cancelDynamicPwdLogin() {
        cancel();
    }

    void cancelWritePass() {
        cancel();
    }

    /**
     * Discards the pending reply (the true flag) and forgets the request; the handler stays set,
     * so getHandler still returns it.
     */
    private void cancel() {
        if (request != null) {
            mapiService.abort(request, answer, true);
            request = null;
        }
    }

    /**
     * Aborts any earlier request first, so an old reply cannot reach the new handler; the handler
     * is stored before exec because the answer reads it.
     */
    private void send(DynamicPwdHandler handler, MApiRequest request) {
        cancel();
        this.handler = handler;
        this.request = request;
        mapiService.exec(request, answer);
    }

    private final RequestHandler<MApiRequest, MApiResponse> answer = new RequestHandler<MApiRequest, MApiResponse>() {
        @Override
        public void onRequestStart(MApiRequest r) {
        }

        @Override
        public void onRequestProgress(MApiRequest r, int total, int current) {
        }

        @Override
        public void onRequestFinish(MApiRequest r, MApiResponse response) {
            // Cleared first so that a later cancel does not abort a request that has already
            // ended.
            request = null;
            // The signed-in account of the answer becomes the pass SDK's session, as the sign-up does.
            if (response.result() instanceof LoginBean && ((LoginBean) response.result()).data != null) {
                SapiAccountManager.getInstance().validate(((LoginBean) response.result()).data);
            }
            // Listeners hear of the change even when the answer holds no account, and they hear it
            // before the handler's onSuccess.
            accountService.dispatchAccountChanged();
            handler.onSuccess();
        }

        @Override
        public void onRequestFailed(MApiRequest r, MApiResponse response) {
            request = null;
            // An answer without a message gives the handler -1 and a null text.
            handler.onFailed(response.message() != null ? response.message().getErrorNo() : -1,
                    response.message() != null ? response.message().getErrorMsg() : null);
        }
    };
}
