/* Stand-in for the wallet SDK base's bean factory (com.baidu.apollon, not served): a bean by id, kept under a tag. */
package com.baidu.apollon.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public interface IBeanFactory {
    BaseBean<?> getBean(Context context, int beanId, String tag);
}
