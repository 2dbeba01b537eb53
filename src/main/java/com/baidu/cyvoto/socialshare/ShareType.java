/*
 * Lists the share channels, each with a display label and the name of a drawable resource declared
 * in R.drawable. The static shareTypes list holds all eight constants in declaration order, and
 * ShareLauncher uses it when no channels are given.
 */
package com.baidu.cyvoto.socialshare;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享方式
 */

public enum ShareType {
    WEIXIN_FRIEND("微信好友","alvatix_socialshare_weixin_friend"),
    WEIXIN_ZONE("朋友圈", "alvatix_socialshare_weixin_timeline"),
    QQ_FRIEND("QQ好友","alvatix_socialshare_qqfriend"),
    QQ_ZONE("QQ空间","alvatix_socialshare_qqrome"),
    SINA_WEIBO("新浪微博","alvatix_socialshare_sinaweibo"),
    SMS("短信","alvatix_socialshare_sms"),
    MAIL("邮箱","alvatix_socialshare_email"),
    COPY("复制链接","alvatix_socialshare_copylink");

    private String name;
    private String resName;

    ShareType(String name, String resName) {
        this.name = name;
        this.resName = resName;
    }

    public String getName() {
        return name;
    }

    /**
     * This is a resource name string, not a resource id. Turning it into an icon needs a lookup by
     * name among the drawable resources.
     */
    public String getResName() {
        return resName;
    }

    public static List<ShareType> shareTypes = new ArrayList<>();
    static{
        shareTypes.add(WEIXIN_FRIEND);
        shareTypes.add(WEIXIN_ZONE);
        shareTypes.add(QQ_FRIEND);
        shareTypes.add(QQ_ZONE);
        shareTypes.add(SINA_WEIBO);
        shareTypes.add(SMS);
        shareTypes.add(MAIL);
        shareTypes.add(COPY);
    }
}
