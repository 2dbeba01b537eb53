package com.baidu.rigel.model;

/**
 * 客服信息
 *
 */
public class CustomerService extends User {

    private String subId = "";
    private String tid = "";

    /**
     * @return the subId
     */
    public String getSubId() {
        return subId;
    }

    /**
     * @param subId the subId to set
     */
    public void setSubId(String subId) {
        // Null, empty or unchanged values are ignored, so subId can never be cleared back to
        // empty.
        if(subId != null && !"".equals(subId) && !this.subId.equals(subId)){
            this.subId = subId;
        }
    }

    /**
     * @return the tid
     */
    public String getTid() {
        return tid;
    }

    /**
     * @param tid the tid to set
     */
    public void setTid(String tid) {
        // Same rule as setSubId: only a new non-empty tid replaces the current one.
        if(tid != null && !"".equals(tid) && !this.tid.equals(tid)){
            this.tid = tid;
        }
    }

    @Override
    public String toString() {
        return "CustomerService [subId=" + subId + ", tid=" + tid + "]";
    }

}
