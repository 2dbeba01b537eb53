package com.baidu.wallet.transfer.datamodel;

import java.io.Serializable;

/** A titled explanation of the card transfer (its limits). */
public class Info implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String[] content;
}
