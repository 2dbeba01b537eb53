package com.baidu.cyvoto.component.common;

import com.baidu.cyvoto.common.BNEnvType;

public enum EnvType {
    // 线上环境
    ONLINE("http://api.service.example"),
    // 预发布环境
    PREVIEW("http://api-test.service.example"),
    QA("http://api.service.example", "/openplatform/env/editionapi"),;


    private String host;
    private String httpsHost;
    private String configPath;

    /**
     * Constants built with one argument get the shared default config path, while QA passes its
     * own.
     */
    EnvType(String host) {
        this.host = host;
        httpsHost = host.replace("http://", "https://");
        this.configPath = "/dcpsserver/common/compconfig";
    }

    EnvType(String host, String configPath) {
        this.host = host;
        httpsHost = host.replace("http://", "https://");
        this.configPath = configPath;
    }

    public String getHost() {
        // A shop server on this machine (the shop.server setting) serves every environment.
        String local = BNEnvType.localServerUrl();
        if (local != null) {
            return local;
        }
        return EnvInfo.isHttpsEnabled() ? httpsHost : host;
    }

    public String getConfigPath() {
        return configPath;
    }
}
