/*
 * Fans page events out to registered Mediator objects. Model change events become Notification2
 * objects named after the event's class name. sendNotificaiton delivers each notification, in
 * registration order, to every mediator whose event names contain that name. Lifecycle, view-state
 * and back-key calls go to all mediators in the same order, and back-key handling stops at the
 * first mediator that claims it.
 */
package com.baidu.cyvoto.home.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;

import java.util.ArrayList;
import java.util.List;

public abstract class MediatorPageView<Model extends PageModel> extends
        PageView<Model> {

    /**
     * Registration order is delivery order; a mediator added twice gets each call twice, and
     * unRegesiterMediator removes only one occurrence.
     */
    private List<Mediator<?>> mediators = new ArrayList<Mediator<?>>();

    public MediatorPageView(PageCtrl<Model, ?> controller) {
        super(controller);
    }

    public void regesiterMediator(Mediator<?> mediator) {
        if (mediator != null) {
            mediators.add(mediator);
        }
    }

    public void unRegesiterMediator(Mediator<?> mediator) {
        if (mediator != null) {
            mediators.remove(mediator);
        }
    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent arg) {
        if (arg != null) {
            // The event becomes the single notification argument, so handlers find it at args[0].
            sendNotificaiton(new Notification2(arg.getClass().getName(), arg));
        }
    }

    @Override
    protected void onDestroyView() {
        for (Mediator<?> mediator : mediators) {
            mediator.onDestroyView();
        }
    }

    @Override
    public void restoreViewState(Bundle bundle) {
        for (Mediator<?> mediator : mediators) {
            mediator.restoreViewState(bundle);
        }
    }

    @Override
    public void saveViewState(Bundle bundle) {
        for (Mediator<?> mediator : mediators) {
            mediator.saveViewState(bundle);
        }
    }
    
    public void sendNotificaiton(String name) {
    	sendNotificaiton(new Notification2(name));
    }
    
    public void sendNotificaiton(String name, Object args) {
    	sendNotificaiton(new Notification2(name, args));
    }

    public void sendNotificaiton(Notification2 notification) {
        if (notification == null) {
            return;
        }

        if (TextUtils.isEmpty(notification.name)) {
            return;
        }

        // Nothing is delivered when the controller is gone or checkActivity returns null, so
        // notifications sent after teardown are dropped.
        if (getController() == null || getController().checkActivity() == null) {
            return;
        }

        for (Mediator<?> mediator : mediators) {
            List<String> eventNames = mediator.getEventNames();
            if (eventNames == null || eventNames.size() == 0) {
                continue;
            }
            // A mediator that lists the same name twice has handleNotification called twice for
            // one notification.
            for (final String eventName : eventNames) {
                final String name = notification.name;
                if (name.equals(eventName)) {
                    mediator.handleNotification(notification);
                }
            }
        }
    }
    
    @Override
    public boolean onBackKeyDown() {
    	for(Mediator<?> mediator : mediators){
    		if(mediator.onBackKeyDown()){
    			return true;
    		}
    	}
    	// The page's own back handling runs only when no mediator claims the key.
    	return super.onBackKeyDown();
    }
    
    @Override
    public void onPause() {
    	for(Mediator<?> mediator : mediators){
    		mediator.onPause();
    	}
    }
    
    @Override
    public void onResume() {
    	for(Mediator<?> mediator : mediators){
    		mediator.onResume();
    	}
    }
}
