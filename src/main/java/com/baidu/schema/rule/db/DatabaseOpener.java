/*
 * Opens the schema database read-only at the path given by SchemeConfig. If it cannot be opened,
 * for example because the file is missing or corrupt, it logs the error and returns null instead
 * of throwing.
 */
package com.baidu.schema.rule.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.schema.dbupdate.SchemeConfig;
import com.baidu.tuan.core.util.Log;

public class DatabaseOpener {
    private SchemeConfig config;

    public DatabaseOpener(SchemeConfig config) {
        this.config = config;
    }

    public SQLiteDatabase openDatabase() {
        SQLiteDatabase database;
        try {
            // Read-only mode never creates the file, so it must already exist; no cursor factory
            // is passed.
            database = SQLiteDatabase.openDatabase(config.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            Log.d("srcomp_schema_open", "successfully opened database " + config.getAbsolutePath());
        } catch (Exception e) {
            database = null;
            Log.d("srcomp_schema_open", "could not open database " + config.getAbsolutePath() + " - " + e);
        }
        return database;
    }
}
