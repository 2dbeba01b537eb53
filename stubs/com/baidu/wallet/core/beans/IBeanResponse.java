/*
 * Stand-in for the wallet SDK's answer bean type (com.baidu.wallet.core, not served): an answer
 * says whether it is usable and keeps itself where the wallet reads it again.
 */
package com.baidu.wallet.core.beans;

import android.content.Context;

public interface IBeanResponse {
    boolean checkResponseValidity();

    void storeResponse(Context context);
}
