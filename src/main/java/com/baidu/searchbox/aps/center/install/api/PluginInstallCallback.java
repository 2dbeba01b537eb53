package com.baidu.searchbox.aps.center.install.api;

import android.text.TextUtils;

import com.baidu.searchbox.aps.base.utils.BaseConfiger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The end of a plug-in install (PluginInstallManager.startInstall): status 1 installed, 2 failed
 * (errMsg says why), 3 installed but needs the app restarted.
 */
public interface PluginInstallCallback {
    void onResult(String packageName, int status, String errMsg);

    /**
     * 附属信息
     */
    public class ExtraInfo {

        public int statusCode = -1;

        private static final String JSON_KEY_STATUS_CODE = "status_code";

        /**
         * Returns null for an empty string, malformed JSON, or a missing or non-integer "status_code".
         * An object is built only after the code has been read.
         */
        public static ExtraInfo parse(String jsonString) {
            ExtraInfo extra = null;

            if ( !TextUtils.isEmpty(jsonString) ) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    int statusCode = json.getInt(JSON_KEY_STATUS_CODE);
                    extra = new ExtraInfo();
                    extra.statusCode = statusCode;
                } catch (JSONException e) {
                    if ( BaseConfiger.isDebug() ) {
                        e.printStackTrace();
                    }
                }
            }
            return extra;
        }

        @Override
        public String toString() {
            // Always writes "status_code", -1 when unset, so passing this output to parse gives back
            // the same code.
            JSONObject jobj = new JSONObject();
            try {
                jobj.put(JSON_KEY_STATUS_CODE,statusCode);
            } catch (JSONException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
            return jobj.toString();
        }
    }
}
