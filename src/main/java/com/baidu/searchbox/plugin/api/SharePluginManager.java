package com.baidu.searchbox.plugin.api;

/**
 * The plug-in API's share manager: a plug-in asks the host to share (the host's ShareAbility) and
 * is told how the share ended.
 */
public class SharePluginManager {

    public interface PluginShareResultListener {
        void onCancel(String data);

        void onComplete(String data);

        void onError(String data);

        void onItemClicked(String data);
    }
}
