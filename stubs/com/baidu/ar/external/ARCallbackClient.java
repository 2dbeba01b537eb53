/* Stand-in for Baidu's DuMix AR SDK (an AR engine, not served; see com.baidu.ar.ARFragment): what the AR page asks its host to do. */
package com.baidu.ar.external;

public interface ARCallbackClient {
    void openUrl(String url);

    void nonsupport(String data);

    void share(String title, String content, String shareUrl, String displayUrl, int displayType);
}
