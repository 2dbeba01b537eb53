package com.baidu.wallet.balance.datamodel;

import java.io.Serializable;

/**
 * The quota check of a balance charge: the user's real-name level ("0" unverified, then the
 * identity check's service type and prompt) and whether the amount is over the quota (then its
 * prompt and the address that raises it).
 */
public class BalanceChargeQuotaCheckResponse implements Serializable {
    public String level;
    public String auth_prompt;
    public String service_type;
    public String exceed_quota;
    public String quota_prompt;
    public String quota_process_url;

    public boolean isLevelZero() {
        return "0".equals(level);
    }

    public String getAuthPrompt() {
        return auth_prompt;
    }

    public String getServiceType() {
        return service_type;
    }

    public boolean isExceedQuota() {
        return "1".equals(exceed_quota);
    }

    public String getQuotaPrompt() {
        return quota_prompt;
    }

    public String getQuotaProcessUrl() {
        return quota_process_url;
    }
}
