/*
 * Serializable holder of one page's chat counters and details; strings start empty and status
 * starts as "sendfail".
 */
package com.baidu.rigel.util;

import java.io.Serializable;

public class ChatStats implements Serializable {

    public int totalCount;

    public int countF;

    public int countG;

    public int countH;

    public String pageName = "";

    public String url = "";

    public String param = "";

    public String status = "sendfail";

    public int dbId;
}
