/*
 * Holds the settings the component runtime is started with, produced only through the nested
 * Builder because the constructor is private. A caller creates a Builder with the Application,
 * chains setters and calls build, which copies each builder field onto a new config. sharedValue
 * is the exception: build writes it to a static field, so it is shared by every config and
 * reflects the most recent build call.
 */
package com.baidu.bainuo.component;

import android.app.Application;

import com.baidu.cyvoto.component.common.EnvType;
import com.baidu.schema.SchemeConfig;

public class ComponentConfig {

    /**
     * Returns the value from the most recent build; it is null before any Builder has been built.
     */
    public static String getSharedValue() {
        return sharedValue;
    }

    public boolean webEnabled;
    public SchemeConfig schemaBridge;
    public Application application;
    public String scheme;
    public String userAgent;
    public String appKey;
    public EnvType envType;
    public String channel;
    public String cuid;
    public boolean offlineMode;
    public String cityCode;
    public boolean alvatixCity;
    /**
     * Static rather than per instance, so building a second config overwrites the value seen
     * through every earlier config.
     */
    private static String sharedValue;
    public boolean webDebug;

    private ComponentConfig() {
    }

    /**
     * Collects settings for a ComponentConfig; every setter returns the same builder so calls can
     * be chained, and build can be called more than once, each time producing a new config.
     */
    public static class Builder {

        private Application application;
        private String scheme;
        private String appKey;
        /**
         * Defaults apply when the matching setter is never called: ONLINE environment, an empty
         * user agent and offline mode off.
         */
        private EnvType envType = EnvType.ONLINE;
        private String channel;
        private String userAgent = "";
        private String cuid;
        private boolean offlineMode = false;
        private String cityCode;
        private boolean alvatixCity;
        private SchemeConfig schemaBridge;
        public boolean webEnabled;
        private boolean webDebug;
        private String sharedValue;


        public Builder(Application application) {
            this.application = application;
        }

        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setEnvType(EnvType envType) {
            this.envType = envType;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setCityCode(String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        public Builder setCuid(String cuid) {
            this.cuid = cuid;
            return this;
        }

        /**
         * Only switches web debugging on; there is no builder call that turns it back off.
         */
        public Builder enableWebDebug() {
            this.webDebug = true;
            return this;
        }

        public Builder setOfflineMode(boolean offlineMode) {
            this.offlineMode = offlineMode;
            return this;
        }

        public Builder setSchemaBridge(SchemeConfig bridge) {
            this.schemaBridge = bridge;
            return this;
        }

        public Builder setWebEnabledFlag(boolean webEnabled) {
            this.webEnabled = webEnabled;
            return this;
        }

        public Builder setSharedValue(String sharedValue) {
            this.sharedValue = sharedValue;
            return this;
        }

        /**
         * Copies each field into a fresh config; a later setter call on this builder does not
         * affect configs already built.
         */
        public ComponentConfig build() {
            ComponentConfig config = new ComponentConfig();
            config.appKey = appKey;
            config.application = application;
            config.channel = channel;
            config.cuid = cuid;
            config.scheme = scheme;
            config.envType = envType;
            config.userAgent = userAgent;
            config.webDebug = webDebug;
            config.alvatixCity = alvatixCity;
            config.cityCode = cityCode;
            config.schemaBridge = schemaBridge;
            config.offlineMode = offlineMode;
            config.webEnabled = webEnabled;
            // Written to the class-wide field, so this value also becomes what getSharedValue
            // returns for configs built earlier.
            ComponentConfig.sharedValue = this.sharedValue;
            return config;
        }
    }
}
