package com.baidu.bainuo.component.service;

import android.content.Context;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

import java.util.Map;

/**
 * The statistics service of the component module: the app's statistics plus the page events of
 * component pages.
 */
public interface StatisticsService2 extends StatisticsService {

    void componentPageStart(Context context, Component comp, String compPage, String schemaUrl, String schemaParams);

    void componentPageStop(Context context, Component comp, String compPage, String schemaUrl, String schemaParams);

    void componentPageDrop(Context context, Component comp, String refer, String compPage, Map<String, Object> exParams,
            long runloop, String schemaUrl, String schemaParams);
}
