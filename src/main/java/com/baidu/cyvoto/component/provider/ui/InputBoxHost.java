/*
 * Opens the host's input box and sends what the user types back through the action's callback.
 * doAction reads "type", "text" and "placeholder" from the settings, with defaults of 0 and empty
 * strings, and passes them to the host with an InputListener. The listener posts each text change
 * as result type 1 and each submit as type 2. After a submit it also hides the soft keyboard of
 * the activity it holds weakly.
 */
package com.baidu.cyvoto.component.provider.ui;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 显示/隐藏软键盘
 *
 */
public class InputBoxHost extends Action {
    public static final String TAG = InputBoxHost.class.getSimpleName();

    /**
     * 不需要runloop统计
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject settings, ResultCallback callback, Component ownerObj, String proxyId) {
        int type = 0;
        String text = "";
        String placehoder = "";
        if (settings != null) {
            type = settings.optInt("type", 0);
            text = settings.optString("text", "");
            placehoder = settings.optString("placeholder", "");
        }
        InputListener listener = new InputListener(hostContext.getActivityContext(), callback);
        if(hostContext!=null) {
            hostContext.showInputBox(type, placehoder, text, listener);
        }
    }

    /**
     * The host calls onTextChanged and onSubmit on this object. Each call sends a new result on
     * the same callback, so one doAction can produce many results.
     */
    public static class InputListener {
        /**
         * Held weakly so the listener does not keep the activity alive. Once the activity is
         * collected, submits are still reported but the keyboard is not hidden.
         */
        private WeakReference<Activity> activityRef;
        private Action.ResultCallback callback;

        public InputListener(Activity activity, Action.ResultCallback callback) {
            this.callback = callback;
            this.activityRef = new WeakReference<Activity>(activity);
        }

        public void onTextChanged(String text) {
            sendResult(1, text);
        }

        public void onSubmit(String text) {
            sendResult(2, text);
        }

        /**
         * Builds {"type": type, "text": text}, so a submit of "hi" sends {"type":2,"text":"hi"}.
         * The result goes out before the keyboard is hidden, and any exception is logged and
         * swallowed.
         */
        private void sendResult(int type, String text) {
            if (callback != null) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("type", type);
                    result.put("text", text);

                    callback.onResult(ActionResult.successWithData(result));
                    // 提交后收起软键盘
                    if (type == 2) {
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                // Flag 0 hides the keyboard with no extra conditions, using the
                                // window token of the view that currently holds focus.
                                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
