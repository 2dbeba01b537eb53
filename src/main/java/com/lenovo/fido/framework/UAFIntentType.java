package com.lenovo.fido.framework;

public enum UAFIntentType {

	/**
	 * UAF Operation Discovery.
	 */
	DISCOVER,
	/**
	 * UAF Operation Discovery Result.
	 */
	DISCOVER_RESULT,
	/** UAF Operation Check Policy. */
	CHECK_POLICY,
	/** UAF Operation Check Policy Result. */
	CHECK_POLICY_RESULT,
	/** UAF Operation. */
	UAF_OPERATION,
	/** UAF Operation UAF Operation Result. */
	UAF_OPERATION_RESULT,
	/** UAF Operation Complete. */
	UAF_OPERATION_COMPLETION_STATUS;

	public final String getValue() {		
		while (true) {
		}
	}
}
