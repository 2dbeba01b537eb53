/*
 * Exposes the Sailor settings object through WebViewSettings. The setters pass their arguments
 * straight through, so each effect is whatever the Sailor engine applies. Construction has one
 * side effect: over-scroll is forced off, which SailorWebCore triggers once per view.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import android.view.View;

import com.baidu.cyvoto.component.context.webcore.WebViewSettings;
import com.baidu.browser.sailor.BdSailorWebSettings;

public class WebSettingsWrapper implements WebViewSettings {
    private BdSailorWebSettings settings;

    public WebSettingsWrapper(BdSailorWebSettings settings) {
        this.settings = settings;
        // A null settings argument fails here with NullPointerException. Any over-scroll mode set
        // on these settings earlier is overwritten.
        settings.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        // Passing true makes media wait for a user gesture before it plays; false lets pages start
        // it themselves.
        settings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setAllowFileAccess(boolean accessAbility) {
        settings.setAllowFileAccess(accessAbility);
    }


    @Override
    public void setBuiltInZoomControls(boolean support) {
        settings.setBuiltInZoomControls(support);
    }

    @Override
    public void setSaveFormData(boolean savable) {
        settings.setSaveFormData(savable);
    }

    @Override
    public void setSavePassword(boolean canSave) {
        settings.setSavePassword(canSave);
    }

    @Override
    public void setSupportZoom(boolean canZoom) {
        settings.setSupportZoom(canZoom);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        // Works together with setUseWideViewPort: a wide viewport lays the page out at its full
        // width, and overview mode zooms out so that width fits the screen.
        settings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setUseWideViewPort(boolean useView) {
        settings.setUseWideViewPort(useView);
    }

    @Override
    public void setDatabaseEnabled(boolean enable) {
        settings.setDatabaseEnabled(enable);
    }

    @Override
    public void setGeolocationEnabled(boolean enable) {
    }

    @Override
    public void setUserAgentString(String userAgent) {
        // getUserAgentString reads back the value set here from the same Sailor settings object.
        settings.setUserAgentString(userAgent);
    }

    @Override
    public void setDomStorageEnabled(boolean enable) {
        settings.setDomStorageEnabled(enable);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean enable) {
        settings.setJavaScriptCanOpenWindowsAutomatically(enable);
    }

    @Override
    public void setBlockNetworkImage(boolean block) {
        // True stops images from loading over the network; setting false again lets them load.
        settings.setBlockNetworkImage(block);
    }

    @Override
    public void setJavaScriptEnabled(boolean enable) {
        // Delegates unchanged; whether JavaScript runs in pages of this view depends on this flag.
        settings.setJavaScriptEnabled(enable);
    }
}
