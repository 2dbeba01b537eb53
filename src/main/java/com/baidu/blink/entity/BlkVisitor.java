package com.baidu.blink.entity;

/**
 * A visitor with the site it came from.
 */
public class BlkVisitor extends BlkBaseUser {
    private int siteId;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    @Override
    public String toString() {
        return "BlkVisitor{siteId=" + siteId + "}";
    }
}
