/*
 * Gson model classes for the wallet SDK's outer interface reply. WalletData wraps a
 * wallet_interface object that holds one title and a list array of items. Field names mirror the
 * JSON keys, so renaming a field breaks parsing. A field whose key is absent stays null.
 */
package com.baidu.cyvoto.actionprovider.pay;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class WalletUtil {

    public static class WalletInterface implements KeepAttr, Serializable {
        public WalletTitle title;
        public WalletItemData[] list;
    }

    public static class WalletData implements KeepAttr, Serializable {
        public WalletInterface wallet_interface;
    }

    public static class WalletTitle implements KeepAttr, Serializable {
        public String name;
        public String logo;
        public String link_addr;
        public String type;
        public String value;
        public String advert_logo;
    }

    public static class WalletItemData implements KeepAttr, Serializable {
        public String name;
        public String key;
        public String value;
        public String logo;
        public String link_addr;
        public String type;
        public String corner_addr;
        public String new_time;
        public String start_time;
        public String end_time;
    }
}
