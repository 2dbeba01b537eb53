/* Stand-in for Baidu's browser kernel SDK (sailor, not served by any registry): a thin layer over Android's WebView; no T7 kernel here. */
package com.baidu.browser.sailor.webkit.loader;

public interface IWebkitLoaderListener {
    void onLoadSysSDKSuccess();

    void onLoadSysSDKFailed();

    void onLoadZeusSDKSuccess();

    void onLoadZeusSDKFailed();

    void onInstallZeusSDKSuccess(byte type);

    void onInstallZeusSDKFailed(byte type, String error);
}
