/*
 * Mutable record of a typing notification: the sender's id and type, the receiver's id and type, a
 * site id, an eid and the typed content. All seven fields are plain values with no checks.
 */
package com.baidu.blink.model;

/**
 * What the other party is typing (pre-input notification).
 */
public class PreInput {
    /**
     * Ids and their types are kept in separate fields: fromId pairs with fromType, and toId with
     * toType.
     */
    private String fromId;
    private int fromType;
    private String toId;
    private int toType;
    /**
     * siteId and eid are Strings here, unlike the numeric fields of the same names in
     * BlkNtfSessionStatus.
     */
    private String siteId;
    private String eid;
    /**
     * Stored as received; toString prints it in full.
     */
    private String content;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "PreInput{fromId=" + fromId + ", fromType=" + fromType + ", toId=" + toId + ", toType=" + toType + ", siteId=" + siteId + ", eid=" + eid + ", content=" + content + "}";
    }
}
