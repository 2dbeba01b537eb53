package com.baidu.cyvoto.pay.controller;

import java.lang.ref.WeakReference;

public abstract class ControllerBase {
	/**
	 * Weak, so controllers do not keep the submit view alive. getProvider can then return null,
	 * which is why every caller checks it.
	 */
	private final WeakReference<SubmitView> providerRef;

	public ControllerBase(SubmitView container) {
		providerRef = new WeakReference<SubmitView>(container);
	}

	protected final SubmitView getProvider() {
		return providerRef.get();
	}

	/** Looks up the controller's views in the provider's root view. */
	public void init() {}

	/** The submit data changed. */
	public void onDataChanged() {}

	/** Refreshes the controller's views. */
	public void update() {}

	public void onDestory() {}
}
