/*
 * Model change event for a finished request, carrying a public success flag that starts false.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.app.PageModel;

public class TuanDetailTextPicModelChangeEvent extends PageModel.ModelChangeEvent {

    public static final int MSG_REQUEST_DONE = 1;

    private int msg = 0;

    public boolean isSucceed = false;

    public TuanDetailTextPicModelChangeEvent(int msg) {
        // Every instance uses code 0, forceFlush 0 and the "_ALL" attribute.
        super(0, 0, "_ALL");
        this.msg = msg;
    }

}
