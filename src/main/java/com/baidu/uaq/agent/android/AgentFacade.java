package com.baidu.uaq.agent.android;

import com.baidu.uaq.agent.android.harvest.data.HarvestConfiguration;
import com.baidu.uaq.agent.android.harvest.data.HarvestSession;

/**
 * Facade used to access the agent's functionality. If an implementation of
 * {@link AgentApi} is registered via
 * {@link AgentFacade#setImplementation(AgentApi)} then all calls will be
 * forwarded to that implementation. Otherwise, calls go to the default
 * implementation.
 */
public class AgentFacade {

    private final static AgentApi DEFAULT_IMPL = new DefaultAgentImpl();

    /**
     * Guarded by LOCK. It is never null, since setImplementation maps null to the default.
     */
    private static AgentApi implementation = DEFAULT_IMPL;

    private final static Object LOCK = new Object();

    /**
     * Sets the {@link AgentApi} implementation to be used.
     * 
     * @param impl
     *            the implementation to use, or null for the default one.
     */
    public static void setImplementation(AgentApi impl) {
        synchronized (LOCK) {
            if (impl == null) {
                implementation = DEFAULT_IMPL;
            } else {
                implementation = impl;
            }
        }
    }

    /**
     * Returns the {@link AgentApi} implementation in use.
     */
    public static AgentApi getImplementation() {
        synchronized (LOCK) {
            return implementation;
        }
    }

    public static String getVersion() {
        return "4.6.0";
    }

    public static String getPlatformId() {
        return "1";
    }

    /**
     * Each facade call reads the implementation once, so a swap during a call affects only later
     * calls.
     */
    public static void start() {
        getImplementation().start();
    }

    public static void shutdown() {
        getImplementation().shutdown();
    }

    public static String getGuid() {
        return getImplementation().getGuid();
    }

    public static String getSecret() {
        return getImplementation().getSecret();
    }

    /**
     * @return the configuration of the implementation in use
     */
    public static HarvestConfiguration getConfiguration() {
        return getImplementation().getConfiguration();
    }

    /**
     * @return the harvest session of the implementation in use
     */
    public static HarvestSession getHarvestSession() {
        return getImplementation().getHarvestSession();
    }
}
