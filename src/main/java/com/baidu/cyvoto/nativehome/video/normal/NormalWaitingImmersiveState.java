/*
 * Waits for the immersive view. Entry starts the orientation monitor with the view's context, and
 * code-48 messages are swallowed by the base. An ImmersiveCreatedEvent data object makes the
 * presenter launch immersive mode; any other message returns false.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import com.baidu.cyvoto.nativehome.video.events.ImmersiveCreatedEvent;
import com.baidu.bainuo.nativehome.video.orientation.OrientationMonitor;

public class NormalWaitingImmersiveState extends NormalState {

	NormalWaitingImmersiveState() {
		setHandlesPlayMessage(true);
	}

	@Override
    public void logEnter(NormalVideoPresenter presenter) {
	    super.logEnter(presenter);
		OrientationMonitor.getInstance().start(((NormalVideoView) presenter.getView()).getContext());
	}
	
    @Override
	protected boolean handleMessage(NormalVideoPresenter presenter,
			Object message) {
	    boolean handled = super.handleMessage(presenter, message);
	    if (handled) {
	        return true;
	    }
		if (message == null) {
			return false;
		}
		
		if (message instanceof ImmersiveCreatedEvent.Data) {
			presenter.launchImmersive();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
	    return "NormalWaitingImmersiveState";
	}
}
