/*
 * Records one party's right and state codes before and after a session change, plus a change-type
 * code. BlkNtfSessionStatus carries a list of these nodes. All values are raw ints stored without
 * checks, so comparing the pre and cur fields is left to callers.
 */
package com.baidu.blink.entity;

/**
 * One party whose right or state changed in a session.
 */
public class BlkChangeSessionNode {
    private BlkAccount blkAccount;
    /**
     * Each pre field pairs with a cur field of the same kind: preRight with curRight, and preStat
     * with curStat. Any field left unset reads as 0, which cannot be told apart from a real 0.
     */
    private int preRight;
    private int preStat;
    private int curRight;
    private int curStat;
    private int changeSessionType;

    public BlkAccount getBlkAccount() {
        return blkAccount;
    }

    public void setBlkAccount(BlkAccount blkAccount) {
        this.blkAccount = blkAccount;
    }

    public int getPreRight() {
        return preRight;
    }

    public void setPreRight(int preRight) {
        this.preRight = preRight;
    }

    public int getPreStat() {
        return preStat;
    }

    public void setPreStat(int preStat) {
        this.preStat = preStat;
    }

    public int getCurRight() {
        return curRight;
    }

    public void setCurRight(int curRight) {
        this.curRight = curRight;
    }

    public int getCurStat() {
        return curStat;
    }

    public void setCurStat(int curStat) {
        this.curStat = curStat;
    }

    public int getChangeSessionType() {
        return changeSessionType;
    }

    public void setChangeSessionType(int changeSessionType) {
        this.changeSessionType = changeSessionType;
    }

    @Override
    public String toString() {
        return "BlkChangeSessionNode{blkAccount=" + blkAccount + ", preRight=" + preRight + ", preStat=" + preStat + ", curRight=" + curRight + ", curStat=" + curStat + ", changeSessionType=" + changeSessionType + "}";
    }
}
