/*
 * Contract for results: onReady signals success, and onFailure reports a failure with a message.
 */
package com.baidu.schema.bridge;

public interface SchemaCallback {

    void onReady();

    void onFailure(String message);
}
