/*
 * Base for the mediators that MediatorPageView sends notifications and lifecycle calls to; a
 * subclass receives each notification whose name is in getEventNames, and the other hooks do
 * nothing by default.
 */
package com.baidu.cyvoto.home.view;

import android.os.Bundle;

import java.util.List;

public abstract class Mediator<UIConsumer> {

    private List<String> eventNames;

    public List<String> getEventNames() {
        return eventNames;
    }

    protected abstract void handleNotification(Notification2 notification);

    protected void onDestroyView() {

    }

    protected void restoreViewState(Bundle bundle) {

    }

    protected void saveViewState(Bundle bundle) {

    }
    
    /**
     * 捕获view状态改变
     */
    protected void onResume(){
    	
    }
    
    /**
     * 捕获view状态改变
     */
    protected void onPause(){
    	
    }
    
    /**
     * return:true,不会走main view的处理
     */
    protected boolean onBackKeyDown(){
    	// Returning true stops MediatorPageView from asking later mediators and skips the page's
    	// own back handling.
    	return false;
    }
}
