/*
 * Turns the raw request callbacks into one typed success path and one failure path. A finished
 * response goes to the typed abstract onRequestFinish unless one of two things is true: it carries
 * no result, or its result is a BaseNetBean with a nonzero errno. In those cases it goes to
 * onServerError. A failed request goes to onNetError when its message has error number -1, and to
 * onServerError otherwise. Both error paths replace a blank message with a localized default and
 * end in onFail, which subclasses override.
 */
package com.baidu.cyvoto.view.ptr.util;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.alvatix.R;

public abstract class SimpleRequestHandler<T> implements MApiRequestHandler {

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int bytesWritten, int totalSize) {
    }

    /**
     * Receives only non-null results that did not report a BaseNetBean error. The cast to T is
     * unchecked, so the response's result type must match T.
     */
    public abstract void onRequestFinish(MApiRequest request, MApiResponse response, T data);

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        Object data = null;
        // The result is assigned inside the test. A null response and a null result both fall to
        // the else branch with a null message, so the system-error default text is shown.
        if (response != null && (data = response.result()) != null) {
            if (BaseNetBean.class.isInstance(data)) {
                BaseNetBean base = (BaseNetBean) data;
                // Zero errno means success. For example, errno 5 with errmsg "x" reports "x", and
                // errno 5 with an empty errmsg reports the default text.
                if (base.errno != 0) {
                    String errorMsg = base.errmsg;
                    onServerError(request, response, errorMsg);
                    return;
                }
            }

            onRequestFinish(request, response, (T) data);
        }else{
            onServerError(request, response, null);
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        String msg = null != response.message() ? response.message().getErrorMsg() : null;
        // error number -1 marks a network failure
        if (null != response.message() && response.message().getErrorNo() == -1L) {
            onNetError(request, response, msg);
        } else {
            onServerError(request, response, msg);
        }
    }

    protected void onServerError(MApiRequest request, MApiResponse response, String errorMessage) {
        // TextUtils.isEmpty treats null and "" alike, so both get tip_sys_error.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = BNApplication.getInstance().getString(R.string.tip_sys_error);
        }
        onFail(request, response, errorMessage);
    }

    /**
     * 网络的错误
     *
     * @param request       请求的实例
     * @param response      返回的结果
     * @param errorMessage  错误的信息
     */
    protected void onNetError(MApiRequest request, MApiResponse response, String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = BNApplication.getInstance().getString(R.string.tip_net_error);
        }
        onFail(request, response, errorMessage);
    }

    /**
     * Both error paths end here, always with a non-empty message. The default does nothing, so a
     * subclass that does not override it shows no error.
     */
    public void onFail(MApiRequest request, MApiResponse response, String errorMessage) {
        // ignore by default
    }
}
