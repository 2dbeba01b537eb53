/*
 * Answers a request with user data and an aesKey fetched from the tpuserinfo endpoint for a
 * logged-in account. doAction checks the shared account login flag and validates the tpFlag and
 * requestData inputs. It then issues one uncached GET through the apiService inherited from
 * SecretAccountBase. The anonymous handler turns the server reply or failure into one ActionResult
 * for the callback. A lifecycle listener on the HostContext aborts the pending request if that
 * context is destroyed first.
 */
package com.baidu.cyvoto.component.provider.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.model.CommonSecretAccountBean;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class CommonSecretAccountAction extends SecretAccountBase {

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void doAction(final HostContext context , JSONObject jsonObject , final ResultCallback callback , Component fromComponent , String
                         invokId) {
        super.doAction(context , jsonObject , callback , fromComponent , invokId);
        Log.i(TAG , " --- getCommonSecretAccount begin ---");
        // Login is read from the global component config at call time; when it is false nothing is
        // sent and the caller gets error 1003 "not login" from the else branch.
        boolean isLogin = ServiceManager2.getInstance().getCompConfig().getAccount().isLogin;
        if (isLogin) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getBaseUrl())
                         .append(getTpUserInfoPath());
            String url = stringBuilder.toString();
            final Map<String, String> params = new ArrayMap <>();
            // optString with a "" fallback makes a missing key look the same as an empty value, so
            // both fail the checks below with error 60011 before any request is built.
            String tpFlag = jsonObject.optString("tpFlag" , "");
            String requestData = jsonObject.optString("requestData" , "");

            if (TextUtils.isEmpty(tpFlag)) {
                ActionResult result = ActionResult.createError(60011L , "tpFlag is null");
                callback.onResult(result);
                return;
            }

            if (TextUtils.isEmpty(requestData)) {
                ActionResult result = ActionResult.createError(60011L , "requestData is null");
                callback.onResult(result);
                return;
            }

            params.put("tpFlag" , tpFlag);
            params.put("requestData" , requestData);
            // Caching is disabled for this request, and the reply is parsed as
            // CommonSecretAccountBean, which onRequestFinish casts back.
            final MApiRequest mapiRequest = BasicMApiRequest.mapiGet(url , CacheType.DISABLED , CommonSecretAccountBean.class , params);
            final MApiRequestHandler mapiHandler = new MApiRequestHandler() {
                @Override
                public void onRequestFinish(MApiRequest request , MApiResponse response) {
                    CommonSecretAccountBean result = (CommonSecretAccountBean) response.result();
                    // Only errno 0 counts as success, and the result JSON carries just the
                    // userData and aesKey fields of result.data, with code 0 and message
                    // "success". Any other errno is reported as -2 "SecretAccount error" without
                    // the server's own text.
                    if (result.errno == 0) {
                        JsonUtils.JsonObjectBuilder builder = JsonUtils.newBuilder();
                        builder.put("userData" , result.data.userData);
                        builder.put("aesKey" , result.data.aesKey);
                        String json = builder.build();
                        ActionResult actionResult = new ActionResult(0L , "success" , json);
                        callback.onResult(actionResult);
                    } else {
                        ActionResult actionResult = new ActionResult(-2L , "SecretAccount error");
                        callback.onResult(actionResult);
                    }
                }

                @Override
                public void onRequestFailed(MApiRequest request , MApiResponse response) {
                    // On failure the MApiMsg error number and its trimmed message are forwarded
                    // when a message exists; without one the caller still gets an answer, the same
                    // -2 used for a bad errno.
                    MApiMsg message = response.message();
                    if (message != null) {
                        Log.i(TAG , response.message()
                                            .getErrorMsg());
                        ActionResult result = new ActionResult(message.getErrorNo() , message.getErrorMsg()
                                                                                             .trim());
                        callback.onResult(result);
                    } else {
                        ActionResult result = new ActionResult(-2L , "SecretAccount error");
                        callback.onResult(result);
                    }
                }

                @Override
                public void onRequestStart(MApiRequest request) {

                }

                @Override
                public void onRequestProgress(MApiRequest request , int progress , int total) {

                }
            };
            // Tying an abort to the context's destroy event cancels the request instead of letting
            // it complete after the host is gone; with a null context the request runs without
            // that hook.
            if (context != null) {
                context.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
                    @Override
                    public void onDestroy() {
                        apiService.abort(mapiRequest , mapiHandler , true);
                    }
                });
            }
            // exec comes after the handler and the abort hook are both in place, so a destroy that
            // arrives right after dispatch can already cancel the request.
            apiService.exec(mapiRequest , mapiHandler);
        } else {
            ActionResult result = ActionResult.createError(1003L , "not login");
            callback.onResult(result);
        }
    }

    private static final String TAG = CommonSecretAccountAction.class.getSimpleName();

}
