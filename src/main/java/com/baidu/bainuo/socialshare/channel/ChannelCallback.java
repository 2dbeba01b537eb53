/*
 * Lets a channel tell its host that the client app it needs is missing; WeiboChannel calls it when
 * init fails.
 */
package com.baidu.bainuo.socialshare.channel;

public interface ChannelCallback {
    void onClientMissing();
}
