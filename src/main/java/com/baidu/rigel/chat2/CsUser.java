/*
 * Describes one customer service group member; its name can be filled in from the site.
 */
package com.baidu.rigel.chat2;

/**
 * 客服分组
 */
public class CsUser {


    private String subId = "";
    private String groupId = "";
    private String subname = "";

    public CsUser(String subId, String groupId, String subname) {
        this.subId = subId;
        this.groupId = groupId;
        this.subname = subname;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * A blank or whitespace-only name is replaced by the site's bridge name, or by an empty
     * string, and stored, so later calls ignore changes to the site.
     */
    public String resolveSubname(ChatSession chatSession) {
        if (subname == null || "".equals(subname.trim())) {
            String bname = chatSession.site.getBridgeName();
            if (bname == null || "".equals(bname)) {
                subname = "";
            } else  {
                subname = bname;
            }
        }
        return subname;
    }

    @Override
    public String toString() {
        return "CSUser [subId=" + subId + ", groupId=" + groupId + ", subname=" + subname + "]";
    }

}
