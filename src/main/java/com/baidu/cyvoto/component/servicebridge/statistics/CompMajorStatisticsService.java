/*
 * Receives statistics calls from other processes and performs them with the inherited reporter.
 * Each call arrives on the "comp.statistics" channel as bytes. ObjectParser decodes them into an
 * object, dispatchAction picks the method by code and unpacks the arguments, and the return value
 * is encoded back to bytes. An IllegalArgumentException from argument checks is printed and
 * answered with null.
 */
package com.baidu.cyvoto.component.servicebridge.statistics;

import android.content.Context;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.bainuo.component.service.StatisticsService2;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.statisticsservice.MalformedType;
import com.baidu.tuan.core.util.Log;

import java.util.Map;

public class CompMajorStatisticsService extends ServiceManager2.StatisticsReporter
		implements
			StatisticsService2 {

	/**
	 * Shared with CompMinorStatisticsService, which sends on this name.
	 */
	private final String serviceName = "comp.statistics";
	private final AbstractActionService statisticsAction = new AbstractActionService(
			this, serviceName) {
		@Override
		public byte[] dispatch(String caller, int actionCode, byte[] param) {
			byte[] ret = null;
			// Only IllegalArgumentException is caught; a ClassCastException from a mistyped
			// argument in the direct casts below propagates.
			try {
				ret = ObjectParser.objectToBytes(dispatchAction(actionCode, ObjectParser
						.bytesToObject(param)));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return ret;
		}
	};

	public CompMajorStatisticsService(Context context, String addr,
			BasicParamsCreator paramCreator) {
		super(context, addr, paramCreator);
	}

	@Override
	protected String uploadUrl() {
		// Upload address is the configured statistics domain with a fixed log path appended.
		return ServiceManager2.getInstance().statisticsDomain()
				+ "/lbslogger/nuo/log";
	}

	final Object dispatchAction(int actionCode, Object param)
			throws IllegalArgumentException {
		Log.d("CompMajorStatisticsService",
				"doMinorRequest actionCode " + actionCode + " param " + param);
		// Every handler receives the bridge's base context, not one from the caller.
		final Context context = ServiceBridge.getInstance().getBaseContext();
		switch (actionCode) {
			case 0 : // event
				// Codes 0–6 carry four values: page, event, a third value, and an extras map. The
				// third value is the extra tag, or for codes 5 and 6 an elapse given as Long.
				// ParamUnpacker receives the expected count and types.
				Object[] params = ParamUnpacker.unpack(param, 4,
						"ACTION_CODE_EVENT", String.class, String.class,
						String.class, Map.class);
				onEvent((String) params[0], (String) params[1],
						(String) params[2], (Map<String, Object>) params[3]);
				break;
			case 1 : // event sync
				params = ParamUnpacker.unpack(param, 4,
						"ACTION_CODE_EVENT_SYNC", String.class, String.class,
						String.class, Map.class);
				onEventSync((String) params[0], (String) params[1],
						(String) params[2], (Map<String, Object>) params[3]);
				break;
			case 2 : // local flush sync
				localFlushSync();
				break;
			case 3 : // event NA log
				params = ParamUnpacker.unpack(param, 4,
						"ACTION_CODE_EVENT_NA_LOG", String.class, String.class,
						String.class, Map.class);
				onEventNALog((String) params[0], (String) params[1],
						(String) params[2], (Map<String, Object>) params[3]);
				break;
			case 4 : // event NA log sync
				params = ParamUnpacker.unpack(param, 4,
						"ACTION_CODE_EVENT_NA_LOG_SYNC", String.class,
						String.class, String.class, Map.class);
				onEventNALogSync((String) params[0], (String) params[1],
						(String) params[2], (Map<String, Object>) params[3]);
				break;
			case 5 : // event elapse
				params = ParamUnpacker.unpack(param, 4,
						"ACTION_CODE_EVENT_ELAPSE", String.class, String.class,
						Long.class, Map.class);
				onEventElapse((String) params[0], (String) params[1],
						(Long) params[2], (Map<String, Object>) params[3]);
				break;
			case 6 : // event elapse NA log
				params = ParamUnpacker.unpack(param, 4,
						"ACTION_CODE_EVENT_ELAPSE_NA_LOG", String.class,
						String.class, Long.class, Map.class);
				onEventElapseNALog((String) params[0], (String) params[1],
						(Long) params[2], (Map<String, Object>) params[3]);
				break;
			case 7 : // page start
				// Codes 7 and 8 choose an overload by array length: 1 means a plain page name, 4
				// means component, page, tag and view. Any other length, or a payload that is not
				// an array, does nothing and returns null.
				if (Object[].class.isInstance(param)) {
					Object[] paramArray = (Object[]) param;
					if (paramArray == null || paramArray.length < 1) {
						return null;
					} else if (paramArray.length == 1) {
						onPageStart(context, (String) paramArray[0]);
					} else if (paramArray.length == 4) {
						componentPageStart(context, (Component) paramArray[0],
								(String) (paramArray[1]),
								(String) (paramArray[2]),
								(String) (paramArray[3]));
					}
				}
				break;
			// For a page drop, 2 values are name plus a Long cpvTime. 7 values are component, page
			// id, refer, extras map, Long cpvTime, view name and tag.
			case 108 : // page drop
				if (Object[].class.isInstance(param)) {
					Object[] paramArray = (Object[]) param;
					if (paramArray == null || paramArray.length < 2) {
						return null;
					} else if (paramArray.length == 2) {
						onPageDrop(context, (String) paramArray[0],
								(Long) paramArray[1]);
					} else if (paramArray.length == 7) {
						componentPageDrop(context, (Component) paramArray[0],
								(String) (paramArray[1]),
								(String) (paramArray[2]),
								(Map<String, Object>) (paramArray[3]),
								(Long) (paramArray[4]),
								(String) (paramArray[5]),
								(String) (paramArray[6]));
					}
				}
				break;
			case 8 : // page stop
				if (Object[].class.isInstance(param)) {
					Object[] paramArray = (Object[]) param;
					if (paramArray == null || paramArray.length < 1) {
						return null;
					}
					if (paramArray.length == 1) {
						onPageStop(context, (String) paramArray[0]);
					} else if (paramArray.length == 4) {
						componentPageStop(context, (Component) paramArray[0],
								(String) (paramArray[1]),
								(String) (paramArray[2]),
								(String) (paramArray[3]));
					}
				}
				break;
			case 9 : // malformed log
				// Five values: type, page, message, throwable and attachments map.
				params = ParamUnpacker.unpack(param, 5,
						"ACTION_CODE_MALFORMED_LOG", MalformedType.class,
						String.class, String.class, Throwable.class, Map.class);
				onMalformedLog((MalformedType) params[0], (String) params[1],
						(String) params[2], (Throwable) params[3],
						(Map<String, Object>) params[4]);
				break;
			case 10 : // flush
				flush();
				break;
			case 13 : // remove ctag cookie
				removeCtagCookie(context);
				break;
			case 14 : // remove copid cookie
				removeCopidCookie(context);
				break;
			case 15 : // remove entry cookie
				params = ParamUnpacker.unpack(param, 1,
						"ACTION_CODE_REMOVE_ENTRY_COOKIE", String.class);
				removeEntryCookie(context, (String) params[0]);
				break;
			case 16 : // get ctag cookie
				// Codes 16 and 17 return their result directly; dispatch encodes it for the reply.
				return (getCtagCookie(context));
			case 17 : // get entry cookie
				params = ParamUnpacker.unpack(param, 1,
						"ACTION_CODE_GET_ENTRY_COOKIE", String.class);
				return (getEntryCookie(context, (String) params[0]));
			case 11 : // ctag cookie
				// Requires an array of 4, 5 or 6 values. With 4, all are strings. With 5, the
				// fourth is an Integer log level. With 6, the last is an Integer max age. Anything
				// else throws, and dispatch turns that into a null reply.
				if (!Object[].class.isInstance(param)) {
					throw new IllegalArgumentException(
							"ACTION_CODE_CTAG_COOKIE request param is not support!");
				} else {
					Object[] ps = (Object[]) param;
					if (ps != null
							&& (ps.length == 5 || ps.length == 4
									|| ps.length == 6)) {
						if (ps.length == 4) {
							onCtagCookie(context, (String) (ps[0]),
									(String) (ps[1]), (String) (ps[2]),
									(String) (ps[3]));
						} else if (ps.length == 5) {
							onCtagCookie(context, (String) (ps[0]),
									(String) (ps[1]), (String) (ps[2]),
									(Integer) (ps[3]), (String) (ps[4]));
						} else if (ps.length == 6) {
							onCtagCookie(context, (String) (ps[0]),
									(String) (ps[1]), (String) (ps[2]),
									(String) (ps[3]), (String) (ps[4]),
									(Integer) (ps[5]));
						}
					} else {
						throw new IllegalArgumentException(
								"ACTION_CODE_CTAG_COOKIE params count is wrong!");
					}
				}
				break;
			case 12 : // ctag base64 cookie
				// Accepts a bare String or an array of one or two strings. Any other payload
				// throws.
				if (!Object[].class.isInstance(param)) {
					if (String.class.isInstance(param)) {
						onCtagBase64Cookie(context, (String) param);
					} else {
						throw new IllegalArgumentException(
								"ACTION_CODE_CTAG_COOKIE params count is wrong!");
					}
				} else {
					Object[] ps = (Object[]) param;
					if (ps != null && (ps.length == 1 || ps.length == 2)) {
						if (ps.length == 1) {
							onCtagBase64Cookie(context, (String) (ps[0]));
						} else {
							onCtagBase64Cookie(context, (String) (ps[0]),
									(String) (ps[1]));
						}
					} else {
						throw new IllegalArgumentException(
								"ACTION_CODE_CTAG_COOKIE params count is wrong!");
					}
				}
				break;
		}
		// Codes not listed, and every action that only performs work, reply with null.
		return null;
	}

	public AbstractActionService getStatisticsAction() {
		return statisticsAction;
	}
}
