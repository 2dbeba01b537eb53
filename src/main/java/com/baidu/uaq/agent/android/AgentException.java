package com.baidu.uaq.agent.android;

/**
 * Exception raised by the agent.
 */
public class AgentException extends Exception {

	/**
	 * Create a new exception with the given message.
	 * 
	 * @param message
	 *            the exception's detail message.
	 */
	public AgentException(String message) {
		// Checked exception, so callers must catch or declare it.
		super(message);
	}
}
