/*
 * Holds build-time endpoint choices. Each BailianType constant bundles a connectivity test URL, an
 * auth URL prefix, a service URL prefix and a router URL prefix, and the static type field selects
 * the active constant. Enum constants exist once per process, so calling reset on a constant
 * changes its URLs for every reader.
 */
package com.baidu.ibeacon.wifi.config;

/**
 * A final class to hold all compile time settings.
 * 
 */
public final class Setting {

    public enum BailianType {
        RD("http://m.baidu.com",
                "http://rd-dev.example:8888/authserver/",
                "http://rd-dev.example:8888/authserver/",
                "http://192.168.152.1:11059/"),

        QA("http://m.baidu.com",
                "http://qa-test.example:8120/authserver/",
                "http://qa-test.example:8120/authserver/",
                "http://192.168.152.1:11059/"),

        ONLINE("http://m.baidu.com",
                "http://wifi-auth.example/authserver/",
                "http://wifi-auth.example/authserver/",
                "http://192.168.152.1:11059/");

        private BailianType(final String testUrl, final String authUrlPrefix, final String serviceUrlPrefix, final String routerUrlPrefix) {

            this.testUrl = testUrl;

            this.authUrlPrefix = authUrlPrefix;

            this.serviceUrlPrefix = serviceUrlPrefix;

            this.routerUrlPrefix = routerUrlPrefix;
        }

        // the second and fifth values are not used
        public final void reset(String testUrl, String extraUrl, String authUrlPrefix, String serviceUrlPrefix, String extraPrefix,
                String routerUrlPrefix) {

            this.testUrl = testUrl;

            this.authUrlPrefix = authUrlPrefix;

            this.serviceUrlPrefix = serviceUrlPrefix;

            this.routerUrlPrefix = routerUrlPrefix;
        }

        /**
         * These four URL fields are mutable and package-private, so a reset is seen everywhere in
         * this package.
         */
        String testUrl;

        String authUrlPrefix;

        String serviceUrlPrefix;

        String routerUrlPrefix;
    }

    /**
     * Starts out null and is neither final nor set here, so the environment stays unselected until
     * some code assigns it.
     */
    public static BailianType type;

}
