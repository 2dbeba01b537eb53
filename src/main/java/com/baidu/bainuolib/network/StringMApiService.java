/*
 * Variant of DefaultMApiService whose getResult hands back each raw response body as a String and
 * whose getErrorMsg builds no error message; the requested resultClass is ignored.
 */
package com.baidu.bainuolib.network;

import android.content.Context;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

/**
 * MApi service that returns the raw response body as a String.
 */
public class StringMApiService extends DefaultMApiService {
    public StringMApiService(Context context, String configFilename, StatisticsService stats) {
        super(context, configFilename, null, stats);
    }

    @Override
    protected MApiMsg getErrorMsg(Request request, Object obj) {
        return null;
    }

    @Override
    protected Object getResult(byte[] response, Class<?> resultClass) throws Exception {
        // new String(byte[]) decodes with the platform default charset.
        return new String(response);
    }
}
