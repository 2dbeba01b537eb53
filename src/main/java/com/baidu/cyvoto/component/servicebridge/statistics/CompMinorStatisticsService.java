/*
 * Gives a secondary process a StatisticsService2 that reports nothing itself. Each method forwards
 * its arguments under a fixed action code on the "comp.statistics" channel to
 * CompMajorStatisticsService, which unpacks them by code and argument count. Event, event-elapse
 * and malformed-log calls add this process's name under "process" in their map. Page events and
 * the asynchronous event calls use invokeAsync or invokeObjectAsync. Sync, flush and cookie calls
 * use invokeVarargs or invokeObject, and the two getters read the returned object.
 */
package com.baidu.cyvoto.component.servicebridge.statistics;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.bainuo.component.service.StatisticsService2;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.tuan.core.statisticsservice.MalformedType;

import java.util.Map;

/**
 * 统计服务的Transfer和Stub
 * 
 */
public class CompMinorStatisticsService implements StatisticsService2 {
	private final String serviceName = "comp.statistics";
	/**
	 * Nothing is handled on this side: an incoming call throws IllegalAccessError.
	 */
	private final AbstractActionService statisticsAction = new AbstractActionService(
			this, serviceName) {

		@Override
		public byte[] dispatch(String caller, int actionCode, byte[] data) {
			throw new IllegalAccessError();
		}
	};

	// 添加进程名
	private String processName;

	/**
	 * The process name is empty when no ServiceBridge instance exists yet.
	 */
	public CompMinorStatisticsService() {
		if (ServiceBridge.getInstance() != null) {
			processName = ServiceBridge.getInstance().getProcessName();
		} else {
			processName = "";
		}
	}

	@Override
	public void onEvent(String page, String event, String extraTag,
			Map<String, Object> extras) {
		// A non-null map from the caller is itself modified, and any "process" entry it already
		// has is overwritten. A null map becomes a new ArrayMap.
		if (extras == null) {
			extras = new ArrayMap<String, Object>();
		}
		extras.put("process", processName);
		// The argument order page, event, extraTag, extras matches what code 0 unpacks on the
		// receiving side.
		statisticsAction.invokeAsync(
				0, page, event, extraTag,
				extras);
	}

	/**
	 * 本地 手动stat 数据同步发送 PV统计
	 */
	@Override
	public void onEventSync(String page, String event, String extraTag,
			Map<String, Object> extras) {
		if (extras == null) {
			extras = new ArrayMap<String, Object>();
		}
		extras.put("process", processName);
		// Code 1 maps to onEventSync on the receiving side and is sent with invokeVarargs rather
		// than invokeAsync.
		statisticsAction.invokeVarargs(
				1, page, event, extraTag,
				extras);
	}

	/**
	 * 立即同步把本地的统计日志一直回传
	 */
	@Override
	public void localFlushSync() {
		statisticsAction
				.invokeVarargs(2);
	}

	/**
	 * 手动stat 记录NA日志 PV统计
	 */
	@Override
	public void onEventNALog(String page, String event, String extraTag,
			Map<String, Object> extras) {
		if (extras == null) {
			extras = new ArrayMap<String, Object>();
		}
		extras.put("process", processName);
		statisticsAction.invokeAsync(
				3, page, event,
				extraTag, extras);
	}

	/**
	 * 本地 手动stat 记录NA数据同步发送 PV统计
	 */
	@Override
	public void onEventNALogSync(String page, String event, String extraTag,
			Map<String, Object> extras) {
		if (extras == null) {
			extras = new ArrayMap<String, Object>();
		}
		extras.put("process", processName);
		statisticsAction.invokeVarargs(
				4, page, event,
				extraTag, extras);
	}

	/**
	 * 手动stat 耗时PV统计
	 * 
	 * @param elapse 耗时
	 */
	@Override
	public void onEventElapse(String page, String event, long elapse,
			Map<String, Object> extras) {
		if (extras == null) {
			extras = new ArrayMap<String, Object>();
		}
		extras.put("process", processName);
		// elapse is boxed to Long, the type that code 5 unpacks.
		statisticsAction.invokeAsync(
				5, page, event, elapse,
				extras);
	}

	/**
	 * 手动stat 记录NA日志 耗时PV统计
	 * 
	 * @param elapse 耗时
	 */
	@Override
	public void onEventElapseNALog(String page, String event, long elapse,
			Map<String, Object> extras) {
		if (extras == null) {
			extras = new ArrayMap<String, Object>();
		}
		extras.put("process", processName);
		statisticsAction.invokeAsync(
				6, page, event,
				elapse, extras);
	}

	/**
	 * PV日志
	 * 
	 * @param pageName
	 */
	@Override
	public void onPageStart(Context context, String pageName) {
		// The page name goes alone under code 7. componentPageStart sends four values under the
		// same code, and the receiver tells them apart by count.
		statisticsAction.invokeObjectAsync(
				7, pageName);
	}

