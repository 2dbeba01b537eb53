/*
 * Holds locations and checksums for the schema SQLite database. The default MD5s come from the
 * bundled asset "scheme/schemeconfig". The temp path, the raw resource id and a fixed database
 * path under the app's data directory are also set here. The URL and remote MD5 fields are left
 * null for subclasses such as RemoteUrlConfig to fill. A failure to read or parse the asset clears
 * the initialized flag, but the rest of construction still runs.
 */
package com.baidu.schema.dbupdate;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.schema.SchemeEnvironment;
import com.baidu.schema.util.ResourceUtils;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.File;

import org.json.JSONObject;

public class SchemeConfig {
    protected Context context;
    protected String defaultZipMd5;
    protected String defaultFileMd5;
    protected String databaseDir;
    protected String databaseName;
    protected String databasePath;
    protected String tempPath;
    protected String fileMd5;
    protected int rawResId;
    protected String sourceMd5;
    protected String fullUrl;
    protected String fullMd5;
    protected String patchUrl;
    protected String patchMd5;
    /**
     * Starts true and is cleared only when the asset cannot be opened or parsed; empty asset
     * content leaves it true with both defaults null.
     */
    protected volatile boolean initialized = true;

    public SchemeConfig(Context context) {
        try {
            String content = StreamUtils.copyStreamToString(context.getAssets().open("scheme/schemeconfig"));
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                // optString yields "" for an absent key, so a parsed asset never leaves these
                // null.
                defaultZipMd5 = jsonObject.optString("defaultZipMd5");
                defaultFileMd5 = jsonObject.optString("defaultFileMd5");
            }
        } catch (Exception e) {
            Log.d("srcomp_schema", "init defaultConfig failed!");
            initialized = false;
        }
        // Runs whether or not the asset loaded, so paths are always set.
        this.context = context;
        // getFileStreamPath only resolves a name in the app's private files directory; nothing is
        // created here.
        tempPath = context.getFileStreamPath("schemetemp").getAbsolutePath();
        rawResId = ResourceUtils.getResourceId(SchemeEnvironment.getAppKey(), "raw");
        // 0 means no raw resource matched the app key; it is only logged, so callers must check
        // getRawResId() before using it.
        if (rawResId == 0) {
            Log.d("srcomp_schema", "raw resource not found for app key");
        }
        // Gives the path <dataDir>/databases/schema/sqlitefulldbfile.db.
        databaseDir = context.getApplicationInfo().dataDir + "/databases/schema";
        databaseName = "sqlitefulldbfile.db";
        databasePath = databaseDir + File.separator + databaseName;
    }

    /**
     * The same path DatabaseOpener opens.
     */
    public String getAbsolutePath() {
        return databasePath;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabaseDir() {
        return databaseDir;
    }

    public String getDefaultZipMd5() {
        return defaultZipMd5;
    }

    public String getDefaultFileMd5() {
        return defaultFileMd5;
    }

    public String getTempPath() {
        return tempPath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public int getRawResId() {
        return rawResId;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getFullMd5() {
        return fullMd5;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public String getPatchMd5() {
        return patchMd5;
    }
}
