/*
 * Loads the promotion configuration that was unpacked from a downloaded archive into
 * promotion/<id> under the app files directory. It parses config.json into this object and its
 * nested SkinInfo, Tab, Category and Promotion parts. After parsing, attachBaseDir gives every
 * part the config's directory, so their getters can turn relative file names into absolute paths.
 * Start and end times come from the LocalPromotion saved in preferences for the same id, and they
 * decide whether a config is active or expired. Parsed configs that are not expired are kept in a
 * static per-id map, so later lookups skip the disk.
 */
package com.baidu.cyvoto.splash.promotion;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.JsonUtil;
import com.baidu.tuan.core.util.DateUtil;

import java.io.File;
import java.io.Serializable;

public class Config implements KeepAttr, Serializable {
    private static final String CONFIG_FILE_NAME = "config.json";

    /**
     * Cache keyed by promotion id and filled only by getCachedConfig under the class lock. No code
     * in this class removes an entry, so a cached config stays in the map after its end time
     * passes.
     */
    private static ArrayMap<String, Config> instances = new ArrayMap<>();

    private String id;
    private SkinInfo skinInfo;
    private Tab[] tabs;
    private String categoryBackground;
    private Promotion promotion;
    private Category[] category;
    private String version;
    private long eventId;
    /**
     * Directory holding config.json; the top-level config's file names, such as
     * categoryBackground, are resolved against it.
     */
    private File baseDir;

    @Nullable
    private LocalPromotion localPromotion;

    /**
     * 读取文件配置
     *
     * @param context     context
     * @param promotionId promotionId
     * @return config
     */
    @Nullable
    static synchronized Config getCachedConfig(Context context, String promotionId) {
        // A cache hit is returned without checking expiry again. A null id returns before touching
        // the disk, so the map never gains a null key.
        Config config = instances.get(promotionId);
        if (config != null || promotionId == null) {
            return config;
        }
        // getPromotionDir creates the directory if it is missing, so looking up an unknown id
        // leaves an empty directory behind.
        File dir = PromotionDownloader.getPromotionDir(context, promotionId);
        config = parseConfig(new File(dir, CONFIG_FILE_NAME));
        if (config != null) {
            //attach local promotion
            config.localPromotion = BNApplication.getPreference().getLocalPromotion(promotionId);
            // Expiry depends on the local promotion attached just above; without it the end time
            // is 0 and the config is never expired. An expired config is not cached: its files and
            // preference entries are cleared in the background and null is returned.
            if (!config.isExpired()) {
                instances.put(promotionId, config);
            } else {
                PromotionDownloader.clearPromotion(context, promotionId);
                config = null;
            }
        }
        return config;
    }

    /**
     * 获取最新的缓存配置
     *
     * @param context context
     * @return 运营配置
     */
    @Nullable
    public static synchronized Config getLatestConfig(Context context) {
        // This is the id saved by the last successful download; when none is saved,
        // getCachedConfig returns null.
        String id = BNApplication.getPreference().getLastestLocalPromotionId();
        Config config = Config.getCachedConfig(context, id);
        // Only a config whose start and end times bracket the current time is returned; an expired
        // one was already cleared inside getCachedConfig.
        if (config != null && config.isActive()) {
            return config;
        }
        return null;
    }

    /**
     * 解析Config
     *
     * @param file config文件
     * @return 配置信息
     */
    @Nullable
    private static Config parseConfig(File file) {
        // A null result is returned as is, with no directory attached.
        Config config = JsonUtil.fromJson(file, Config.class);
        if (config != null) {
            // The parent of config.json is the unpacked promotion directory that all relative file
            // names are resolved against.
            config.attachBaseDir(file.getParentFile());
        }
        return config;
    }

    /**
     * add file path
     *
     * @param file file
     */
    private void attachBaseDir(File file) {
        baseDir = file;
        if (tabs != null) {
            for (Tab tab : tabs) {
                tab.baseDir = file;
            }
        }
        if (category != null) {
            // Inside this loop the name category means each element, which hides the array field
            // of the same name.
            for (Category category : category) {
                category.baseDir = file;
            }
        }
        if (promotion != null) {
            promotion.baseDir = file;
        }
        if (skinInfo != null) {
            skinInfo.baseDir = file;
        }
    }

    public long getEventId() {
        return eventId;
    }

    @Nullable
    public Tab[] getTabs() {
        return tabs;
    }

    @Nullable
    public SkinInfo getSkinInfo() {
        return skinInfo;
    }

