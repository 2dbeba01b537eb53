/*
 * Stand-in: the result listener of Baidu's net library (an outside library, not served), which the AR
 * SDK's task listeners extend: the result of a task, or the failure's message.
 */
package com.baidu.net;

public class Response {
    public interface Listener<T> {
        void onResponse(T response);

        void onErrorResponse(String error);
    }
}
