/*
 * Turns one MApi request and response into a resource-timing entry on the request's HostContext
 * monitor. Both public entry points do nothing unless all inputs are present and the HTTP config
 * reports OkHttp in use. One entry point finds the context through the provider; the other takes
 * it directly. When the response journal has a timeline, every phase timestamp is copied;
 * otherwise only the URL and an end time of now are recorded. The duration flag chooses between a
 * measured value and -1.
 */
package com.baidu.bainuolib.util;

import android.net.Uri;

import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.lifecycle.MApiProvider;
import com.baidu.cyvoto.component.provider.statistics.PerformanceReport;
import com.baidu.tuan.core.dataservice.HttpServiceConfig;
import com.baidu.tuan.core.dataservice.http.journal.Journal;
import com.baidu.tuan.core.dataservice.http.journal.Timeline;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

public class MApiMonitorReporter {

	/**
	 * 上报mapi耗时数据
	 */
	public static void reportMApi(MApiRequest mapiRequest, MApiResponse mapiResponse, MApiProvider mApiProvider, boolean duration) {
		if (mapiRequest != null && mapiResponse != null && mApiProvider != null && HttpServiceConfig.getInstance().useOkHttp()) {
			// findContext may return null, and both report helpers then do nothing.
			HostContext hostContext = mApiProvider.findContext(mapiRequest);
			Timeline timeline = null;
			Journal journal = mapiResponse.journal();
			if (journal != null) {
				timeline = journal.timeline();
			}
			if (timeline != null) {
				reportWithTimeline(hostContext, mapiRequest, timeline, duration);
			}else{//兼容timeline为空时上报的数据
				reportWithoutTimeline(hostContext,mapiRequest,duration);
			}
		}
	}

	/**
	 * 上报mapi耗时数据，使用HostContext
	 */
	public static void reportMApiWithContext(HostContext hostContext, MApiRequest mapiRequest, MApiResponse mapiResponse, boolean duration) {
		if (hostContext != null && mapiRequest != null && mapiResponse != null && HttpServiceConfig.getInstance().useOkHttp()) {
			Timeline timeline = null;
			Journal journal = mapiResponse.journal();
			if (journal != null) {
				timeline = journal.timeline();
			}
			if (timeline != null) {
				reportWithTimeline(hostContext, mapiRequest, timeline, duration);
			}else{
				reportWithoutTimeline(hostContext,mapiRequest,duration);
			}
		}
	}

	/**
	 * 无timeline时只上报url和结束时间
	 */
	private static void reportWithoutTimeline(HostContext hostContext, MApiRequest mapiRequest, boolean duration) {
		if (hostContext != null && mapiRequest != null) {
			PerformanceReport.ResourceTiming resourceTiming = new PerformanceReport.ResourceTiming();
			if(mapiRequest.uri() != null){
				resourceTiming.setUrl(resourceUrl(mapiRequest.uri()));
			}
			
			// No phase timings exist here, so response start is 0 and response end is now. A
			// duration of 0 or -1 keeps the same meaning of the flag as in the timeline path.
			resourceTiming.setResponseTime(0,System.currentTimeMillis());
			if(duration){
				resourceTiming.setDuration(0);
			}
			else{
				resourceTiming.setDuration(-1);
			}
			hostContext.getCompMonitor().addResource(resourceTiming);
		}
	}

	private static void reportWithTimeline(HostContext hostContext, MApiRequest mapiRequest, Timeline timeline, boolean duration) {
		PerformanceReport.ResourceTiming resourceTiming = new PerformanceReport.ResourceTiming();
		// A negative start time counts as no usable timeline and nothing is reported. A null
		// monitor is also skipped here.
		if (hostContext != null && mapiRequest != null && timeline != null && timeline.getStartMillis() >= 0 && hostContext.getCompMonitor() != null) {

			if(mapiRequest.uri() != null){
				resourceTiming.setUrl(resourceUrl(mapiRequest.uri()));
			}
			
			resourceTiming.setStartTime(timeline.getStartMillis());
			// Redirects are not tracked, so both redirect times are 0. Fetch start equals the
			// timeline start.
			resourceTiming.setRedirectTime(0,0);
			resourceTiming.setFetchStart(timeline.getStartMillis());
			resourceTiming.setDomainLookupTime(timeline.getDnsStartMillis(), timeline.getDnsEndMillis());
			resourceTiming.setConnectTime(timeline.getConnectStartMillis(), timeline.getConnectEndMillis());
			resourceTiming.setSecureConnectionStart(timeline.getSslStartMillis());
			resourceTiming.setRequestStart(timeline.getSendStartMillis());
			resourceTiming.setResponseTime(timeline.getReceiveStartMillis(), timeline.getReceiveEndMillis());
			if(duration){
				// For example, start 1000 and end 1250 give a duration of 250 ms.
				resourceTiming.setDuration(timeline.getEndMillis() - timeline.getStartMillis());
			}
			else{
				resourceTiming.setDuration(-1);
			}
			hostContext.getCompMonitor().addResource(resourceTiming);
		}
	}

	private static String resourceUrl(Uri uri) {
		StringBuilder builder = new StringBuilder();
		builder.append(uri.getScheme()).append("://")
				.append(uri.getHost());
		if (uri.getPort() != -1) {
			builder.append(":").append(uri.getPort());
		}
		builder.append(uri.getPath());
		return builder.toString();
	}
}
