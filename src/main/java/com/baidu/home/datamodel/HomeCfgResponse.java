/*
 * Holds the wallet home configuration from a server response, saves it to a cache file and merges
 * a newer response into the one already held. storeResponse copies the user's score into
 * PayDataCache and writes this whole object as JSON to service.cfg in the app's cache directory.
 * combineResponse applies the same rule to each list: a non-empty incoming list replaces the
 * current one, and a missing list or an empty array clears it. A list object whose data is null
 * keeps the current list. The recommend list also records corner badge states in CornerStateStore
 * and rewrites has_corner on its items.
 */
package com.baidu.home.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.home.corner.CornerStateStore;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.utils.FileCopyUtils;
import com.baidu.wallet.core.utils.JsonUtils;

import java.io.File;
import java.util.HashSet;

public class HomeCfgResponse implements IBeanResponse {
    public String android_prefix;
    public Banner bottombanner;
    public ConfigOrder configorder;
    public MyWallet mywallet;
    public MyWallet recommend;
    public Banner topbanner;
    public User user;

    @Override // com.baidu.wallet.core.beans.IBeanResponse
    public boolean checkResponseValidity() {
        // Every response counts as valid, so storeResponse and combineResponse run with no check
        // on content.
        return true;
    }

    @Override // com.baidu.wallet.core.beans.IBeanResponse
    public void storeResponse(Context context) {
        if (this.user != null && this.user.score != null) {
            PayDataCache.getInstance().setScore(this.user.score);
        }
        // The whole object is serialized, including the merged lists and corner flags rewritten by
        // combineResponse; an empty result writes no file.
        String json = JsonUtils.toJson(this);
        if (!TextUtils.isEmpty(json)) {
            File file = new File(context.getCacheDir() + "/service.cfg");
            FileCopyUtils.copyToFile(json, file);
        }
    }

    public void combineResponse(Context context, HomeCfgResponse homeCfgResponse) {
        if (homeCfgResponse != null) {
            if (!TextUtils.isEmpty(homeCfgResponse.android_prefix)) {
                this.android_prefix = homeCfgResponse.android_prefix;
            }
            // Three cases: non-empty data replaces, a null banner clears, a zero-length array
            // clears. If the banner object is present but its data is null, no branch matches and
            // the current banner stays.
            if (homeCfgResponse.topbanner != null && homeCfgResponse.topbanner.hasData()) {
                this.topbanner = homeCfgResponse.topbanner;
            } else if (homeCfgResponse.topbanner == null) {
                this.topbanner = null;
            } else if (homeCfgResponse.topbanner != null && homeCfgResponse.topbanner.data != null && homeCfgResponse.topbanner.data.length == 0) {
                this.topbanner = null;
            }
            if (homeCfgResponse.bottombanner != null && homeCfgResponse.bottombanner.hasData()) {
                this.bottombanner = homeCfgResponse.bottombanner;
            } else if (homeCfgResponse.bottombanner == null) {
                this.bottombanner = null;
            } else if (homeCfgResponse.bottombanner != null && homeCfgResponse.bottombanner.data != null && homeCfgResponse.bottombanner.data.length == 0) {
                this.bottombanner = null;
            }
            if (homeCfgResponse.mywallet != null && homeCfgResponse.mywallet.hasData()) {
                this.mywallet = homeCfgResponse.mywallet;
            } else if (homeCfgResponse.mywallet == null) {
                this.mywallet = null;
            } else if (homeCfgResponse.mywallet != null && homeCfgResponse.mywallet.data != null && homeCfgResponse.mywallet.data.length == 0) {
                this.mywallet = null;
            }
            // Corner badge state per recommend item: 1 = badge shown, 0 = new item without badge
            if (homeCfgResponse.recommend != null && homeCfgResponse.recommend.hasData()) {
                HashSet keptNames = new HashSet();
                if (this.recommend != null && this.recommend.hasData()) {
                    for (WalletItem walletItem : this.recommend.data) {
                        keptNames.add(walletItem.name);
                    }
                }
                int length = homeCfgResponse.recommend.data.length;
                for (int i = 0; i < length; i++) {
                    WalletItem walletItem = homeCfgResponse.recommend.data[i];
                    if ("1".equals(walletItem.has_corner) && !TextUtils.isEmpty(walletItem.corner_addr)) {
                        CornerStateStore.setCornerState(context, walletItem.name, 1);
                    } else if (!keptNames.contains(walletItem.name)) {
                        // The flag is set on the incoming array, and that array is then kept as
                        // this.recommend.
                        homeCfgResponse.recommend.data[i].has_corner = "-1";
                        CornerStateStore.setCornerState(context, walletItem.name, 0);
                    }
                }
                this.recommend = homeCfgResponse.recommend;
            } else if (homeCfgResponse.recommend != null && homeCfgResponse.recommend.data == null && this.recommend != null && this.recommend.hasData()) {
                int length = this.recommend.data.length;
                for (int i = 0; i < length; i++) {
                    WalletItem walletItem = this.recommend.data[i];
                    if ("1".equals(walletItem.has_corner) && !TextUtils.isEmpty(walletItem.corner_addr)) {
                        CornerStateStore.setCornerState(context, walletItem.name, 1);
                    } else if (CornerStateStore.getCornerState(context, walletItem.name) == 0) {
                        this.recommend.data[i].has_corner = "-1";
                    } else {
                        this.recommend.data[i].has_corner = "0";
                    }
                }
            } else {
                this.recommend = null;
            }
            if (homeCfgResponse.configorder != null && homeCfgResponse.configorder.hasData()) {
                this.configorder = homeCfgResponse.configorder;
            } else if (homeCfgResponse.configorder == null) {
                this.configorder = null;
            } else if (homeCfgResponse.configorder != null && homeCfgResponse.configorder.data != null && homeCfgResponse.configorder.data.length == 0) {
                this.configorder = null;
            }
            // Unlike the lists, user is always taken from the incoming response, even when that
            // value is null.
            this.user = homeCfgResponse.user;
        }
    }

    /** A list of the wallet home's config (HomeCfgResponse): its entries. */
    public static class Banner {
        public WalletItem[] data;

        /**
         * True only for a non-null array with at least one entry. A zero-length array and a null
         * array both give false, and combineResponse treats them differently.
         */
        public boolean hasData() {
            return data != null && data.length > 0;
        }
    }

    /** A list of the wallet home's config (HomeCfgResponse): its entries. */
    public static class ConfigOrder {
        public WalletItem[] data;

        public boolean hasData() {
            return data != null && data.length > 0;
        }
    }

    /** A list of the wallet home's config (HomeCfgResponse): its entries. */
    public static class MyWallet {
        public WalletItem[] data;

        public boolean hasData() {
            return data != null && data.length > 0;
        }
    }

    /** The user part of the wallet home's config: the user's score. */
    public static class User {
        public String score;
    }

    /** One entry of the wallet home's config lists: its name and corner badge ("1" with an address: shown). */
    public static class WalletItem {
        public String name;
        public String has_corner;
        public String corner_addr;
    }
}
