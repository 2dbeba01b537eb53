/*
 * Creates the location action service and caches it. In the main process, it reads distance and
 * interval settings from the config service, with defaults. It then builds a LocalLocationService
 * whose geo domain comes from the service manager, and returns that service's bridge. Other
 * processes get the bridge of a RemoteLocationService instead.
 */
package com.baidu.cyvoto.h.location;

import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionServiceFactory;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

public class LocationActionFactory implements ActionServiceFactory{

	private ActionService service = null;

	@Override
	public ActionService createService(String type) {
		// The first service created is reused for every later call, whatever type is requested.
		if( service != null){
			return service;
		}
		if(ServiceBridge.getInstance().isMainProcess()){
			BDApplication app = BDApplication.instance();
			ConfigService configService = (ConfigService) app.getService("config");
			// The defaults are 500 for both distance settings, 60000 for the minimum, cache and
			// retry intervals, and 300000 for the maximum interval.
			int locsdk_distance_spec = configService.getInt("locsdk_distance_spec", 500);
			int locsdk_min_interval = configService.getInt("locsdk_min_interval", 60 * 1000);
			int geo_distance_spec = configService.getInt("locnuomi_geo_distance_spec", 500);
			int geo_cache_interval = configService.getInt("locnuomi_cache_expire", 60 * 1000);
			int geo_max_interval = configService.getInt("locnuomi_geo_max_interval", 5 * 60 * 1000);
			int geo_retry_interval = configService.getInt("locnuomi_geo_retryonfail_interval", 60 * 1000);
			app.getService("mapi");
			MApiService mapi = BDApplication.instance().mapiService();
			StatisticsService stats = BDApplication.instance().statisticsService();
			// Argument order maps the config values to parameters as follows: min interval to
			// minTime, distance spec to distance, a fixed coordType of 1, cache expiry to
			// cacheExpires, geo distance to geoDistanceInterval, retry interval to
			// geoRetryInterval, and max interval to geoActiveInterval.
			service = new LocalLocationService(app,mapi, stats, locsdk_min_interval, locsdk_distance_spec, 1, geo_cache_interval, geo_distance_spec, geo_retry_interval, geo_max_interval) {
				@Override
				protected String geoDomain() {
					return BDApplication.instance().getServiceManager().locateDomain() ;
				}
			} .getAction();
		}else{
			service = new RemoteLocationService().getAction();
		}
		return service;
	}

}
