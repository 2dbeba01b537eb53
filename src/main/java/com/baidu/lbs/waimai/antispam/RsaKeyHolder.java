/*
 * Holds an RSA public key fetched from native code when the class initializes.
 */
package com.baidu.lbs.waimai.antispam;

public class RsaKeyHolder {
    private static final String rsaPubKey = JniUtils.getRSAPubKey();
}
