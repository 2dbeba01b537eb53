/*
 * Stores plug-in records in a SQLite table whose primary key is the pair (package, type), so a
 * package has at most one record of each type. One store serves the process and is built on the
 * application context. Its helper opens the database on the first read or write. values() and
 * plugin() convert between a Plugin and a row, with booleans stored as 1 and 0. Every reader and
 * writer is synchronized on the store, so calls from different threads do not interleave.
 */
package com.baidu.searchbox.aps.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.searchbox.aps.base.Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in center's records, kept in the app's database "aps_plugin.db": one row a package and
 * type (1 installed, 2 download, 3 update). The notify flag of the writers is for listeners of the
 * list; none are registered here.
 */
public class PluginDataStore {
    private static final String TABLE = "plugin";
    private static PluginDataStore sInstance;

    private final SQLiteOpenHelper mHelper;

    private PluginDataStore(Context context) {
        mHelper = new SQLiteOpenHelper(context, "aps_plugin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The composite primary key is what makes insertPlugin fail on a duplicate and
                // savePlugin replace one.
                db.execSQL("CREATE TABLE " + TABLE + " (package TEXT NOT NULL, type INTEGER NOT NULL, name TEXT,"
                        + " icon_url TEXT, version INTEGER, update_version INTEGER, broken INTEGER, need_remove INTEGER,"
                        + " enable INTEGER, visible INTEGER, download_url TEXT, cmd_list TEXT, install_tip TEXT, silent INTEGER,"
                        + " PRIMARY KEY (package, type))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The application context is kept, so the store does not hold on to the first caller's
     * activity.
     */
    public static synchronized PluginDataStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginDataStore(context.getApplicationContext());
        }
        return sInstance;
    }

    private static ContentValues values(Plugin plugin) {
        ContentValues v = new ContentValues();
        v.put("package", plugin.getPackageName());
        v.put("type", plugin.type);
        v.put("name", plugin.name);
        v.put("icon_url", plugin.iconUrl);
        v.put("version", plugin.version);
        v.put("update_version", plugin.updateVersion);
        v.put("broken", plugin.broken ? 1 : 0);
        v.put("need_remove", plugin.needRemove ? 1 : 0);
        v.put("enable", plugin.enable ? 1 : 0);
        v.put("visible", plugin.visible ? 1 : 0);
        v.put("download_url", plugin.downloadUrl);
        v.put("cmd_list", plugin.cmdList);
        v.put("install_tip", plugin.installTip);
        v.put("silent", plugin.silentEnable ? 1 : 0);
        return v;
    }

    private static Plugin plugin(Cursor c) {
        // Columns are looked up by name, so their order in the table does not matter; a missing
        // column throws IllegalArgumentException.
        Plugin p = new Plugin(c.getString(c.getColumnIndexOrThrow("package")));
        p.type = c.getInt(c.getColumnIndexOrThrow("type"));
        p.name = c.getString(c.getColumnIndexOrThrow("name"));
        p.iconUrl = c.getString(c.getColumnIndexOrThrow("icon_url"));
        p.version = c.getLong(c.getColumnIndexOrThrow("version"));
        p.updateVersion = c.getLong(c.getColumnIndexOrThrow("update_version"));
        p.broken = c.getInt(c.getColumnIndexOrThrow("broken")) != 0;
        p.needRemove = c.getInt(c.getColumnIndexOrThrow("need_remove")) != 0;
        // The row's value overrides Plugin's default of true for enable, and likewise for visible.
        p.enable = c.getInt(c.getColumnIndexOrThrow("enable")) != 0;
        p.visible = c.getInt(c.getColumnIndexOrThrow("visible")) != 0;
        p.downloadUrl = c.getString(c.getColumnIndexOrThrow("download_url"));
        p.cmdList = c.getString(c.getColumnIndexOrThrow("cmd_list"));
        p.installTip = c.getString(c.getColumnIndexOrThrow("install_tip"));
        p.silentEnable = c.getInt(c.getColumnIndexOrThrow("silent")) != 0;
        return p;
    }

    private synchronized List<Plugin> query(String where, String[] args) {
        List<Plugin> list = new ArrayList<Plugin>();
        // A null selection returns every row; ordering by package, then type, lists each package's
        // records as installed, download, update.
        Cursor c = mHelper.getReadableDatabase().query(TABLE, null, where, args, null, null, "package, type");
        try {
            while (c.moveToNext()) {
                list.add(plugin(c));
            }
        } finally {
            // Closed in finally so a failed row conversion does not leak the cursor.
            c.close();
        }
        return list;
    }

    public List<Plugin> getAllPlugins() {
        return query(null, null);
    }

    public List<Plugin> getPluginsByPackage(String packageName) {
        return query("package=?", new String[]{packageName});
    }

    /** Adds the record of the plug-in's package and type; false when there is one already. */
    public synchronized boolean insertPlugin(Plugin plugin, boolean notify) {
        // SQLiteDatabase.insert returns -1 instead of throwing when the key is taken.
        return mHelper.getWritableDatabase().insert(TABLE, null, values(plugin)) != -1;
    }

    /** Replaces the record of the plug-in's package and type; false when there is none. */
    public synchronized boolean updatePlugin(Plugin plugin, boolean notify) {
        // The type is bound as text; the INTEGER column's affinity converts it, so "3" matches
        // type 3.
        return mHelper.getWritableDatabase().update(TABLE, values(plugin), "package=? AND type=?",
                new String[]{plugin.getPackageName(), String.valueOf(plugin.type)}) > 0;
    }

    /** Inserts or replaces the record of the plug-in's package and type. */
    public synchronized boolean savePlugin(Plugin plugin, boolean notify) {
        // On a key conflict the old row is deleted and the new one inserted, so every column takes
        // the plug-in's values.
        return mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values(plugin),
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public synchronized boolean deletePlugin(String packageName, int type, boolean notify) {
        // True only when a row of that package and type existed.
        return mHelper.getWritableDatabase().delete(TABLE, "package=? AND type=?",
                new String[]{packageName, String.valueOf(type)}) > 0;
    }

    /** The package's record of type from becomes its record of type to (the new type first). */
    public synchronized boolean changePluginType(String packageName, int to, int from, boolean notify) {
        ContentValues v = new ContentValues();
        // Only the type column changes, so the record keeps its version, flags and URLs; e.g. to 1
        // from 2 makes a package's download record its installed record. If the package already
        // has a record of type to, the primary key rejects the change.
        v.put("type", to);
        return mHelper.getWritableDatabase().update(TABLE, v, "package=? AND type=?",
                new String[]{packageName, String.valueOf(from)}) > 0;
    }
}
