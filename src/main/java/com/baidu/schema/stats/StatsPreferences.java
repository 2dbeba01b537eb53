/*
 * Persists update and redirect statistics in the app's default SharedPreferences, opened from the
 * context that SchemeEnvironment supplies. getInstance returns a lazily created shared instance,
 * but the public constructor can also build separate instances over the same store. Each setter
 * opens its own editor, writes one key and passes the editor to applyOrCommit. Getters fall back
 * to 0 or an empty string when a key was never written.
 */
package com.baidu.schema.stats;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.baidu.schema.SchemeEnvironment;

public class StatsPreferences {

    private SharedPreferences preferences;
    private static StatsPreferences instance;

    public StatsPreferences(){
        // The context is read once, here, so it must be available before the first instance is
        // built.
        preferences = PreferenceManager.getDefaultSharedPreferences(SchemeEnvironment.getContext());
    }

    public static synchronized StatsPreferences getInstance(){
        if(instance == null){
            instance = new StatsPreferences();
        }
        return instance;
    }

    public long getRunloopStartTime(){
        // Returns 0 until a start time has been stored.
        return preferences.getLong("STAT_RUNLOOP_STARTTIME", 0);
    }

    public void setRunloopStartTime(long runLoopStartTime){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("STAT_RUNLOOP_STARTTIME", runLoopStartTime);
        applyOrCommit(editor);
    }

    public long getDownloadRunloop(){
        return preferences.getLong("STAT_DOWNLOADRUNLOOP", 0);
    }

    public void setDownloadRunloop(long downloadRunlop){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("STAT_DOWNLOADRUNLOOP", downloadRunlop);
        applyOrCommit(editor);
    }

    public String getDownloadSuccess(){
        return preferences.getString("STAT_DOWNLOADSUCCESS", "");
    }

    public void setDownloadSuccess(String downloadSuccess){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("STAT_DOWNLOADSUCCESS", downloadSuccess);
        applyOrCommit(editor);
    }

    public String getDownloadMD5(){
        return preferences.getString("STAT_DOWNLOADMD5", "");
    }

    public void setDownloadMD5(String downloadMD5){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("STAT_DOWNLOADMD5", downloadMD5);
        applyOrCommit(editor);
    }

    public String getIsRedirect(){
        return preferences.getString("STAT_ISREDIECT", "");
    }

    /**
     * A getter and its setter meet only if both use exactly the same key string.
     */
    public void setIsRedirect(String isRedirect){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("STAT_ISREDIECT", isRedirect);
        applyOrCommit(editor);
    }

    public void setOriginUploadInfo(String originUploadInfo){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("STAT_ORIGINUPLOADINFO", originUploadInfo);
        applyOrCommit(editor);
    }

    /**
     * From API 9 on, the asynchronous apply is used, and older versions use the blocking commit.
     * If apply throws, commit is tried once as a fallback. A null editor is ignored.
     */
    private void applyOrCommit(SharedPreferences.Editor editor) {
        if (editor == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Throwable e) {
            editor.commit();
        }
    }
}
