/*
 * Plain holder for the application context, app key and version code that SchemeEnvironment.init
 * copies into its singleton; the nested builder collects values through chained setters and copies
 * them into a new holder on build.
 */
package com.baidu.schema;

import android.content.Context;

public class SchemeConfig {
    public Context context;
    public String appKey;
    public int appVersionCode;

    public static class SchemeConfigBuilder {
        private Context context;
        private String appKey;
        private int appVersionCode;

        public SchemeConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public SchemeConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Each call returns a fresh object, so reusing the builder does not alter configs built
         * earlier.
         */
        public SchemeConfig build() {
            SchemeConfig schemeConfig = new SchemeConfig();
            schemeConfig.context = this.context;
            schemeConfig.appKey = this.appKey;
            schemeConfig.appVersionCode = this.appVersionCode;
            return schemeConfig;
        }
    }
}
