/*
 * Receives a parsed PrizeBean on success, or an error message on failure.
 */
package com.baidu.augmentreality.plugin;

import com.baidu.augmentreality.bean.PrizeBean;

public interface ArPrizeResponseListener {
    public void onResponsePrize(PrizeBean prizeResult);

    public void onErrorResponse(String message);
}
