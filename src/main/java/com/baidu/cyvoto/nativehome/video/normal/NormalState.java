/*
 * Base for the inline player's states. It adapts the generic State callbacks, which pass Object,
 * into typed hooks by casting the presenter to NormalVideoPresenter. enter logs the transition,
 * exit calls onExit, onMessage goes through dispatchMessage to handleMessage, and update forwards
 * to onUpdate. Subclasses override the hooks and call super first, so the play-message flag lets a
 * state swallow message 48 before its own handling runs.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;

import android.os.Message;

import com.baidu.cyvoto.common.fsm.State;
import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.cyvoto.nativehome.video.events.EventFormatter;
import com.baidu.cyvoto.nativehome.video.events.VideoScrollEvent;
import com.baidu.tuan.core.util.Log;

public class NormalState extends State {

    /**
     * Set by states that must swallow code-48 messages; false by default, so other states receive
     * them.
     */
    private boolean handlesPlayMessage = false;

    @SuppressWarnings("unchecked")
    @Override
    public void enter(Object presenter) {
        // enter only calls logEnter. Subclasses do their entry work in logEnter and must call
        // super to keep the transition log.
        logEnter((NormalVideoPresenter) presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void exit(Object presenter) {
        onExit((NormalVideoPresenter) presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onMessage(Object presenter, Object message) {
        return dispatchMessage((NormalVideoPresenter) presenter, message);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Object presenter, float state) {
        onUpdate((NormalVideoPresenter) presenter, state);
    }

    protected void setHandlesPlayMessage(boolean handlesPlayMessage) {
        this.handlesPlayMessage = handlesPlayMessage;
    }
    
    public boolean getHandlesPlayMessage() {
        return handlesPlayMessage;
    }

    public void logEnter(NormalVideoPresenter presenter) {
        if (Log.isLoggable(3)) {
            // Prints NULL when the machine has no previous state recorded.
            State<NormalVideoPresenter> prev = presenter.stateMachine.getPrevState();
            Log.d("NormalState", "[FSM] " + (prev != null ? prev.toString() : "NULL") + " => " + toString());
        }
    }

    public void onUpdate(NormalVideoPresenter presenter, float state) {
        // Nothing
    }

    public void onExit(NormalVideoPresenter presenter) {
    }

    public final boolean dispatchMessage(NormalVideoPresenter presenter, Object message) {
        boolean handled = handleMessage(presenter, message);
        if (handled) {
            // Handled messages are logged, except scroll notice data.
            if (Log.isLoggable(3)
                    && !(message != null && message instanceof VideoScrollEvent.NoticeData)) {
                Log.d("NormalState", "[MESSAGE] " + toString() + " handled " + EventFormatter.describe(message));
            }
        }
        return handled;
    }

    // When enabled, message 48 is consumed without further handling.
    @SuppressWarnings("unchecked")
    protected boolean handleMessage(NormalVideoPresenter presenter, Object message) {
        // Returns true only when the flag is set and the message is an android Message with what
        // 48; any other input, null included, gives false. Example: NormalStopState receiving 48
        // gets true here.
        return !handlesPlayMessage || message == null || !(message instanceof Message)
                || (((Message) message).what != 48) ? false : true;
    }
    
    
    protected boolean isVideoReady(NormalVideoPresenter presenter) {
        NormalVideoView view = (NormalVideoView)presenter.getView();
        Video video = ((VideoModel) presenter.getModel()).getVideo();
        // Needs a non-null view, root view and video; the model itself is cast and read without a
        // null check.
        return view != null && view.rootView != null && video != null;
    }

    @Override
    public String toString() {
        return "NormalState";
    }
    
}
