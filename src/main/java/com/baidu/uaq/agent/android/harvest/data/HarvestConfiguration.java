package com.baidu.uaq.agent.android.harvest.data;

/**
 * What the agent collects; agent health (its own errors) is collected unless turned off.
 */
public class HarvestConfiguration {
    private volatile boolean collectAgentHealth = true;

    public boolean isCollectAgentHealth() {
        return collectAgentHealth;
    }

    public void setCollectAgentHealth(boolean collectAgentHealth) {
        this.collectAgentHealth = collectAgentHealth;
    }
}
