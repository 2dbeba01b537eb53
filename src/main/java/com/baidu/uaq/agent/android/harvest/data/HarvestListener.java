package com.baidu.uaq.agent.android.harvest.data;

/**
 * Told when the agent harvests what it gathered.
 */
public interface HarvestListener {
    void onHarvest(HarvestSession session);
}
