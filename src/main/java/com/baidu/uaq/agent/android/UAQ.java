package com.baidu.uaq.agent.android;

import com.baidu.uaq.agent.android.harvest.data.HarvestConfiguration;

/**
 * The agent's entry: its configuration, from the implementation AgentFacade holds.
 */
public final class UAQ {
    private static final UAQ INSTANCE = new UAQ();

    private UAQ() {
    }

    public static UAQ getInstance() {
        return INSTANCE;
    }

    public HarvestConfiguration getConfig() {
        return AgentFacade.getConfiguration();
    }
}
