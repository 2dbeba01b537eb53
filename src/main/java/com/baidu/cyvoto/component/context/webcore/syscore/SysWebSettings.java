/*
 * Adapts the platform WebSettings to WebViewSettings so the system kernel is configured through
 * the same interface as other cores. Each setter passes its value unchanged to the one WebSettings
 * object given at construction, except that the media gesture setting is dropped before Jelly Bean
 * MR1.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.os.Build;
import android.webkit.WebSettings;

import com.baidu.cyvoto.component.context.webcore.WebViewSettings;

public class SysWebSettings implements WebViewSettings{
    /**
     * Changes made here apply to the WebView these settings were taken from.
     */
    private WebSettings webSettings;
    public SysWebSettings(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    @Override
    public String getUserAgentString() {
        return webSettings.getUserAgentString();
    }

    @Override
    public void setBuiltInZoomControls(boolean enable) {
        webSettings.setBuiltInZoomControls(enable);
    }

    @Override
    public void setSaveFormData(boolean bol) {
        webSettings.setSaveFormData(bol);
    }

    @Override
    public void setSavePassword(boolean bol) {
        webSettings.setSavePassword(bol);
    }

    @Override
    public void setSupportZoom(boolean support) {
        webSettings.setSupportZoom(support);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        webSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setUseWideViewPort(boolean enable){
        webSettings.setUseWideViewPort(enable);
    }

    @Override
    public void setDatabaseEnabled(boolean enable){
        webSettings.setDatabaseEnabled(enable);
    }

    @Override
    public void setGeolocationEnabled(boolean enable){
        webSettings.setGeolocationEnabled(enable);
    }

    @Override
    public void setAllowFileAccess(boolean allow){
        webSettings.setAllowFileAccess(allow);
    }

    @Override
    public void setDomStorageEnabled(boolean enable){
        webSettings.setDomStorageEnabled(enable);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean enable){
        webSettings.setJavaScriptCanOpenWindowsAutomatically(enable);
    }

    @Override
    public void setUserAgentString(String ua){
        // Replaces the whole user agent; by the WebSettings contract a null or empty value
        // restores the system default.
        webSettings.setUserAgentString(ua);
    }

    @Override
    public void setBlockNetworkImage(boolean block){
        // Blocks only images fetched over the network; the rest of the page still loads.
        webSettings.setBlockNetworkImage(block);
    }

    @Override
    public void setJavaScriptEnabled(boolean enable){
        webSettings.setJavaScriptEnabled(enable);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require){
        // The platform method exists only from Jelly Bean MR1; on older versions the call is
        // skipped and the platform default stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(require);
        }
    }
}
