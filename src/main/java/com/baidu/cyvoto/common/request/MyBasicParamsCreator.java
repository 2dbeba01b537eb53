/*
 * Builds the common parameter list sent with API requests: app and device identity, city,
 * location, user identifiers, login tokens, timestamp, screen size, network and optional Wi-Fi and
 * battery data. create(MApiRequest) decides from the environment type and the request host whether
 * the stoken may be included, then delegates to buildBasicParams. excludeParams returns a fixed
 * list of keys to exclude, and signParamKey names the sign key.
 */
package com.baidu.cyvoto.common.request;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNEnvType;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.util.DeviceUtils;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.ultranet.analysis.NetworkInfoHelper;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyBasicParamsCreator implements BasicParamsCreator {

	/**
	 * Created once per instance in the constructor from the application instance and queried on
	 * every build for the network parameter.
	 */
	private NetworkInfoHelper networkInfoHelper;
	
	/**
	 * A Boolean so null means the config value has not been read yet. It is read once per instance
	 * and reused.
	 */
	private Boolean locationOptimize;
	/**
	 * Static and shared by all instances. The stoken is added only when this flag and the per-call
	 * argument are both true.
	 */
	private static boolean withStoken = false;

	public static void setWithStokenByConfig(boolean isWithStoken) {
		withStoken = isWithStoken;
	}

    public MyBasicParamsCreator() {
        networkInfoHelper = new NetworkInfoHelper(BNApplication.instance());
    }

    @Override
    public List<NameValuePair> create() {
        // This path passes false, so the stoken is never included.
        return buildBasicParams(false);
    }

    private List<NameValuePair> buildBasicParams(boolean isWithStoken) {

        List<NameValuePair> templist = new ArrayList<NameValuePair>();

        // 请求参数
        // App标示
        templist.add(new BasicNameValuePair(ParamsConfig.APP_ID,
                "android"));
        // 终端类型标识
        templist.add(new BasicNameValuePair(ParamsConfig.TN,
                "android"));
        // The same "android" value is sent under three keys: app id, tn and terminal type.
        templist.add(new BasicNameValuePair(ParamsConfig.TERMINAL_TYPE,  // 终端类型 需要将terminal_type和tn都加上
                "android"));
        // 手机型号
        templist.add(new BasicNameValuePair(ParamsConfig.DEVICE, Environment
                .deviceType()));
        // 版本渠道id
        String channel = BNApplication.getInstance().getChannelID();
        templist.add(new BasicNameValuePair(ParamsConfig.CHANNEL, channel));
        // 客户端版本号
        String versionStr = BNApplication.getInstance().getVersionName();
        templist.add(new BasicNameValuePair(ParamsConfig.APP_VERSION,
                versionStr));
        // 操作系统版本信息
        templist.add(new BasicNameValuePair(ParamsConfig.OS,
                Environment.osInfo()));


        // 只传有属性值时的这些参数
        // 所在城市id
        CityPreferences cityPref = CityPreferences.getInstance(BNApplication.instance());
        String cityIdStr = cityPref.getCityIdOrDefault();
        // The city id is added only when non-null. Location, cuid, uuid and timestamp are always
        // added.
        if (cityIdStr != null) {
            templist.add(new BasicNameValuePair(ParamsConfig.CITY_ID, cityIdStr));
        }

        //1 从locationService取
        LocationService locationService = BNApplication.instance().locationService();
        double longitude = locationService.getLongitude();
        double latitude = locationService.getLatitude();

        if(locationOptimize == null){
            locationOptimize = BNApplication.instance().configService().getBoolean("location_optimize_bpc",false);
        }

        //2 取不到从本地取一次
        if(!locationOptimize && (longitude <= 0 || latitude <= 0)){
            // Reached only when optimisation is off and either coordinate is zero or negative.
            // When optimisation is on, missing coordinates go straight to "0,0".
            BDLocation location = BNApplication.instance().locationService()
                    .lastLocation();

            if (null != location) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
        }

        //3 取到后传给用户 || 取不到传默认值0,0
        final String locateToken = "location_";
        // Both values must be positive and are sent latitude first, for example 39.9 and 116.4
        // give "39.9,116.4". Any zero or negative coordinate produces "0,0".
        if(longitude > 0 && latitude > 0){
            templist.add(new BasicNameValuePair(ParamsConfig.LOCATION, latitude + "," + longitude));
        }else{
            Log.d(locateToken, "通用定位参数未获取到定位信息！");
            templist.add(new BasicNameValuePair(ParamsConfig.LOCATION, "0,0"));
        }


        String cuid = Environment.cuid(BNApplication.instance());
        // CUID，用户的唯一标识
        templist.add(new BasicNameValuePair(ParamsConfig.CUID, cuid));

        String uuid = Environment.oldUUID(BNApplication.instance());
        templist.add(new BasicNameValuePair(ParamsConfig.UUID, uuid));


        // The bduss is added for every logged-in user. The stoken inside is further gated.
        if (BNApplication.instance().accountService().isLogin()) {
            BDAccount account = BNApplication.instance().accountService()
                    .account();
            String stoken = account.getStoken();


            if (isWithStoken) {
                // Requires the per-call argument, the static flag and a non-empty stoken all at
                // once.
                if (withStoken && !TextUtils.isEmpty(stoken)) {
                    templist.add(new BasicNameValuePair(ParamsConfig.STOKEN,
                            stoken));

                }
            }

            templist.add(new BasicNameValuePair(ParamsConfig.BDUSS, account
                    .getBduss()));
        }

        // A fresh millisecond timestamp is taken on every build.
        templist.add(new BasicNameValuePair(ParamsConfig.TIME_STAMP, String
                .valueOf(System.currentTimeMillis())));

        // 屏幕宽度
        templist.add(new BasicNameValuePair(ParamsConfig.SCREEN_WIDTH, String
                .valueOf(Environment.screenWidth())));
        // 屏幕高度
        templist.add(new BasicNameValuePair(ParamsConfig.SCREEN_HEIGHT, String
                .valueOf(Environment.screenHeight())));
        // 网络状态
        templist.add(new BasicNameValuePair(ParamsConfig.NETWORK,
                networkInfoHelper.getNetworkInfo()));

        String tsmcid = Environment.tsmcid();
        // Optional values are added only when non-empty.
        if (!TextUtils.isEmpty(tsmcid)) {
            templist.add(new BasicNameValuePair(ParamsConfig.TSMCID, tsmcid));
        }
        // 外联渠道
        String outChannel = Environment.getOutChannel();
        if (!TextUtils.isEmpty(outChannel)) {
            templist.add(new BasicNameValuePair(ParamsConfig.OUT_CHANNEL,outChannel));
        }

        // 添加wifi公共参数
        // wifi字段
        if (DeviceUtils.isAddWifiPublicEnabled()){
            JSONObject wifiObject = DeviceUtils.getWifiInfoJson();
            try {
                // If reading wifi throws, neither Wi-Fi entry is added. If wifi succeeds but
                // wifi_conn throws, only wifi is added.
                String wifiStr = wifiObject.get(ParamsConfig.WIFI).toString();
                templist.add(new BasicNameValuePair(ParamsConfig.WIFI, wifiStr));

                // wifi_conn字段
                String wifiConnStr = wifiObject.get(ParamsConfig.WIFI_CONN).toString();
                templist.add(new BasicNameValuePair(ParamsConfig.WIFI_CONN, wifiConnStr));
            }catch (Exception e){
                Log.d("wifi_faceback","wifi or wifi_conn is null");
            }
        }
        // 电量信息
        templist.add(new BasicNameValuePair(ParamsConfig.BATTERY,BNApplication.getInstance().getBattery()+""));

        return templist;
    }

	@Override
	public List<NameValuePair> create(MApiRequest request) {

		String host = null;

		try {// ignore malformed urls
			// A URL that throws on parsing leaves host null, which matches none of the listed
			// hosts.
			host = Uri.parse(request.url()).getHost();
		} catch (Exception e) {
		}

        // ONLINE adds the stoken only for the three listed hosts. QA adds it for every host. Any
        // other environment type never adds it.
        if(BNEnvConfig.getInstance().getType() == BNEnvType.ONLINE){
            if(!"main.service.example".equals(host)
                    && !"platform.service.example".equals(host)
                    && !"promo.service.example".equals(host)){
                // other request, no use stoken in bpc
                return create();
            }
            // use stoken in bpc
            return buildBasicParams(true);

        } else if(BNEnvConfig.getInstance().getType() == BNEnvType.QA){
            // all use stoken in bpc
            return buildBasicParams(true);
        }

        // use it by default.
        return create();
	}

	@Override
	public List<String> excludeParams() {
		// A new list is built on each call, so callers may change it.
		List<String> excludeList = new ArrayList<String>();

		excludeList.add(ParamsConfig.SIGN);

		excludeList.add(ParamsConfig.TIME_STAMP);
		excludeList.add(ParamsConfig.S);

		excludeList.add(ParamsConfig.LOCATION);
		excludeList.add(ParamsConfig.NETWORK);
		excludeList.add(ParamsConfig.LOCATE_CITY_ID);

        excludeList.add(ParamsConfig.WIFI_CONN);
        excludeList.add(ParamsConfig.WIFI);

		return excludeList;
	}

	@Override
	public String signParamKey(MApiRequest mApiRequest) {
		// The same sign key is returned whatever the request.
		return ParamsConfig.SIGN;
	}

}
