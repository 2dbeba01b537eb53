/*
 * Implements the agent API without any upload: start does nothing, the guid and secret are empty
 * strings, and there is no harvest listener, so callers get null from getHarvestListener. The
 * configuration object lasts as long as the instance, while the session can be replaced.
 */
package com.baidu.uaq.agent.android;

import com.baidu.uaq.agent.android.harvest.data.HarvestConfiguration;
import com.baidu.uaq.agent.android.harvest.data.HarvestListener;
import com.baidu.uaq.agent.android.harvest.data.HarvestSession;

/**
 * The agent before one is installed: a local session and configuration, no upload.
 */
class DefaultAgentImpl implements AgentApi {
    private final HarvestConfiguration configuration = new HarvestConfiguration();
    private HarvestSession session = new HarvestSession();

    @Override
    public void start() {
    }

    @Override
    public void shutdown() {
        // A fresh session replaces the old one, so errors gathered before shutdown are no longer
        // reachable through getHarvestSession.
        session = new HarvestSession();
    }

    @Override
    public String getGuid() {
        return "";
    }

    @Override
    public String getSecret() {
        return "";
    }

    @Override
    public HarvestSession getHarvestSession() {
        return session;
    }

    @Override
    public HarvestListener getHarvestListener() {
        return null;
    }

    @Override
    public HarvestConfiguration getConfiguration() {
        return configuration;
    }
}
