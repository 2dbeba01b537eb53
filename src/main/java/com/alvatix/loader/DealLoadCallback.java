package com.alvatix.loader;

import com.alvatix.entity.BranchInfo;
import com.alvatix.entity.Deal;

/**
 * Told how loading a deal goes: started, loaded, ended (after success or failure). The loader
 * calls onLoadStart, onLoadSuccess and onLoadEnd; they hand on to onStart, onLoaded and onFinish,
 * so a screen overrides the names it uses.
 */
public interface DealLoadCallback {
	default void onLoadStart() {
		onStart();
	}

	default void onLoadSuccess(Deal deal) {
		if (deal instanceof BranchInfo) {
			onLoaded((BranchInfo) deal);
		}
	}

	default void onLoadFailed(int errno, String message) {
	}

	default void onLoadEnd() {
		onFinish();
	}

	default void onStart() {
	}

	default void onLoaded(BranchInfo deal) {
	}

	default void onFinish() {
	}
}
