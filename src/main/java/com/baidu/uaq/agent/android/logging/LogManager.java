package com.baidu.uaq.agent.android.logging;

import android.util.Log;

/**
 * Hands out the agent's log, which writes to the Android log under "UAQ".
 */
public final class LogManager {
    private static final AgentLog LOG = new AgentLog() {
        @Override
        public void debug(String message) {
            Log.d("UAQ", message);
        }

        @Override
        public void warning(String message) {
            Log.w("UAQ", message);
        }

        @Override
        public void error(String message, Throwable cause) {
            Log.e("UAQ", message, cause);
        }
    };

    private LogManager() {
    }

    public static AgentLog getAgentLog() {
        return LOG;
    }
}
