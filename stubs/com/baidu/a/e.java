/*
 * Stand-in: the answer listener of the AR SDK's HTTP layer (an obfuscated outside library, not served
 * under this name). a_2 hears the parsed answer, or the failure's message.
 */
package com.baidu.a;

public class e {
    public interface a_2<T> {
        void onResponse(T response);

        void onErrorResponse(String error);
    }
}
