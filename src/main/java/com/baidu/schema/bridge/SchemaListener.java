package com.baidu.schema.bridge;

import java.util.Observer;

/**
 * Also an Observer, so it can be registered with SchemaNotifier.
 */
public interface SchemaListener extends Observer {

    /** Will be called on request result. */
    void onSchemaResult(String url, String originUrl, SchemaCallback callback);
}