	@Override
	public void componentPageStart(Context context, Component comp,
			String pageName, String tag, String viewName) {
		statisticsAction.invokeAsync(
				7, comp, pageName,
				tag, viewName);
	}

	/**
	 * CPV日志
	 * 
	 * @param pageName
	 * @param cpvTime
	 */
	@Override
	public void onPageDrop(Context context, String pageName, long cpvTime) {
		// cpvTime is boxed to Long to match the receiver's cast in its 2-value branch.
		statisticsAction.invokeAsync(
				108, pageName, cpvTime);
	}

	@Override
	public void componentPageDrop(Context context, Component comp,
			String pageId, String refer, Map<String, Object> extras,
			long cpvTime, String viewName, String tag) {
		// Seven values in exactly the order the receiver's 7-value branch casts them.
		statisticsAction.invokeAsync(
				108, comp, pageId,
				refer, extras, cpvTime, viewName, tag);
	}

	/**
	 * PV日志
	 * 
	 * @param pageName
	 */
	@Override
	public void onPageStop(Context context, String pageName) {
		statisticsAction.invokeObjectAsync(
				8, pageName);
	}

	@Override
	public void componentPageStop(Context context, Component comp,
			String pageName, String tag, String viewName) {
		statisticsAction.invokeAsync(8,
				comp, pageName, tag, viewName);
	}

	/**
	 * log数据不符合规范时记录
	 * 
	 * @param type
	 * @param page
	 * @param message
	 * @param throwable
	 * @param attachments
	 */
	@Override
	public void onMalformedLog(MalformedType type, String page, String message,
			Throwable throwable, Map<String, Object> attachments) {
		if (attachments == null) {
			attachments = new ArrayMap<String, Object>();
		}
		attachments.put("process", processName);
		statisticsAction.invokeAsync(
				9, type, page, message,
				throwable, attachments);
	}

	/**
	 * 日志同步回传
	 */
	@Override
	public void flush() {
		statisticsAction.invokeVarargs(10);
	}

	/**
	 * 支持将子域名拼接成Ctag回传上去
	 */
	@Override
	public void onCtagCookie(Context context, String ctagHost,
			String constTagHost, String subHost, int loglevel, String os) {
		// Five values with loglevel boxed to Integer, which selects the receiver's 5-value branch.
		statisticsAction
				.invokeVarargs(11, ctagHost,
						constTagHost, subHost, loglevel, os);
	}

	@Override
	public void onCtagCookie(Context context, String domain, String path,
			String name, String version) {
		// Four strings select the receiver's 4-value branch.
		statisticsAction
				.invokeVarargs(11, domain, path,
						name, version);
	}

	@Override
	public void onCtagCookie(Context context, String ctagHost,
			String constTagHost, String subHost, String cookie,
			String cookieDomain, int maxAge) {
		// Six values with maxAge as the Integer last, which selects the 6-value branch.
		statisticsAction
				.invokeVarargs(11, ctagHost,
						constTagHost, subHost, cookie, cookieDomain, maxAge);
	}

	@Override
	public void onCtagBase64Cookie(Context context, String base64Cookie) {
		// A single string; the receiver accepts it bare or as a one-element array.
		statisticsAction.invokeObject(
				12, base64Cookie);
	}

	@Override
	public void onCtagBase64Cookie(Context context, String name,
			String value_copcookiename) {
		statisticsAction.invokeVarargs(
				12, name, value_copcookiename);
	}

	/**
	 * 在接收copid的命令时调用
	 * 
	 * @param context
	 */
	@Override
	public void removeCtagCookie(Context context) {
		statisticsAction.invokeVarargs(13);
	}

	/**
	 * 在接收copid的命令时调用
	 * 
	 * @param context
	 */
	@Override
	public void removeCopidCookie(Context context) {
		statisticsAction.invokeVarargs(14);
	}

	/**
	 * 在接收copid的命令时调用
	 * 
	 * @param context
	 */
	@Override
	public void removeEntryCookie(Context context, String entry) {
		statisticsAction.invokeObject(15, entry);
	}

	@Override
	public String getCtagCookie(Context context) {
		// Any reply that is not a String, null included, gives null.
		Object ret = statisticsAction.invokeVarargs(16);
		if (String.class.isInstance(ret)) {
			return (String) ret;
		}
		return null;
	}

	@Override
	public String getEntryCookie(Context context, String entry) {
		// The entry name is sent alone under code 17. A reply that is not a String gives null.
		Object ret = statisticsAction.invokeObject(17, entry);
		if (String.class.isInstance(ret)) {
			return (String) ret;
		}
		return null;
	}

	public AbstractActionService getStatisticsAction() {
		return statisticsAction;
	}
}
