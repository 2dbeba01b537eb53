/*
 * Describes one page of a component: its name, the file that renders it, a login flag, style,
 * title and optional preload and prehttp JSON arrays. The JSON constructor fills these from a page
 * object and records the base directory. getFilePath and getFileUrl join base and file lazily and
 * cache the result, while buildFileUrl and isFileCached point at the FileComponentRepository
 * external directory instead. Instances travel as Parcelables, with JSON arrays sent as strings
 * and parsed again on read, and WebPage is a bare subclass that reports page type 0 and carries
 * only a name.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompPage implements Parcelable {
    private String name;
    private boolean login;

    private String file;
    private String basePath;
    private JSONArray preloadArray;

    /**
     * Starts as the same reference as preloadArray and changes only through setPreloadOverride. It
     * is parceled separately, so an override survives a round trip.
     */
    private JSONArray preloadOverride;
    private String fileUrl;
    private String filePath;

    private JSONArray prehttpArray; // json 对象初始化
    /**
     * String copy of prehttpArray, kept so parsePrehttpJson can hand out a fresh array on each
     * call.
     */
    private String prehttpJson;

    public int getPageType() {
        return pageType;
    }

    // 0 for a web page, 1 by default
    private int pageType = 1;

    private String title; // page 标题

    private CompPage() {
    }

    /**
     * Only name is required, and a missing name throws JSONException.
     */
    public CompPage(JSONObject pageJson, String basePath) throws JSONException {
        name = pageJson.getString("name");
        // A non-empty fileAndroid entry wins, and file is used only when fileAndroid is missing or
        // empty.
        file = pageJson.optString("fileAndroid");
        if (TextUtils.isEmpty(file)) {
            file = pageJson.optString("file");
        }
        login = pageJson.optBoolean("login");
        preloadArray = pageJson.optJSONArray("preload");
        prehttpArray = pageJson.optJSONArray("prehttp");
        pageType = pageJson.optInt("pageType", 1);
        pageStyle = pageJson.optInt("pageStyle", 0);
        title = pageJson.optString("title");

        if(prehttpArray != null) {
            this.prehttpJson = prehttpArray.toString();
        }
        preloadOverride = preloadArray;
        this.basePath = basePath;
    }

    protected CompPage(Parcel in) {
        name = in.readString();
        file = in.readString();
        // The writer stores login as 0 for true and 1 for false, so this comparison restores the
        // original flag.
        login = in.readInt() == 0;
        basePath = in.readString();
        preloadArray = readJsonArray(in);
        preloadOverride = readJsonArray(in);
        fileUrl = in.readString();
        filePath = in.readString();
        prehttpArray = readJsonArray(in);
        prehttpJson = in.readString();
        pageType = in.readInt();
        title = in.readString();
        pageStyle = in.readInt();
    }

    public int getPageStyle() {
        return pageStyle;
    }

    public String getTitle() {
        return title;
    }

    private int pageStyle; // 页面样式 (0)

    public JSONArray getPreloadArray() {
        return preloadArray;
    }

    public JSONArray getPrehttpArray() {
        return prehttpArray;
    }

    /**
     * Parses the stored string into a new JSONArray on every call, so callers may modify the
     * result without touching prehttpArray. Returns null when no prehttp was given or parsing
     * fails.
     */
    public JSONArray parsePrehttpJson() {
        if(this.prehttpJson != null) {
            try {
                return new JSONArray(prehttpJson);
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }

        return null;
    }

    public String getName() {
        return name;
    }

    public String getFileUrl() {
        if (TextUtils.isEmpty(fileUrl)) {
            String bp = basePath;
            if (bp != null && !bp.endsWith(File.separator) && file != null && !file.startsWith(File.separator)) {
                bp += File.separator;
            }
            fileUrl = "file://" + bp + file;
        }
        return fileUrl;
    }

    /**
     * Same join as getFileUrl but without the scheme, cached in filePath after the first call.
     */
    public String getFilePath() {
        if (TextUtils.isEmpty(filePath)) {
            String bp = basePath;
            if (bp != null && !bp.endsWith(File.separator) && file != null && !file.startsWith(File.separator)) {
                bp += File.separator;
            }
            this.filePath = bp + file;
        }
        return filePath;
    }

    public void setPreloadOverride(JSONArray preloadOverride) {
        this.preloadOverride = preloadOverride;
    }

    public boolean isLogin() {
        return login;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{name:").append(name).append(", file:").append(file)
                .append(", pageType:").append(pageType).append(", login:").append(login).append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(file);
        parcel.writeInt(login ? 0 : 1);
        parcel.writeString(basePath);
        parcel.writeString(preloadArray == null ? null : preloadArray.toString());
        parcel.writeString(preloadOverride == null ? null : preloadOverride.toString());
        parcel.writeString(fileUrl);
        parcel.writeString(filePath);
        parcel.writeString(prehttpArray == null ? null : prehttpArray.toString());
        parcel.writeString(prehttpJson);
        parcel.writeInt(pageType);
        parcel.writeString(title);
        parcel.writeInt(pageStyle);
    }

    /**
     * Reverses the toString writes. A null string gives null, and a string that does not parse
     * also gives null rather than failing the whole read.
     */
    private static JSONArray readJsonArray(Parcel parcel) {
        try {
            String json = parcel.readString();
            return json == null ? null : new JSONArray(json);
        } catch (JSONException ignored) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CompPage> CREATOR = new Parcelable.Creator<CompPage>() {
        @Override
        public CompPage createFromParcel(Parcel parcel) {
            return newPage(parcel);
        }

        @Override
        public CompPage[] newArray(int i) {
            return newPageArray(i);
        }

        public CompPage newPage(Parcel parcel) {
            return new CompPage(parcel);
        }

        public CompPage[] newPageArray(int size) {
            return new CompPage[size];
        }
    };

    /**
     * True only when the resolved local path exists and is a regular file rather than a directory.
     */
    public boolean validate() {
        File file = new File(getFilePath());
        return file.exists() && file.isFile();
    }

    /**
     * Returns false when the external directory is unset. Otherwise compId and this page's file
     * are appended to the directory path directly, with no separator between them.
     */
    public boolean isFileCached(String compId) {
        String defaultCacheDir = FileComponentRepository.getExternalDir();
        if (!TextUtils.isEmpty(defaultCacheDir)) {
            String filePath = defaultCacheDir + File.separator + File.separator + compId + this.file;
            File file = new File(filePath);
            return file.exists() && file.isFile();
        }
        return false;
    }

    /**
     * Overwrites the cached fileUrl with the external-directory location when that directory is
     * set. Otherwise it returns whatever fileUrl already held, which is null if getFileUrl was
     * never called.
     */
    public String buildFileUrl(String compId) {
        String defaultCacheDir = FileComponentRepository.getExternalDir();
        if (!TextUtils.isEmpty(defaultCacheDir)) {
            this.fileUrl = "file://" + defaultCacheDir + File.separator + compId + file;
        }
        return fileUrl;
    }

    /**
     * Uses the private no-argument constructor, so every inherited field keeps its default value.
     * getName and getPageType are overridden to supply the only meaningful values.
     */
    public static class WebPage extends CompPage {
        @Override
        public int getPageType() {
            return 0;
        }

        public WebPage(
                String pageName) {
            name = pageName;
        }

        /**
         * Separate from the private name in CompPage, which stays null for a WebPage.
         */
        private String name;

        @Override
        public String getName() {
            return name;
        }
    }
}
