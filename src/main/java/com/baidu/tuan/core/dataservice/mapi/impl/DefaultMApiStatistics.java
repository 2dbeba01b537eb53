/*
 * Answers the statistics questions for one mapi session. accept turns away a null session or one
 * without a request. The other methods read session.request and the session's stat fields
 * directly, so they should only be asked about sessions that accept let through. notes builds a
 * new map on each call and adds response fields only when a response is present.
 */
package com.baidu.tuan.core.dataservice.mapi.impl;

import com.baidu.tuan.core.dataservice.mapi.MApiStatistics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics of a mapi request: named by the url's path, with the extra data that the
 * session collected, success, status, errno and duration.
 */
public class DefaultMApiStatistics implements MApiStatistics {

    @Override
    public boolean accept(DefaultMApiService.Session session) {
        return session != null && session.request != null;
    }

    @Override
    public String actionId(DefaultMApiService.Session session) {
        return DefaultMApiService.path(session.request);
    }

    @Override
    public String actionExt(DefaultMApiService.Session session) {
        return session.statActionExt();
    }

    @Override
    public Map<String, String> extraInfo(DefaultMApiService.Session session) {
        return DefaultMApiService.strings(session.statExtraData());
    }

    @Override
    public Map<String, Object> notes(DefaultMApiService.Session session, boolean isSuccess, String networkTips) {
        Map<String, Object> notes = new HashMap<String, Object>();
        // success is stored as the number 1 or 0 rather than a boolean, so a failed request gives
        // success=0.
        notes.put("success", isSuccess ? 1 : 0);
        notes.put("url", session.request.url());
        if (session.response != null) {
            notes.put("statusCode", session.response.statusCode());
            notes.put("runloop", session.response.runloop());
            // A response without a message leaves errno out instead of storing null.
            if (session.response.message() != null) {
                notes.put("errno", session.response.message().getErrorNo());
            }
        }
        if (networkTips != null) {
            notes.put("networkTips", networkTips);
        }
        // The common extra params go in as one Gson JSON string under a single key; an empty map
        // adds nothing.
        if (!session.statComExtraParams().isEmpty()) {
            notes.put("ComExtraParams", new Gson().toJson(session.statComExtraParams()));
        }
        return notes;
    }
}
