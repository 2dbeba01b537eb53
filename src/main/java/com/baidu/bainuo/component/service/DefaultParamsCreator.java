package com.baidu.bainuo.component.service;

import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.config.Account;
import com.baidu.cyvoto.component.config.AppConfig;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The parameters that every request of the component module carries: app and device, channel,
 * cuid, the selected city and location, and the login (bduss) when logged in.
 */
public class DefaultParamsCreator implements BasicParamsCreator {

    private static final Map<String, String> extraParams = new ConcurrentHashMap<>();

    /**
     * Parameters the app adds to every request of the component module (a null value removes
     * one).
     */
    public static void putParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    extraParams.remove(entry.getKey());
                } else {
                    extraParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    public List<NameValuePair> create() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appid", "android"));
        params.add(new BasicNameValuePair("tn", "android"));
        params.add(new BasicNameValuePair("terminal_type", "android"));
        params.add(new BasicNameValuePair("device", EnvInfo.deviceType()));
        params.add(new BasicNameValuePair("os", EnvInfo.osInfo()));
        params.add(new BasicNameValuePair("channel", EnvInfo.channel()));
        params.add(new BasicNameValuePair("v", EnvInfo.getVersionName()));
        params.add(new BasicNameValuePair("sdkversion", EnvInfo.getSdkVersion()));
        params.add(new BasicNameValuePair("appkey", EnvInfo.getAppKey()));
        params.add(new BasicNameValuePair("cuid", EnvInfo.getCuid()));
        AppConfig config = ServiceManager2.getInstance() == null ? null : ServiceManager2.getInstance().getCompConfig();
        if (config != null) {
            DcpsLocation location = config.getLocation();
            if (location != null) {
                if (!TextUtils.isEmpty(location.getSelectCityCode())) {
                    params.add(new BasicNameValuePair("cityid", location.getSelectCityCode()));
                }
                params.add(new BasicNameValuePair("location", location.getLatitude() + "," + location.getLongitude()));
            }
            Account account = config.getAccount();
            if (account != null && account.isLogin && !TextUtils.isEmpty(account.bduss)) {
                params.add(new BasicNameValuePair("bduss", account.bduss));
            }
        }
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return params;
    }

    @Override
    public List<NameValuePair> create(MApiRequest request) {
        return create();
    }

    @Override
    public List<String> excludeParams() {
        return Collections.emptyList();
    }

    @Override
    public String signParamKey(MApiRequest request) {
        return "sign";
    }
}
