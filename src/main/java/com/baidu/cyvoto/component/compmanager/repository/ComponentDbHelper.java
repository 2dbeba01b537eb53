/*
 * Stores components in an SQLite file named after a base name. One table holds each component's
 * raw JSON and config JSON keyed by id, and the comps_records table tracks each id's down flag,
 * card flag and write time. The repository uses toContentValues and readComponent to move
 * components in and out of rows. The record helpers take the caller's open database so they can
 * run inside its transaction. Moving from schema version 1 to 2 adds the records table and
 * back-fills a record for each stored component.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.parser.ComponentParser;
import com.baidu.cyvoto.component.context.FakeComponent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class ComponentDbHelper extends SQLiteOpenHelper {
    private String recordTable;
    private String componentTable;
    private String baseName;

    public ComponentDbHelper(String baseName, Context context, int version) {
        super(context, baseName + ".db", null, version);
        this.baseName = baseName;
        // The component table shares the base name of the database file, so one helper instance
        // works with one component table.
        this.componentTable = baseName;
        this.recordTable = "comps_records";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Column order matters: readComponent reads objectJson and configJson by position 1 and 2,
        // so any new column has to come after configJson.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(componentTable).append(" (")
                .append("id").append(" TEXT PRIMARY KEY NOT NULL, ")
                .append("objectJson").append(" TEXT NOT NULL, ")
                .append("configJson").append(" TEXT NOT NULL)");
        db.execSQL(sb.toString());
        createRecordTable(db);
    }

    private void createRecordTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(recordTable).append(" (")
                .append("id").append(" TEXT PRIMARY KEY NOT NULL, ")
                .append("down").append(" INT(3) NOT NULL, ")
                .append("isCard").append(" INT(3) NOT NULL, ")
                .append("time").append(" INT(10) NOT NULL)");
        db.execSQL(sb.toString());
    }

    /**
     * Returns null when the component is null or has no raw JSON, and callers treat that as
     * nothing to save. The id is the primary key, so a later replace with the same id overwrites
     * the row.
     */
    public ContentValues toContentValues(Component component) {
        ContentValues values = null;
        if (component != null && !TextUtils.isEmpty(component.getRawJson())) {
            values = new ContentValues();
            values.put("id", component.getID());
            values.put("objectJson", component.getRawJson());
            values.put("configJson", component.getConfigJson());
        }
        return values;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the 1 to 2 step does work; any other version pair leaves the schema as is.
        // Exceptions during the back-fill are printed and swallowed, so the upgrade finishes even
        // if some rows get no record.
        if (oldVersion == 1 && newVersion == 2) {
            createRecordTable(db);
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM " + this.componentTable;
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    Component component = readComponent(cursor);
                    // readComponent gives null for a row whose JSON does not parse, and saveRecord
                    // ignores null.
                    saveRecord(db, component);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
    }

    public Component readComponent(Cursor cursor) {
        Component comp = null;
        // The cursor must already sit on a row; an empty result gives null, and so does object
        // JSON that fails to parse.
        if (cursor != null && cursor.getColumnCount() > 0 && cursor.getCount() > 0) {
            String obj = cursor.getString(1);
            String cfg = cursor.getString(2);
            try {
                JSONObject o = new JSONObject(obj);
                comp = ComponentParser.createComponent(o, cfg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return comp;
    }

    public void saveRecord(SQLiteDatabase db, Component component) {
        // FakeComponent instances get no record. replaceOrThrow overwrites any existing record for
        // the id, so each call resets the time to now.
        if (component != null && !(component instanceof FakeComponent)) {
            ContentValues values = new ContentValues();
            values.put("id", component.getID());
            values.put("down", component.getDown());
            values.put("isCard", component.getCardFlag());
            values.put("time", System.currentTimeMillis());
            db.replaceOrThrow(this.recordTable, null, values);
        }
    }

    public boolean hasRecord(SQLiteDatabase db, Component component) {
        boolean has = false;
        Cursor cursor = null;
        if (component != null) {
            try {
                // Counts record rows for the id; any query error is printed and reported as no
                // record.
                cursor = db.query(recordTable, new String[]{"count(id)"}, "id=?",
                                  new String[]{component.getID()}, null, null, null);
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    has = count > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return has;
    }

    public ArrayList<String> deleteExpired(SQLiteDatabase db, long expireDays) {
        long now = System.currentTimeMillis();
        ArrayList<String> removed = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Selects records whose down value is 3 and whose time is at or before now minus
            // expireDays. It then deletes each id from both tables while still iterating the
            // cursor, and the collected ids let callers drop cached copies. On error, the ids
            // removed so far are returned.
            cursor = db.query(recordTable, new String[]{"id"}, "down = ? and time <= ?",
                              new String[]{String.valueOf(3), String.valueOf(now - expireDays)}, null, null,
                              null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                db.delete(recordTable, "id=?", new String[]{id});
                db.delete(componentTable, "id=?", new String[]{id});
                removed.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return removed;
    }

}
