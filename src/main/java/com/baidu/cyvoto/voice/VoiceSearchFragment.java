/*
 * Shows a popup that records speech through VoiceRecognitionClient and passes its progress to a
 * VoiceSearchMode model, then either opens the regular search page or runs a voice keyword search.
 * When the activity is created, it copies the launch arguments into the model, starts a 150 ms
 * volume poll, makes a first recognition start that is stopped at once, and begins loading the
 * model. The client calls back into onClientStatusChange, onError and onNetworkStatusChange, which
 * pass recording phases, interim text, final results and errors to the model. runSearch hands a
 * keyword to SearchProphetController, whose finish callback closes this popup and any search popup
 * beneath it.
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
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.app.PopupFragment;
import com.baidu.cyvoto.app.PushInToTopActivity;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.request.MyBasicParamsCreator;
import com.baidu.cyvoto.more.search.HomeSearchFragment;
import com.baidu.cyvoto.more.search.SearchProphetController;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.cyvoto.search.SearchResultModel;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.tuan.core.util.Log;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.alvatix.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSearchFragment extends PopupFragment implements SearchProphetController.SearchProphetListener, VoiceRecognitionClient.VoiceClientStatusChangeListener {

    /**
     * Taken from the client's shared instance the first time startRecognition runs.
     */
    private VoiceRecognitionClient voiceClient = null;
    /**
     * Built once, on the first startRecognition call; later calls only refresh its two per-request
     * params.
     */
    private VoiceRecognitionConfig voiceConfig = null;
    /**
     * Created in onCreate and set to null in onDestroy; carries the volume poll.
     */
    private Handler handler = null;
    /**
     * Makes sure the Voice_Start statistic is sent at most once per fragment instance, even if
     * recording starts again.
     */
    private boolean voiceStartReported = false;

    /**
     * Reads the client's current dB level and reschedules itself every 150 ms; only positive
     * readings reach the model, so a 0 or negative reading leaves the display unchanged. It keeps
     * running until onDestroy clears the handler's queue.
     */
    private Runnable levelPollRunnable = new Runnable() {
        public void run() {
            if (voiceClient != null) {
                long volumeLevel = voiceClient.getCurrentDBLevelMeter();
                if (volumeLevel > 0) {
                    ((VoiceSearchMode) getModel()).notifyVolumeChanged((int) volumeLevel);
                }
            }
            // 150ms
            handler.postDelayed(this, 150);
        }
    };
    /**
     * Screen width in pixels, read in onCreate; 0 until then.
     */
    private int widthPixels = 0;

    /**
     * Both factories produce a HotWordCtrl: this one wraps an existing model, and the Uri variant
     * builds one from the page parameters.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return buildModelCtrl((VoiceSearchMode) model);
    }

    @Override
    protected DefaultPageModelCtrl<VoiceSearchMode> createModelCtrl(Uri param) {
        return new VoiceSearchMode.HotWordCtrl(param);
    }

    /**
     * Overridable hook, so a subclass can supply a different controller for an existing model.
     */
    protected DefaultPageModelCtrl<VoiceSearchMode> buildModelCtrl(VoiceSearchMode model) {
        return new VoiceSearchMode.HotWordCtrl(model);
    }

    @Override
    protected PageView createPageView() {
        return newVoiceSearchView();
    }

    /**
     * Overridable hook; passes this fragment and the current model, cast to VoiceSearchMode, to
     * the view.
     */
    protected VoiceSearchView newVoiceSearchView() {
        return new VoiceSearchView(this, (VoiceSearchMode) getModel());
    }

    @Override
    protected String getPageName() {
        return "VoiceSearch";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the default display metrics of the host activity, so getActivity() must be
        // non-null at this point.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        // A Handler created with no arguments is bound to the looper of the thread running
        // onCreate, so the volume poll runs on that thread.
        handler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A bundle value fills a model field only when that field is empty, so values the model
        // already holds win; a model whose queryOrigin is already set keeps it even if the bundle
        // carries another.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (getModel() != null) {
                if (TextUtils.isEmpty(((VoiceSearchMode) getModel()).sourceFirstCateId)) {
                    ((VoiceSearchMode) getModel()).sourceFirstCateId = bundle.getString("sourceFirstCateId");
                }
                if (TextUtils.isEmpty(((VoiceSearchMode) getModel()).sourceSecondCateId)) {
                    ((VoiceSearchMode) getModel()).sourceSecondCateId = bundle.getString("sourceSecondCateId");
                }
                if (TextUtils.isEmpty(((VoiceSearchMode) getModel()).queryOrigin)) {
                    ((VoiceSearchMode) getModel()).queryOrigin = bundle.getString("queryOrigin");
                }
                if (TextUtils.isEmpty(((VoiceSearchMode) getModel()).vtcat)) {
                    ((VoiceSearchMode) getModel()).vtcat = bundle.getString("vt_cat");
                }
                if (TextUtils.isEmpty(((VoiceSearchMode) getModel()).extinfo)) {
                    ((VoiceSearchMode) getModel()).extinfo = bundle.getString("extinfo");
                }
                if (TextUtils.isEmpty(((VoiceSearchMode) getModel()).communityId)) {
                    ((VoiceSearchMode) getModel()).communityId = bundle.getString("communityId");
                }
            }
        }
        // The first poll runs 150 ms from now, and after that the runnable reschedules itself.
        handler.postDelayed(levelPollRunnable, 150);
        // With autoCancel true, this start only checks whether recognition can begin: the outcome
        // is reported to the model, and on success recording is stopped at once.
        startRecognition(true);
        getModelCtrl().startLoad();
    }

    /**
     * Starts a recognition session and returns the client's start code, which is only logged by
     * name. Code 1, logged as the network being unusable, reports an init error. Every other code
     * reports init success, and with autoCancel the session is then stopped immediately.
     */
    public int startRecognition(boolean autoCancel) {
        if (voiceClient == null) {
            voiceClient = VoiceRecognitionClient.getInstance(getActivity());
        }
        // The config is put together once, with a fixed language, begin and end sound effects,
        // voice power on, VAD off and NLU enabled; the numeric values are passed through as given.
        if (voiceConfig == null) {
            voiceConfig = new VoiceRecognitionConfig(1539);
            voiceConfig.setLanguage("cmn-Hans-CN");
            voiceConfig.setSearchUrl("http://vse.baidu.com/echo.fcgi");
            voiceConfig.setResourceType(9);
            voiceConfig.setProp(10005);
            voiceConfig.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
            voiceConfig.enableEndSoundEffect(R.raw.bdspeech_speech_end);
            voiceConfig.enableVoicePower(true);
            voiceConfig.setmEnableVAD(false);
            voiceConfig.enableNLU();
        }
        // These two params are set again on every start, so a changed city or fresh basic request
        // params reach the next session even though the config object is reused.
        voiceConfig.setParam("pam", CityPreferences.getInstance(BNApplication.instance()).getCityIdOrDefault());
        voiceConfig.setParam("for_naserver", buildRequestParams());
        // This fragment is the status listener, so the client's callbacks below drive the model.
        int stateCode = voiceClient.startVoiceRecognition(VoiceSearchFragment.this, voiceConfig);
        if ((stateCode == 1)) {
            Log.d("voicesearch", "code: START_WORK_RESULT_NET_UNUSABLE");
        } else if ((stateCode == 2)) {
            Log.d("voicesearch", "code: START_WORK_RESULT_NULL_LISTENER");
        } else if ((stateCode == 4)) {
            Log.d("voicesearch", "code: START_WORK_RESULT_RECOGNITING");
        } else if ((stateCode == 5)) {
            Log.d("voicesearch", "code: START_WORK_RESULT_RELEASED");
        } else if ((stateCode == 0)) {
            Log.d("voicesearch", "code: START_WORK_RESULT_WORKING");
        }
        if (stateCode == 1) {
            ((VoiceSearchMode) getModel()).notifySpeechInitError();
        } else if (autoCancel) {
            ((VoiceSearchMode) getModel()).notifySpeechInitSuccess();
            voiceClient.stopVoiceRecognition();
        } else {
            ((VoiceSearchMode) getModel()).notifySpeechInitSuccess();
        }
        return stateCode;
    }


    /**
     * Serializes the basic request params into one JSON object string. If two params share a name,
     * JSONObject.put keeps the later value, so a=1 followed by a=2 gives a single key a with value
     * 2. A put that throws is printed, and that param is left out.
     */
    private String buildRequestParams() {
        JSONObject result = new JSONObject();
        MyBasicParamsCreator creator = new MyBasicParamsCreator();
        List<NameValuePair> paramList = creator.create();
        for (NameValuePair param : paramList) {
            try {
                result.put(param.getName(), param.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("voicesearch",result.toString());
        return result.toString();
    }

    /**
     * Tells the client the user has finished speaking; does nothing before the first
     * startRecognition call.
     */
    public void finishSpeaking() {
        if (voiceClient != null) {
            voiceClient.speakFinish();
        }
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    /**
     * Goes ahead only when checkActivity returns an activity. It closes this popup first, then
     * opens the search page with an empty keyword, Voice as the source, and the model's category,
     * origin, extinfo and community fields.
     */
    public void launchSearch() {
        BDActivity activity = (BDActivity) checkActivity();
        if (activity != null) {
            close();
            SearchNavigator.launchSearchWithOptions(getActivity(), "", "Voice", ((VoiceSearchMode) getModel()).sourceFirstCateId, ((VoiceSearchMode) getModel()).sourceSecondCateId, ((VoiceSearchMode) getModel()).extinfo, ((VoiceSearchMode) getModel()).queryOrigin, ((VoiceSearchMode) getModel()).vtcat, false, ((VoiceSearchMode) getModel()).communityId);
        }
    }

    /**
     * Builds a new prophet controller on each call from the model's context fields and listens to
     * it; its onFinish and onFail callbacks below close the popup or show a network error.
     */
    public void runSearch(String keyword) {
        SearchProphetController controller = new SearchProphetController(this, ((VoiceSearchMode) getModel()).sourceFirstCateId, ((VoiceSearchMode) getModel()).sourceSecondCateId, ((VoiceSearchMode) getModel()).extinfo, ((VoiceSearchMode) getModel()).queryOrigin, ((VoiceSearchMode) getModel()).vtcat);
        controller.setListener(this);
        controller.requestProphetWithExtras(keyword, SearchResultModel.SearchType.VOICE_SEARCH, null, null, ((VoiceSearchMode) getModel()).communityId);
    }

    @Override
    public void onFinish() {
        close();
    }

    @Override
    public void onFail() {
        ((VoiceSearchMode) getModel()).notifyErrorNetwork();
    }

    @Override
    public void onDestroy() {
        // Releases the shared client, then clears every pending post, which stops the
        // self-rescheduling volume poll.
        VoiceRecognitionClient.releaseInstance();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * A plain dismiss; unlike close, it leaves any underlying search popup and the activity alone.
     */
    void cancel() {
        super.dismiss();
    }

    /**
     * Dismisses this popup even after state has been saved, then also dismisses the home search
     * popup found by its class-name tag. When no such fragment is found and the host is a
     * PushInToTopActivity, the whole activity finishes instead.
     */
    void close() {
        super.dismissAllowingStateLoss();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm != null) {
                Fragment fragment = fm.findFragmentByTag(HomeSearchFragment.class.getSimpleName());
                if (fragment != null) {
                    ((PopupFragment) fragment).dismissAllowingStateLoss();
                } else {
                    if (activity instanceof PushInToTopActivity) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Interim results: only the first candidate is shown. A null, empty or non-list result is
     * ignored without telling the model.
     */
    private void handleResultList(Object result) {
        if(result != null && (result instanceof List<?>)) {
            List<?> res = (List<?>) result;
            if (res.size() > 0 && res.get(0) != null) {
                ((VoiceSearchMode) getModel()).notifySpeechBuffering(res.get(0).toString());
            }
        }
    }

    /**
     * Final result: the model parses the first candidate. A null or non-list result, an empty
     * list, or a null first entry is reported as a client error.
     */
    private void handleFinalResult(Object result) {
        if (result != null && result instanceof List<?>) {
            List<?> res = (List<?>) result;
            if (res.size() > 0 && res.get(0) != null) {
                ((VoiceSearchMode) getModel()).parseRecognitionResult(res.get(0).toString());
            } else {
                ((VoiceSearchMode) getModel()).notifyErrorClient();
            }
        } else {
            ((VoiceSearchMode) getModel()).notifyErrorClient();
        }
    }

    @Override
    public void onClientStatusChange(int status, Object obj) {
        // Status codes are handled according to the names in their log lines; any other status is
        // only logged.
        switch (status) {
            // 开始录音
            case 0:
                Log.d("voicesearch", "CLIENT_STATUS_START_RECORDING");
                ((VoiceSearchMode) getModel()).notifySpeechRecording();
                if (!voiceStartReported) {
                    voiceStartReported = true;
                    statisticsService().onEvent("Voice_Start", BNApplication.getInstance().getString(R.string.Voice_Start), null, null);
                }
                break;
            // 检测到用户开始说话
            case 2:
                Log.d("voicesearch", "CLIENT_STATUS_SPEECH_START");
                ((VoiceSearchMode) getModel()).notifySpeechStart();
                break;
            // 检测到用户说话结束
            case 4:
                Log.d("voicesearch", "CLIENT_STATUS_SPEECH_END");
                ((VoiceSearchMode) getModel()).notifySpeechEnd();
                break;
            // 语音识别完成，处理最终结果
            case 5:
                Log.d("voicesearch", "CLIENT_STATUS_FINISH");
                handleFinalResult(obj);
                break;
            case 10:
                Log.d("voicesearch", "CLIENT_STATUS_UPDATE_RESULTS");
                // 处理中间结果
                handleResultList(obj);
                break;
            default:
                Log.d("voicesearch", "onClientStatusChange(" + status + ")");
                break;
        }
    }

    @Override
    public void onError(int errorType, int errorCode) {
        Log.d("voicesearch", "onError: errorType(" + errorType + "), errorCode(" + errorCode + ")");
        // Error types are matched by exact value: two go to the client error, one to the recorder
        // error and one to the network error. Any other type is only logged and leaves the model
        // as it was.
        switch (errorType) {
            case 131072:
                ((VoiceSearchMode) getModel()).notifyErrorClient();
                break;
            case 196608:
                ((VoiceSearchMode) getModel()).notifyErrorRecorder();
                break;
            case 262144:
                ((VoiceSearchMode) getModel()).notifyErrorNetwork();
                break;
            case 327680:
                ((VoiceSearchMode) getModel()).notifyErrorClient();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkStatusChange(int statusType, Object obj) {
        Log.d("voicesearch", "onNetworkStatusChange: status(" + statusType + ")");
        // Network status changes are only logged; no case changes any state.
        switch (statusType) {
            default:
                break;
        }
    }
}
