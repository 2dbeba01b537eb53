/*
 * Paged network command built on an MApiService. Each load asks a PageRequestFactory for a request
 * at the page index staged by AsyncPageCommand, runs it and reports the outcome through the
 * inherited handler callbacks. The subclass's onConvertResult turns a response into a
 * CommandResult; a failed request is reported as an empty message, and an exception from
 * conversion is reported as the exception. Only the latest request is tracked: starting a new
 * page, cancel and reset abort it.
 */
package com.baidu.cyvoto.view.ptr.impl.command;

import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 通过mapi访问网<BR>
 * 如果需要分页。需要实现PageRequestFactory，来改变之后的url，否则不能翻页。<BR>
 * 
 * @param <ResponseResult>
 */
public abstract class AsyncMapiSrvCommand<ResponseResult> extends
		AsyncPageCommand {

	private MApiService service; // mapi服务
	private MApiRequestHandler requestHandler; // 回调
	private MApiRequest currentRequest; // 最近一次的请求
	private PageRequestFactory pageRequestFactory; // 分页工厂

	@Override
	public void reset() {
		// Aborts the in-flight request and rolls back the staged page before the superclass resets
		// the page counter and command type.
		cancel();
		currentRequest = null;
		super.reset();
	}

	/**
	 * 
	 * @param service
	 * @param pageRequestFactory
	 *            WARNING! pageRequestFactory must not be null in this
	 *            construction!
	 */
	public AsyncMapiSrvCommand(MApiService service,
			PageRequestFactory pageRequestFactory) {
		this(service, pageRequestFactory, null);
	}

	/**
	 * 
	 * @param service
	 * @param url
	 *            WARNING! url must and params must be handled carefully. The
	 *            construction will handle parameters like page in fact.
	 * @param params
	 *            WARNING! url must and params must be handled carefully. The
	 *            construction will handle parameters like page in fact.
	 * @param responseClass
	 */
	public AsyncMapiSrvCommand(MApiService service, String url,
			Map<String, Object> params, Class<?> responseClass) {
		// Uses AsyncPageCommand's no-argument constructor, so the page manager is the default one
		// (index -1, 15 per page).
		init(service, new AutoGenerateRequestFactory(url, params, responseClass));
	}

	public AsyncMapiSrvCommand(MApiService service,
			PageRequestFactory pageRequestFactory, PageManager pageManager) {
		// A null pageManager is replaced by the default one (index -1, 15 per page).
		super(pageManager);
		if (service == null) {
			throw new IllegalArgumentException();
		}
		init(service, pageRequestFactory);
	}

	private void init(MApiService service, PageRequestFactory pageRequestFactory) {
		this.service = service;
		this.pageRequestFactory = pageRequestFactory;
		// Binds the factory to this command's page manager, which createRequest reads. A factory
		// shared between commands stays bound to whichever command was built last.
		pageRequestFactory.setPageManager(getPageManager());
		requestHandler = new AsyncNetCommandRequestHandler();
	}

	@Override
	protected void asyncExecAfterSubmitNewPage(CommandType type,
			PullToRefreshView.RefreshType refreshType) {
		if (currentRequest != null) {
			// Only the latest request is kept; the earlier one is aborted before the new page is
			// requested.
			service.abort(currentRequest, requestHandler, true);
		}
		MApiRequest request = pageRequestFactory.createRequest();
		// A null request sends nothing and fires no callback, so no result arrives for this load.
		if (request != null) {
			currentRequest = request;
			service.exec(currentRequest, requestHandler);
		}
	}

	@Override
	public void cancel() {
		if (currentRequest != null && service != null) {
			service.abort(currentRequest, requestHandler, true);
		}
		super.cancel();
	}

	public static abstract class PageRequestFactory {
		private PageManager pageManager;

		public void setPageManager(PageManager pageManager) {
			this.pageManager = pageManager;
		}

		MApiRequest createRequest() {
			// Uses getStartIndex, so during a load it reads the staged page index, not the
			// committed one.
			return makeRequest(pageManager.getStartIndex(), pageManager.getPs());
		}

		public abstract MApiRequest makeRequest(int startIndex, int ps);
	}

	private class AsyncNetCommandRequestHandler extends
			SimpleRequestHandler<ResponseResult> {

		@Override
		public void onRequestStart(MApiRequest request) {
		}

		@Override
		public void onRequestFinish(MApiRequest request, MApiResponse response) {
			super.onRequestFinish(request, response);
		}

		@Override
		public void onRequestFailed(MApiRequest request, MApiResponse response) {
			super.onRequestFailed(request, response);
			// The failure reaches the list as a message with a null obj, under the current type's
			// id.
			AsyncMapiSrvCommand.this.callbackEmptyMessage();
		}

		@Override
		public void onRequestFinish(MApiRequest request, MApiResponse response,
				ResponseResult data) {
			try {
				// startIndex is the staged page of this load, which is still uncommitted at this
				// point.
				CommandResult result = AsyncMapiSrvCommand.this.onConvertResult(data,
						AsyncMapiSrvCommand.this.getPageManager().getStartIndex(), response);
				AsyncMapiSrvCommand.this.callback(result);
			} catch (Exception e) {
				// An exception from onConvertResult is delivered as the message obj in place of a
				// result.
				AsyncMapiSrvCommand.this.callback(e);
			}
		}

		@Override
		public void onFail(MApiRequest request, MApiResponse response,
				String errMse) {
			super.onFail(request, response, errMse);
		}
	}

	/**
	 * 将mapi返回的对象转换为统一的结果
	 * 
	 * @param data
	 *            mapi返回的对象
	 * @param startIndex
	 *            请求的起始index
	 * @param response
	 *            mapi返回response
	 * @return 统一返回值
	 * @throws Exception
	 */
	protected abstract CommandResult onConvertResult(ResponseResult data,
			int startIndex, MApiResponse response) throws Exception;

	public static class AutoGenerateRequestFactory extends PageRequestFactory {

		private String url;
		private Map<String, Object> params;
		private Class<?> responseClass;

		private AutoGenerateRequestFactory(String url,
				Map<String, Object> params, Class<?> responseClass) {
			this.url = url;
			this.responseClass = responseClass;
			// A non-null map is used as given, so the startindex and maxresults written by
			// makeRequest also land in the caller's map.
			this.params = params == null ? new HashMap<String, Object>()
					: params;
		}

		@Override
		public MApiRequest makeRequest(int startIndex, int ps) {
			// startindex is the page counter, which moves by one per load, not by ps. For example,
			// after a reload and two load-mores it sends startindex 2 and maxresults 15 with the
			// default page size.
			params.put("startindex", startIndex);
			params.put("maxresults", ps);
			return BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
					responseClass, params);
		}
	}

}
