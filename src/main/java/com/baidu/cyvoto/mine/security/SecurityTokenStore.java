/*
 * Keeps one-time SMS tokens, a passwords token and per-key expiry times in a SharedPreferences
 * file chosen by the current account's uid, so each account's tokens are kept apart. Every method
 * looks up that file again on each call, so a token saved under one account cannot be read after
 * switching accounts. SMS tokens are stored as a string set: saveSmsTokens replaces the set,
 * popSmsToken takes one token out and writes the rest back, and peekSmsToken reads one without
 * removing it. The "Valid" variants first compare the expiry time saved through saveTokenTime with
 * the server clock, and clearTokens wipes the current account's file.
 */
package com.baidu.cyvoto.mine.security;

import android.app.Activity;
import android.content.SharedPreferences;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.tuan.core.util.DateUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * SecurityToken 的保存类
 */
public class SecurityTokenStore {
    // SmsToken的 key 字段
    public static String smsTokenKey = "SMS_TOKEN";
    // PASSWORDS Token的 key 字段
    public static String passwordsTokenKey = "PASSWORDS_TOKEN";

    // 保存 SmsToken
    public static void saveSmsTokens(String[] smsTokens) {
        // The uid stays empty when there is no account service or no logged-in account, so the
        // file name is then the bare prefix, shared by every logged-out state.
        String uid = "";
        if (BNApplication.getInstance().accountService() != null && BNApplication.getInstance().accountService().account() != null) {
            uid = BNApplication.getInstance().accountService().account().getUid();
        }
        SharedPreferences preferences = BNApplication.getInstance().getSharedPreferences("SECURITY_TOKEN" + uid, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The array must not be null, because Arrays.asList would throw. Duplicate tokens collapse
        // into one entry and their order is lost.
        Set<String> tokenSet = new HashSet<String>(Arrays.asList(smsTokens));
        // This replaces the whole stored set rather than adding to it. The "TOKEN" prefix keeps
        // token keys apart from the "TIME" keys in the same file.
        editor.putStringSet("TOKEN" + smsTokenKey, tokenSet);
        PreferenceUtils.applyOrCommit(editor);
    }

    // 从SmsToken中拿出一个有效的值,并把该值从里面去除
    public static String popSmsToken() {
        String uid = "";
        if (BNApplication.getInstance().accountService() != null && BNApplication.getInstance().accountService().account() != null) {
            uid = BNApplication.getInstance().accountService().account().getUid();
        }
        SharedPreferences preferences = BNApplication.getInstance().getSharedPreferences("SECURITY_TOKEN" + uid, Activity.MODE_PRIVATE);
        // This is null when no set was ever saved or the key was removed.
        Set<String> smsTokens = preferences.getStringSet("TOKEN" + smsTokenKey, null);

        // 可能返回一个null或者空的集合,因此需要判空
        String returnToken = null;
        if (smsTokens != null && smsTokens.size() > 0) {
            // getStringSet 返回的集合不能直接修改,先复制一份
            smsTokens = new HashSet<String>(smsTokens);
            Iterator<String> iterator = smsTokens.iterator();
            // HashSet has no defined order, so which token is returned is unspecified; callers can
            // only rely on getting some stored token.
            returnToken = iterator.next();
            iterator.remove();
        }
        // 把剔除后的 smstoken 放回
        SharedPreferences.Editor editor = preferences.edit();
        // When there was no stored set, smsTokens is still null here, and putting null removes the
        // key. An emptied set is written back as an empty set.
        editor.putStringSet("TOKEN"  + smsTokenKey, smsTokens);
        PreferenceUtils.applyOrCommit(editor);
        return returnToken;
    }

    // 拿一个SmsToken的试值,但是不会在集合中剔除
    public static String peekSmsToken() {
        String uid = "";
        if (BNApplication.getInstance().accountService() != null && BNApplication.getInstance().accountService().account() != null) {
            uid = BNApplication.getInstance().accountService().account().getUid();
        }
        SharedPreferences preferences = BNApplication.getInstance().getSharedPreferences("SECURITY_TOKEN" + uid, Activity.MODE_PRIVATE);
        Set<String> smsTokens = preferences.getStringSet("TOKEN" + smsTokenKey, null);

        // 可能返回一个null或者空的集合,因此需要判空
        String returnToken = null;
        if (smsTokens != null && smsTokens.size() > 0) {
            // No copy is needed here because the returned set is only read, not modified.
            Iterator<String> iterator = smsTokens.iterator();
            returnToken = iterator.next();
            return returnToken;
        }
        return null;
    }

    // 在 smsToken 中选定一个没有过期的并返回,并把它从里面剔除
    public static String popValidSmsToken() {
        // getTokenTime returns 0 when no time was saved, so without a saved time the check fails
        // and null is returned. For example, with a stored time of 5000 and a server time of 4000,
        // one token is popped.
        long timeStamp = getTokenTime(smsTokenKey);
        long now = DateUtil.serverTimeSecs();
        // The comparison is strict, so a token whose stored time equals the current server second
        // already counts as expired.
        if( timeStamp > now ){
            return popSmsToken();
        }
        return null;
    }

    // 在 smsToken 中选定一个没有过期的并返回,不从里面剔除
    public static String peekValidSmsToken() {
        // This applies the same expiry rule as popValidSmsToken but leaves the set untouched, so
        // repeated calls may return the same token.
        long timeStamp = getTokenTime(smsTokenKey);
        long now = DateUtil.serverTimeSecs();
        if( timeStamp > now ){
            return peekSmsToken();
        }
        return null;
    }

    // 保存passwords的 token
    public static void savePasswordsToken(String token) {
        String uid = "";
        if (BNApplication.getInstance().accountService() != null && BNApplication.getInstance().accountService().account() != null) {
            uid = BNApplication.getInstance().accountService().account().getUid();
        }
        SharedPreferences preferences = BNApplication.getInstance().getSharedPreferences("SECURITY_TOKEN" + uid, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only one passwords token is kept; each save overwrites the previous one.
        editor.putString("TOKEN" + passwordsTokenKey, token);
        PreferenceUtils.applyOrCommit(editor);
    }

    // 获取passwords的token
    public static String getPasswordsToken() {
        String uid = "";
        if (BNApplication.getInstance().accountService() != null && BNApplication.getInstance().accountService().account() != null) {
            uid = BNApplication.getInstance().accountService().account().getUid();
        }
        SharedPreferences preferences = BNApplication.getInstance().getSharedPreferences("SECURITY_TOKEN" + uid, Activity.MODE_PRIVATE);
        return preferences.getString("TOKEN" + passwordsTokenKey, null);
    }

    /**
     * The saved value is compared with DateUtil.serverTimeSecs() in the valid-token checks, so it
     * is an expiry moment in server seconds. Each key gets its own "TIME"-prefixed entry.
     */
    public static void saveTokenTime(String key, long serverTime) {
        String uid = "";
        if (BNApplication.getInstance().accountService() != null && BNApplication.getInstance().accountService().account() != null) {
            uid = BNApplication.getInstance().accountService().account().getUid();
        }
        SharedPreferences preferences = BNApplication.getInstance().getSharedPreferences("SECURITY_TOKEN" + uid, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("TIME" + key, serverTime);
        PreferenceUtils.applyOrCommit(editor);
    }

    public static long getTokenTime(String key) {
        String uid = "";
        if (BNApplication.getInstance().accountService() != null && BNApplication.getInstance().accountService().account() != null) {
            uid = BNApplication.getInstance().accountService().account().getUid();
        }
        SharedPreferences preferences = BNApplication.getInstance().getSharedPreferences("SECURITY_TOKEN" + uid, Activity.MODE_PRIVATE);
        // The default of 0 makes any missing time look expired.
        return preferences.getLong("TIME" + key, 0L);
    }

    // 删除所有的token值
    public static void clearTokens() {
        String uid = "";
        if (BNApplication.getInstance().accountService() != null && BNApplication.getInstance().accountService().account() != null) {
            uid = BNApplication.getInstance().accountService().account().getUid();
        }
        SharedPreferences preferences = BNApplication.getInstance().getSharedPreferences("SECURITY_TOKEN" + uid, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // This clears every entry in the current uid's file, including the SMS set, the passwords
        // token and all saved times. Other accounts' files are not touched.
        editor.clear();
        PreferenceUtils.applyOrCommit(editor);
    }
}
