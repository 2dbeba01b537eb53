package com.baidu.rigel.util;

/**
 * Message counters of one chat session, kept in the "msi" table until they are reported.
 */
public class MsgStatistics {
    public int dbId;
    public String name;
    public String bid;
    public String siteId;
    public String ucid;
    public int textCount;
    public int textSize;
    public int voiceCount;
    public int voiceSize;
    public int imageCount;
    public int imageSize;
    public int pageCount;
    public int pageSize;
    public int fileCount;
    public int countF;
    public int countG;
    public int countH;
    public int countI;
    public int countJ;
    public int countK;
    public int countL;
    public int countM;
    public int countN;
    /** Times taken by the tracked steps, "t" or "i" and milliseconds, comma separated. */
    public StringBuffer detail = new StringBuffer();

    public MsgStatistics() {
    }

    public MsgStatistics(String bid, String siteId, String ucid) {
        this.bid = bid;
        this.siteId = siteId;
        this.ucid = ucid;
    }
}
