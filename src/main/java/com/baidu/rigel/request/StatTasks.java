package com.baidu.rigel.request;

import com.baidu.rigel.bridgeclient.request.StatReportRequest;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.util.ChatStats;
import com.baidu.rigel.util.Logger;
import com.baidu.rigel.util.MsgStatistics;

import java.util.ArrayList;

/**
 * The stats service's work. Type 1: the session's message counters are stored, then every stored
 * record is reported to the stat log and removed. Type 2: the page counters are stored, then the
 * stored ones are written to the log and removed.
 */
public class StatTasks {

    public static void handleTypeOne() {
        DbManager.getInstance().insertMsgStatistics();
    }

    public static void completeTypeOne() {
        ArrayList stats = DbManager.getInstance().loadMsgStatistics();
        for (Object o : stats) {
            MsgStatistics stat = (MsgStatistics) o;
            new StatReportRequest(stat).send(null);
            DbManager.getInstance().deleteMsgStatistics(stat.dbId);
        }
    }

    public static void handleTypeTwo() {
        DbManager.getInstance().insertFileStatistics();
    }

    public static void completeTypeTwo() {
        ArrayList stats = DbManager.getInstance().loadFileStatistics();
        for (Object o : stats) {
            ChatStats stat = (ChatStats) o;
            Logger.info("stat", "page " + stat.pageName + " site " + stat.url + " tc " + stat.countF
                    + " vc " + stat.countG + " pc " + stat.countH);
            DbManager.getInstance().deleteFileStatistics(stat.dbId);
        }
    }
}
