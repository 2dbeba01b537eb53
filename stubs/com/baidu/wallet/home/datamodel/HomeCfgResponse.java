/*
 * Stand-in for the wallet SDK's home configuration (com.baidu.wallet.home, not served): the title,
 * the groups of entries the home shows, the picture prefix, whether the user is signed in.
 */
package com.baidu.wallet.home.datamodel;

import android.content.Context;

import com.baidu.apollon.NoProguard;
import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.home.storage.HomeDataCacheManager;

import java.io.Serializable;

public class HomeCfgResponse implements IBeanResponse, NoProguard, Serializable {
    public String android_prefix;
    public String changedSign;
    public String is_login;
    public TitleItem layout_title;
    public ContentItem layout_content;

    public static class TitleItem implements NoProguard, Serializable {
        public String fingerprint;
        public String title;
    }

    public static class ContentItem implements NoProguard, Serializable {
        public String fingerprint;
        public ConfigData[] data;
    }

    /** One group of the home: its name and its entries. */
    public static class ConfigData implements NoProguard, Serializable {
        public String group_name;
        public String group_layout;
        public DataItem[] list;

        public String getGroup_name() {
            return group_name;
        }
    }

    /** One entry: the wallet screen or address it opens (link_addr). */
    public static class DataItem implements NoProguard, Serializable {
        public String name;
        public String type;
        public String link_addr;
        public String logo;
        public String value1;
        public String has_corner;
    }

    public boolean isLogin() {
        return "1".equals(is_login);
    }

    public boolean doCheckValidity() {
        return layout_content != null && layout_content.data != null && layout_content.data.length > 0;
    }

    public void doStoreResponse(Context context, boolean finance) {
        HomeDataCacheManager.getInstance().saveResponse(context, this, finance);
    }

    @Override
    public boolean checkResponseValidity() {
        return doCheckValidity();
    }

    @Override
    public void storeResponse(Context context) {
        doStoreResponse(context, false);
    }
}
