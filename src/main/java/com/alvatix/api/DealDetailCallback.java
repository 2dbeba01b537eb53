package com.alvatix.api;

import com.alvatix.entity.DealDetail;

/**
 * Told when a deal's detail is at hand: from the local database (onLoaded alone) or from its
 * request.
 */
public interface DealDetailCallback extends ApiListener<DealDetail> {
	void onLoaded();
}
