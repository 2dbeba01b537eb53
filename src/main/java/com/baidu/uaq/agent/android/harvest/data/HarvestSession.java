package com.baidu.uaq.agent.android.harvest.data;

import com.baidu.uaq.agent.android.harvest.error.ErrorHarvester;

import java.util.UUID;

/**
 * One run of the agent: its id and the errors gathered for the next harvest.
 */
public class HarvestSession {
    private final String sessionId = UUID.randomUUID().toString();
    private final ErrorHarvester errorHarvester = new ErrorHarvester();

    public String getSessionId() {
        return sessionId;
    }

    public ErrorHarvester getErrorHarvester() {
        return errorHarvester;
    }
}
