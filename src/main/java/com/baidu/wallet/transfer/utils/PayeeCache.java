/*
 * Keeps one JSON array of payees for each list type in private shared preferences, under a key
 * made from the signed-in account's BDUSS hash and the type. Load, save and clear each build the
 * key afresh, so after the account changes they read and write that account's entries.
 */
package com.baidu.wallet.transfer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.google.gson.Gson;

/**
 * The payees last listed, kept on the phone per wallet user and list type, so that the transfer
 * home shows them at once before the server answers.
 */
public final class PayeeCache {
    private static PayeeCache instance;

    private final Context context;

    private PayeeCache(Context context) {
        // The application context is held so that this singleton does not keep the calling
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized PayeeCache getInstance(Context context) {
        if (instance == null) {
            instance = new PayeeCache(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("wallet_transfer_payees", Context.MODE_PRIVATE);
    }

    private String key(int type) {
        // The key is the hex of the BDUSS string's hashCode, an underscore and the type, for
        // example "1a2b3c_2".
        return Integer.toHexString(AccountManager.getInstance(context).getBduss().hashCode()) + "_" + type;
    }

    public Payee[] loadPayees(int type) {
        String json = prefs().getString(key(type), null);
        // Returns null, not an empty array, when nothing has been saved under this key.
        return json == null ? null : new Gson().fromJson(json, Payee[].class);
    }

    public void savePayees(Payee[] payees, int type) {
        // apply writes to disk in the background, but a following load from the same preferences
        // already sees the new value.
        prefs().edit().putString(key(type), new Gson().toJson(payees)).apply();
    }

    public void clearPayees(int type) {
        prefs().edit().remove(key(type)).apply();
    }
}