    /**
     * 活动是否有效
     *
     * @return 是否有效
     */
    public boolean isActive() {
        // Both times are in seconds. For example, start 1000 and end 2000 give true for now 1500,
        // but false at exactly 1000 or 2000. The result is false whenever either time is 0, as
        // happens when no local promotion is attached.
        long now = System.currentTimeMillis() / 1000L;
        long startTime = getStartTime();
        long endTime = getEndTime();
        return startTime != 0L && now > startTime && endTime != 0L && endTime > now;
    }

    /**
     * 是否已经过期
     *
     * @return 是否已经过期
     */
    public boolean isExpired() {
        // This uses server time, while isActive uses the device clock. An end time of 0 means the
        // config never expires; with end 2000, now 2001 is expired and now 2000 is not.
        long now = DateUtil.serverTimeSecs();
        long endTime = getEndTime();
        return endTime != 0L && endTime < now;
    }


    @Nullable
    private static String resolvePath(File baseDir, String path) {
        // Null or empty names give null, so callers can treat null as no file.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // For example, baseDir <files>/promotion/42 and path tab.png give
        // <files>/promotion/42/tab.png.
        return new File(baseDir, path).getAbsolutePath();
    }

    @Nullable
    public String getCategoryBackgroundPath() {
        return resolvePath(baseDir, categoryBackground);
    }

    private long getStartTime() {
        // Times come only from the saved local promotion bean, never from config.json; 0 stands
        // for no time known.
        return localPromotion != null && localPromotion.getBean() != null
                ? localPromotion.getBean().startTime : 0L;
    }

    private long getEndTime() {
        return localPromotion != null && localPromotion.getBean() != null
                ? localPromotion.getBean().endTime : 0L;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    @Nullable
    public Category getCategoryById(int categoryId) {
        // Returns the first non-null category whose id matches; the int argument is widened to
        // compare against the long id.
        if (category == null) {
            return null;
        }
        for (Category c : category) {
            if (c != null && c.categoryId == categoryId) {
                return c;
            }
        }
        return null;
    }

    public static class SkinInfo implements KeepAttr, Serializable {
        /**
         * Set by attachBaseDir after parsing; the path getters below resolve image names against
         * it.
         */
        private transient File baseDir;

        private String content;
        private String direImg;
        private String image;
        private String schema;
        private String imageGif;
        private int external;
        private String externalText;

        @Nullable
        public String getDireImgPath() {
            return resolvePath(baseDir, direImg);
        }

        @Nullable
        public String getImagePath() {
            return resolvePath(baseDir, image);
        }

        @Nullable
        public String getImageGifPath() {
            return resolvePath(baseDir, imageGif);
        }

        @Nullable
        public String getSchema() {
            return schema;
        }

        @Nullable
        public String getContent() {
            return content;
        }

        public int getExternal() {
            return external;
        }

        public String getExternalText() {
            return externalText;
        }
    }

    public static class Tab implements KeepAttr, Serializable {
        /**
         * Marked transient so Java serialization skips it; attachBaseDir sets it after parsing.
         */
        private transient File baseDir;
        private String title;
        private String titleColor;
        private String clickTitleColor;
        private String picUrl;
        private String clickPicUrl;

        @Nullable
        public String getPicPath() {
            return resolvePath(baseDir, picUrl);
        }

        @Nullable
        public String getClickPicPath() {
            return resolvePath(baseDir, clickPicUrl);
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getClickTitleColor() {
            return clickTitleColor;
        }
    }

    public static class Category implements KeepAttr, Serializable {
        /**
         * Set by attachBaseDir; getCategoryPath resolves categoryPath against it.
         */
        private transient File baseDir;
        private String categoryName;
        private String categoryPath;
        private long categoryId;

        @Nullable
        public String getCategoryPath() {
            return resolvePath(baseDir, categoryPath);
        }

        public String getCategoryName() {
            return categoryName;
        }
    }

    public static class Promotion implements KeepAttr, Serializable {
        /**
         * Set by attachBaseDir; the image getters resolve against it.
         */
        private transient File baseDir;

        private int type;
        private String image;
        private String imageGif;
        private String schema;
        private int external;
        private String externalText;
        private long id;

        @Nullable
        public String getImagePath() {
            return resolvePath(baseDir, image);
        }

        @Nullable
        public String getImageGifPath() {
            return resolvePath(baseDir, imageGif);
        }

        public int getType() {
            return type;
        }

        public String getSchema() {
            return schema;
        }

        public int getExternal() {
            return external;
        }

        public String getExternalText() {
            return externalText;
        }

        public long getId() {
            return id;
        }
    }
}
