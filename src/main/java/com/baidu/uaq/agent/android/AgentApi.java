package com.baidu.uaq.agent.android;

import com.baidu.uaq.agent.android.harvest.data.HarvestConfiguration;
import com.baidu.uaq.agent.android.harvest.data.HarvestListener;
import com.baidu.uaq.agent.android.harvest.data.HarvestSession;

/**
 * This interface is used by {@link AgentFacade} for passing method calls when a
 * custom implementation has been registered via
 * {@link AgentFacade#setImplementation(AgentApi)}.
 */
public interface AgentApi {

	/**
	 * Start the agent.
	 */
	public void start();

	/**
	 * Shutdown the agent.
	 */
	public void shutdown();

	/**
	 * @return the agent's GUID.
	 */
	public String getGuid();

	/**
	 * @return the secret
	 */
	public String getSecret();

	/**
	 * @return the current harvest session
	 */
	public HarvestSession getHarvestSession();

	/**
	 * Returns the current {@link HarvestListener} being used.
	 * 
	 * @return current listener being used
	 */
	public HarvestListener getHarvestListener();

	/**
	 * @return the current {@link HarvestConfiguration}
	 */
	public HarvestConfiguration getConfiguration();

}
