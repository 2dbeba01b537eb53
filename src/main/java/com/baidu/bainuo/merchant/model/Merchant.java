/*
 * A serializable merchant record with id, name, contact details, distance text, coordinates and an
 * environment URL, marked KeepAttr like the other model beans.
 */
package com.baidu.bainuo.merchant.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class Merchant implements KeepAttr, Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String address;
    public String phoneNo;
    public String distance;
    public String metroDistance;
    public double latitude;
    public double longitude;
    public String sellerentironment_url;
}
