package com.baidu.bainuo.view.ptr.impl;

import com.baidu.cyvoto.view.ptr.impl.AutoRefreshListViewMediator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.bainuo.view.ptr.Command.CommandType;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Control the data process for the fragment is inactive now. The command cases:
 * <li>After command execute success, call {@link #suspendOnSuccess(Object, CommandType)}</li>
 * <li>After command execute fail ,call {@link #suspendOnFail(Throwable, CommandType)}</li>
 * <li>Once the fragment is active again, call {@link #resume()}</li>
 * 
 */
public class SuspendController {

    /**
     * A weak reference, so a suspended result does not keep the mediator alive.
     */
    private WeakReference<AutoRefreshListViewMediator> mediatorRef;

    private Handler resumeHandler;
    private Object suspendedResult;
    private boolean suspended;
    private CommandType suspendedCommandType;

    /**
     * Keep a weak reference to the mediator.
     * @param mediator
     */
    public SuspendController(AutoRefreshListViewMediator mediator) {
        this.mediatorRef = new WeakReference<AutoRefreshListViewMediator>(mediator);

    }

    /**
     * Is mediator paused now.
     * @return true if mediator fragment isn't resumed,otherwise false.
     */
    public boolean isMediatorPaused() {
        AutoRefreshListViewMediator mediator = mediatorRef.get();
        // Once the mediator is collected this reports not paused, so callers stop suspending.
        return mediator != null ? !mediator.isFragmentResumed() : false;
    }

    /**
     * set the handler to process command when resume.
     * @param resumeHandler
     */
    public void setResumeHandler(Handler resumeHandler) {
        this.resumeHandler = resumeHandler;
    }

    /**
     * Set suspended flag when command execute success(if fragment inactive)
     * @param result the response of the command
     * @param commandType the command type, {@link CommandType#RELOAD} if null
     */
    public void suspendOnSuccess(Object result, CommandType commandType) {
        // Only one result is held. A later suspend overwrites the earlier one, whether it was a
        // success or a failure.
        suspended = true;
        suspendedCommandType = commandType != null ? commandType : CommandType.RELOAD;
        suspendedResult = result;
    }

    /**
     * Set suspended flag when command execute fail(if fragment inactive)
     * @param result the exception of the command
     * @param commandType the command type, {@link CommandType#RELOAD} if null
     */
    public void suspendOnFail(Throwable result, CommandType commandType) {
        suspended = true;
        suspendedCommandType = commandType != null ? commandType : CommandType.RELOAD;
        suspendedResult = result;
    }

    /**
     * Dispatch suspended event once the fragment is active again.
     */
    public void resume() {
        if (suspended) {
            Message message = new Message();
            // The handler gets the command id as what. In obj it gets either the result or the
            // Throwable, and must tell them apart itself.
            message.what = suspendedCommandType.getId();
            message.obj = suspendedResult;
            // On the handler's own thread the message is handled before resume returns; otherwise
            // it is queued. setResumeHandler must be called before a suspended resume.
            if (Looper.myLooper() == resumeHandler.getLooper()) {
                resumeHandler.dispatchMessage(message);
            } else {
                resumeHandler.sendMessage(message);
            }
            // Only the flag is cleared. The result stays referenced until reset.
            suspended = false;
        }
    }

    /**
     * Reset the suspended parameter to init.
     */
    public void reset() {
        suspended = false;
        suspendedResult = null;
        suspendedCommandType = null;
    }

    /**
     * Is suspended now.
     * @return when suspended return true,otherwise false
     */
    public boolean isSuspend() {
        return suspended;
    }

}
