/*
 * Three levels of agent logging; only error carries a throwable.
 */
package com.baidu.uaq.agent.android.logging;

/**
 * The agent's log.
 */
public interface AgentLog {
    void debug(String message);

    void warning(String message);

    void error(String message, Throwable cause);
}
