/*
 * Mutable holder for an API key and a secret key, read and written through plain getters and
 * setters; both stay null until set.
 */
package com.baidu.tts.param;

public class Credentials {

    private String apiKey;

    private String secretKey;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

}
