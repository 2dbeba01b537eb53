/*
 * Supplies the fixed SDK version. Initializing this class also initializes RsaKeyHolder, which
 * loads the native library.
 */
package com.baidu.lbs.waimai.antispam;

public class SdkInfo {
    private static RsaKeyHolder keyHolder = new RsaKeyHolder();
    public static String getSdkVersion(){
        return "1.1.9";
    }
}
