/*
 * Keeps the id, path and answer class each subclass passes to the constructor and returns them
 * from BaseBean's overrides, so a subclass only adds setters that fill params.
 */
package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

import java.util.LinkedHashMap;
import java.util.Map;

/** A bus card request to the wallet server: its id (NfcBeanFactory), path, answer class and the parameters its setters give. */
public abstract class NfcBean<T> extends BaseBean<T> {
    private final int beanId;
    private final String url;
    private final Class<T> responseClass;
    /**
     * Insertion-ordered, so parameters go out in the order the setters put them; putting a key
     * again replaces its value.
     */
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    protected NfcBean(Context context, int beanId, String url, Class<T> responseClass) {
        super(context);
        this.beanId = beanId;
        this.url = url;
        this.responseClass = responseClass;
    }

    @Override
    public int getBeanId() {
        return beanId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Class<T> getResponseClass() {
        return responseClass;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // Returns a copy, so whatever is done with the returned map leaves params unchanged.
        return new LinkedHashMap<String, String>(params);
    }
}
