/*
 * Holds the access token and BDUSS strings that ArPlugin.getUser fills for Shouzhu or receives
 * from the callback client.
 */
package com.baidu.augmentreality.plugin;

public class ArPluginUser {
    private String mBDAccessToken;

    private String mBDuss;

    public String getBDAccessToken() {
        return mBDAccessToken;
    }

    public String getBDuss() {
        return mBDuss;
    }

    public void setBDAccessToken(String mBDAccessToken) {
        this.mBDAccessToken = mBDAccessToken;
    }

    public void setBDuss(String mBDuss) {
        this.mBDuss = mBDuss;
    }
}
