/*
 * Process-wide wrapper around VoiceRecognitionClient that the open and stop voice actions share.
 * startRecognition stores the caller's callback, builds the client and config on demand, refreshes
 * per-request parameters and starts listening. VoiceStatusListener then turns status, network and
 * error events into ActionResults for that callback. Partial text arrives with status 1 and final
 * text with status 2, so one start can trigger the callback several times. stopVoiceRecognition
 * drops the client and config, and the next start builds them again.
 */
package com.baidu.cyvoto.actionprovider.hardware;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.request.MyBasicParamsCreator;
import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.tuan.core.util.Log;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognizer {

    /**
     * Created on the first start after construction or after a stop. stopVoiceRecognition clears
     * it together with voiceConfig.
     */
    private VoiceRecognitionClient voiceClient = null;
    private VoiceRecognitionConfig voiceConfig = null;
    /**
     * Every listener event reports to whichever callback is stored when it fires, so a newer start
     * redirects all later events.
     */
    private Action.ResultCallback resultCallback;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static VoiceRecognizer getInstance() {
        if (instance == null) {
            instance = new VoiceRecognizer();
        }
        return instance;
    }

    public void startRecognition(Action.ResultCallback callback) {
        resultCallback = callback;
        if (voiceClient == null) {
            voiceClient = VoiceRecognitionClient.getInstance(CyvotoComponent.getApplication());
        }
        // The config is built once per client lifetime. These fixed settings persist until
        // stopVoiceRecognition clears it.
        if (voiceConfig == null) {
            voiceConfig = new VoiceRecognitionConfig(1540);
            voiceConfig.setLanguage("cmn-Hans-CN"); //中文
            voiceConfig.setSearchUrl("http://vse.baidu.com/echo.fcgi");
            voiceConfig.setResourceType(9);
            voiceConfig.setProp(10005);

            voiceConfig.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
            voiceConfig.enableEndSoundEffect(R.raw.bdspeech_speech_end);
            voiceConfig.enableVoicePower(true);
            voiceConfig.setmEnableVAD(false);
            voiceConfig.enableNLU();
        }

        // The city and the basic request parameters are set on every start, even when the config
        // is reused, so they follow the current city.
        String cityId = CityPreferences.getInstance(BNApplication.instance()).getCityIdOrDefault();
        voiceConfig.setParam("pam", cityId);
        String nvps = buildRecognitionParams();
        voiceConfig.setParam("for_naserver", nvps);

        // Start codes 1, 2 and 4 map to errors 7002, 7003 and 7001. Any other code reports nothing
        // here, and the outcome comes later through the listener.
        int code = voiceClient.startVoiceRecognition(new VoiceStatusListener(), voiceConfig);
        if (code == 1) {
            resultCallback.onResult(ActionResult.createError(7002L, "当前网络不可用"));
        } else if (code == 2) {
            resultCallback.onResult(ActionResult.createError(7003L, "没有语音权限"));
        } else if (code == 4) {
            resultCallback.onResult(ActionResult.createError(7001L, "语音正在使用不可用"));
        }
    }

    /**
     * speakFinish is sent only when a client exists, but both fields are cleared either way, so
     * stopping with nothing running just resets nulls.
     */
    public void stopVoiceRecognition() {
        if (voiceClient != null) {
            voiceClient.speakFinish();
        }
        voiceClient = null;
        voiceConfig = null;
    }

    /**
     * Expects a non-empty List whose first element is JSON text holding content.item as an array
     * of strings. The first item becomes the final text with status 2, so items coffee and cafe
     * give text coffee. An empty item array or a missing list gives 7004, and malformed JSON gives
     * 7005.
     */
    private void handleFinalResult(Object message) {
        if (message != null && message instanceof List && ((List) message).size() > 0 && ((List) message).get(0) != null) {
            try {
                JSONArray nsArray = new JSONObject(((List) message).get(0).toString()).getJSONObject("content").getJSONArray("item");
                ArrayList<String> items = new ArrayList<String>();
                for (int i = 0; i < nsArray.length(); i++) {
                    items.add(nsArray.getString(i));
                }
                if (items.isEmpty()) {
                    resultCallback.onResult(ActionResult.createError(7004L, "没有语音输入结果"));
                    return;
                }
                String resultText = items.get(0);
                resultCallback.onResult(buildResult(2, resultText));
            } catch (JSONException e) {
                resultCallback.onResult(ActionResult.createError(7005L, "未知错误"));
            }
        } else {
            resultCallback.onResult(ActionResult.createError(7004L, "没有语音输入结果"));
        }
    }

    /**
     * The first list element becomes the text with status 1. A list that is empty or starts with
     * null is ignored without a callback, while a null or non-list message reports 7004.
     */
    private void handlePartialResult(Object message) {
        if (message != null && message instanceof List) {
            if (((List) message).size() > 0 && ((List) message).get(0) != null) {
                String resultText = ((List) message).get(0).toString(); // 临时识别结果
                resultCallback.onResult(buildResult(1, resultText));
            }
        } else {
            resultCallback.onResult(ActionResult.createError(7004L, "没有语音输入结果"));
        }

    }

    /**
     * Success results carry code 0 and message success. status tells partial text (1) apart from
     * final text (2).
     */
    private ActionResult buildResult(int status, String text) {
        JsonUtils.JsonObjectBuilder builder = JsonUtils.newBuilder();
        builder.put("status", status);
        builder.put("text", text);
        return new ActionResult(0L, "success", builder.build());
    }

    /**
     * Flattens the name-value pairs from MyBasicParamsCreator into a JSON object string. A pair
     * that fails to insert is skipped, and a duplicate name keeps its last value.
     */
    private String buildRecognitionParams() {
        // 传入自定义的组件参数
        JSONObject json = new JSONObject();
        for (NameValuePair pair : new MyBasicParamsCreator().create()) {
            try {
                json.put(pair.getName(), pair.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * A non-static inner class, so its events reach the outer resultCallback. A new listener is
     * created for each start.
     */
    private class VoiceStatusListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {
        /**
         * @param aStatus    客户端状态
         * @param aObj       返回识别结果
         */
        @Override
        public void onClientStatusChange(int aStatus, Object aObj) {
            // Only statuses 5 and 10 carry results. Every other status is only logged.
            switch (aStatus) {
                case 5:
                    Log.d("comp_voicesearch", "CLIENT_STATUS_FINISH");
                    handleFinalResult(aObj);
                    break;
                case 10:
                    Log.d("comp_voicesearch", "CLIENT_STATUS_UPDATE_RESULTS");
                    handlePartialResult(aObj);
                    break;
                default:
                    Log.d("comp_voicesearch", "onClientStatusChange(" + aStatus + ")");
                    break;
            }
        }

        @Override
        public void onNetworkStatusChange(int aStatus, Object aObj) {
            // Each of the three listed network statuses reports 7002, and any other value is
            // ignored.
            switch (aStatus) {
                case 131072:
                    resultCallback.onResult(ActionResult.createError(7002L, "当前网络不可用"));
                    break;
                case 262144:
                    resultCallback.onResult(ActionResult.createError(7002L, "当前网络不可用"));
                    break;
                case 327680:
                    resultCallback.onResult(ActionResult.createError(7002L, "当前网络不可用"));
                    break;
            }
        }

        @Override
        public void onError(int aError, int aLevel) {
            // The listed error codes map to 7004, 7003 or 7002. Unlisted codes produce no
            // callback, and aLevel is never read.
            switch (aError) {
                case 131072:
                    resultCallback.onResult(ActionResult.createError(7004L, "没有语音输入结果"));
                    break;
                case 196608:
                    resultCallback.onResult(ActionResult.createError(7003L, "没有语音权限"));
                    break;
                case 262144:
                    resultCallback.onResult(ActionResult.createError(7002L, "当前网络不可用"));
                    break;
                case 327680:
                    resultCallback.onResult(ActionResult.createError(7004L, "没有语音输入结果"));
                    break;
            }
        }
    }

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private VoiceRecognizer() {
    }

    public static VoiceRecognizer instance;

}
