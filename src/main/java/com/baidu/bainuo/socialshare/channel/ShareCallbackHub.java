/*
 * Process-wide singleton that holds at most one ActivityResultListener and one IntentHandler and
 * forwards Activity results and new Intents to them. The host Activity must call the dispatch
 * methods from its own callbacks; when no listener is registered, dispatches are dropped.
 */
package com.baidu.bainuo.socialshare.channel;

import android.content.Intent;

/**
 * 将Activity的结果和新Intent转发给已注册的回调
 */
public class ShareCallbackHub {
	
	private ActivityResultListener listener;
	
	private IntentHandler intentListener;
	
	private static ShareCallbackHub instance = null;
	
	/**
	 * Creates the instance on first use, checking again inside the class lock.
	 */
	public static ShareCallbackHub getInstance() {
        if (instance == null) {
            synchronized (ShareCallbackHub.class) {
                if (instance == null) {
                    instance = new ShareCallbackHub();
                }
            }
        }
        return instance;
	}
	
	private ShareCallbackHub() {

    }
	
	/**
	 * Replaces any previous listener, so only the last registered channel receives results.
	 */
	public void setListener(ActivityResultListener listener) {
		this.listener = listener;
	}
	
	 /**
	  * Request codes are not filtered here; the listener decides what it handles.
	  */
	 public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
	        if (listener != null) {
	        	listener.onActivityResult(requestCode, resultCode, data);
	        }
	 }
	 
	 public void setIntentListener(IntentHandler listener) {
		 this.intentListener = listener;
	 }
	 
	 public void dispatchNewIntent(Intent intent) {
		 if (intentListener != null) {
			 intentListener.handleIntent(intent);
		 }
	 }
}
