/* Stand-in for the wallet SDK's contact entry (com.baidu.wallet.core, not served): a name and a phone number. */
package com.baidu.wallet.core.utils.contacts;

public class ContractInfo {
    public final String name;
    public final String phone;

    public ContractInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
