/*
 * Stand-in for the pay SDK's cache of the user's pay data (com.baidu.paysdk, not served): the
 * user's score (points) as the wallet home's config told it, and the user's pay data (pay password,
 * cards), kept while the app runs.
 */
package com.baidu.paysdk.storage;

public final class PayDataCache {
    private static final PayDataCache INSTANCE = new PayDataCache();

    private String score;
    private com.baidu.paysdk.datamodel.DirectPayContentResponse payResponse;

    private PayDataCache() {
    }

    public static PayDataCache getInstance() {
        return INSTANCE;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setPayResponse(com.baidu.paysdk.datamodel.DirectPayContentResponse response) {
        payResponse = response;
    }

    public boolean hasMobilePwd() {
        return payResponse != null && payResponse.user != null && payResponse.user.hasMobilePwd();
    }
}
