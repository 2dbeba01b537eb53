/*
 * Delegates every statistics answer to the wrapped MApiStatistics, or to the inherited defaults
 * when wrapped is null. A subclass overrides only the answer it wants to change. Its own super
 * call for that method still reaches the wrapped object, because each super here is this class's
 * delegating method.
 */
package com.baidu.tuan.core.dataservice.mapi.impl;

import com.baidu.tuan.core.dataservice.mapi.MApiStatistics;

import java.util.Map;

/**
 * Statistics that ask the wrapped ones (or, without them, the defaults), for subclasses that
 * change one answer.
 */
public class DefaultMApiStatisticsWrapper extends DefaultMApiStatistics {

    /**
     * May be null; every method then falls back to the DefaultMApiStatistics behaviour.
     */
    private final MApiStatistics wrapped;

    public DefaultMApiStatisticsWrapper(MApiStatistics wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean accept(DefaultMApiService.Session session) {
        return wrapped != null ? wrapped.accept(session) : super.accept(session);
    }

    @Override
    public String actionId(DefaultMApiService.Session session) {
        return wrapped != null ? wrapped.actionId(session) : super.actionId(session);
    }

    @Override
    public String actionExt(DefaultMApiService.Session session) {
        return wrapped != null ? wrapped.actionExt(session) : super.actionExt(session);
    }

    @Override
    public Map<String, String> extraInfo(DefaultMApiService.Session session) {
        return wrapped != null ? wrapped.extraInfo(session) : super.extraInfo(session);
    }

    @Override
    public Map<String, Object> notes(DefaultMApiService.Session session, boolean isSuccess, String networkTips) {
        return wrapped != null ? wrapped.notes(session, isSuccess, networkTips) : super.notes(session, isSuccess, networkTips);
    }
}
