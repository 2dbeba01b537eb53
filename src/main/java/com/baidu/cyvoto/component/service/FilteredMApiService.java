/*
 * An mapi service whose statistics skip sessions that lack a request URI and sessions aimed at the
 * fixed report host, so requests to that host are left out of the statistics.
 */
package com.baidu.cyvoto.component.service;

import android.content.Context;

import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiStatistics;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

/**
 * Filtered mapi service for component.
 */
public class FilteredMApiService extends DefaultMApiService {

    public FilteredMApiService(Context context, String name, BasicParamsCreator creator,
            StatisticsService statisticsService) {
        super(context, name, creator, statisticsService);
        setMApiStatistics(new DefaultMApiStatistics() {
            @Override
            public boolean accept(Session session) {
                // A null session, request or URI is rejected first, which also keeps getHost from
                // being called on null.
                return !(session == null || session.request == null || session.request.uri() == null) && !"report.uaq.baidu.com".equals(session.request.uri().getHost());
            }
        });
    }
}
