/*
 * Holds a process-wide switch read by EnvInfo.getPackageName.
 */
package com.baidu.cyvoto.component.flag;

public class GlobalFlags {
    // 为true时EnvInfo.getPackageName返回默认包名
    public static boolean enabled = false;
}
