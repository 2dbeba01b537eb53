/*
 * Stand-in for the wallet SDK's collection code store (not served): the last code check of the
 * signed-in user (kept per user, as JSON in the app's preferences), the portrait's address, the
 * payments whose state the user has seen, and saving the code's picture to the gallery.
 */
package com.baidu.wallet.collectioncode.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public final class OrderStateStore {
    private static final OrderStateStore INSTANCE = new OrderStateStore();

    public static OrderStateStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wallet_collection_code", Context.MODE_PRIVATE);
    }

    private static String key(Context context, String name) {
        return name + "_" + AccountManager.getInstance(context).getBduss();
    }

    public PreCheckResponse loadPreCheckCache(Context context) {
        String json = prefs(context).getString(key(context, "precheck"), null);
        return json == null ? null : new Gson().fromJson(json, PreCheckResponse.class);
    }

    public void savePreCheckCache(Context context, PreCheckResponse response) {
        prefs(context).edit().putString(key(context, "precheck"), new Gson().toJson(response)).apply();
    }

    public void clearPreCheckCache(Context context) {
        prefs(context).edit().remove(key(context, "precheck")).apply();
    }

    public String getPortraitUrl(Context context) {
        return prefs(context).getString(key(context, "portrait"), null);
    }

    public void savePortraitUrl(Context context, String url) {
        prefs(context).edit().putString(key(context, "portrait"), url).apply();
    }

    public boolean hasStateChanged(Context context, String orderNo) {
        return prefs(context).getStringSet(key(context, "seen"), new HashSet<String>()).contains(orderNo);
    }

    public void setStateChanged(Context context, String orderNo) {
        Set<String> seen = new HashSet<String>(prefs(context).getStringSet(key(context, "seen"), new HashSet<String>()));
        seen.add(orderNo);
        prefs(context).edit().putStringSet(key(context, "seen"), seen).apply();
    }

    /** Saves the picture to the gallery; its address, or null. */
    public String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        try {
            return MediaStore.Images.Media.insertImage(resolver, bitmap, title, description);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getPathFromUri(Context context, Uri uri) {
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c == null) {
            return uri.getPath();
        }
        try {
            return c.moveToFirst() ? c.getString(0) : uri.getPath();
        } finally {
            c.close();
        }
    }

    /** Opens the balance entry of the code page as a wallet entry. */
    public void openBalance(Context context, String desc, String type, String linkAddr) {
        try {
            JSONObject entry = new JSONObject().put("name", desc).put("type", type).put("link_addr", linkAddr);
            BaiduWallet.getInstance().accessWalletEntry(context, entry.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
