/*
 * Popup fragment that drives voice search through the speech recognition client and reports
 * progress to a VoiceSearchMode model. On activity creation it copies search-context arguments
 * into empty model fields and starts a 150 ms volume-polling loop. It also does a start-then-stop
 * ping of the recogniser to report readiness and starts the model's hot-word load. Client status
 * and error callbacks become model notifications, and final text goes to the model's parser.
 * goSearch and goSearchProphet hand the search off and close the popups. onDestroy releases the
 * client and stops the polling.
 */
package com.baidu.cyvoto.voice;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PopupFragment;
import com.baidu.cyvoto.app.PushInToTopActivity;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.request.MyBasicParamsCreator;
import com.baidu.cyvoto.more.search.HomeSearchFragment;
import com.baidu.cyvoto.more.search.SearchProphetController;
import com.baidu.cyvoto.search.SearchResultModel;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.util.Log;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.alvatix.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSearchCtrl extends PopupFragment<VoiceSearchMode, VoiceSearchView> implements SearchProphetController.SearchProphetListener,
        VoiceRecognitionClient.VoiceClientStatusChangeListener {
    /**
     * Fetched on the first start and released in onDestroy; also read by the volume poller.
     */
    VoiceRecognitionClient recognitionClient = null;
    /**
     * Built once on the first start; only the per-call params are refreshed on later starts.
     */
    private VoiceRecognitionConfig recognitionConfig = null;

    /**
     * Created in onCreate so the polling loop can post to it, and cleared in onDestroy.
     */
    Handler handler = null;

    /**
     * Makes the "Voice_Start" statistic fire once per fragment instance, even when recording
     * starts again.
     */
    private boolean recordingStarted = false;

    /**
     * Screen width in pixels, taken once in onCreate and exposed through getWidthPixels.
     */
    private int widthPixels = 0;

    public VoiceSearchCtrl() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        widthPixels = outMetrics.widthPixels;
        handler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments only fill fields that are still empty, so values already in the model win.
        // Example: model queryOrigin "home" with argument "x" stays "home".
        if (bundle != null && getModel() != null) {
            if (TextUtils.isEmpty(getModel().sourceFirstCateId)) {
                getModel().sourceFirstCateId = bundle.getString("sourceFirstCateId");
            }
            if (TextUtils.isEmpty(getModel().sourceSecondCateId)) {
                getModel().sourceSecondCateId = bundle.getString("sourceSecondCateId");
            }
            if (TextUtils.isEmpty(getModel().queryOrigin)) {
                getModel().queryOrigin = bundle.getString("queryOrigin");
            }
            if (TextUtils.isEmpty(getModel().vtcat)) {
                getModel().vtcat = bundle.getString("vt_cat");
            }
            if (TextUtils.isEmpty(getModel().extinfo)) {
                getModel().extinfo = bundle.getString("extinfo");
            }
        }

        // Starts the volume loop, which reposts itself every 150 ms until onDestroy removes all
        // callbacks.
        handler.postDelayed(volumeRunnable, 150);
        // Ping test: starts and stops the client at once, only to report whether it can start.
        startVoiceRecognition(true);
        getModelCtrl().startLoad();
    }

    /**
     * Returns the client's start code. Only code 1 reports an init error, so codes 0, 2, 4 and 5
     * all report success. With pingTest the session is stopped right away; otherwise it stays
     * listening.
     */
    public int startVoiceRecognition(boolean pingTest) {
        if (recognitionClient == null){
            recognitionClient = VoiceRecognitionClient.getInstance(getActivity());
        }
        if (recognitionConfig == null) {
            recognitionConfig = new VoiceRecognitionConfig(1539);
            recognitionConfig.setLanguage("cmn-Hans-CN");
            recognitionConfig.setSearchUrl("http://vse.baidu.com/echo.fcgi");
            recognitionConfig.setResourceType(9);
            recognitionConfig.setProp(10005);
            recognitionConfig.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
            recognitionConfig.enableEndSoundEffect(R.raw.bdspeech_speech_end);
            recognitionConfig.enableVoicePower(true);
            recognitionConfig.setmEnableVAD(false);
            recognitionConfig.enableNLU(); // 开启语义理解
        }
        // Set on every start, so a city change between starts reaches the next session.
        recognitionConfig.setParam("pam", CityPreferences.getInstance(BNApplication.instance()).getCityIdOrDefault());
        recognitionConfig.setParam("for_naserver", buildNaParams());
        int code = recognitionClient.startVoiceRecognition(this, recognitionConfig);
        if (code == 1) {
            Log.d("voicesearch", "code: START_WORK_RESULT_NET_UNUSABLE");
        } else if (code == 2) {
            Log.d("voicesearch", "code: START_WORK_RESULT_NULL_LISTENER");
        } else if (code == 4) {
            Log.d("voicesearch", "code: START_WORK_RESULT_RECOGNITING");
        } else if (code == 5) {
            Log.d("voicesearch", "code: START_WORK_RESULT_RELEASED");
        } else if (code == 0) {
            Log.d("voicesearch", "code: START_WORK_RESULT_WORKING");
        }
        if (code == 1) {
            getModel().notifySpeechInitError();

        } else{
            if (pingTest) {
                getModel().notifySpeechInitSuccess();
                recognitionClient.stopVoiceRecognition();
            } else {
                getModel().notifySpeechInitSuccess();
            }
        }
        return code;
    }

    /**
     * Flattens the basic request params into a JSON string. A pair that put rejects is skipped
     * after its stack trace, and a repeated name keeps the last value.
     */
    private String buildNaParams() {
        JSONObject objParams = new JSONObject();
        for (NameValuePair item: new MyBasicParamsCreator().create()){
            try {
                objParams.put(item.getName(), item.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("voicesearch", objParams.toString());
        return objParams.toString();
    }

    @Override
    public void onClientStatusChange(int status, Object obj) {
        switch (status) {
            case 0:
                Log.d("voicesearch", "CLIENT_STATUS_START_RECORDING");
                getModel().notifySpeechRecording();
                // Later recording starts still notify the model but log no new statistic.
                if (!recordingStarted) {
                    recordingStarted = true;
                    statisticsService().onEvent("Voice_Start",
                            BNApplication.getInstance().getString(R.string.Voice_Start), null, null);
                }
                break;

            case 2:
                Log.d("voicesearch", "CLIENT_STATUS_SPEECH_START");
                getModel().notifySpeechStart();
                break;

            case 4:
                Log.d("voicesearch", "CLIENT_STATUS_SPEECH_END");
                getModel().notifySpeechEnd();
                break;

            case 5:
                Log.d("voicesearch", "CLIENT_STATUS_FINISH");
                // Final results arrive with status 5 and partial hypotheses with status 10; other
                // statuses are only logged.
                handleFinalResults(obj);
                break;

            case 10:
                Log.d("voicesearch", "CLIENT_STATUS_UPDATE_RESULTS");
                handlePartialResults(obj);
                break;

            default:
                Log.d("voicesearch", "onClientStatusChange(" + status + ")");
                break;
        }
    }

    public void finishVoiceSpeaker() {
        // No-op if recognition was never started on this instance.
        if (recognitionClient != null) {
            recognitionClient.speakFinish();
        }
    }

    public int getWidthPixels(){
        return widthPixels;
    }

    @Override
    public void onError(int type, int errorCode) {
        Log.d("voicesearch", "onError: errorType(" + type + "), errorCode(" + errorCode + ")");
        // Two distinct error types both map to a client error; unlisted types are only logged.
        switch (type) {
            case 131072:
                getModel().notifyErrorClient();
                break;
            case 262144:
                getModel().notifyErrorNetwork();
                break;
            case 196608:
                getModel().notifyErrorRecorder();
                break;
            case 327680:
                getModel().notifyErrorClient();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkStatusChange(int status, Object obj) {
        Log.d("voicesearch", "onNetworkStatusChange: status(" + status + ")");
        switch (status) {
            default:
                break;
        }
    }

    public void goSearch() {
        // Continues only when checkActivity returns an activity. It dismisses the popups first,
        // then opens search with an empty keyword, source "Voice" and the model's context fields.
        BDActivity activity = (BDActivity) checkActivity();
        if (activity != null) {
            dismissSearchAndActivity();
            SearchNavigator.launchSearchWithOptions(getActivity(), "", "Voice",
                    getModel().sourceFirstCateId,
                    getModel().sourceSecondCateId,
                    getModel().extinfo,
                    getModel().queryOrigin,
                    getModel().vtcat,
                    false, null);
        }
    }

    public void goSearchProphet(String text) {
        // Passes the same context fields as goSearch, and with this as listener, onFinish closes
        // the popups and onFail shows a network error.
        SearchProphetController fragment = new SearchProphetController(this,
                getModel().sourceFirstCateId,
                getModel().sourceSecondCateId,
                getModel().extinfo,
                getModel().queryOrigin,
                getModel().vtcat);
        fragment.setListener(this);
        fragment.requestProphetWithExtras(text, SearchResultModel.SearchType.VOICE_SEARCH, null, null, null);
    }

    @Override
    public void onFinish() {
        dismissSearchAndActivity();
    }

    @Override
    public void onFail() {
        getModel().notifyErrorNetwork();
    }

    @Override
    protected DefaultPageModelCtrl<VoiceSearchMode> createModelCtrl(Uri uri) {
        // Both factories build the hot-word controller, one from a URI and one from an existing
        // model; startLoad in onActivityCreated runs it.
        return new VoiceSearchMode.HotWordCtrl(uri);
    }

    @Override
    protected DefaultPageModelCtrl<VoiceSearchMode> createModelCtrl(VoiceSearchMode arg) {
        return new VoiceSearchMode.HotWordCtrl(arg);
    }

    @Override
    protected VoiceSearchView createPageView() {
        return new VoiceSearchView(this, getModel());
    }

    @Override
    protected String getPageName() {
        return "VoiceSearch";
    }

    @Override
    public void onDestroy() {
        // Releases the shared client before the polling loop is stopped and the handler is
        // cleared.
        VoiceRecognitionClient.releaseInstance();

        if (handler != null) {
            // A null token removes every pending post, which ends the volume loop before handler
            // becomes null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Polls the client's level meter and forwards only positive readings, cast to int, to the
     * model.
     */
    Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (recognitionClient != null) {
                long lTime = recognitionClient.getCurrentDBLevelMeter();
                if (lTime > 0) {
                    getModel().notifyVolumeChanged((int) lTime);
                }
            }
            // Reschedules even when no client exists yet, so polling keeps going until onDestroy.
            handler.postDelayed(volumeRunnable, 150);
        }
    };

    /**
     * Closes only this popup, leaving any search popup and the host activity open.
     */
    void dismissSelf() {
        super.dismiss();
    }

    /**
     * Closes this popup, then the HomeSearchFragment popup if one exists; if none does, a
     * PushInToTopActivity host is finished. Allowing state loss lets this run after
     * onSaveInstanceState.
     */
    void dismissSearchAndActivity() {
        super.dismissAllowingStateLoss();
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final FragmentManager fm = activity.getSupportFragmentManager();
            if (fm != null) {
                final Fragment fragment = fm.findFragmentByTag(HomeSearchFragment.class.getSimpleName());
                if (fragment != null) {
                    ((PopupFragment) fragment).dismissAllowingStateLoss();
                } else if (activity instanceof PushInToTopActivity) {
                    activity.finish();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void handlePartialResults(Object obj) {
        // Only the first hypothesis is shown as buffering text; a null, non-list or empty result
        // is ignored without notifying the model.
        if (obj != null && obj instanceof List) {
            List<String> results = (List<String>) obj;
            if (results.size() > 0 && results.get(0) != null) {
                getModel().notifySpeechBuffering(results.get(0).toString());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void handleFinalResults(Object obj) {
        // Example: ["abc", "abd"] parses "abc"; an empty list, a null first entry or a non-list
        // result reports a client error.
        if (obj != null && obj instanceof List) {
            List<String> results = (List<String>) obj;
            if (results.size() > 0 && results.get(0) != null) {
                getModel().parseRecognitionResult(results.get(0).toString());
            } else {
                getModel().notifyErrorClient();
            }
        } else {
            getModel().notifyErrorClient();
        }
    }
}
