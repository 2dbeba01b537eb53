package com.baidu.wallet.transfer.datamodel;

import java.io.Serializable;

/** The transfer service's notice: type "1"/"2" a banner (notice, url), "3" the service is off (tip). */
public class Announce implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String notice;
    public String url;
    public String tip;
}
