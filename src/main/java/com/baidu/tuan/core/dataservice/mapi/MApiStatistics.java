/*
 * Each method reads one service session: accept returns a yes or no verdict on it, while the
 * others give its action id, extension, extra info and notes, which also take a success flag and a
 * network tip.
 */
package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;

import java.util.Map;

/**
 * MApi 组件通过 MApiStatistics 接口收集网络数据，完成业务统计
 */
public interface MApiStatistics {

    boolean accept(DefaultMApiService.Session session);

    String actionId(DefaultMApiService.Session session);

    String actionExt(DefaultMApiService.Session session);

    Map<String, String> extraInfo(DefaultMApiService.Session session);

    Map<String, Object> notes(DefaultMApiService.Session session, boolean isSuccess, String networkTips);
}
