/*
 * Builds the common parameters for requests to the nop rest endpoint by wrapping another
 * BasicParamsCreator. It takes the delegate's list, or a new one, appends nop_appid, and names the
 * signature parameter nop_sign instead of sign for nop requests.
 */
package com.baidu.cyvoto.common.nop;

import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用于处理Nop API请求的公共参数
 * 无岛API使用独立的公共请求参数，其中签名计算用nop_sign替代sign
 */
public class NopApiBasicParamCreator implements BasicParamsCreator {

    /**
     * May be null, in which case only the nop parameters are returned.
     */
    private BasicParamsCreator delegate;

    public NopApiBasicParamCreator(BasicParamsCreator delegate) {
        this.delegate = delegate;
    }

    /**
     * Unlike the per-request overload, this adds nop_appid without looking at any request.
     */
    @Override
    public List<NameValuePair> create() {
        List<NameValuePair> ret = null;
        if (delegate != null) {
            ret = delegate.create();
        }
        // A null delegate or a delegate that returns null still yields a list that can be appended
        // to.
        if (ret == null) {
            ret = new ArrayList<NameValuePair>(1);
        }
        ret.add(new BasicNameValuePair("nop_appid", "android"));
        return ret;
    }

    @Override
    public List<NameValuePair> create(MApiRequest mApiRequest) {
        List<NameValuePair> ret = null;
        if (delegate != null) {
            ret = delegate.create(mApiRequest);
        }
        if (ret == null) {
            ret = new ArrayList<NameValuePair>(1);
        }
        // Non-nop requests get exactly the delegate's parameters, so wrapping a service with this
        // creator leaves them unchanged.
        if (NopApiManager.isNopApiRequest(mApiRequest)) {
            ret.add(new BasicNameValuePair("nop_appid", "android"));
        }
        return ret;
    }

    @Override
    public List<String> excludeParams() {
        List<String> ret = null;
        if (delegate != null) {
            ret = delegate.excludeParams();
        }
        if (ret == null) {
            ret = new ArrayList<String>(0);
        }
        return ret;
    }

    /**
     * Ignores the delegate; the name depends only on whether the request URL matches the nop rest
     * path and host.
     */
    @Override
    public String signParamKey(MApiRequest mApiRequest) {
        return NopApiManager.isNopApiRequest(mApiRequest) ? "nop_sign" : "sign";
    }

}
