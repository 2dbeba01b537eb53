/*
 * Holds process-wide network settings in one lazily created instance: a flag for choosing OkHttp
 * and two session id strings, each set and read through plain accessors.
 */
package com.baidu.tuan.core.dataservice;

public class HttpServiceConfig {

    private static HttpServiceConfig instance;
    /**
     * Starts false, so useOkHttp() reports false until setUseOkHttp(true) is called.
     */
    private boolean useOkHttp = false;
    private String netLibSid;
    private String brotliSid;

    public static HttpServiceConfig getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (HttpServiceConfig.class) {
                if (instance == null) {
                    instance = new HttpServiceConfig();
                }
            }
        }
        return instance;
    }

    private HttpServiceConfig() {
    }

    public boolean useOkHttp() {
        return this.useOkHttp;
    }

    public void setUseOkHttp(boolean b) {
        this.useOkHttp = b;
    }

    public void setNetLibSid(String uuid) {
        this.netLibSid = uuid;
    }

    public String getNetLibSid() {
        return this.netLibSid;
    }

    public void setBrotliSid(String sid) {
        this.brotliSid = sid;
    }

    public String getBrotliSid() {
        return this.brotliSid;
    }
}
