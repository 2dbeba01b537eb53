/*
 * Stand-in for the wallet SDK's home cache (com.baidu.wallet.home, not served): the last home
 * configuration of the signed-in user (JSON in the app's preferences), or the one bundled in the
 * app's assets (wallet_home_cfg.json, when it ships one).
 */
package com.baidu.wallet.home.storage;

import android.content.Context;

import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public final class HomeDataCacheManager {
    private static final HomeDataCacheManager INSTANCE = new HomeDataCacheManager();

    public static HomeDataCacheManager getInstance() {
        return INSTANCE;
    }

    private static String key(Context context, boolean finance) {
        return (finance ? "finance_" : "home_") + AccountManager.getInstance(context).getBduss();
    }

    public HomeCfgResponse getResponseFromCache(Context context, boolean finance) {
        String json = context.getSharedPreferences("wallet_home", Context.MODE_PRIVATE).getString(key(context, finance), null);
        return json == null ? null : new Gson().fromJson(json, HomeCfgResponse.class);
    }

    public void saveResponse(Context context, HomeCfgResponse response, boolean finance) {
        context.getSharedPreferences("wallet_home", Context.MODE_PRIVATE).edit()
                .putString(key(context, finance), new Gson().toJson(response)).apply();
    }

    public HomeCfgResponse getResponseFromAsset(Context context, boolean finance) {
        try (Reader in = new InputStreamReader(context.getAssets().open("wallet_home_cfg.json"), "UTF-8")) {
            return new Gson().fromJson(in, HomeCfgResponse.class);
        } catch (IOException none) {
            return null;
        }
    }

    /** Syncs the wallet's pay key: there is none here. */
    public void synPPkey(Context context) {
    }
}
