package com.baidu.searchbox.aps.center.callback.defaults;

import android.content.Context;

import com.baidu.searchbox.aps.center.callback.UICallback;

import java.util.ArrayList;
import java.util.List;

/** Used when the host names no UI callback: plug-ins have no commands, so none opens by one. */
public class DefaultUICallback extends UICallback {
    @Override
    public List parseCmdList(Context context, String packageName, String cmdStr) {
        return new ArrayList();
    }

    @Override
    public CommonCmd parseDefaultCmd(Context context, String packageName, String cmdStr) {
        return null;
    }
}
