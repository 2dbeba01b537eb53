/*
 * Page model change event carrying a message code, plus a log id, response time, and success and
 * cache flags that both start false.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.app.PageModel;

public class QuanDetailModelChangeEvent extends PageModel.ModelChangeEvent {

    public static final int MSG_REQUEST_DONE = 1;

    private int msg = 0;

    public QuanDetailModelChangeEvent(int msg) {
        // Every instance passes the same fixed arguments to the base event, so only msg differs
        // between instances.
        super(0l, 0, "_ALL");
        this.msg = msg;
    }

    public long logId;
    public long respTime;
    public boolean isSucceed = false;
    public boolean isCache = false;
}
