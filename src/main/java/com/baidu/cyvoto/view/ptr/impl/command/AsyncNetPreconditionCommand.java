/*
 * Network command that runs a subclass check, preExecute, before each request. SUCCESS sends the
 * request at once. FAIL or null sends no request and, after a 200 ms delay on the main looper,
 * reports an empty message. ASYNC does nothing yet and waits for the subclass to call
 * notifyPreExecuteResult with the final outcome.
 */
package com.baidu.cyvoto.view.ptr.impl.command;

import android.os.Handler;
import android.os.Looper;

import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.tuan.core.dataservice.mapi.MApiService;

import java.util.Map;

public abstract class AsyncNetPreconditionCommand<ResponseResult> extends
		AsyncMapiSrvCommand<ResponseResult> {

	/**
	 * 前置结果
	 */
	public enum PreconnditionResult {
		SUCCESS(0), FAIL(1), ASYNC(2);
		int id;

		PreconnditionResult(int id) {
			this.id = id;
		}

		/**
		 * 获取id
		 * 
		 * @return
		 */
		public int getId() {
			return id;
		}
	}

	public AsyncNetPreconditionCommand(MApiService service,
			PageRequestFactory pageRequestFactory) {
		super(service, pageRequestFactory);
	}

	public AsyncNetPreconditionCommand(MApiService service, String url,
			Map<String, Object> params, Class<?> responseClass) {
		super(service, url, params, responseClass);
	}

	@Override
	protected void asyncExecAfterSubmitNewPage(CommandType type,
			PullToRefreshView.RefreshType refreshType) {
		PreconnditionResult preExecuteResult = preExecute(type);
		if (preExecuteResult == null) {
			// The delayed empty message uses the command type current when it fires, not when it
			// was posted.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					callbackEmptyMessage();
				}
			}, 200);
		} else
			switch (preExecuteResult) {
			case SUCCESS:
				super.asyncExecAfterSubmitNewPage(type, refreshType);
				break;
			case ASYNC:
				// Sends no request and no callback until notifyPreExecuteResult is called.
				break;
			case FAIL:
				new Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {

							@Override
							public void run() {
								callbackEmptyMessage();
							}
						}, 200);
				break;
			}
	}

	/**
	 * 加载前的前置处理
	 * 
	 * @param type
	 * @return SUCCESS继续加载，ASYNC异步前置，需自己调用notifyPreExecuteResult，
	 *         FAIL或null不继续加载并延迟回调空消息。
	 */
	public abstract PreconnditionResult preExecute(CommandType type);

	/**
	 * 通知preExecute是否成功 成功继续加载，失败直接回调空消息。
	 * 
	 * @param type
	 * 
	 * @param resut
	 *            preExecute 执行结果
	 */
	public void notifyPreExecuteResult(CommandType type, PreconnditionResult resut) {
		switch (resut) {
		case SUCCESS:
			// The request goes ahead with RESTORE, whatever refresh type the original load used.
			super.asyncExecAfterSubmitNewPage(type, PullToRefreshView.RefreshType.RESTORE);
			break;
		case FAIL:
			// Unlike the FAIL path in asyncExecAfterSubmitNewPage, this reports at once, with no
			// delay.
			callbackEmptyMessage();
			break;
		case ASYNC:
			// ASYNC is valid only as a return of preExecute, not as a final outcome.
			throw new IllegalArgumentException("PreconnditionResult is wrong!");
		}
	}
}
