/*
 * Holds the two lists of a friend list reply: agents as BlkCsr and visitors as BlkVisitor. Both
 * start null rather than empty.
 */
package com.baidu.blink.entity;

import java.util.List;

/**
 * Visitor and agent lists of a friend list reply.
 */
public class BlkFriendResponse {
    /**
     * Setters store the caller's list reference, so later changes to that list show through here.
     */
    private List<BlkCsr> csrs;
    private List<BlkVisitor> visitors;

    public List<BlkCsr> getCsrs() {
        return csrs;
    }

    public void setCsrs(List<BlkCsr> csrs) {
        this.csrs = csrs;
    }

    public List<BlkVisitor> getVisitors() {
        return visitors;
    }

    public void setVisitors(List<BlkVisitor> visitors) {
        this.visitors = visitors;
    }

    @Override
    public String toString() {
        return "BlkFriendResponse{csrs=" + csrs + ", visitors=" + visitors + "}";
    }
}
