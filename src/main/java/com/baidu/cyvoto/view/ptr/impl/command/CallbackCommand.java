package com.baidu.cyvoto.view.ptr.impl.command;

import android.os.Handler;

/**
 * Command contract that accepts the Handler through which its callbacks are dispatched.
 */
public interface CallbackCommand {
    /**
     * 注册回调Handler
     *
     * @param dispatchHandler 回调分发Handler
     */
    public void registerCallbackHandler(Handler dispatchHandler);

}
