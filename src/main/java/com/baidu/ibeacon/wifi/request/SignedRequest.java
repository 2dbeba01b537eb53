package com.baidu.ibeacon.wifi.request;

import android.content.Context;

import com.baidu.ibeacon.wifi.config.AuthConfig;
import com.baidu.ibeacon.wifi.util.SignUtil;

import java.util.concurrent.Future;

/**
 * The Wi-Fi service's network test, signed over its parameters; its answer is the router's login
 * page, or empty when the network is open.
 */
public class SignedRequest extends UrlRequest {
    public SignedRequest(Context context) {
        super(context, AuthConfig.serviceUrlPrefix() + "test");
    }

    @Override
    public Future<?> execute(ResponseHandler handler) {
        params.put("sign", SignUtil.sign(SignUtil.sortParams(params)));
        return super.execute(handler);
    }
}
