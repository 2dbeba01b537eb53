package com.baidu.wallet.balance.datamodel;

import java.io.Serializable;

/** The balance charge's tip (licai_prompt) and its customer service menu item (copy, icon, address). */
public class RechargePromptResponse implements Serializable {
    public String licai_prompt;
    public String customer_service_copy;
    public String customer_service_icon;
    public String customer_service_url;
}
