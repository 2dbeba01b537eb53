/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: the social sign-in
 * types the app names, by the numbers it passes.
 */
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    UNKNOWN(0), SINA_WEIBO(2), QQ(15), WEIXIN(42);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
