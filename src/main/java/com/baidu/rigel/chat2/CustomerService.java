/*
 * Customer service agent: User plus sub id and tid, which ChatInformation copies onto messages;
 * getId and setBridgeId are other names for uid.
 */
package com.baidu.rigel.chat2;

/**
 * 客服
 * 
 */
public class CustomerService extends User {

    private String subId = "";
    private String tid = "";


    public String getSubId() {
        return subId;
    }

    /**
     * Null or empty input is ignored, so a known sub id is never cleared; setTid follows the same
     * rule. For example with subId 42, setSubId("") keeps 42.
     */
    public void setSubId(String subId) {
        if (subId != null && !"".equals(subId)) {
            if (!this.subId.equals(subId)) {
                this.subId = subId;
            }
        }
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        if (tid != null && !"".equals(tid)) {
            if (!this.tid.equals(tid)) {
                this.tid = tid;
            }
        }
    }

    @Override
    public String toString() {
        return "CustomerService [subId=" + subId + ", tid=" + tid + "]";
    }

    public String getId() {
        return getUid();
    }

    public void setBridgeId(String bridgeId) {
        setUid(bridgeId);
    }

    private int status;
    private int msgType;
    private long servertime;

    public int getStatus() {
        return status;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getServertime() {
        return servertime;
    }
}
