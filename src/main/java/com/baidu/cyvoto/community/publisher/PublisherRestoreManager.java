/*
 * Keeps a draft string per signed-in user in a SharedPreferences file named after the uid. The
 * constructor resolves that file, and the key from type; with no account, preferences stays null
 * and every instance method does nothing. Only types 1 and 2 can save or restore. clear works for
 * any type, and clearAll wipes the current user's file without needing an instance.
 */
package com.baidu.cyvoto.community.publisher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.tuan.core.accountservice.AccountService;

/**
 * 发布器-草稿箱-管理器
 */
public class PublisherRestoreManager {

    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_5 = 5;
    public static int TYPE_6 = 6;

    private SharedPreferences preferences;
    private String uid;
    private String key = "";
    private int type;

    public PublisherRestoreManager(int type) {
        AccountService accountService = BNApplication.getInstance().accountService();
        if (accountService != null && accountService.account() != null) {
            uid = accountService.account().getUid();
            preferences = BNApplication.getInstance().getSharedPreferences("publisher_restore_manager_" + uid, Context.MODE_PRIVATE);
            // The key is "data" plus the type; type 2 gives "data2".
            key = "data" + type;
        }
        this.type = type;
    }

    public void save(String data) {
        if (preferences != null && (type == TYPE_1 || type == TYPE_2)) {
            // The editor clears the whole file first, so saving one type erases the other type's
            // draft and at most one draft survives.
            SharedPreferences.Editor editor = preferences.edit().clear();
            editor.putString(key, data);
            editor.apply();
        }
    }

    public void restore(RestoreCallback callback) {
        if (callback != null && preferences != null && (type == TYPE_1 || type == TYPE_2)) {
            String data = preferences.getString(key, "");
            // A missing or empty draft does not trigger the callback.
            if (!TextUtils.isEmpty(data)) {
                callback.onRestore(data);
            }
        }
    }

    public void clear() {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            // commit writes synchronously, unlike apply in save. Nulling preferences turns later
            // save, restore and clear calls on this instance into no-ops.
            editor.commit();
            preferences = null;
        }
    }

    public static void clearAll() {
        AccountService accountService = BNApplication.getInstance().accountService();
        if (accountService != null && accountService.account() != null) {
            String uid = accountService.account().getUid();
            SharedPreferences preferences = BNApplication.getInstance().getSharedPreferences("publisher_restore_manager_" + uid, Context.MODE_PRIVATE);
            preferences.edit().clear().apply();
        }
    }

    public static interface RestoreCallback {
        public void onRestore(String data);
    }

}
