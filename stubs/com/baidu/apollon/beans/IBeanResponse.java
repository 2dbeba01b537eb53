/* Stand-in for the wallet SDK base's answer type (com.baidu.apollon, not served): what a bean's answer is parsed into. */
package com.baidu.apollon.beans;

import android.content.Context;

public interface IBeanResponse {
    boolean checkResponseValidity();

    void storeResponse(Context context);
}
