/*
 * Engine-neutral subset of web view settings, obtained from WebViewWrapper.getSettings:
 * JavaScript, DOM and database storage, file access, viewport and zoom, form data, geolocation,
 * user agent, image blocking and media gestures.
 */
package com.baidu.cyvoto.component.context.webcore;

public interface WebViewSettings {

    void setJavaScriptEnabled(boolean value);

    void setDomStorageEnabled(boolean value);

    void setDatabaseEnabled(boolean value);

    void setJavaScriptCanOpenWindowsAutomatically(boolean value);

    void setAllowFileAccess(boolean value);

    void setLoadWithOverviewMode(boolean value);

    void setUseWideViewPort(boolean value);

    void setSaveFormData(boolean value);

    void setSavePassword(boolean value);

    void setGeolocationEnabled(boolean value);

    void setSupportZoom(boolean value);

    void setBuiltInZoomControls(boolean value);

    void setUserAgentString(String userAgent);

    /**
     * The user agent is the only setting with a getter, so it can be read, extended and written
     * back.
     */
    String getUserAgentString();

    void setBlockNetworkImage(boolean value);

    void setMediaPlaybackRequiresUserGesture(boolean value);
}
