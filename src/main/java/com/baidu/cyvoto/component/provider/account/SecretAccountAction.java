/*
 * Checks the current account's bduss with the server and, if it passes, fetches a token for the
 * account's uid and returns it to the caller. doAction sends the first GET to the checkbduss path,
 * and its handler calls fetchToken on errno 0, which sends a second GET to the getinfobyid path.
 * Both requests go through the apiService shared from SecretAccountBase, and each registers its
 * own destroy-time abort on the HostContext. Every branch ends by handing one ActionResult to the
 * same callback, so the caller gets one answer per chain.
 */
package com.baidu.cyvoto.component.provider.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.model.SecretAccountBean;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class SecretAccountAction extends SecretAccountBase {

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void doAction(final HostContext context , JSONObject jsonObject , final ResultCallback callback , Component fromComponent , String
            invokId) {
        super.doAction(context , jsonObject , callback , fromComponent , invokId);

        StringBuilder stringBuilder = new StringBuilder();
        // For a host value H the request goes to H followed by "/dcpsserver/common/checkbduss";
        // both parts come from SecretAccountBase getters.
        stringBuilder.append(getBaseUrl())
                .append(getCheckBdussPath());
        String url = stringBuilder.toString();
        final Map<String, String> params = new ArrayMap <>();

        final boolean isLogin = ServiceManager2.getInstance().getCompConfig().getAccount().isLogin;
        if (isLogin) {
            // bduss is sent on every logged-in call, while stoken is added only when non-empty, so
            // an account without one is checked with bduss alone.
            String bduss = ServiceManager2.getInstance().getCompConfig().getAccount().bduss;
            params.put("bduss" , bduss);

            String stoken = ServiceManager2.getInstance().getCompConfig().getAccount().stoken;

            if (!TextUtils.isEmpty(stoken)) {
                params.put("stoken" , stoken);
            }
            // Caching is disabled and the reply is parsed only as BaseNetBean, because this step
            // needs nothing but errno.
            final  MApiRequest mapiRequest = BasicMApiRequest.mapiGet(url , CacheType.DISABLED , BaseNetBean.class , params);
            final  MApiRequestHandler mapiHandler = new MApiRequestHandler() {
                @Override
                public void onRequestStart(MApiRequest request) {

                }

                @Override
                public void onRequestProgress(MApiRequest request , int progress , int total) {

                }

                @Override
                public void onRequestFinish(MApiRequest request , MApiResponse response) {
                    BaseNetBean result = (BaseNetBean) response.result();
                    // errno 0 starts the second request instead of answering now; the callback is
                    // passed on, so the final result, success or not, comes from fetchToken. Any
                    // other errno ends the chain here with -3 "Bduss invalid".
                    if (result.errno == 0) {
                        fetchToken(callback , context);
                    } else {
                        ActionResult actionResult = new ActionResult(-3L , "Bduss invalid");
                        callback.onResult(actionResult);
                    }

                }

                @Override
                public void onRequestFailed(MApiRequest request , MApiResponse response) {
                    // On failure the server's error number and trimmed message are forwarded when
                    // an MApiMsg is present; otherwise the caller gets the same -3 as a rejected
                    // bduss.
                    MApiMsg message = response.message();
                    if (message != null) {
                        Log.i("GetSecretAccountAction" , response.message()
                            .getErrorMsg());
                        ActionResult result = new ActionResult(message.getErrorNo() , message.getErrorMsg()
                            .trim());
                        callback.onResult(result);
                    } else {
                        ActionResult actionResult = new ActionResult(-3L , "Bduss invalid");
                        callback.onResult(actionResult);
                    }
                }
            };

            // This abort hook covers only the first request; fetchToken registers a separate one
            // for the second.
            if (context != null) {
                context.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
                    @Override
                    public void onDestroy() {
                        apiService.abort(mapiRequest , mapiHandler , true);
                    }
                });
            }

            apiService.exec(mapiRequest , mapiHandler);


        } else {
            ActionResult result = ActionResult.createError(1003L , "not login ");
            callback.onResult(result);
        }


    }

    /**
     * Requests the token for the logged-in account's uid and answers the callback; it is reached
     * only from the checkbduss success path. Login is checked again because it can change while
     * the first request is in flight. If it is now false the caller gets 1003 and no second
     * request is made.
     */
    private void fetchToken(final ResultCallback callback , final HostContext context) {
        boolean isLogin = ServiceManager2.getInstance().getCompConfig().getAccount().isLogin;
        if (isLogin) {
            String url = getBaseUrl();
            url = url + getInfoByIdPath();
            Map<String, String> params = new ArrayMap <>();
            // The account uid is sent under the parameter name passUid, read fresh from the config
            // rather than captured in doAction.
            String passUid = ServiceManager2.getInstance().getCompConfig().getAccount().uid;
            params.put("passUid" , passUid);
            final  MApiRequest tokenRequest = BasicMApiRequest.mapiGet(url , CacheType.DISABLED , SecretAccountBean.class , params);
            final  MApiRequestHandler tokenHandler = new MApiRequestHandler() {
                @Override
                public void onRequestStart(MApiRequest request) {

                }

                @Override
                public void onRequestProgress(MApiRequest request , int process , int total) {

                }

                @Override
                public void onRequestFinish(MApiRequest request , MApiResponse response) {
                    SecretAccountBean result = (SecretAccountBean) response.result();
                    // Success wraps only result.data.token, giving code 0, message "success" and a
                    // JSON object with the single key "token". Other errno values become -2
                    // "SecretAccount error".
                    if (result.errno == 0) {
                        ActionResult actionResult = new ActionResult(0L , "success" , JsonUtils.JsonObjectBuilder.of("token" ,
                            result.data.token));
                        callback.onResult(actionResult);
                    } else {
                        ActionResult actionResult = new ActionResult(-2L , "SecretAccount error");
                        callback.onResult(actionResult);
                    }

                }

                @Override
                public void onRequestFailed(MApiRequest request , MApiResponse response) {
                    // As in the first step, a present MApiMsg supplies the code and the trimmed
                    // text; without it the caller gets -2.
                    MApiMsg message = response.message();
                    if (message != null) {
                        Log.d("GetSecretAccountAction" , response.message()
                            .getErrorMsg());
                        ActionResult result = new ActionResult(message.getErrorNo() , message.getErrorMsg()
                            .trim());
                        callback.onResult(result);
                    } else {
                        ActionResult actionResult = new ActionResult(-2L , "SecretAccount error");
                        callback.onResult(actionResult);
                    }
                }
            };

            // A second listener is registered here, so a context that ran both steps holds two
            // abort hooks, one for each request.
            if (context != null) {
                context.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
                    @Override
                    public void onDestroy() {
                        apiService.abort(tokenRequest, tokenHandler , true);
                    }
                });
            }

            apiService.exec(tokenRequest , tokenHandler);

        } else {
            ActionResult result = ActionResult.createError(1003L , "not login");
            callback.onResult(result);
        }
    }

}
