package com.baidu.home.datamodel;

/** One entry of the wallet home's config lists: its name and corner badge ("1" with an address: shown). */
public class HomeCfgResponse$WalletItem {
    public String name;
    public String has_corner;
    public String corner_addr;
}
