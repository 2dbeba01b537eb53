/*
 * Shows a list-selection sheet built from the "titleList" strings in the settings, with an
 * optional "stressIndex" handed to the dialog. Empty entries are dropped. If none remain, or
 * parsing throws, the callback gets error 60011. The dialog receives the callback itself, so any
 * selection result is reported from there. A lifecycle listener dismisses the sheet when the host
 * is destroyed.
 */
package com.baidu.cyvoto.component.provider.ui;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.widget.ActionSheetDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示列表选择框
 *
 */
public class ActionSheetShowAction extends Action {


    @Override
    public void doAction(HostContext hostContext, JSONObject settings, ResultCallback callback,
                            Component ownerObj, String proxyId) {

        try {
            JSONArray titleList = settings.getJSONArray("titleList");
            // -1 is the default when "stressIndex" is absent or not numeric, and it is passed to
            // the dialog unchanged.
            final int stressIndex = settings.optInt("stressIndex", -1);

            ArrayList<String> stringArray = new ArrayList<String>();
            final int jsonArrayLength = titleList.length();
            for (int i = 0; i < jsonArrayLength; i++) {
                String value = titleList.getString(i);
                // Empty strings are skipped, so ["A", "", "B"] yields a two-item list of "A" and
                // "B".
                if (!TextUtils.isEmpty(value)) {
                    stringArray.add(value);
                }
            }

            if (stringArray.size() == 0) {
                callback.onResult(ActionResult.createError(60011L, "params error"));
            } else {
                // Returns without calling the callback when the host is missing or fails its
                // lifecycle check.
                if (hostContext == null || !hostContext.checkLifecycle()) {
                    return;
                }

                final ActionSheetDialog sheet = new ActionSheetDialog(hostContext, callback, stringArray, stressIndex);
                sheet.show();

                // Registered after show, so a sheet that is still open when the host is destroyed
                // gets dismissed.
                hostContext.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
                    @Override
                    public void onDestroy() {
                        if (sheet.isShowing()) {
                            sheet.dismiss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing "titleList" throws from getJSONArray and ends here, giving the same error
            // as an all-empty list.
            callback.onResult(ActionResult.createError(60011L,"params error") );
        }
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
