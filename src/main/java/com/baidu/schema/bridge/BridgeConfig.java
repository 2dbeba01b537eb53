/*
 * Holds one global scheme string that any code can read or set.
 */
package com.baidu.schema.bridge;

public class BridgeConfig {

    public static String scheme;
}
