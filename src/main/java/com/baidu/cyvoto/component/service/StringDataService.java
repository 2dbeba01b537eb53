/*
 * An MApi service whose results are each response body as a String in the platform default
 * charset, which reports no error message for any request.
 */
package com.baidu.cyvoto.component.service;

import android.content.Context;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

public class StringDataService extends FilteredMApiService {

    public StringDataService(Context context, String host, StatisticsService stat) {
        super(context, host, null, stat);
    }

    @Override
    protected MApiMsg getErrorMsg(Request request, Object response) {
        return null;
    }

    @Override
    protected Object getResult(byte[] bytes, Class<?> msg) throws Exception {
        return new String(bytes);
    }
}
