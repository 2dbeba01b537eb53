package com.baidu.cyvoto.common;

/**
 * 支持的环境列表。
 */
public enum BNEnvType {

    // 线上环境--用户实际使用的环境
    ONLINE("http://app.shop.example", null, true),

    // 预览环境
    PREVIEW("http://apptest.shop.example", null, false),

    // 测试的外网环境--用于外网测试中环境
    BETA("http://beta.shop.example", null, true),

    // qa测试环境
    QA("http://qa.shop.example:8371", null, true),

    // 研发联调环境
    RD("http://rd.shop.example:8687", null, true),

    // 沙盒环境
    SANDBOX("http://sandbox.shop.example:8200", null, true);


    /**
     * The setting that points the app at a shop server on this machine: "host:port". When it is
     * set, every environment's addresses are that server's (plain http).
     */
    public static final String SERVER_PROPERTY = "shop.server";

    private String baseUrl;
    private String httpsBaseUrl;
    private String updateUrl;
    private boolean enableLog;

    private BNEnvType(String baseUrl, String updateUrl, boolean enableLog) {
        this.baseUrl = baseUrl;
        this.httpsBaseUrl = baseUrl.replace("http://", "https://");
        // Null for every listed type, so getUpdateUrl returns null.
        this.updateUrl = updateUrl;
        this.enableLog = enableLog;
    }

    /** The server that SERVER_PROPERTY names as http://host:port, or null when it is not set. */
    public static String localServerUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? null : "http://" + server;
    }

    public String getBaseUrl() {
        String local = localServerUrl();
        return local != null ? local : baseUrl;
    }

    public String getHttpsBaseUrl(){
        String local = localServerUrl();
        return local != null ? local : httpsBaseUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public boolean getEnableLog() {
        return enableLog;
    }

    /**
     * 解析环境类型id，未知类型返回 -1。
     */
    public static int parseEnvTypeId(BNEnvType type) {
        // Ids come from these checks, not from the ordinal. BETA and SANDBOX give -1.
        return (type == ONLINE) ? 0 : (type == RD) ? 1 : (type == QA) ? 2 : (type == PREVIEW) ? 3 : -1;
    }
}
