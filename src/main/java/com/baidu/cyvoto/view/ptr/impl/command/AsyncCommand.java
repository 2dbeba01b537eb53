/*
 * Base for commands whose work finishes later: exec records the command type, starts the
 * subclass's asyncExec and at once returns an empty result flagged async. The real outcome arrives
 * later through the callback methods. Each wraps it in a Message whose what is the current type's
 * id and hands it to the Handler given to registerCallbackHandler. Until a handler is registered,
 * the callbacks do nothing.
 */
package com.baidu.cyvoto.view.ptr.impl.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.cyvoto.view.ptr.PullToRefreshView;

/**
 * 异步操作的接口类<br>
 * 用于继承异步操作的command
 */
public abstract class AsyncCommand extends BaseCommand implements
		CallbackCommand {

	private Callback callback;
	private CommandType curType = CommandType.RELOAD;
	private PullToRefreshView.RefreshType refreshType = PullToRefreshView.RefreshType.RESTORE;

	/**
	 * 保证CommandType的初始化，否则callback可能无法正常回调
	 */
	@Override
	public void reset() {
		curType = CommandType.RELOAD;
	}

	@Override
	public final CommandResult exec(CommandType type, PullToRefreshView.RefreshType refreshType)
			throws Throwable {
		// Set before asyncExec, so a callback fired synchronously inside it already carries this
		// type's id.
		this.curType = type;
		asyncExec(type, refreshType);
		// Placeholder with null data; the async flag tells the caller the real result comes
		// through the handler.
		CommandResult result = generateResult(null, false, false);
		result.setAsync(true);
		return result;
	}

	protected abstract void asyncExec(CommandType type, PullToRefreshView.RefreshType refreshType)
			throws Throwable;

	@Override
	public void registerCallbackHandler(Handler handler) {
		// A null handler makes the Callback constructor throw IllegalArgumentException.
		this.callback = new Callback(handler);
	}

	protected Callback getCallback() {
		return callback;
	}

	public void callback(CommandResult result) {
		if (this.callback != null)
			callback.callback(result);
	}

	public void callback(Exception e) {
		if (this.callback != null)
			callback.callback(e);
	}

	public void callbackEmptyMessage() {
		if (this.callback != null)
			callback.callback(null);
	}

	/**
	 * 通过handler回调结果，消息的what为当前CommandType的id<br>
	 * 与handler同一线程时直接分发，否则发送消息
	 */
	public class Callback {

		private Handler handler;

		Callback(Handler handler) {
			if (handler == null) {
				throw new IllegalArgumentException();
			}
			this.handler = handler;
		}

		public void callback(Object obj) {
			// reset restores RELOAD so a message is always sent after a reset.
			if (curType != null) {
				Message msg = new Message();
				msg.what = curType.getId();
				msg.obj = obj;
				// On the handler's own looper the message is handled before callback returns; from
				// another thread it is queued.
				if (Looper.myLooper() == handler.getLooper()) {
					handler.dispatchMessage(msg);
				} else {
					handler.sendMessage(msg);
				}
			}
		}
	}
}
