/*
 * Serializable plain holder of public string fields for a name, a community and an address from
 * area down to room.
 */
package com.baidu.cyvoto.community;

import java.io.Serializable;

public class AccountAuthInfo implements Serializable {
    public String name;
    public String area;
    public String building;
    public String unit;
    public String room;
    public String communityId;
    public String communityName;
}
