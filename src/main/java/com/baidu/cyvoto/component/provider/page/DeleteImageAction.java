/*
 * Deletes the file named by imgPath and reports 0 on success. It reports -1 with a message when
 * the path is missing or the deletion fails.
 */
package com.baidu.cyvoto.component.provider.page;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import java.io.File;

import org.json.JSONObject;

/**
 * @file DeleteImageAction
 */
public class DeleteImageAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject params, ResultCallback callback,
            Component comp, String remoteHandlerName) {
        // optString gives an empty string for a missing key, which takes the params-is-empty
        // branch.
        String imagePath = params.optString("imgPath");
        if (TextUtils.isEmpty(imagePath)) {
            callback.onResult(new ActionResult(-1, "params is empty"));
        } else {
            if (deleteFile(imagePath)) {
                callback.onResult(new ActionResult(0, "success"));
            } else {
                callback.onResult(new ActionResult(-1, "delete error"));
            }
        }

    }

    /**
     * A path that does not exist counts as deleted, so repeating the call still succeeds.
     */
    private boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }
}
