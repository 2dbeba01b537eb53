/*
 * Holds the state of a voice-search page and tells listeners about each change by sending event
 * objects through notifyDataChanged. The constructor copies routing parameters from the launching
 * Uri. Speech-recognition code reports its progress through the notify methods.
 * parseRecognitionResult turns the recognizer's JSON reply into either a success event carrying
 * the first candidate or a client error event. The nested HotWordCtrl sends one GET request for
 * hotwords at a time, copies the reply into the model's hotword fields and then notifies
 * listeners.
 */
package com.baidu.cyvoto.voice;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSearchMode extends DefaultPageModel {
    private static final long serialVersionUID = -7481125466188487067L;
    public static final String TAG = "voicesearch";

	/**
	 * Written only by HotWordCtrl.handleRequestFinish. Until a HotWordSuccessEvent arrives, these
	 * stay at their defaults of 0 and null, and the count is copied from the server separately
	 * from the array.
	 */
	public int hotwordNum;
	public String[] hotwordStrings;
    /**
     * Filled in the constructor from query parameters of the same name. A parameter missing from
     * the Uri leaves its field null.
     */
    public String sourceFirstCateId;
    public String sourceSecondCateId;
    public String queryOrigin;
    public String vtcat;
    public String extinfo;
    public String communityId;

    /**
     * The uri must be non-null. The status is set to NORMAL before any parameter is read, and the
     * vtcat field is read from the "vt_cat" key rather than a key named after the field.
     */
    public VoiceSearchMode(Uri uri) {
    	setStatus(ModelStatus.NORMAL);
    	sourceFirstCateId = uri.getQueryParameter("sourceFirstCateId");
    	sourceSecondCateId = uri.getQueryParameter("sourceSecondCateId");
    	queryOrigin = uri.getQueryParameter("queryOrigin");
    	vtcat = uri.getQueryParameter("vt_cat");
    	extinfo = uri.getQueryParameter("extinfo");
    	if (ConstructorInjectFlag.FLAG) {
    		UnPreverifiedStub.init();
    	}
	}

	/**
	 * Expects a body shaped like {"content":{"item":[...]}}. For example,
	 * {"content":{"item":["pizza","piza"]}} produces a SpeechSuccessEvent with content "pizza". A
	 * missing key or malformed JSON throws JSONException, which is reported as a client error.
	 */
	public void parseRecognitionResult(String responseJson){
		JSONArray itemArray;
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			itemArray = jsonObject.getJSONObject("content").getJSONArray("item");
			List<String> recognitionResultList = new ArrayList<String>();
	        // Every element is collected, but only the first is sent on to listeners.
	        for(int i=0;i<itemArray.length();i++){
	        	recognitionResultList.add(itemArray.getString(i));
	        }
	        // An empty item array counts as a failure, so listeners never get a success event with
	        // no candidate.
	        if (recognitionResultList.isEmpty()) {
	        	notifyErrorClient();
	        	return;
	        }
	        notifyDataChanged(new SpeechSuccessEvent(recognitionResultList.get(0)));
		} catch (JSONException e) {
			notifyErrorClient();
		}
	}
	
	/**
	 * Each notify method only sends a freshly built event and changes no model state, so listeners
	 * tell the stages apart by the event's class.
	 */
	public void notifySpeechInitSuccess(){
		notifyDataChanged(new SpeechInitSuccessEvent());
	}
	
	public void notifySpeechInitError(){
		notifyDataChanged(new SpeechInitErrorEvent());
	}
	
	/**
	 * The volume is passed through as given, with no range check or scaling.
	 */
	public void notifyVolumeChanged(int volume){
		notifyDataChanged(new VolumeChangeEvent(volume));
	}
	
    public void notifySpeechRecording(){
		notifyDataChanged(new SpeechRecordingEvent());
	}
    
    public void notifySpeechStart(){
		notifyDataChanged(new SpeechStartEvent());
	}
    
    /**
     * The content is stored unchanged on the event for listeners to read.
     */
    public void notifySpeechBuffering(String content){
		notifyDataChanged(new SpeechBufferingEvent(content));
	}
    
    public void notifySpeechEnd(){
		notifyDataChanged(new SpeechEndEvent());
	}
    
    public void notifyErrorClient(){
		notifyDataChanged(new ErrorClientEvent());
	}
    
    public void notifyErrorRecorder(){
		notifyDataChanged(new ErrorRecorderEvent());
	}
    
    public void notifyErrorNetwork(){
		notifyDataChanged(new ErrorNetworkEvent());
	}
	
	
    /**
     * Every event class below calls its super constructor the same way, with the current time, 0
     * and "_ALL", and differs only in its class and any payload field.
     */
    static class SpeechInitSuccessEvent extends ModelChangeEvent {
        private static final long serialVersionUID = 1143284046241042130L;
        protected SpeechInitSuccessEvent() {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    static class SpeechInitErrorEvent extends ModelChangeEvent {
        private static final long serialVersionUID = -811923701047084807L;
        protected SpeechInitErrorEvent() {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    /**
     * Carries the volume exactly as notifyVolumeChanged received it.
     */
    static class VolumeChangeEvent extends ModelChangeEvent {
		private static final long serialVersionUID = -7567390427041783545L;
		public int volume;
        protected VolumeChangeEvent(int volume) {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            this.volume = volume;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    static class SpeechRecordingEvent extends ModelChangeEvent {
        private static final long serialVersionUID = 2284801633000588987L;
		protected SpeechRecordingEvent() {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }

    static class SpeechStartEvent extends ModelChangeEvent {
        private static final long serialVersionUID = -7184597037190044116L;
		protected SpeechStartEvent() {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    /**
     * Carries the text passed to notifySpeechBuffering.
     */
    static class SpeechBufferingEvent extends ModelChangeEvent {
		private static final long serialVersionUID = -7184597037190044116L;
		public String content;
		protected SpeechBufferingEvent(String content) {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            this.content = content;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    static class SpeechEndEvent extends ModelChangeEvent {
		private static final long serialVersionUID = -833866253565063972L;
		protected SpeechEndEvent() {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    /**
     * Carries the first element of the recognizer's item array, which parseRecognitionResult
     * picks.
     */
    static class SpeechSuccessEvent extends ModelChangeEvent {
		private static final long serialVersionUID = -1201112129641492419L;
		public String content;
		protected SpeechSuccessEvent(String content) {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            this.content = content;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    static class ErrorClientEvent extends ModelChangeEvent {
		private static final long serialVersionUID = 3366396676420282651L;
		protected ErrorClientEvent() {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    static class ErrorRecorderEvent extends ModelChangeEvent {
		private static final long serialVersionUID = -4245706186938304269L;
		protected ErrorRecorderEvent() {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    static class ErrorNetworkEvent extends ModelChangeEvent {
		private static final long serialVersionUID = 3366396676420282651L;
		protected ErrorNetworkEvent() {
            super(System.currentTimeMillis(), 0,
            		"_ALL");
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }

    /**
     * Has no payload of its own. Listeners read hotwordStrings and hotwordNum from the model,
     * which are already set when this event is sent.
     */
    static class HotWordSuccessEvent extends ModelChangeEvent {
        protected HotWordSuccessEvent() {
            super(System.currentTimeMillis(), 0, "_ALL");
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    /**
     * Sent only when the failing request is the one currently pending.
     */
    static class HotWordFailureEvent extends ModelChangeEvent {
        protected HotWordFailureEvent() {
            super(System.currentTimeMillis(), 0, "_ALL");
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
    
    /**
     * Fetches hotwords for a VoiceSearchMode and is also the request's own callback handler. One
     * constructor builds a fresh model from a Uri; the other wraps an existing model.
     */
    static class HotWordCtrl extends DefaultPageModelCtrl<VoiceSearchMode> implements MApiRequestHandler {

        protected HotWordCtrl(Uri uri) {
            super(new VoiceSearchMode(uri));
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        protected HotWordCtrl(VoiceSearchMode model) {
            super(model);
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        /**
         * Always returns false, whatever the state of the hotword fields.
         */
        @Override
        public boolean needLoad() {
            return false;
        }

        /**
         * Identifies the most recent request. The callbacks compare against it by reference, so a
         * reply to a request that has since been replaced is ignored. It is not cleared after a
         * request finishes.
         */
        private MApiRequest pendingRequest;

        @Override
        public void startLoad() {
            // Any earlier request is aborted first, so at most one hotword request is in flight
            // from this controller.
            if (pendingRequest != null) {
                BNApplication.getInstance().mapiService().abort(pendingRequest, this, true);
            }
            // The request URL is the environment's base URL plus a fixed path. queryOrigin and
            // vt_cat come from the model as the constructor read them from the Uri.
            String hotwordUrl = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/speechhotword";
            Map<String, String> params = new HashMap<String, String>();
            params.put("queryOrigin", getModel().queryOrigin);
            params.put("vt_cat",getModel().vtcat);
            params.put("logpage", "VoiceSearch"); 
            // Caching is disabled, so every call reaches the server, and the reply is parsed into
            // a VoiceSearchHotword.
            pendingRequest = BasicMApiRequest.mapiGet(hotwordUrl, CacheType.DISABLED, VoiceSearchHotword.class, params);
            BNApplication.getInstance().mapiService().exec(pendingRequest, this);
        }

        /**
         * Aborts the request but leaves pendingRequest pointing at it.
         */
        @Override
        public void cancelLoad() {
            if (pendingRequest != null) {
                BNApplication.getInstance().mapiService().abort(pendingRequest, this, true);
            }
        }

		/**
		 * Start and progress callbacks are accepted but do nothing.
		 */
		public void handleRequestStart(MApiRequest request) {
			
		}

		public void handleRequestProgress(MApiRequest request, int current,
				int total) {
			
		}

		public void handleRequestFinish(MApiRequest request,
				MApiResponse response) {
			
			// Both fields are written before the event is sent, so a listener reacting to
			// HotWordSuccessEvent sees the new values. A null response is skipped without sending
			// any event.
			if(request == pendingRequest && response!=null){
				VoiceSearchHotword searchHotword = (VoiceSearchHotword) response.result();
				getModel().hotwordStrings = searchHotword.data.hotwordList; 
				getModel().hotwordNum = searchHotword.data.hotwordNum;
				getModel().notifyDataChanged(new HotWordSuccessEvent());
			}
		}

		public void handleRequestFailure(MApiRequest request,
				MApiResponse response) {
			
			// A failure of a superseded request sends nothing, so listeners only hear about the
			// current one.
			if (request == pendingRequest) {
	             getModel().notifyDataChanged(new HotWordFailureEvent());
	        }		
		}

		/**
		 * The four MApiRequestHandler callbacks each forward to the matching handle method without
		 * any logic of their own.
		 */
		@Override
		public void onRequestStart(MApiRequest request) {
			handleRequestStart(request);
		}

		@Override
		public void onRequestProgress(MApiRequest request, int current, int total) {
			handleRequestProgress(request, current, total);			
		}

		@Override
		public void onRequestFinish(MApiRequest request, MApiResponse response) {
			handleRequestFinish(request, response);			
		}

		@Override
		public void onRequestFailed(MApiRequest request, MApiResponse response) {
			handleRequestFailure(request, response);					
		}
    }
}
