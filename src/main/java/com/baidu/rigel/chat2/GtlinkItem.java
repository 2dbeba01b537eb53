/*
 * Plain holder for a link message's title, description, address and id.
 */
package com.baidu.rigel.chat2;

public class GtlinkItem {
    public String title;
    public String description;
    public String url;
    public String gtlinkId;
}
